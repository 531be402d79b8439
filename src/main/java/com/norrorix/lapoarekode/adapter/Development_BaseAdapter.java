/*
 * Binds development items to rows of the activity_mla_development_initiative layout. Each row
 * shows the "title" and "description" text, an image loaded from "image", and a share button.
 * getView reuses or inflates a row, fills it from the record at the given position, and attaches a
 * share listener that sends the title and description as plain text.
 */
package com.norrorix.lapoarekode.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrorix.lapoarekode.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class Development_BaseAdapter extends BaseAdapter {

    /**
     * These views belong to the most recently bound row and are reassigned on every getView call.
     */
    TextView title, description;
    Context context;
    Button share;
    ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
    ImageView im_dvlp;

    public Development_BaseAdapter(Context applicationContext, ArrayList<HashMap<String, String>> DevelopmentList) {
        this.context = applicationContext;
        // The caller's list is held by reference, not copied.
        this.data = DevelopmentList;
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
        // A recycled row is reused when offered and inflated only otherwise; the views are looked
        // up again because the row may have shown another position.
        View view = convertView;
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.activity_mla_development_initiative, null);
        }

        im_dvlp = (ImageView) view.findViewById(R.id.im_dvlp);
        title = (TextView) view.findViewById(R.id.txt_develop_title);
        description = (TextView) view.findViewById(R.id.txt_develop_desc);
        share = (Button) view.findViewById(R.id.btn_share);

        // The typeface is loaded from assets on each bind and applied to both text views.
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "AnjaliOldLipi.ttf");
        title.setTypeface(typeFace);
        description.setTypeface(typeFace);


        HashMap<String, String> hashmap_list = new HashMap<String, String>();
        // The position must lie within 0..getCount()-1; a missing title or description shows as
        // empty text.
        hashmap_list = data.get(postion);
        title.setText(hashmap_list.get("title"));
        description.setText(hashmap_list.get("description"));
        String imageurl = hashmap_list.get("image");
        // Each row's image URL is logged at error level every time the row is bound.
        Log.e("imageurl",imageurl);
        // Picasso loads the image asynchronously, shows no_image if loading fails, and replaces
        // any earlier request into a recycled ImageView.
        Picasso.with(context).load(imageurl).error(context.getResources().getDrawable(R.drawable.no_image)).into(im_dvlp);

        // The listener is set on each bind so that a reused row shares the item at its current
        // position.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Title and description are joined by a single newline, e.g. "Road work" and
                // "Done" give "Road work\nDone"; a missing value prints as "null".
                String sharedetails = data.get(postion).get("title") + "\n" + data.get(postion).get("description");
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // NEW_TASK lets startActivity work when the context is not an Activity.
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendIntent.putExtra(Intent.EXTRA_TEXT, sharedetails);
                sendIntent.setType("text/plain");
                context.startActivity(sendIntent);
            }
        });
        return view;
    }

}
