/*
 * Lists the jobs filed under the category id passed in the intent, using the same jobs query and
 * row format as the fallback path in Job_CategorySub. onCreate reads the id and name, checks
 * connectivity, then starts one background task. Its onPreExecute shows a progress dialog,
 * doInBackground parses the response into category_array, and onPostExecute dismisses the dialog
 * and binds the rows. When the server reports no jobs, an empty-result screen replaces this one.
 */
package com.norrorix.lapoarekode.jobs;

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
import android.widget.ListView;

import com.norrorix.lapoarekode.Empty_Class;
import com.norrorix.lapoarekode.R;
import com.norrorix.lapoarekode.adapter.CategorySub_Adapter;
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

public class Job_Details extends Activity {
    JSONParser jsonParser = new JSONParser();
    /**
     * Last parsed data array, kept as a field but only read inside the parsing loop.
     */
    JSONArray category_list = null;
    /**
     * One map per job with keys name, place, phone, status and subcategoryname. It is filled on
     * the background thread and bound only in onPostExecute.
     */
    ArrayList<HashMap<String, String>> category_array = new ArrayList<HashMap<String, String>>();
    //RESPONSE TAGS
    private static String TAG_SUCCESS = "success";
    private static String TAG_CATEGORIES = "data";

    public static String TAG_NAME = "jobname";
    public static String TAG_PHONE = "phone";
    public static String TAG_PLACE = "place";
    public static String TAG_STATUS = "status";
    //VIEWS
    ListView lv_jobs;
    private ProgressDialog pDialog;
    String jobs_subcategory;
    /**
     * Display name from the intent, copied into every row under subcategoryname.
     */
    String subcategoryname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        lv_jobs = (ListView) findViewById(R.id.lv_list);
        Intent in = getIntent();
        // If the extra is absent it is null, and string concatenation puts the text null into the
        // request URL.
        jobs_subcategory = in.getStringExtra("subcategory");
        subcategoryname = in.getStringExtra("subcategoryname");
        // When offline, no task starts and the alert's only button closes the screen.
        if (ConnectionStatus.isNetworkConnectionAvailable(getApplicationContext())) {
            new LoadJobsCategory().execute();
        } else {
            new AlertDialog.Builder(this).setTitle("No internet connection").setCancelable(false)
                    .setMessage("You are offline. Please check your internet connection").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).setIcon(R.drawable.internet).show();
        }
    }

    /**
     * Despite its name, this task fetches jobs for the category id, not categories.
     */
    class LoadJobsCategory extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // On Honeycomb and later the dialog is themed through a Holo light wrapper; older
            // releases use the activity theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                pDialog = new ProgressDialog(new ContextThemeWrapper(Job_Details.this, android.R.style.Theme_Holo_Light_Dialog));
            } else {
                pDialog = new ProgressDialog(Job_Details.this);
            }
            pDialog.setMessage("Loading details....");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // For example, id 12 gives Constants.URL followed by getjobs.php?catid=12, with no app
            // id and an empty parameter list.
            String url_getjobs_cat = Constants.URL + "getjobs.php?catid=" + jobs_subcategory;
            Log.e("jobs: url", url_getjobs_cat);
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            try {
                JSONObject json = jsonParser.makeHttpRequest(url_getjobs_cat, "GET", param);
                Log.e("jobs: response", json.toString());
                // A missing key throws JSONException, which ends the loop but keeps the rows
                // already added, and onPostExecute still shows them.
                int success = json.getInt(TAG_SUCCESS);
                if (success == 1) {
                    category_list = json.getJSONArray(TAG_CATEGORIES);
                    for (int i = 0; i < category_list.length(); i++) {
                        JSONObject c = category_list.getJSONObject(i);
                        String name = c.getString(TAG_NAME);
                        String phone = c.getString(TAG_PHONE);
                        String place = c.getString(TAG_PLACE);
                        String status = c.getString(TAG_STATUS);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("name", name);
                        map.put("place", place);
                        map.put("phone", phone);
                        map.put("status", status);
                        map.put("subcategoryname", subcategoryname);
                        category_array.add(map);
                    }
                } else {
                    // The activity switch is posted to the UI thread. onPostExecute then still
                    // binds the empty list to this finishing screen.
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
                Log.e("jobs:error", e + "");
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // This runs on the UI thread after doInBackground returns, so every parsed row is in
            // place before binding.
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lv_jobs.setAdapter(new CategorySub_Adapter(getApplicationContext(), category_array));
                }
            });
        }
    }
}
