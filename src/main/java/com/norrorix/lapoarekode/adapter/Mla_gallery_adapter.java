/*
 * Pager adapter for a two-tab gallery: position 0 creates a Tab_Photo fragment and position 1 a
 * Tab_Video fragment. The tab count comes from the constructor. Any other position yields null, so
 * NumOfTabs must not exceed 2.
 */
package com.norrorix.lapoarekode.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.norrorix.lapoarekode.smartmla.Tab_Photo;
import com.norrorix.lapoarekode.smartmla.Tab_Video;

public class Mla_gallery_adapter extends FragmentStatePagerAdapter {

	int mNumOfTabs;

	public Mla_gallery_adapter(FragmentManager fm, int NumOfTabs) {
		super(fm);
		this.mNumOfTabs = NumOfTabs;
	}

	@Override
	public Fragment getItem(int position) {

		switch (position) {
		case 0:
			Tab_Photo gallery_image = new Tab_Photo();
			return gallery_image;
		case 1:
			Tab_Video gallery_video = new Tab_Video();
			return gallery_video;
		default:
			return null;
		}
	}

	@Override
	public int getCount() {
		return mNumOfTabs;
	}
}
