/*
 * Lists shop contacts from a list of maps, showing name, place, phone and an image per row, with
 * call and share buttons. Rows themselves are disabled, so the buttons are the only touch targets.
 * Each button's listener captures the row position and rereads the map at that position when
 * tapped, so it acts on the list's content at tap time. Rows whose status contains "2" get a
 * yellow background.
 */
package com.norrorix.lapoarekode.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrorix.lapoarekode.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class ShoppingCategory_SubCat_Adapter extends BaseAdapter {
	ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	TextView Name, Place, Phone;
	ImageView Image;
	ImageView call, share;
	ImageView premium;
	Context context;
	LinearLayout ll_userlistadapter;
	String phonenumber;
	String contactname;
	String subcategoryname;
	String v_place;
	String status;

	public ShoppingCategory_SubCat_Adapter(Context applicationContext, ArrayList<HashMap<String, String>> category_array) {
		context = applicationContext;
		data = category_array;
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

	/**
	 * Returning false for every position makes the list treat all rows as not clickable or
	 * selectable, which leaves clicks to the call and share buttons.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.catshopping_user_list, null);
		}

		// These fields are reassigned on every getView call, so they refer to the last row bound,
		// not to any particular row.
		Name = (TextView) view.findViewById(R.id.tv_shopping_contactname);
		Place = (TextView) view.findViewById(R.id.tv_shopping_contactplace);
		Phone = (TextView) view.findViewById(R.id.tv_shopping_contactphone);
		call = (ImageView) view.findViewById(R.id.iv_shopping_call);
		share = (ImageView) view.findViewById(R.id.iv_shopping_share);
		Image = (ImageView) view.findViewById(R.id.iv_shopping_image);
		ll_userlistadapter = (LinearLayout) view.findViewById(R.id.ll_userlistadaptr);

		Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "AnjaliOldLipi.ttf");
		Name.setTypeface(typeFace);
		Place.setTypeface(typeFace);


		HashMap<String, String> resultp = new HashMap<String, String>();
		resultp = data.get(position);

		Name.setText(resultp.get("name"));
		Phone.setText(resultp.get("phone"));
		Place.setText(resultp.get("place"));
		String imageurl = resultp.get("image");
		Picasso.with(context).load(imageurl).error(context.getResources().getDrawable(R.drawable.no_image) ).into(Image);
		// status is read with no null check, so every map needs a "status" key. contains matches
		// "2" anywhere in the string, so "12" also highlights the row.
		status = data.get(position).get("status");
		// entries with status "2" are highlighted in yellow
		if (status.contains("2")) {
			ll_userlistadapter.setBackgroundColor(Color.YELLOW);
		} else {
			// Clearing is needed because a recycled row may still be yellow from an earlier
			// position.
			ll_userlistadapter.setBackgroundResource(0);
		}

		// Each bind sets a new listener that replaces the one from the row's earlier position, so
		// the captured position matches the row being shown.
		call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				phonenumber = data.get(position).get("phone");
				Intent in = new Intent(Intent.ACTION_CALL);
				// The context passed in may not be an activity, and starting an activity from a
				// non-activity context needs this flag.
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				in.setData(Uri.parse("tel:" + phonenumber));
				// Without CALL_PHONE granted, the tap returns without calling, and no permission
				// request is made here.
				if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

					return;
				}
				context.startActivity(in);
			}

		});

		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				phonenumber = data.get(position).get("phone");
				contactname = data.get(position).get("name");
				subcategoryname = data.get(position).get("subcategoryname");
				v_place = data.get(position).get("place");
				// With subcategoryname "Bakery", name "A", phone "123" and place "Town", this
				// gives "Bakery\nName :A\nPhone :123\nPlace :Town". A missing key prints as
				// "null".
				String sharedetails = subcategoryname + "\nName :" + contactname + "\nPhone :" + phonenumber + "\nPlace :" + v_place;
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				sendIntent.putExtra(Intent.EXTRA_TEXT, sharedetails);
				sendIntent.setType("text/plain");
				context.startActivity(sendIntent);
			}
		});

		return view;
	}

}
