/*
 * Shows images by URL in rows of the activity_mla_image_gallery_list_item layout. The ArrayAdapter
 * is backed by imgid, which sets the item count, while img supplies the URL loaded at the same
 * position.
 */
package com.norrorix.lapoarekode.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.norrorix.lapoarekode.R;
import com.squareup.picasso.Picasso;

public class Gallery_Photo_Adapter extends ArrayAdapter<String> {

	private final Activity context;
	/**
	 * This array must be at least as long as imgid, since getView indexes it by adapter position.
	 */
	private final String[] img;

	public Gallery_Photo_Adapter(Activity context, String[] imgid, String[] image) {
		super(context, R.layout.activity_mla_image_gallery_list_item, imgid);
		this.context = context;
		this.img=image;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater = context.getLayoutInflater();
		// A new row is inflated on every call, and the view argument is not used.
		View rowView = inflater.inflate(R.layout.activity_mla_image_gallery_list_item, null, true);

		ImageView imageView = (ImageView) rowView.findViewById(R.id.gallery_item);
		// The image is fetched asynchronously into the new row's ImageView.
		Picasso.with(context).load(img[position]).into(imageView);
		return rowView;
	}
}
