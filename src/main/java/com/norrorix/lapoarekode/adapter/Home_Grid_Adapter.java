/*
 * Feeds a home-screen grid with a fixed set of tiles, each pairing a drawable from imgid with a
 * label from itemname at the same index. getCount follows imgid, so both arrays must stay the same
 * length (18 each) and in matching order. getView inflates home_grid_item only when no recycled
 * cell is given, then fills the icon and label for the position.
 */
package com.norrorix.lapoarekode.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrorix.lapoarekode.R;

public class Home_Grid_Adapter extends BaseAdapter {
	private static LayoutInflater layoutInflater = null;
	ImageView image;
	TextView name;

	Context context;

	/**
	 * The length of the icon array sets the number of grid cells, so adding a tile means adding
	 * its label to itemname at the same index.
	 */
	public Integer[] imgid = {
			R.drawable.vaarthal,
			R.drawable.history,
			R.drawable.education,
			R.drawable.emergency,
			R.drawable.digital,
			R.drawable.blood,
			R.drawable.panchayath,
			R.drawable.vision,
			R.drawable.sports,
			R.drawable.service,
			R.drawable.jobs,
			R.drawable.business,
			R.drawable.train,
			R.drawable.vehicle,
			R.drawable.medical,
			R.drawable.bus,
			R.drawable.kitchen,
			R.drawable.sugetion,
	};

	String[] itemname = { "News", "History", "Kitchen", "Emergency", "Digital", "Blood bank", "Smart MLA", "Vision",
			"Health tips", "Mission", "Jobs", "Business", "Train time", "Vehicles", "Medical", "Bus time", "Tourism",
			"Feedback" };

	public Home_Grid_Adapter(Context context) {

		this.context = context;
	}

	@Override
	public int getCount() {
		return imgid.length;
	}

	/**
	 * getItem and getItemId return fixed placeholders, so callers must identify a tile by its
	 * position.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.home_grid_item, null);
		}

		// The lookups run on every call, for new and recycled cells alike, so a reused cell always
		// gets the icon and text of the current position.
		image = (ImageView) convertView.findViewById(R.id.icon);
		image.setImageResource(imgid[position]);
		name = (TextView) convertView.findViewById(R.id.tv_home_name);
		name.setText(itemname[position]);

		return convertView;
	}

}
