package com.norrorix.lapoarekode.history;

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
import com.norrorix.lapoarekode.adapter.Activity_History_BaseAdapter;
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

/**
 * Lists history entries fetched from the server. Tapping a row opens Activity_History_SingleView
 * with that row's fields as extras.
 */
public class Activity_HistoryList extends Activity {
    JSONParser jsonParser = new JSONParser();
    String url_history;
    /**
     * This is appended to Constants.URL. With APP_ID "7" the request goes to Constants.URL +
     * "gethistory.php?appid=7".
     */
    protected String url_page = "gethistory.php";
    /**
     * Holds one map per entry in server order. ListView row positions index straight into it.
     */
    ArrayList<HashMap<String, String>> HistoryList = new ArrayList<HashMap<String, String>>();
    JSONArray products = null;
    // Progress Dialog
    private ProgressDialog pDialog;
    public static final String TAG_SUCCESS = "success";
    ListView lv_historylist;
    public static final String TAG_HISTORY_ID = "history_id";
    public static final String TAG_HISTORY_TITLE = "history_title";
    public static final String TAG_HISTORY_IMAGE = "image_url";
    public static final String TAG_HISTORY_DESCRIPTION = "description";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        lv_historylist = (ListView) findViewById(R.id.lv_list);
        lv_historylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long l) {
                // getting values from selected ListItem
                Intent in = new Intent(getApplicationContext(),
                        Activity_History_SingleView.class);
                // The extra names match the map keys, which equal the JSON keys, and
                // Activity_History_SingleView reads the same names.
                in.putExtra("history_id", HistoryList.get(position).get("history_id"));
                in.putExtra("history_title", HistoryList.get(position).get("history_title"));
                in.putExtra("image_url", HistoryList.get(position).get("image_url"));
                in.putExtra("description", HistoryList.get(position).get("description"));
                startActivity(in);

            }
        });
        // When offline no fetch starts. The dialog cannot be cancelled, and its OK button closes
        // this screen.
        if (ConnectionStatus.isNetworkConnectionAvailable(getApplicationContext()))
        {
            // This refers to the inner class HistoryList, not the field of the same name.
            new HistoryList().execute();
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

    /**
     * Loads entries behind a progress dialog the user cannot cancel, then binds the list in
     * onPostExecute.
     */
    class HistoryList extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The Holo light dialog theme exists only from API 11, so older devices get the
            // default dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                pDialog = new ProgressDialog(new ContextThemeWrapper(Activity_HistoryList.this,
                        android.R.style.Theme_Holo_Light_Dialog));
            } else {
                pDialog = new ProgressDialog(Activity_HistoryList.this);
            }
            pDialog.setMessage("Loading ...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            url_history = Constants.URL + url_page + "?appid="+Constants.APP_ID;
            Log.e("historylist:url", url_history);
            try {
                JSONObject json = jsonParser.makeHttpRequest(url_history, "POST", param);
                Log.e("historylist:response ", json.toString());

                int success = json.getInt(TAG_SUCCESS);
                // Any other success value opens the empty screen and finishes this one.
                if (success == 1) {
                    products = json.getJSONArray("data");
                    // getString throws when a key is missing, which ends the loop. Entries parsed
                    // before that point stay in the list.
                    for (int i = 0; i < products.length(); i++) {
                        JSONObject c = products.getJSONObject(i);
                        String HISTORYID = c.getString(TAG_HISTORY_ID);
                        String HISTORYTITLE = c.getString(TAG_HISTORY_TITLE);
                        String HISTORYDESCRIPTION = c.getString(TAG_HISTORY_DESCRIPTION);
                        String HISTORYIMAGE = c.getString(TAG_HISTORY_IMAGE);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put(TAG_HISTORY_ID, HISTORYID);
                        map.put(TAG_HISTORY_TITLE, HISTORYTITLE);
                        map.put(TAG_HISTORY_IMAGE, HISTORYIMAGE);
                        map.put(TAG_HISTORY_DESCRIPTION, HISTORYDESCRIPTION);
                        HistoryList.add(map);
                    }
                } else {
                    // Starting an activity has to happen on the UI thread, so it is posted from
                    // the background method.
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
                Log.e("historylist:error", "" + e);
                // Once the dialog is dismissed here, the isShowing check in onPostExecute skips a
                // second dismiss.
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // This runs after every outcome, including a JSON error or the empty-screen path. So
            // the dialog always closes here, and the adapter is set even when the list is empty.
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }

            runOnUiThread(new Runnable() {
                public void run() {
                    lv_historylist.setAdapter(new Activity_History_BaseAdapter(getApplicationContext(), HistoryList));
                }
            });
        }
    }


}
