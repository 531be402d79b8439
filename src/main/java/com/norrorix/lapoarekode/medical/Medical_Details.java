/*
 * Shows a list of medical entries for one subcategory, fetched from the server. onCreate reads the
 * subcategory id and display name from the launching Intent and, when a network is available,
 * starts LoadMedicalCategory; otherwise a non-cancelable dialog closes the screen. The task shows
 * a progress dialog, parses the JSON response into category_array on a worker thread, and then
 * binds that list to lv_medical through CategorySub_Adapter once it finishes.
 */
package com.norrorix.lapoarekode.medical;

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

public class Medical_Details extends Activity {
    private ProgressDialog pDialog;
    // JSON parser class
    JSONParser jsonParser = new JSONParser();


    /**
     * Keys of the top-level response: TAG_SUCCESS holds the status flag, which must be 1, and
     * TAG_CATEGORIES holds the array of entries.
     */
    private static String TAG_SUCCESS = "success";
    private static String TAG_CATEGORIES = "data";
    /**
     * Keys read inside each array element; their values are stored under different map keys
     * ("name", "phone", "place", "status"), and those map keys are what the list adapter reads.
     */
    public static String TAG_NAME = "medicalname";
    public static String TAG_PHONE = "phone";
    public static String TAG_PLACE ="place";
    public static String TAG_STATUS = "status";

    ListView lv_medical;

    /**
     * The subcategory id is sent as the catid query parameter, and the display name is copied
     * unchanged into every row; both come from the Intent.
     */
    String medical_subcategory;
    String subcategoryname;

    JSONArray category_list = null;

    /**
     * Rows for the list; they are filled on the worker thread and handed to the adapter only in
     * onPostExecute.
     */
    ArrayList<HashMap<String, String>> category_array = new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        Intent in = getIntent();
        medical_subcategory = in.getStringExtra("subcategory");
        subcategoryname = in.getStringExtra("subcategoryname");

        lv_medical = (ListView)findViewById(R.id.lv_list);

        // The download starts only when a connection is reported; offline, the OK button of a
        // non-cancelable dialog finishes the activity.
        if (ConnectionStatus.isNetworkConnectionAvailable(getApplicationContext())) {
            new LoadMedicalCategory().execute();
        } else {
            new AlertDialog.Builder(Medical_Details.this)
                    .setTitle("No internet connection")
                    .setCancelable(false)
                    .setMessage("You are offline. Please check your internet connection")
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    finish();
                                }
                            })
                    .setIcon(R.drawable.internet).show();
        }

    }

    /**
     * pDialog is an activity field so that both doInBackground, on a parse error, and
     * onPostExecute can close the dialog opened in onPreExecute.
     */
    class LoadMedicalCategory extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Medical_Details.this);
            // From Honeycomb on, the dialog is built on a Holo light dialog theme wrapper; earlier
            // versions use the activity's own theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                pDialog = new ProgressDialog(new ContextThemeWrapper(Medical_Details.this, android.R.style.Theme_Holo_Light_Dialog));
            }else{
                pDialog = new ProgressDialog(Medical_Details.this);
            }
            pDialog.setMessage("Loading details...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The id is concatenated into the query string, so a null extra becomes the text
            // "null".
            String url_getmedical_cat =  Constants.URL+"getmedicaldetails.php?catid="+medical_subcategory;

            Log.e("medicalcategory:url",url_getmedical_cat);

            List<NameValuePair> param = new ArrayList<NameValuePair>();
            try{
                JSONObject json = jsonParser.makeHttpRequest(url_getmedical_cat, "GET", param);
                Log.e("medicalcategory:resp",json+"");
                int success = json.getInt(TAG_SUCCESS);
                // Any other success value opens Empty_Class and closes this screen; that is posted
                // to the main thread because this code runs on the worker thread.
                if (success == 1) {
                    category_list = json.getJSONArray(TAG_CATEGORIES);

                    for (int i = 0; i < category_list.length(); i++) {
                        JSONObject c = category_list.getJSONObject(i);
                        // getString throws JSONException for a missing key, which ends the loop;
                        // rows added before that stay in category_array and are still shown.
                        String name = c.getString(TAG_NAME);
                        String phone = c.getString(TAG_PHONE);
                        String place = c.getString(TAG_PLACE);
                        String status = c.getString(TAG_STATUS);



                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("name", name);
                        map.put("place", place);
                        map.put("phone", phone);
                        map.put("subcategoryname",subcategoryname);
                        map.put("status", status);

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
            } catch (JSONException e1) {
                // The dialog is closed here on a parse error; onPostExecute still runs afterwards
                // and binds whatever rows were collected.
                Log.e("business:error",e1+"");
                if(pDialog.isShowing())
                    pDialog.dismiss();
            }
            return null;
        }

        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(pDialog.isShowing())
                pDialog.dismiss();
            // onPostExecute already runs on the main thread, so runOnUiThread runs this binding at
            // once, passing the same list that was filled in the background.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lv_medical.setAdapter(new CategorySub_Adapter(getApplicationContext(), category_array));
                }
            });

        }
    }
}
