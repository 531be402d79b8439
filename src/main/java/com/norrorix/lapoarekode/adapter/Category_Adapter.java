/*
 * Binds category records to rows of the activity_category_list_item layout. Each row shows a
 * title-cased "Cat_Name", the "Cat_Id" text, an icon that Picasso loads from "Cat_Icon", and the
 * "mla_description" text. toTitleCase is a static helper that getView applies to the name and that
 * reads no adapter state.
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

public class Category_Adapter extends BaseAdapter {

    Context context;
    /**
     * These views belong to the most recently bound row and are reassigned in every getView call.
     */
    TextView subcategory_id, subcategory_name,mlades;
    ImageView subcategory_icon;
    ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();


    public Category_Adapter(Context applicationContext, ArrayList<HashMap<String, String>> category_array) {
        this.context = applicationContext;
        // The caller's list is kept by reference rather than copied.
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

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // A recycled row is reused when given and inflated only when absent; the lookups below
        // repeat for every bind.
        View view = convertView;
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.activity_category_list_item, null);
        }

        subcategory_name = (TextView) view.findViewById(R.id.tv_categoryname);
        subcategory_icon = (ImageView) view.findViewById(R.id.iv_category_icon);
        subcategory_id = (TextView) view.findViewById(R.id.tv_category_catid);
        mlades = (TextView) view.findViewById(R.id.tv_mla_des);

        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "AnjaliOldLipi.ttf");
        subcategory_name.setTypeface(typeFace);


        HashMap<String, String> hashmap_list = new HashMap<String, String>();
        hashmap_list = data.get(position);
        // Every record needs a "Cat_Name" value, because toTitleCase calls toCharArray on its
        // argument and throws on null.
        subcategory_name.setText(toTitleCase(hashmap_list.get("Cat_Name")));
        subcategory_id.setText(hashmap_list.get("Cat_Id"));
        //Image url

        String icon_url = hashmap_list.get("Cat_Icon");

        // The icon loads asynchronously, showing no_image if the load fails; a new request into a
        // recycled ImageView replaces the old one.
        Picasso.with(context).load(icon_url).error(context.getResources().getDrawable(R.drawable.no_image)).into(subcategory_icon);

        String mlad = hashmap_list.get("mla_description");
        if (mlad==null){
            mlades.setText(hashmap_list.get(" "));
        }
        else{
            mlades.setText(hashmap_list.get("mla_description"));
        }
        return view;

    }
    /**
     * Capitalises the first character of the input and the first character after each space, and
     * leaves every other character as it is. For example, "mLA office" becomes "MLA Office": "m"
     * and "o" follow the start or a space, while "L" and "A" are untouched. Runs of spaces are
     * kept, and an empty input returns an empty string.
     */
    public static String toTitleCase(String input) {
        StringBuilder titleCase = new StringBuilder();
        boolean nextTitleCase = true;

        for (char c : input.toCharArray()) {
            // isSpaceChar covers Unicode space, line and paragraph separators, but not tab or
            // newline, so a word after a tab keeps its case.
            if (Character.isSpaceChar(c)) {
                nextTitleCase = true;
            } else if (nextTitleCase) {
                // For most letters toTitleCase gives the capital form; it differs from toUpperCase
                // only for a few digraph characters.
                c = Character.toTitleCase(c);
                nextTitleCase = false;
            }

            titleCase.append(c);
        }
        return titleCase.toString();
    }
}
