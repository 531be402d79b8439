package com.norrorix.lapoarekode;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrorix.lapoarekode.bloodbank.Activity_DonorList;
import com.norrorix.lapoarekode.business.Business_Category;
import com.norrorix.lapoarekode.history.Activity_HistoryList;
import com.norrorix.lapoarekode.history.Activity_History_SingleView;
import com.norrorix.lapoarekode.hospital.Hospital_Details;
import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The slips of the first commit that broke jobs. */
@RunWith(RobolectricTestRunner.class)
public class SlipsTest extends Screens {
    @Test
    public void historyDetailShowsTitleTextAndPicture() throws Exception {
        Activity_HistoryList history = start(Activity_HistoryList.class, null);
        tap(list(history, R.id.lv_list), 0);
        // as when Android restores the detail screen alone: nothing has made Picasso's instance yet
        Field picasso = Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
        Activity_History_SingleView detail = (Activity_History_SingleView) follow();
        assertEquals("Old temple", ((TextView) detail.findViewById(R.id.tv_tourism_title)).getText().toString());
        assertEquals("Built in 1800.", ((TextView) detail.findViewById(R.id.tv_tourism_detail)).getText().toString());
        ImageView picture = (ImageView) detail.findViewById(R.id.img_tour_image);
        waitFor(() -> picture.getDrawable() != null);
    }

    @Test
    public void hospitalScreenListsItsHospitals() {
        Hospital_Details hospitals = start(Hospital_Details.class, null);
        ListView list = list(hospitals, R.id.lv_categorylist);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(Arrays.asList("Taluk Hospital", "0471270001", "Kode"), texts(row(list, 0)));
    }

    @Test
    public void positiveGroupListsOnlyItsDonors() {
        Activity_DonorList donors = start(Activity_DonorList.class, new Intent().putExtra("bloodgroup", "A+"));
        ListView list = list(donors, R.id.lv_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Anu", texts(row(list, 0)).get(0));
        assertEquals("Babu", texts(row(list, 1)).get(0));
    }

    @Test
    public void categoryPopupShowsItsPicture() {
        FragmentActivity business = start(Business_Category.class, null);
        DialogFragment popup = popup(business);
        assertTrue(popup instanceof Popup_image);
        ImageView picture = (ImageView) popup.getView().findViewById(R.id.im_popup);
        assertNotNull(picture.getDrawable());
    }
}
