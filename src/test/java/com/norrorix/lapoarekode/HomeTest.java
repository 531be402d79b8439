package com.norrorix.lapoarekode;

import android.support.v4.view.ViewPager;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends Screens {
    @Test
    public void homeShowsTilesAndSlider() {
        MainActivity home = start(MainActivity.class, null);
        GridView grid = (GridView) home.findViewById(R.id.list);
        assertEquals(18, grid.getAdapter().getCount());
        ViewPager slider = (ViewPager) home.findViewById(R.id.home_slider);
        waitFor(() -> slider.getAdapter() != null);
        assertEquals(2, slider.getAdapter().getCount());
    }
}
