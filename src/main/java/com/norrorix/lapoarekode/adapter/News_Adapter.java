/*
 * Binds a list of news maps to rows showing title, description, date and a thumbnail. Each row's
 * child views are found once, when the row is first inflated, and kept in a ViewHolder tag so
 * recycled rows skip the lookups. Title and description use the Meera font. The thumbnail is
 * fetched by Picasso from the news_thumb URL, with no_image shown if loading fails.
 */
package com.norrorix.lapoarekode.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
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

public class News_Adapter extends BaseAdapter {
	Context context;
	ArrayList<HashMap<String, String>> rowItems;
	/**
	 * Caches a row's four child views and is stored as the row's tag, so getView can read them
	 * back when the row is recycled.
	 */
	private class ViewHolder {
		ImageView imageView;
		TextView txtTitle, txtDesc, txtDate;
	}

	public News_Adapter(Context context, ArrayList<HashMap<String, String>> items) {
		this.context = context;
		this.rowItems = items;
	}

	@Override
	public int getCount() {
		return rowItems.size();
	}
	@Override
	public Object getItem(int position) {
		return rowItems.get(position);
	}
	@Override
	public long getItemId(int position) {
		// indexOf returns the first map equal to the one at position, so maps with identical
		// entries share the lower index. For example, equal maps at 3 and 5 both give 3.
		return rowItems.indexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Only a freshly inflated row gets a new holder, and a recycled row is expected to carry
		// the holder set here.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.activity_news_list_item, null);
			holder = new ViewHolder();
			holder.txtDesc = (TextView) convertView.findViewById(R.id.news_list_content);
			holder.txtTitle = (TextView) convertView.findViewById(R.id.news_list_heading);
			holder.txtDate = (TextView) convertView.findViewById(R.id.news_list_date);
			holder.imageView = (ImageView) convertView.findViewById(R.id.news_list_image);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// The font is loaded from assets on every bind, whether the row is new or recycled.
		Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "Meera.ttf");
		holder.txtTitle.setTypeface(typeFace);
		holder.txtDesc.setTypeface(typeFace);

		HashMap<String, String> hashMap = new HashMap<String, String>();

		hashMap = rowItems.get(position);
		holder.txtDesc.setText(hashMap.get("news_desc"));
		holder.txtTitle.setText(hashMap.get("news_title"));
		holder.txtDate.setText(hashMap.get("news_date"));
		Picasso.with(context)
				.load(hashMap.get("news_thumb"))
				.error(context.getResources().getDrawable(R.drawable.no_image))
				.into(holder.imageView);
		// Logs the thumbnail URL and title at error level for each bound row.
		Log.e("News thumbnail",hashMap.get("news_thumb")+"  "+hashMap.get("news_title"));
		return convertView;
	}

}
