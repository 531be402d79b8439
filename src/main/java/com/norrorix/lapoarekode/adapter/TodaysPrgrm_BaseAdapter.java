/*
 * Binds a list of program maps to rows showing id, member id, title, date, place, description and
 * an image. Each map field is copied by key into its text view, with place read from "pgrmplace"
 * and the id from "dpid". Title, place and description use the AnjaliOldLipi font, and the image
 * is loaded by Picasso from the "image" URL, with no error drawable set.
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class TodaysPrgrm_BaseAdapter extends BaseAdapter {
	ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	TextView id, mlaid, title, date, place, description;
	ImageView image;
	Context context;

	/**
	 * The list is kept by reference rather than copied, so the caller's later changes appear on
	 * the next redraw. It must not be null, since getCount calls size on it.
	 */
	public TodaysPrgrm_BaseAdapter(Context applicationContext, ArrayList<HashMap<String, String>> TodayProgramList) {
		context = applicationContext;
		data = TodayProgramList;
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
	public View getView(int postion, View view, ViewGroup viewGroup) {
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.activity_mla_daily_program_list_item, null);
		}

		// Views are looked up on every bind, whether the row is recycled or new, and stored in
		// fields that end up pointing at the last row bound.
		id = (TextView) view.findViewById(R.id.TV_Today_ID);
		mlaid = (TextView) view.findViewById(R.id.TV_TodayMLAID);
		image = (ImageView) view.findViewById(R.id.IMV_Today_IMAGE);
		title = (TextView) view.findViewById(R.id.TV_Today_TITLE);
		date = (TextView) view.findViewById(R.id.TV_Today_DATE);
		place = (TextView) view.findViewById(R.id.TV_Today_PLACE);
		description = (TextView) view.findViewById(R.id.TV_Today_DESCRIPTION);

		// The font is reloaded from assets for every row bound.
		Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "AnjaliOldLipi.ttf");
		title.setTypeface(typeFace);
		place.setTypeface(typeFace);
		description.setTypeface(typeFace);

		// The row's own map replaces this empty one. Keys absent from it give null, which setText
		// shows as empty text.
		HashMap<String, String> resultp = new HashMap<String, String>();
		resultp = data.get(postion);

		id.setText(resultp.get("dpid"));
		mlaid.setText(resultp.get("mlaid"));
		title.setText(resultp.get("title"));
		date.setText(resultp.get("date"));
		place.setText(resultp.get("pgrmplace"));
		description.setText(resultp.get("description"));

		String url = resultp.get("image");
		Picasso.with(context).load(url).into(image);
		return view;
	}

}
