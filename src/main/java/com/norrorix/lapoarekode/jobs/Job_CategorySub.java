/*
 * Shows one level of a job category tree. It fetches the child categories of the id passed in the
 * intent and lists them, and tapping a row opens this same screen for that child, so the user
 * drills down level by level. Two background tasks share the activity's progress dialog, parser
 * and row list. LoadJobsCategory runs first. When the server reports no children it cancels itself
 * and starts LoadJobs, which fetches the jobs filed under the same id and shows them with a
 * different adapter. When no jobs are found either, an empty-result screen replaces this one.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrorix.lapoarekode.Empty_Class;
import com.norrorix.lapoarekode.R;
import com.norrorix.lapoarekode.adapter.CategorySub_Adapter;
import com.norrorix.lapoarekode.adapter.Category_Adapter;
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

public class Job_CategorySub extends Activity {
    JSONParser jsonParser = new JSONParser();

    /**
     * Holds the last parsed data array; both tasks overwrite it, and it is only read inside a
     * task's parsing loop.
     */
    JSONArray category_list = null;
    /**
     * Rows handed to whichever adapter is set. It holds category rows or job rows, never both,
     * because LoadJobsCategory adds rows only on success and LoadJobs starts only when success is
     * not 1.
     */
    ArrayList<HashMap<String, String>> category_array = new ArrayList<HashMap<String, String>>();
    //RESPONSE TAGS
    private static String TAG_SUCCESS = "success";
    /**
     * Key of the array in both responses; the remaining tags name fields inside each array
     * element.
     */
    private static String TAG_CATEGORIES = "data";
    private static String TAG_NAME = "category";
    private static String TAG_SUBCATID = "id";
    private static String TAG_ICON = "catimage";
    public static String TAG_NAMES = "jobname";
    public static String TAG_PHONE = "phone";
    public static String TAG_PLACE = "place";
    public static String TAG_STATUS = "status";
    //VIEWS
    ListView lv_category;
    /**
     * Shared by both tasks; each onPreExecute replaces it, so later dismiss calls act on the
     * dialog of the task that ran last.
     */
    private ProgressDialog pDialog;
    /**
     * Category id from the launching intent, sent as id in the children query and as catid in the
     * jobs query.
     */
    String jobs_subcategory;
    String subcategoryname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        lv_category = (ListView) findViewById(R.id.lv_list);
        // Both extras come from the intent that started this screen, including when a row tap
        // below restarts it for a child.
        jobs_subcategory = getIntent().getStringExtra("subcategory");
        subcategoryname = getIntent().getStringExtra("subcategoryname");
        // When offline, nothing is fetched and the alert's only button closes the screen.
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
    // The tap handler is registered even when offline, though the list then stays empty.
    lv_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The id and name are read from the text of views inside the tapped row, not from
            // category_array, so the row layout must contain these two views.
            String subcategory = ((TextView) view.findViewById(R.id.tv_category_catid)).getText().toString();
            String subcategoryname = ((TextView) view.findViewById(R.id.tv_categoryname)).getText().toString();
            // Starts this same activity again for the tapped child, so the drill-down repeats for
            // each level.
            Intent in = new Intent(getApplicationContext(), Job_CategorySub.class);
            in.putExtra("subcategory", subcategory);
            in.putExtra("subcategoryname", subcategoryname);
            startActivity(in);
        }
    });
}

/**
 * Fetches the child categories and, on success, adds one map per element with Cat_Name, Cat_Icon
 * and Cat_Id, in server order.
 */
class LoadJobsCategory extends AsyncTask<String, String, String> {
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // On Honeycomb and later the dialog gets the Holo light dialog theme through a wrapper;
        // older releases use the activity's own theme.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
            pDialog = new ProgressDialog(new ContextThemeWrapper(Job_CategorySub.this, android.R.style.Theme_Holo_Light_Dialog));
        }else{
            pDialog = new ProgressDialog(Job_CategorySub.this);
        }
        pDialog.setMessage("Loading job subcategories....");
        pDialog.setCancelable(false);
        pDialog.show();
    }

    @Override
    protected String doInBackground(String... strings) {
        // For example, id 7 gives Constants.URL followed by getcategory.php?id=7&appid= and the
        // app id.
        String url_getjobs_cat = Constants.URL + "getcategory.php?id=" + jobs_subcategory + "&appid=" + Constants.APP_ID;
        Log.e("jobsubcatad:url",url_getjobs_cat);
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        try {
            JSONObject json = jsonParser.makeHttpRequest(url_getjobs_cat, "GET", param);
            Log.e("jobsubcatad:response",json.toString());
            // A missing success key or row field throws JSONException, which ends the loop but
            // keeps the rows already added; onPostExecute still runs and shows them.
            int success = json.getInt(TAG_SUCCESS);
            if (success == 1) {
                category_list = json.getJSONArray(TAG_CATEGORIES);
                for (int i = 0; i < category_list.length(); i++) {
                    JSONObject c = category_list.getJSONObject(i);
                    String cat_name = c.getString(TAG_NAME);
                    String cat_icon = c.getString(TAG_ICON);
                    String cat_id = c.getString(TAG_SUBCATID);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("Cat_Name", cat_name);
                    map.put("Cat_Icon", cat_icon);
                    map.put("Cat_Id", cat_id);
                    category_array.add(map);
                }
            } else {
                // No subcategories: load the jobs of this category instead
                cancel(false);
                // Because the task was cancelled, AsyncTask calls onCancelled instead of
                // onPostExecute, so the category adapter is never set on this path. The dialog is
                // dismissed here, and LoadJobs is started on the UI thread because execute must be
                // called there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        new LoadJobs().execute();
                    }
                });
            }
        } catch (JSONException e) {
            Log.e("jobsubcatad:error",e+"");
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }
        // The result value is unused; rows reach the UI through category_array.
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // onPostExecute already runs on the UI thread, so runOnUiThread runs this action
                // at once.
                lv_category.setAdapter(new Category_Adapter(getApplicationContext(), category_array));
            }
        });
    }
}

/**
 * Fetches the jobs filed under the current id. Each row carries name, place, phone and status plus
 * the subcategory name from the intent, which is the same for every row.
 */
class LoadJobs extends AsyncTask<String, String, String> {
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
            pDialog = new ProgressDialog(new ContextThemeWrapper(Job_CategorySub.this, android.R.style.Theme_Holo_Light_Dialog));
        }else{
            pDialog = new ProgressDialog(Job_CategorySub.this);
        }
        pDialog.setMessage("Loading details....");
        pDialog.setCancelable(false);
        pDialog.show();
    }

    @Override
    protected String doInBackground(String... strings) {
        // Unlike the children query, this request sends no app id.
        String url_getjobs_cat = Constants.URL + "getjobs.php?catid=" + jobs_subcategory;
        Log.e("jobs: url",url_getjobs_cat);
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        try {
            JSONObject json = jsonParser.makeHttpRequest(url_getjobs_cat, "GET", param);
            Log.e("jobs: response",json.toString());
            int success = json.getInt(TAG_SUCCESS);
            if (success == 1) {
                category_list = json.getJSONArray(TAG_CATEGORIES);
                for (int i = 0; i < category_list.length(); i++) {
                    JSONObject c = category_list.getJSONObject(i);
                    String name = c.getString(TAG_NAMES);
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
                // With no jobs, an empty-result screen is opened and this one finished.
                // onPostExecute still runs afterwards and binds the empty list.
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
            Log.e("jobs:error",e+"");
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Job rows use CategorySub_Adapter because their keys differ from the Cat_ keys of
                // category rows.
                lv_category.setAdapter(new CategorySub_Adapter(getApplicationContext(), category_array));
            }
        });
    }
}
}
