/*
 * Fills a category list with six fixed entries. Each entry has a label from itemname, drawn in the
 * AnjaliOldLipi font, and the drawable at the same index in itemicon. The row count follows
 * itemname, so itemicon must hold at least as many entries.
 */
package com.norrorix.lapoarekode.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrorix.lapoarekode.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Mlacategory_Adapter extends BaseAdapter {
	ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	/**
	 * The labels are written as Unicode escapes, and their order must match itemicon.
	 */
	String[] itemname = { "\u0d05\u0d31\u0d3f\u0d2f\u0d3f\u0d2a\u0d4d\u0d2a\u0d41\u0d15\u0d33\u0d4d\u200d",
			"\u0d2a\u0d4d\u0d30\u0d4b\u0d17\u0d4d\u0d30\u0d3e\u0d2e\u0d41\u0d15\u0d7e",
			"\u0d05\u0d2a\u0d4d\u0d2a\u0d4b\u0d2f\u0d3f\u0d28\u0d4d\u0d31\u0d4d\u200c\u0d2e\u0d28\u0d4d\u0d31\u0d4d\u200c",
			"\u0d28\u0d3f\u0d7c\u0d26\u0d4d\u0d26\u0d47\u0d36\u0d19\u0d4d\u0d19\u0d7e",
			"\u0d2d\u0d30\u0d23\u0d38\u0d2e\u0d3f\u0d24\u0d3f/\u0d2e\u0d46\u0d2e\u0d4d\u0d2a\u0d30\u0d4d\u200d\u0d2e\u0d3e\u0d30\u0d4d\u200d",
			"\u0d17\u0d3e\u0d32\u0d31\u0d3f" };
	int[] itemicon = { R.drawable.notification, R.drawable.programme, R.drawable.appointment, R.drawable.sugetions,
			R.drawable.member, R.drawable.gallery };
	TextView subcategory_name, subcategory_id;
	ImageView subcategory_icon;
	Context context;

	public Mlacategory_Adapter(Context applicationContext) {
		context = applicationContext;
	}

	@Override
	public int getCount() {
		return itemname.length;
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
		// A row is inflated only when the list passes no recycled view. The lookups below run on
		// both paths, so reused rows get the current position's content.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.activity_category_list_item, null);
		}

		subcategory_name = (TextView) view.findViewById(R.id.tv_categoryname);
		subcategory_icon = (ImageView) view.findViewById(R.id.iv_category_icon);
		subcategory_id = (TextView) view.findViewById(R.id.tv_category_catid);

		// The font is loaded from the app's assets on every getView call, and the named asset file
		// must exist or createFromAsset fails.
		Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "AnjaliOldLipi.ttf");
		subcategory_name.setTypeface(typeFace);

		subcategory_name.setText(itemname[position]);
		// The id text view gets the same value "1" for every row, whatever the position.
		String id = "1";
		subcategory_id.setText(id);
		subcategory_icon.setImageResource(itemicon[position]);

		return view;
	}

}
