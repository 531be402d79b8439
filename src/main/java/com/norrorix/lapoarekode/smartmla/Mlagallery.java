/*
 * Shows the gallery as a ViewPager of fragments from Mla_gallery_adapter, which is given the
 * support fragment manager and 2; FragmentActivity is extended to supply that manager.
 */
package com.norrorix.lapoarekode.smartmla;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.norrorix.lapoarekode.R;
import com.norrorix.lapoarekode.adapter.Mla_gallery_adapter;

// the MLA's gallery: photos on the first page, videos on the second
public class Mlagallery extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mlagallery);
        ViewPager pager = (ViewPager) findViewById(R.id.gallery_pager);
        pager.setAdapter(new Mla_gallery_adapter(getSupportFragmentManager(), 2));
    }
}
