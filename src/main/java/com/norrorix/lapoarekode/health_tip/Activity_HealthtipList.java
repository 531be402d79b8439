/*
 * Loads health tips from the server on a background task and shows them in a list, and tapping an
 * entry opens Activity_Healthtip_SingleView with that tip's fields as intent extras. onCreate
 * attaches the click handler first, then starts GetHealthTip only when a network connection is
 * reported; otherwise a dialog closes the screen. The task shows a blocking progress dialog,
 * requests the list, and copies each element of the response's data array into a map appended to
 * HealthList. It then dismisses the dialog and binds an adapter over HealthList, which the click
 * handler later reads by list position.
 */
package com.norrorix.lapoarekode.health_tip;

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

import com.norrorix.lapoarekode.Empty_Class;
import com.norrorix.lapoarekode.R;
import com.norrorix.lapoarekode.adapter.Activity_Tourism_BaseAdapter;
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

public class Activity_HealthtipList extends Activity {
    JSONParser jsonParser = new JSONParser();
    String url_healthtips;
    /**
     * One map per tip, in response order, so a list row's position indexes the matching tip;
     * filled on the background thread and read once the adapter is set.
     */
    ArrayList<HashMap<String, String>> HealthList = new ArrayList<HashMap<String, String>>();
    JSONArray products = null;
    // Progress Dialog
    private ProgressDialog pDialog;
    public static final String TAG_SUCCESS = "success";
    ListView lv_healthlist;
    public static final String TAG_HEALTHTIP_ID = "tip_id";

    public static final String TAG_HEALTHTIP_TITLE = "tip_title";
    public static final String TAG_HEALTHTIP_IMAGE = "tip_image_url";
    public static final String TAG_HEALTHTIP_DESCRIPTION = "tip_description";
    public static final String TAG_HEALTHTIP_POSTEDDATE = "posted_date";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        lv_healthlist = (ListView) findViewById(R.id.lv_list);
        lv_healthlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long l) {
                // getting values from selected ListItem
                Intent intent = new Intent(getApplicationContext(),
                        Activity_Healthtip_SingleView.class);
                // The row position indexes HealthList directly; the title is read from the map's
                // "title" key, where doInBackground stores it, and is sent under the tip_title
                // extra that the detail screen reads.
                intent.putExtra("tip_id",HealthList.get(position).get("tip_id"));
                intent.putExtra("tip_title",HealthList.get(position).get("title"));
                intent.putExtra("tip_image_url",HealthList.get(position).get("tip_image_url"));
                intent.putExtra("tip_description",HealthList.get(position).get("tip_description"));
                intent.putExtra("posted_date",HealthList.get(position).get("posted_date"));
                startActivity(intent);

            }
        });

        // Without a connection the task never starts; the dialog is not cancelable, so OK is the
        // only way out and it finishes this activity.
        if (ConnectionStatus.isNetworkConnectionAvailable(getApplicationContext()))
        {
            new GetHealthTip().execute();
        }
        else
        {
            new AlertDialog.Builder(this)
                    .setTitle("No internet connection")
                    .setMessage("You are offline. Please check your internet connection")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {finish();
                        }
                    })
                    .setIcon(R.drawable.internet).show();
        }

    }


    class GetHealthTip extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                pDialog = new ProgressDialog(new ContextThemeWrapper(Activity_HealthtipList.this,
                        android.R.style.Theme_Holo_Light_Dialog));
            } else {
                pDialog = new ProgressDialog(Activity_HealthtipList.this);
            }
            pDialog.setMessage("Loading ...");
            // Non-cancelable, so the user waits on the dialog until onPostExecute or the JSON
            // error path dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            // The app id goes in the query string, while the POST body is the empty param list.
            url_healthtips = Constants.URL+"gethealthtips.php?appid="+Constants.APP_ID;
            Log.e("Health tip:url", url_healthtips);
            try {
                JSONObject json = jsonParser.makeHttpRequest(url_healthtips, "POST", param);
                Log.e("Health tip:response ", json.toString());

                // Only success == 1 is read as data; any other value adds nothing to HealthList
                // and replaces this screen with Empty_Class.
                int success = json.getInt(TAG_SUCCESS);
                if (success == 1) {
                    products = json.getJSONArray("data");
                    for (int i = 0; i < products.length(); i++) {
                        JSONObject c = products.getJSONObject(i);
                        String HEALTHID = c.getString(TAG_HEALTHTIP_ID);
                        String HEALTHTITLE = c.getString(TAG_HEALTHTIP_TITLE);
                        String HEALTHIMAGE = c.getString(TAG_HEALTHTIP_IMAGE);
                        String HEALTHDESCRIPTION = c.getString(TAG_HEALTHTIP_DESCRIPTION);
                        String HEALTHPOSTEDDATE = c.getString(TAG_HEALTHTIP_POSTEDDATE);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put(TAG_HEALTHTIP_ID, HEALTHID);
                        map.put("title", HEALTHTITLE);
                        // The image URL is stored twice, under "image" and under the tip_image_url
                        // key; the click handler reads the tip_image_url copy.
                        map.put("image", HEALTHIMAGE);
                        map.put(TAG_HEALTHTIP_IMAGE, HEALTHIMAGE);
                        map.put(TAG_HEALTHTIP_DESCRIPTION, HEALTHDESCRIPTION);
                        map.put(TAG_HEALTHTIP_POSTEDDATE, HEALTHPOSTEDDATE);
                        HealthList.add(map);
                    }
                } else {
                    // Posted to the UI thread; onPostExecute still runs after this and binds an
                    // adapter over the empty list.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Intent i = new Intent(getApplicationContext(),
                                    Empty_Class.class);
                            startActivity(i);
                            finish();
                        }
                    });
                }

            } catch (JSONException e) {
                // A missing key or malformed element ends the loop, and HealthList keeps the tips
                // added before it; for example, if element 3 lacks posted_date, elements 0 to 2
                // are still shown.
                Log.e("Health tip:error", "" + e);
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Checked because the JSON error path may already have dismissed the dialog.
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }

            // onPostExecute already runs on the UI thread, so runOnUiThread runs the block at
            // once; the adapter gets HealthList itself, the list the click handler indexes.
            runOnUiThread(new Runnable() {
                public void run() {
                    lv_healthlist.setAdapter(new Activity_Tourism_BaseAdapter(getApplicationContext(), HealthList));
                }
            });
        }
    }


}
