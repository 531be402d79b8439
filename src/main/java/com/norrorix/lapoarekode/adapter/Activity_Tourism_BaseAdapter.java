/*
 * Binds tourism entries, each a HashMap of strings, to rows of the activity_category_list_item
 * layout. Each row shows the "title" text and an image that Picasso loads from the "image" value.
 * getCount follows the size of the backing list, and getView fills one reused or newly inflated
 * row per position.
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

public class Activity_Tourism_BaseAdapter extends BaseAdapter {

    /**
     * These are reassigned to the current row's views on every getView call; id is never assigned
     * here.
     */
    TextView id, title;
    Context context;
    ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
    ImageView image;

    public Activity_Tourism_BaseAdapter(Context applicationContext, ArrayList<HashMap<String, String>> TourismList) {
        this.context = applicationContext;
        // The caller's list is stored by reference, not copied.
        this.data = TourismList;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int postion, View convertView, ViewGroup viewGroup) {
        // A passed-in recycled row is reused and only a missing one is inflated; the views are
        // found again because the row may carry another position's content.
        View view = convertView;
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.activity_category_list_item, null);
        }
        title = (TextView) view.findViewById(R.id.tv_categoryname);
        image = (ImageView) view.findViewById(R.id.iv_category_icon);

        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "AnjaliOldLipi.ttf");
        title.setTypeface(typeFace);

        HashMap<String, String> hashmap_list = new HashMap<String, String>();
        hashmap_list = data.get(postion);
        // A missing "title" key gives null, which shows as empty text.
        title.setText(hashmap_list.get("title"));
        String url=hashmap_list.get("image");

        // The image loads asynchronously, with no_image shown on failure; a request into a
        // recycled ImageView replaces the earlier one.
        Picasso.with(context).load(url).error(context.getResources().getDrawable(R.drawable.no_image)).into(image);


        return view;
    }

}
