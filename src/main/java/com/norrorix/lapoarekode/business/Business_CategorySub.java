/*
 * Lists the child categories of the category id passed in the intent, and a tap opens another
 * instance of itself one level deeper. When the server does not return success 1 for children, the
 * category task cancels itself and starts the nested LoadBusiness, which lists the businesses
 * under that id instead. If that request also fails to return success 1, the screen goes to
 * Empty_Class. Both tasks write into the same category_array and replace the one pDialog.
 */
package com.norrorix.lapoarekode.business;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrorix.lapoarekode.Empty_Class;
import com.norrorix.lapoarekode.R;
import com.norrorix.lapoarekode.adapter.Category_Adapter;
import com.norrorix.lapoarekode.adapter.Category_SubCat_Adapter;
import com.norrorix.lapoarekode.classes.ConnectionStatus;
import com.norrorix.lapoarekode.classes.Constants;
import com.norrorix.lapoarekode.classes.JSONParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Business_CategorySub extends Activity {

    JSONParser jsonParser = new JSONParser();
    JSONArray category_list = null;
    /**
     * Keys of the category response, the same ones Business_Category uses.
     */
    private static String TAG_SUCCESS ="success";
    private static String TAG_CATEGORIES = "data";
    private static String TAG_NAME = "category";
    private static String TAG_SUBCATID = "id";
    private static String TAG_ICON = "catimage";

    /**
     * Keys of each business entry in the details response.
     */
    public static String TAG_NAMES   = "business_name";
    public static String TAG_PHONE   = "contact_phone";
    public static String TAG_PLACE   = "business_place";
    public static String TAG_IMAGE   = "business_icon";
    public static String TAG_STATUS  = "status";

    ListView lv_category;
    private ProgressDialog pDialog;
    /**
     * Shared by both tasks; in the leaf case the category loop never ran, so it holds only
     * business rows when LoadBusiness binds it.
     */
    ArrayList<HashMap<String,String>>category_array = new ArrayList<>();

    String business_subcategory;
    String subcategoryname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        //Views
        lv_category = (ListView)findViewById(R.id.lv_list);

        //Intent values
        business_subcategory = getIntent().getStringExtra("subcategory");
        // Copied into every business row so the business adapter can show which category it
        // belongs to.
        subcategoryname = getIntent().getStringExtra("subcategoryname");
        //check internet connection
        if (ConnectionStatus.isNetworkConnectionAvailable(getApplicationContext())){
            //Async task
            new LoadBusinessCategory().execute();
        }else{
            // Not cancelable, so leaving the offline dialog only happens through OK, which
            // finishes the screen.
            new AlertDialog.Builder(this)
            .setTitle("No internet connection")
            .setMessage("You are offline. Please check your internet connection")
            .setCancelable(false)
            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).setIcon(R.drawable.internet)
            .show();
        }

        //selectedlist
        lv_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String subcategory = ((TextView) view.findViewById(R.id.tv_category_catid)).getText().toString();
                String subcategoryname = ((TextView) view.findViewById(R.id.tv_categoryname)).getText().toString();
                // Opens the same activity for the child, so each level stays on the back stack and
                // Back returns to its parent list.
                Intent in = new Intent(getApplicationContext(), Business_CategorySub.class);
                in.putExtra("subcategory", subcategory);
                in.putExtra("subcategoryname", subcategoryname);
                startActivity(in);
            }
        });

    }
    class LoadBusinessCategory extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog before making http request
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                pDialog = new ProgressDialog((new ContextThemeWrapper(Business_CategorySub.this, android.R.style.Theme_Holo_Light_Dialog)));
            } else {
                pDialog = new ProgressDialog(Business_CategorySub.this);

            }
            pDialog.setMessage("Loading business subcategories...");
            pDialog.setCancelable(false);
            pDialog.show();
        }
        @Override
        protected String doInBackground(String... strings) {

            // Id and appid are appended to the URL, and param stays empty.
            String url_getbusiness_cat =Constants.URL+"getcategory.php?id="+business_subcategory+"&appid="+Constants.APP_ID;
            Log.e("businesssubcate:url",""+url_getbusiness_cat);

            List<NameValuePair> param = new ArrayList<>();

            JSONObject json = null;
            try {
                json = jsonParser.makeHttpRequest(url_getbusiness_cat, "GET", param);
                Log.e("businesssubcate:resp",""+json);
                int success = json.getInt(TAG_SUCCESS);

                // A success value of 1 means the category has children; any other value is treated
                // as a leaf holding businesses.
                if (success == 1) {
                    // subcategories found
                    category_list = json.getJSONArray(TAG_CATEGORIES);
                    // looping through all subcategories
                    for (int i = 0; i < category_list.length(); i++) {

                        JSONObject c = category_list.getJSONObject(i);

                        // Storing each json item in variable
                        String cat_name = c.getString(TAG_NAME);
                        String cat_icon = c.getString(TAG_ICON);
                        String cat_id = c.getString(TAG_SUBCATID);

                        HashMap<String, String> map = new HashMap<>();

                        map.put("Cat_Name", cat_name);
                        map.put("Cat_Icon", cat_icon);
                        map.put("Cat_Id", cat_id);
                        category_array.add(map);
                    }
                }else {

                    // With the task cancelled, AsyncTask calls onCancelled instead of
                    // onPostExecute, so the category adapter does not replace the business list;
                    // false leaves the running thread uninterrupted.
                    cancel(false);
                    // The new task must be started on the main thread, and the old dialog is
                    // dismissed first because LoadBusiness overwrites pDialog with a new one.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //load business details
                            if(pDialog.isShowing()){
                                pDialog.dismiss();
                            }
                            new LoadBusiness().execute();


                        }
                    });
                }

            } catch (JSONException e) {
                Log.e("businesssubcate:error",""+e);

                if (pDialog.isShowing()){
                    pDialog.dismiss();
                }

            }
            return null;
        }
        /**
         * Reached only when the task was not cancelled, that is, when the category had children.
         */
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (pDialog.isShowing()){
                pDialog.dismiss();
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    lv_category.setAdapter(new Category_Adapter(Business_CategorySub.this.getApplicationContext(), category_array));

                }
            });


        }
        /**
         * Loads the businesses filed under business_subcategory and shows them with the business
         * row adapter.
         */
        class LoadBusiness extends AsyncTask<String,String,String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Showing progress dialog before making http request
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    pDialog = new ProgressDialog((new ContextThemeWrapper(Business_CategorySub.this, android.R.style.Theme_Holo_Light_Dialog)));
                } else {
                    pDialog = new ProgressDialog(Business_CategorySub.this);

                }
                pDialog.setMessage("Loading details....");
                pDialog.setCancelable(false);
                pDialog.show();

            }

            @Override
            protected String doInBackground(String... strings) {

                // The same id is sent as catid to the details script.
                String url_getbusiness_cat =Constants.URL+"getbusinessdetails.php?catid="+ business_subcategory+"&appid="+Constants.APP_ID;
                Log.e("businessdetail:url",""+url_getbusiness_cat);

                List<NameValuePair> param = new ArrayList<>();

                JSONObject json = null;
                try {
                    json = jsonParser.makeHttpRequest(url_getbusiness_cat, "GET", param);
                    Log.e("businessdetail:resp",""+json);
                    int success = json.getInt(TAG_SUCCESS);

                    if (success == 1) {
                        // businesses found
                        category_list = json.getJSONArray(TAG_CATEGORIES);
                        // looping through all businesses
                        for (int i = 0; i < category_list.length(); i++) {

                            JSONObject c = category_list.getJSONObject(i);

                            // Storing each json item in variable
                            String name = c.getString(TAG_NAMES);
                            String phone = c.getString(TAG_PHONE);
                            String place = c.getString(TAG_PLACE);
                            String status = c.getString(TAG_STATUS);
                            // All five keys must be present; a missing one throws JSONException
                            // and ends the loop.
                            String image = c.getString(TAG_IMAGE);

                            HashMap<String, String> map = new HashMap<>();

                            map.put("name", name);
                            map.put("place", place);
                            map.put("phone", phone);
                            map.put("status", status);
                            map.put("image", image);
                            map.put("subcategoryname",subcategoryname);
                            category_array.add(map);
                        }
                    }else {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent i = new Intent(getApplicationContext(), Empty_Class.class);
                                startActivity(i);
                                finish();
                            }
                        });
                    }

                } catch (JSONException e) {
                    Log.e("businessdetail:error",""+e);

                    if (pDialog.isShowing()){
                        pDialog.dismiss();
                    }

                }
                return null;
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                if (pDialog.isShowing()){
                    pDialog.dismiss();
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Business rows use Category_SubCat_Adapter and not the category adapter,
                        // because their map keys differ.
                        lv_category.setAdapter(new Category_SubCat_Adapter(Business_CategorySub.this.getApplicationContext(), category_array));

                    }
                });


            }
        }
    }
}
