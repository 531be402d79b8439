/*
 * Shows a list of song names, each row displaying the "music_name" value of the map at its
 * position in the given list, in the AnjaliOldLipi font. The list is held by reference rather than
 * copied, so the caller's later changes appear when the list next redraws.
 */
package com.norrorix.lapoarekode.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrorix.lapoarekode.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Musiclist_Adapter extends BaseAdapter {
	ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

	TextView cat_name;
	Context context;

	/**
	 * songlist must not be null, since getCount calls size on it.
	 */
	public Musiclist_Adapter(Context applicationContext, ArrayList<HashMap<String, String>> songlist) {
		context = applicationContext;
		data = songlist;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.sub_sub_list_item, null);
		}

		cat_name = (TextView) view.findViewById(R.id.tv_music_name);

		Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "AnjaliOldLipi.ttf");
		cat_name.setTypeface(typeFace);
		// The row's own map replaces this empty one. A row without a music_name key shows empty
		// text, because setText receives null.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap = data.get(position);
		cat_name.setText(hashMap.get("music_name"));
		return view;
	}

}
