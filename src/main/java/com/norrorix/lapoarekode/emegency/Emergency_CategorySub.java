/*
 * Shows the emergency subcategories of the category id passed in, or that category's emergency
 * contacts when it has no subcategories. When online, a background task requests the
 * subcategories. On success it fills the list, and tapping a row opens this same activity for the
 * child id, so screens nest one level per tap. Any other response cancels that task and starts a
 * nested task that requests contact numbers and shows them with a different adapter. If that also
 * fails, the empty screen replaces this one. Both tasks share the progress dialog field and
 * category_array.
 */
package com.norrorix.lapoarekode.emegency;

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

public class Emergency_CategorySub extends Activity {


    // JSON Node names
    // Parent category tags
    private static String TAG_SUCCESS = "success";
    private static String TAG_CATEGORIES = "data";
    private static String TAG_NAME = "category";
    private static String TAG_SUBCATID = "id";
    private static String TAG_ICON = "catimage";
    /**
     * Keys read from each contact entry returned by the emergency numbers request.
     */
    public static String TAG_NAMES="contact_name";
    public static String TAG_PHONE="contact_phone";
    public static String TAG_PLACE="contact_place";
    public static String TAG_STATUS="status";

    // categories JSONArray
    JSONArray category_list = null;
    /**
     * Shows either subcategory rows or contact rows, depending on which request succeeded.
     */
    ListView lv_category;
    /**
     * Filled by only one of the two tasks, because the subcategory task adds nothing when it falls
     * back to contacts.
     */
    ArrayList<HashMap<String, String>> category_array = new ArrayList<>();
    /**
     * Id taken from the launching Intent; it is null if the extra is missing, and it is then sent
     * as-is in both query strings.
     */
    String emergency_subcategory;
    /**
     * Copied into every contact map, so each contact row carries the name of the category this
     * screen was opened for.
     */
    String subcategoryname;

    // Progress Dialog
    private ProgressDialog pDialog;
    // Creating JSON Parser object
    JSONParser jsonParser = new JSONParser();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        lv_category = (ListView) findViewById(R.id.lv_list);

        // getting category id from previous screen
        Intent intent = getIntent();
        // These keys match the ones put by Emergency_Category and by this class's own item click.
        emergency_subcategory = intent.getStringExtra("subcategory");
        subcategoryname = intent.getStringExtra("subcategoryname");

        // check if internet connection is available
        if (ConnectionStatus.isNetworkConnectionAvailable(getApplicationContext())) {
            // Online, the subcategory request starts. Offline, a non-cancelable dialog appears
            // whose only button closes this screen.
            new LoadEmergencyCategory().execute();
        } else {
            new AlertDialog.Builder(this)
                    // set message, title, and icon
                    .setTitle("No internet connection")
                    .setMessage("You are offline. Please check your internet connection")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            finish();

                        }
                    }).setIcon(R.drawable.internet).show();
        }

        // get listview item click
        lv_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // A tap opens a new instance of this activity on top for the tapped id, so Back
            // returns to the previous level.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String subcategory = ((TextView) view.findViewById(R.id.tv_category_catid)).getText().toString();
                String subcategoryname = ((TextView) view.findViewById(R.id.tv_categoryname)).getText().toString();

                // Starting a new intent
                Intent in = new Intent(getApplicationContext(), Emergency_CategorySub.class);
                // sending category id to next screen
                in.putExtra("subcategory", subcategory);
                in.putExtra("subcategoryname", subcategoryname);
                startActivity(in);

            }
        });


    }
    /**
     * Background Async Task to load the emergency subcategories by making HTTP Request
     */
    class LoadEmergencyCategory extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Same dialog theming choice as in Emergency_Category: Holo light on Honeycomb and
            // later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                pDialog = new ProgressDialog(new ContextThemeWrapper(Emergency_CategorySub.this,
                        android.R.style.Theme_Holo_Light_Dialog));
            } else {
                pDialog = new ProgressDialog(Emergency_CategorySub.this);
            }
            pDialog.setMessage("Loading emergency subcategories...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * getting all subcategories from url
         */
        @Override
        protected String doInBackground(String... strings) {

            // Building Parameters
            String url_getemergency_cat = Constants.URL + "getcategory.php?id=" + emergency_subcategory + "&appid=" + Constants.APP_ID;
            Log.e("emergencysubcate:url", url_getemergency_cat);
            // The id and app id travel in the query string, so this parameter list stays empty.
            List<NameValuePair> param = new ArrayList<>();

            // getting JSON string from URL
            JSONObject json;
            try {
                // Blocking GET on the background thread; the response is parsed here, and only the
                // adapter is set on the main thread.
                json = jsonParser.makeHttpRequest(url_getemergency_cat, "GET", param);
                Log.e("emergencysubcate:resp", "" + json);
                // Checking for SUCCESS TAG

                int success = json.getInt(TAG_SUCCESS);
                // On success 1, each subcategory maps to Cat_Name, Cat_Icon and Cat_Id, the same
                // keys Emergency_Category uses.
                if (success == 1) {
                    // categories found
                    // Getting Array of Categories
                    category_list = json.getJSONArray(TAG_CATEGORIES);

                    // looping through All Categories
                    for (int i = 0; i < category_list.length(); i++) {
                        JSONObject c = category_list.getJSONObject(i);

                        // Storing each json item in variable
                        String cat_name = c.getString(TAG_NAME);
                        String cat_icon = c.getString(TAG_ICON);
                        String cat_id = c.getString(TAG_SUBCATID);

                        // creating new HashMap
                        HashMap<String, String> map = new HashMap<>();

                        // adding each child node to HashMap key => value
                        map.put("Cat_Name", cat_name);
                        map.put("Cat_Icon", cat_icon);
                        map.put("Cat_Id", cat_id);

                        // adding HashList to Array List
                        category_array.add(map);

                    }
                } else {
                    // Once cancelled, AsyncTask calls onCancelled instead of onPostExecute. This
                    // keeps the outer task from setting Category_Adapter over the contact list or
                    // dismissing the dialog that LoadEmergency shows next.
                    cancel(false);
                    // AsyncTask.execute must be called from the main thread, so the contact task
                    // is started through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (pDialog.isShowing()) pDialog.dismiss();
                            // no subcategories found, load the emergency numbers instead
                            new LoadEmergency().execute();

                        }
                    });
                }
            } catch (JSONException e2) {
                // A malformed response does not cancel the task, so onPostExecute still shows
                // whatever subcategories were parsed.
                Log.e("emergencysubcate:error", "" + e2);
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (pDialog.isShowing()) pDialog.dismiss();
            // updating UI from Background Thread
            runOnUiThread(new Runnable() {
                // Reached only when the subcategory request was not cancelled.
                public void run() {
                    /** Updating parsed JSON data into ListView
                     */
                    lv_category.setAdapter(new Category_Adapter(getApplicationContext(),
                            category_array));

                }
            });
        }
        /**
         * Background Async Task to load the emergency numbers by making HTTP Request
         */
        class LoadEmergency extends AsyncTask<String, String, String> {
            @Override
            protected void onPreExecute() {
                // Assigns a new dialog to pDialog; the subcategory dialog was already dismissed
                // just before this task was started.
                super.onPreExecute();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    pDialog = new ProgressDialog(new ContextThemeWrapper(Emergency_CategorySub.this,
                            android.R.style.Theme_Holo_Light_Dialog));
                } else {
                    pDialog = new ProgressDialog(Emergency_CategorySub.this);
                }
                pDialog.setMessage("Loading details....");
                pDialog.setCancelable(false);
                pDialog.show();

            }

            /**
             * getting all emergency numbers from url
             */
            @Override
            protected String doInBackground(String... strings) {

                // Building Parameters
                String url_getemergency_cat = Constants.URL + "getemergencynumbers.php?catid=" +emergency_subcategory+ "&appid=" + Constants.APP_ID;
                Log.e("emergencydetail:url", url_getemergency_cat);
                // Parameters travel in the query string, so this list stays empty.
                List<NameValuePair> param = new ArrayList<>();

                // getting JSON string from URL
                JSONObject json;
                try {
                    // Blocking GET on the background thread, like the subcategory request.
                    json = jsonParser.makeHttpRequest(url_getemergency_cat, "GET", param);
                    Log.e("emergencydetail:resp", "" + json);
                    // Checking for SUCCESS TAG

                    int success = json.getInt(TAG_SUCCESS);
                    // On success 1, each contact becomes a map with keys name, place, phone,
                    // status and subcategoryname. It is added to category_array, which is still
                    // empty here because the subcategory request added nothing.
                    if (success == 1) {
                        // contacts found
                        // Getting Array of Contacts
                        category_list = json.getJSONArray(TAG_CATEGORIES);

                        // looping through All Contacts
                        for (int i = 0; i < category_list.length(); i++) {
                            JSONObject c = category_list.getJSONObject(i);

                            // Storing each json item in variable
                            String name = c.getString(TAG_NAMES);
                            String phone = c.getString(TAG_PHONE);
                            String place = c.getString(TAG_PLACE);
                            String status = c.getString(TAG_STATUS);

                            // creating new HashMap
                            HashMap<String, String> map = new HashMap<>();

                            // adding each child node to HashMap key => value
                            map.put("name", name);
                            map.put("place", place);
                            map.put("phone", phone);
                            map.put("status", status);
                            // The same value goes into every row: the name of the category this
                            // screen was opened for.
                            map.put("subcategoryname", subcategoryname);

                            // adding HashList to Array List
                            category_array.add(map);

                        }
                    } else {
                        // With no contacts either, the empty screen opens and this activity
                        // closes, ending the nesting at this level.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Intent i = new Intent(getApplicationContext(), Empty_Class.class);
                                startActivity(i);
                                // Closing this activity
                                finish();
                            }
                        });
                    }
                } catch (JSONException e1) {
                    // Contacts parsed before the error stay in category_array and are shown by
                    // onPostExecute.
                    Log.e("emergencydetail:error", "" + e1);
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                }
                return null;
            }

            /**
             * After completing background task Dismiss the progress dialog
             */
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (pDialog.isShowing()) pDialog.dismiss();
                // updating UI from Background Thread
                runOnUiThread(new Runnable() {
                    // Contact rows use Category_SubCat_Adapter, a different adapter from the one
                    // used for subcategory rows.
                    public void run() {
                        /** Updating parsed JSON data into ListView
                         */
                        lv_category.setAdapter(new Category_SubCat_Adapter(getApplicationContext(),
                                category_array));

                    }
                });
            }


        }
    }


}
