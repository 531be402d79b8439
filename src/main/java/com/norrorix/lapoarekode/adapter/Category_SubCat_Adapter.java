/*
 * Binds listing records to rows of the shopping_user_list layout. Each row shows name, phone and
 * place text and an image that Picasso loads from "image", turns yellow when its status contains
 * "2", and has call and share icons. isEnabled returns false for every row, so the list does not
 * treat rows as clickable, while the icons keep their own listeners. The listeners look up their
 * record again by the captured position when tapped.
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

public class Category_SubCat_Adapter extends BaseAdapter {

    Context context;
    /**
     * These hold views of the latest bound row only and are reassigned in every getView call.
     */
    TextView Name, Place, Phone;
    ImageView call, share, premium, Image;
    LinearLayout ll_userlistadapter;
    ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

    /**
     * These are scratch strings; each share click overwrites phonenumber, contactname,
     * subcategoryname and v_place before the text is built.
     */
    String phonenumber, v_place, contactname, subcategoryname, status;

    public Category_SubCat_Adapter(Context applicationContext, ArrayList<HashMap<String, String>> category_array) {
        this.context = applicationContext;
        // The caller's list is kept by reference, so changes to it appear after the adapter is
        // notified.
        this.data = category_array;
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

    /**
     * Every row is reported disabled, so the list delivers no row clicks or selection; the call
     * and share icons still take taps.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // A passed-in recycled row is reused and only a missing one is inflated, so all views and
        // listeners below are set again on each bind.
        View view = convertView;
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.shopping_user_list, null);
        }

        Name = (TextView) view.findViewById(R.id.tv_shopping_contactname);
        Place = (TextView) view.findViewById(R.id.tv_shopping_contactplace);
        Phone = (TextView) view.findViewById(R.id.tv_shopping_contactphone);
        call = (ImageView) view.findViewById(R.id.iv_shopping_call);
        share = (ImageView) view.findViewById(R.id.iv_shopping_share);
        Image = (ImageView) view.findViewById(R.id.iv_shopping_image);
        ll_userlistadapter = (LinearLayout) view.findViewById(R.id.ll_userlistadaptr);


        // The typeface is read from assets on every bind and must exist there, or createFromAsset
        // throws.
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "AnjaliOldLipi.ttf");
        Name.setTypeface(typeFace);
        Place.setTypeface(typeFace);

        HashMap<String, String> hashmap_list = new HashMap<String, String>();
        // The position must be within the list's bounds; missing name, phone or place keys show as
        // empty text.
        hashmap_list = data.get(position);
        Name.setText(hashmap_list.get("name"));
        Phone.setText(hashmap_list.get("phone"));
        Place.setText(hashmap_list.get("place"));

        String imageurl = hashmap_list.get("image");
        // The image loads asynchronously and shows no_image on failure; a request into a recycled
        // ImageView replaces the earlier one.
        Picasso.with(context).load(imageurl).error(context.getResources().getDrawable(R.drawable.no_image)).into(Image);


        // Every record needs a "status" value, since contains is called on it. Any value holding a
        // 2 highlights, e.g. "2" or "21".
        status = data.get(position).get("status");
        // entries with status "2" are highlighted
        if (status.contains("2")) {
            ll_userlistadapter.setBackgroundColor(Color.YELLOW);
        } else {
            // The colour is reset so that a recycled row previously tinted yellow does not stay
            // highlighted.
            ll_userlistadapter.setBackgroundResource(0);
        }

        // The listener is attached anew on each bind so that a reused row calls the number at its
        // current position.
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                phonenumber = data.get(position).get("phone");
                final Intent in = new Intent(Intent.ACTION_CALL);
                // NEW_TASK lets startActivity run from a non-Activity Context.
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                in.setData(Uri.parse("tel:" + phonenumber));
                // The call starts only when CALL_PHONE is already granted; otherwise the tap does
                // nothing.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    context.startActivity(in);
                }
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phonenumber = data.get(position).get("phone");
                contactname = data.get(position).get("name");
                subcategoryname = data.get(position).get("subcategoryname");
                v_place = data.get(position).get("place");
                // This yields "Name :", "Phone :" and "Place :" lines with their values; a missing
                // value prints as "null".
                String sharedetails = "Name :" + contactname + "\nPhone :" + phonenumber + "\nPlace :" + v_place;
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
