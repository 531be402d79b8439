/*
 * Lists the development initiatives of the MLA whose id arrives in the "mlaid" extra. When the
 * device is online, LoadDevelopment shows a progress dialog, posts to getmladevelop.php, and turns
 * each element of the "data" array into a map of title, description and image. onPostExecute then
 * hands the collected list to Development_BaseAdapter for the ListView. A non-success reply
 * instead shows a toast, opens Empty_Class and closes this screen; offline, a dialog closes it.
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
import android.widget.ListView;
import android.widget.Toast;

import com.norrorix.lapoarekode.Empty_Class;
import com.norrorix.lapoarekode.R;
import com.norrorix.lapoarekode.adapter.Development_BaseAdapter;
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

//List of development initiative
public class MlaDevelopmentInitiative extends Activity {
    ListView lv_development;
    String url_devlop;
    ProgressDialog pDialog;

    JSONParser jsonParser = new JSONParser();
    /**
     * Holds the "data" array from the latest successful reply.
     */
    JSONArray products = null;

    /**
     * Filled by doInBackground and read by onPostExecute. Each element is one initiative, keyed
     * "title", "description" and "image".
     */
    ArrayList<HashMap<String, String>> DevelopmentList = new ArrayList<HashMap<String, String>>();

    String mlaid;

    /**
     * These three constants have the same values as the map keys put below.
     */
    public static final String DEVELOPMENT_IMAGE = "image";
    public static final String DEVELOPMENT_TITLE = "title";
    public static final String DEVELOPMENT_DESCRIPTION = "description";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        //get value from intent
        mlaid = getIntent().getStringExtra("mlaid");
        //initialize views
        lv_development = (ListView) findViewById(R.id.lv_list);
        //checking network
        if (ConnectionStatus.isNetworkConnectionAvailable(getApplicationContext())) {
            // The task starts only when a network connection is reported; otherwise the list stays
            // without an adapter until the dialog closes the screen.
            new LoadDevelopment().execute();//calling AsyncTask
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("No internet connection")
                    .setCancelable(false)
                    .setMessage("You are offline. Please check your internet connection")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // OK is the only way out of the offline dialog, and it closes the
                            // screen.
                            finish();//close this screen
                        }
                    })
                    .setIcon(R.drawable.internet)
                    .show();

        }

    }

    //AsyncTask for getting development list
    class LoadDevelopment extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //Showing progress dialog
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // On API 11 and above, the dialog is themed with the Holo light dialog style via a
                // wrapped context.
                pDialog = new ProgressDialog(new ContextThemeWrapper(MlaDevelopmentInitiative.this, android.R.style.Theme_Holo_Light_Dialog));
            } else {
                pDialog = new ProgressDialog(MlaDevelopmentInitiative.this);
            }
            pDialog.setMessage("Loading programs..");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            //url for getting development initiative
            url_devlop = Constants.URL + "getmladevelop.php?mlaid=" + mlaid + "&appid=" + Constants.APP_ID;
            Log.e("TodayProgramList:url", url_devlop);
            List<NameValuePair> Param = new ArrayList<NameValuePair>();

            try {
                // POST with an empty parameter list, so the body carries nothing beyond what the
                // URL already holds.
                JSONObject json = jsonParser.makeHttpRequest(url_devlop, "POST", Param);
                Log.e("TodayProgramList:respon", json.toString());
                //TAG value success
                int suc = json.getInt("success");
                //condition checking for success
                if (suc == 1) {
                    //fetching array value
                    products = json.getJSONArray("data");
                    //adding each item to the list
                    for (int i = 0; i < products.length(); i++) {
                        //Creating hash map
                        JSONObject c = products.getJSONObject(i);
                        String DEVELOP_TITLE = c.getString("title");
                        String DEVELOP_DESCRIPTION = c.getString("description");
                        String DEVELOP_IMAGE = c.getString("image");

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("title", DEVELOP_TITLE);
                        map.put("description", DEVELOP_DESCRIPTION);
                        map.put("image", DEVELOP_IMAGE);

                        DevelopmentList.add(map);
                    }
                } else {
                    //nothing returned
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Nothing to display", Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(getApplicationContext(), Empty_Class.class);
                            startActivity(i);
                            finish();
                        }
                    });
                }
            } catch (JSONException e1) {
                // Only JSON errors are caught here; the dialog is dismissed, and whatever was
                // parsed is still shown by onPostExecute.
                Log.e("TodayProgramList:error", "" + e1);
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
            return null;
        }

        protected void onPostExecute(String s) {
            // isShowing avoids dismissing a dialog the catch block already closed.
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // onPostExecute already runs on the UI thread, so this Runnable executes immediately.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //calling adapter to show result into listview
                    lv_development.setAdapter(new Development_BaseAdapter(MlaDevelopmentInitiative.this, DevelopmentList));

                }
            });
        }

    }
}
