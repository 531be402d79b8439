/*
 * Binds donor records, each a HashMap of strings, to rows of the category_contact_details layout
 * for a list widget. getCount takes its size from the backing ArrayList. getView fills name, phone
 * and place for one position and attaches the row's call and share icons. Both click handlers look
 * up their record again by the captured position when tapped, so they read whatever the list holds
 * at that index at that moment.
 */
package com.norrorix.lapoarekode.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrorix.lapoarekode.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Activity_DonorList_BaseAdapter extends BaseAdapter {

    Context context;
    /**
     * These hold the views of the most recently bound row only, because getView reassigns them on
     * every call; no other code should rely on them pointing at a particular row.
     */
    TextView name, phone, place;
    ImageView bb_share, bb_call;
    /**
     * The click handlers write these values just before building an Intent, and each click
     * overwrites them.
     */
    String BA_phone, BA_name, BA_place, BA_bloodgroup;
    ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

    /**
     * The adapter keeps the caller's list itself, not a copy, so later changes to that list show
     * once the adapter is notified.
     */
    public Activity_DonorList_BaseAdapter(Context applicationContext, ArrayList<HashMap<String, String>> DonorList) {
        this.context = applicationContext;
        this.data = DonorList;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object is given for any position; row values are read straight from data inside
        // getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int postion, View convertView, ViewGroup viewGroup) {
        // A recycled row is reused when the list offers one, and the layout is inflated only when
        // none is given. The lookups below run either way because a reused row may still show an
        // older position.
        View view = convertView;
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.category_contact_details, null);
        }

        name = (TextView) view.findViewById(R.id.tv_contactname);
        phone = (TextView) view.findViewById(R.id.tv_contactphone);
        place = (TextView) view.findViewById(R.id.tv_contactplace);
        bb_share = (ImageView) view.findViewById(R.id.iv_share_contact);
        bb_call = (ImageView) view.findViewById(R.id.iv_call_contact);

        // The typeface is loaded from the app assets on every bind; the file must exist under
        // assets or createFromAsset throws.
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "AnjaliOldLipi.ttf");
        name.setTypeface(typeFace);
        place.setTypeface(typeFace);

        HashMap<String, String> hashmap_list = new HashMap<String, String>();
        // The position must lie in 0..getCount()-1 or get throws. A missing key yields null, and
        // setText shows null as empty text.
        hashmap_list = data.get(postion);
        name.setText(hashmap_list.get("donor_name"));
        phone.setText(hashmap_list.get("donor_phone"));
        place.setText(hashmap_list.get("donor_place"));

        // Listeners are replaced on each bind so that a recycled row's icon acts on its current
        // position, not the one it showed before.
        bb_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                BA_phone = data.get(postion).get("donor_phone");
                final Intent in = new Intent(Intent.ACTION_CALL);
                // NEW_TASK lets startActivity run from a Context that is not an Activity.
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                in.setData(Uri.parse("tel:" + BA_phone));
                // The call is placed only when CALL_PHONE is already granted; otherwise the tap
                // does nothing, and no permission is requested here.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    context.startActivity(in);
                }
            }
        });
        bb_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                BA_phone = data.get(postion).get("donor_phone");
                BA_name = data.get(postion).get("donor_name");
                BA_place = data.get(postion).get("donor_place");
                BA_bloodgroup = data.get(postion).get("bloodgroup");
                // This builds four labelled lines, e.g. a blood group of O+ gives text that starts
                // "Blood group :O+", followed by name, phone and place lines. A missing key prints
                // as "null".
                String sharedetails = "Blood group :"+BA_bloodgroup+"\nname :" + BA_name + "\nphone :" + BA_phone + "\nplace :" + BA_place;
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
