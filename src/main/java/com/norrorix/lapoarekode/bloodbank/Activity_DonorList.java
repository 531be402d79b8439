/*
 * Shows the donors for the blood group passed in the "bloodgroup" extra. onCreate checks
 * connectivity and starts the donorlist task, which requests getbgrouplist.php and turns each
 * record in "data" into a string map in DonorList. Its onPostExecute binds that list to the
 * ListView through Activity_DonorList_BaseAdapter. A non-success response opens Empty_Class and
 * finishes this screen instead. Back starts Activity_BloodGroups again and finishes this screen.
 */
package com.norrorix.lapoarekode.bloodbank;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Log;
import android.widget.ListView;

import com.norrorix.lapoarekode.Empty_Class;
import com.norrorix.lapoarekode.R;
import com.norrorix.lapoarekode.adapter.Activity_DonorList_BaseAdapter;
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

public class Activity_DonorList extends Activity {

    ListView lv_Donorlist;
    private ProgressDialog pDialog;
    String url_donorlist;

    /**
     * One map per donor, with keys donor_id, donor_name, donor_phone, donor_place and bloodgroup;
     * the adapter reads this list.
     */
    ArrayList<HashMap<String, String>> DonorList = new ArrayList<>();
    String blood_group;

    JSONParser jsonParser = new JSONParser();
    /**
     * Holds the "data" array from the latest response.
     */
    JSONArray products = null;

    private static final String DONOR_ID = "donor_id";
    private static final String TAG_DONOR_PHONE = "donor_phone";
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_DONOR_PLACE = "donor_place";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        // Null when the activity is started without the extra.
        blood_group = getIntent().getStringExtra("bloodgroup");

        lv_Donorlist = (ListView) findViewById(R.id.lv_list);


        if(ConnectionStatus.isNetworkConnectionAvailable(getApplicationContext())){
            new donorlist().execute();
        }else{
            new AlertDialog.Builder(this)
                    .setTitle("No internet connection")
                    .setMessage("You are offline. Please check your internet connection")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setIcon(R.drawable.internet)
                    .show();
        }



    }

    class donorlist extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Wraps the context in the Holo light dialog theme on API 11 and later; older devices
            // get the default dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                pDialog = new ProgressDialog(new ContextThemeWrapper(Activity_DonorList.this, android.R.style.Theme_Holo_Light_Dialog));
            } else {
                pDialog = new ProgressDialog(Activity_DonorList.this);
            }

            pDialog.setMessage("Loading blood donors...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            List<NameValuePair> param = new ArrayList<>();

            // Uri.encode escapes the group label, so "A+" becomes "A%2B"; a raw '+' in a query
            // string can be read as a space.
            url_donorlist=Constants.URL+"getbgrouplist.php?bgroup="+Uri.encode(blood_group)+"&appid="+Constants.APP_ID;
            Log.e("Blooddonor:url",url_donorlist);
            try {
                JSONObject json = jsonParser.makeHttpRequest(url_donorlist, "GET", param);
                Log.e("Blooddonor:response ", json.toString());

                if (json.getInt(TAG_SUCCESS) == 1) {
                    // looping through all donors
                    products = json.getJSONArray("data");

                    // Copies the response fields did, dname, dphone, dplace and bgroup under the
                    // map keys. A missing field throws JSONException and ends the loop, keeping
                    // the donors already added.
                    for (int i = 0; i < products.length(); i++) {

                        JSONObject c = products.getJSONObject(i);

                        String DONORID=c.getString("did");
                        String DONORNAME = c.getString("dname");
                        String PHONENUMBER = c.getString("dphone");
                        String PLACE=c.getString("dplace");
                        String BLOODGROUP=c.getString("bgroup");

                        HashMap<String, String> map = new HashMap<>();

                        map.put(DONOR_ID, DONORID);
                        map.put("donor_name", DONORNAME);
                        map.put(TAG_DONOR_PHONE, PHONENUMBER);
                        map.put(TAG_DONOR_PLACE, PLACE);
                        map.put("bloodgroup", BLOODGROUP);


                        DonorList.add(map);
                    }
                } else {

                    // Posted to the main thread from the background thread; onPostExecute still
                    // runs afterwards and binds the empty list.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent i= new Intent(getApplicationContext(), Empty_Class.class);
                            startActivity(i);
                            finish();
                        }
                    });

                }

            } catch (JSONException e) {
                // Parse errors are logged, and the list keeps whatever donors were added before
                // the error.
                Log.e("Blooddonor:error",""+e);
                if (pDialog.isShowing())
                    pDialog.dismiss();
            }


            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            if (pDialog.isShowing())
                pDialog.dismiss();

            // The adapter is bound even when DonorList is empty, so a failed load shows no rows.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lv_Donorlist.setAdapter(new Activity_DonorList_BaseAdapter(getApplicationContext(), DonorList));
                }
            });
        }
    }
    /**
     * Starts the group picker again explicitly, because that screen finished itself when it opened
     * this one.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent in = new Intent(getApplicationContext(), Activity_BloodGroups.class);
        startActivity(in);
        finish();

    }
}
