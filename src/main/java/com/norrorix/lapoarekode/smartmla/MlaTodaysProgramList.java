/*
 * Lists the day's programs for the MLA given by the mlaid extra and opens
 * MlaTodaysProgramSingleview for a tapped row. onCreate checks connectivity and either starts the
 * TodaysProgramList task or shows a dialog that closes the screen. The task posts to the server
 * and copies seven string fields of each JSON entry into a map in TodayProgramList; onPostExecute
 * then binds that list to TodaysPrgrm_BaseAdapter. The TAG_ constants serve at once as JSON keys,
 * map keys and intent extra keys, so renaming one changes all three.
 */
package com.norrorix.lapoarekode.smartmla;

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
import android.widget.Toast;

import com.norrorix.lapoarekode.R;
import com.norrorix.lapoarekode.adapter.TodaysPrgrm_BaseAdapter;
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

public class MlaTodaysProgramList extends Activity {
    String mlaid, url_todaysprogram;
    ListView lv_todaylist;
    private ProgressDialog pDialog;
    JSONParser jsonParser = new JSONParser();
    public static final String TAG_SUCCESS="success";
    /**
     * Each TAG_TODAYPGRM_ constant names the server's JSON field, the map key and the extra key
     * passed on click; a receiver of those extras has to use the same constants.
     */
    public static final String TAG_TODAYPGRM_ID = "dpid";
    public static final String TAG_TODAYPGRM_MLAID = "mlaid";
    public static final String TAG_TODAYPGRM_IMAGE = "image";
    public static final String TAG_TODAYPGRM_TITLE = "title";
    public static final String TAG_TODAYPGRM_DATE = "date";
    public static final String TAG_TODAYPGRM_PLACE = "pgrmplace";
    public static final String TAG_TODAYPGRM_DESCRIPTION = "description";
    /**
     * Holds the last parsed data array; it is only used inside doInBackground.
     */
    JSONArray products = null;
    /**
     * Grows by one map per JSON entry; the adapter and the click handler both index into it, so
     * row positions and list indexes match.
     */
    ArrayList<HashMap<String, String>> TodayProgramList= new ArrayList<HashMap<String, String>>();
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        Intent i = getIntent();
        mlaid = i.getStringExtra("mlaid");
        if(ConnectionStatus.isNetworkConnectionAvailable(getApplicationContext())) {
            // The list view is found after the task starts; this works because the adapter is only
            // set in onPostExecute, which runs after onCreate returns.
            new TodaysProgramList().execute();
        } else {
            new AlertDialog.Builder(MlaTodaysProgramList.this)
                    .setTitle("No internet connection")
                    .setCancelable(false)
                    .setMessage("You are offline. Please check your internet connection")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MlaTodaysProgramList.this.finish();
                        }
                    })
                    .setIcon(R.drawable.internet)
                    .show();
        }
        lv_todaylist = (ListView) findViewById(R.id.lv_list);
        lv_todaylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Starting new intent
                Intent in = new Intent(getApplicationContext(), MlaTodaysProgramSingleview.class);
                // All seven values of the tapped row are forwarded under the same keys they were
                // stored with.
                in.putExtra(TAG_TODAYPGRM_ID, TodayProgramList.get(position).get(TAG_TODAYPGRM_ID));
                in.putExtra(TAG_TODAYPGRM_MLAID, TodayProgramList.get(position).get(TAG_TODAYPGRM_MLAID));
                in.putExtra(TAG_TODAYPGRM_TITLE, TodayProgramList.get(position).get(TAG_TODAYPGRM_TITLE));
                in.putExtra(TAG_TODAYPGRM_DATE, TodayProgramList.get(position).get(TAG_TODAYPGRM_DATE));
                in.putExtra(TAG_TODAYPGRM_PLACE, TodayProgramList.get(position).get(TAG_TODAYPGRM_PLACE));
                in.putExtra(TAG_TODAYPGRM_IMAGE, TodayProgramList.get(position).get(TAG_TODAYPGRM_IMAGE));
                in.putExtra(TAG_TODAYPGRM_DESCRIPTION, TodayProgramList.get(position).get(TAG_TODAYPGRM_DESCRIPTION));
                startActivity(in);
            }
        });
    }

    class TodaysProgramList extends AsyncTask<String, String, String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                pDialog = new ProgressDialog(new ContextThemeWrapper(MlaTodaysProgramList.this, android.R.style.Theme_Holo_Light_Dialog));
            } else {
                pDialog = new ProgressDialog(MlaTodaysProgramList.this);
            }
            pDialog.setMessage("Loading programs..");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // mlaid and the app id go in the query string even though the request is a POST with
            // an empty parameter list.
            url_todaysprogram = Constants.URL+"getmladailyprograms.php?mlaid="+mlaid+"&appid="+Constants.APP_ID;
            Log.e("TodayProgramList:url", url_todaysprogram);
            List<NameValuePair> Param = new ArrayList<NameValuePair>();
            try {
                JSONObject json = jsonParser.makeHttpRequest(url_todaysprogram, "POST", Param);
                Log.e("TodayProgramList:respon", json.toString());
                // getInt throws JSONException if success is missing or not numeric, which the
                // catch below handles.
                int success = json.getInt(TAG_SUCCESS);
                if (success == 1) {
                    products = json.getJSONArray("data");
                    for (int i = 0; i < products.length(); i++) {
                        JSONObject c = products.getJSONObject(i);
                        // getString throws if any of the seven keys is absent from an entry, which
                        // ends the loop at that entry; maps added for earlier entries stay in the
                        // list and are still shown.
                        String TODAY_ID = c.getString(TAG_TODAYPGRM_ID);
                        String TODAY_MLAID = c.getString(TAG_TODAYPGRM_MLAID);
                        String TODAY_IMAGE = c.getString(TAG_TODAYPGRM_IMAGE);
                        String TODAY_TITLE = c.getString(TAG_TODAYPGRM_TITLE);
                        String TODAY_DATE = c.getString(TAG_TODAYPGRM_DATE);
                        String TODAY_PLACE = c.getString(TAG_TODAYPGRM_PLACE);
                        String TODAY_DESCRIPTION = c.getString(TAG_TODAYPGRM_DESCRIPTION);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put(TAG_TODAYPGRM_ID, TODAY_ID);
                        map.put(TAG_TODAYPGRM_MLAID, TODAY_MLAID);
                        map.put(TAG_TODAYPGRM_IMAGE, TODAY_IMAGE);
                        map.put(TAG_TODAYPGRM_TITLE, TODAY_TITLE);
                        map.put(TAG_TODAYPGRM_DATE, TODAY_DATE);
                        map.put(TAG_TODAYPGRM_PLACE, TODAY_PLACE);
                        map.put(TAG_TODAYPGRM_DESCRIPTION, TODAY_DESCRIPTION);
                        TodayProgramList.add(map);
                    }
                } else {
                    // With no data, the screen stays open with an empty list and only a toast,
                    // unlike the news screen, which closes itself.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Nothing To Display",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (JSONException e) {
                // Only JSONException is caught here; other exceptions are not handled by this
                // block.
                Log.e("TodayProgramList:error", e+"");
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
            return null;
        }
        @Override
        protected void onPostExecute(String s) {
            // isShowing avoids dismissing a dialog the catch block already closed.
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // onPostExecute already runs on the UI thread, so runOnUiThread executes the runnable
            // at once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The adapter receives the application context rather than the activity.
                    TodaysPrgrm_BaseAdapter adapter = new TodaysPrgrm_BaseAdapter(getApplicationContext(), TodayProgramList);
                    lv_todaylist.setAdapter(adapter);
                }
            });
        }
    }
}
