/*
 * Lists every MLA for this app's id and lets the user pick one. LoadMla fetches getmla.php, turns
 * each "data" element into a map and gives the list to Category_Adapter. Tapping a row reads the
 * id, description and name back from that row's TextViews. The id is stored in Constants, and the
 * name and description are passed as extras to MlaCategory_List, which reads the id from
 * Constants. A non-success reply opens Empty_Class and closes this screen; offline, a dialog
 * closes it.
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
import android.widget.TextView;
import android.widget.Toast;

import com.norrorix.lapoarekode.Empty_Class;
import com.norrorix.lapoarekode.R;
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

//List of MLA
public class MlaList extends Activity {
    JSONParser jsonParser = new JSONParser();
    /**
     * Holds the "data" array from the latest successful reply.
     */
    JSONArray mla_list = null;
    ProgressDialog pDialog;
    /**
     * Filled in doInBackground and handed to the adapter in onPostExecute. Each map uses the keys
     * put in the loop below.
     */
    ArrayList<HashMap<String, String>> mla_list_array = new ArrayList<HashMap<String, String>>();
    ListView mlalist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        //initializing listview
        mlalist = (ListView) findViewById(R.id.lv_list);
        //setting onclick on listview
        mlalist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                //getting the value from text view
                String mlaid = ((TextView) view.findViewById(R.id.tv_category_catid))
                        .getText().toString();
                String mlades = ((TextView) view.findViewById(R.id.tv_mla_des))
                        .getText().toString();
                String mladname = ((TextView) view.findViewById(R.id.tv_categoryname))
                        .getText().toString();
                //store mla id in constant class
                Constants.setMlaid(mlaid);
                //passing values to next activity using intent
                Intent mla_category = new Intent(getApplicationContext(),MlaCategory_List.class);
                mla_category.putExtra("mlades", mlades); //key and value
                mla_category.putExtra("mladname", mladname); //key and value
                startActivity(mla_category);


            }
        });
        //checking network
        if (ConnectionStatus.isNetworkConnectionAvailable(getApplicationContext())) {
            // Loading runs only when a network connection is reported; otherwise the offline
            // dialog's OK closes the screen.
            new LoadMla().execute();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("No internet connection")
                    .setCancelable(false)
                    .setMessage("You are offline. Please check your internet connection")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setIcon(R.drawable.internet)
                    .show();
        }
    }

    //getting mla list
    class LoadMla extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //showing progress dialog
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // On API 11 and above, the dialog is themed with the Holo light dialog style via a
                // wrapped context.
                pDialog = new ProgressDialog(new ContextThemeWrapper(MlaList.this, android.R.style.Theme_Holo_Light_Dialog));
            } else {
                pDialog = new ProgressDialog(MlaList.this);
            }
            pDialog.setMessage("Loading mla...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected String doInBackground(String... args) {
            // The only filter is the app id, so every MLA the server returns for this app is
            // listed.
            String url_mla = Constants.URL + "getmla.php?appid=" + Constants.APP_ID;
            Log.e("mla:url", url_mla + "");
            // Building Parameters
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            try {
                // Getting JSON from URL
                JSONObject json = jsonParser.makeHttpRequest(url_mla, "GET", param);
                Log.e("mla:response", json + "");
                // Checking for SUCCESS TAG
                int success = json.getInt("success");
                if (success == 1) {
                    mla_list = json.getJSONArray("data");
                    // looping through All MLA
                    for (int i = 0; i < mla_list.length(); i++) {
                        JSONObject c = mla_list.getJSONObject(i);
                        // Storing each json item in variable
                        String mla_id = c.getString("mid");
                        String mla_name = c.getString("mla_name");
                        String mla_phone = c.getString("mla_phone");
                        String mla_image = c.getString("mla_image");
                        String mla_cat_id = c.getString("mla_cat_id");
                        String mla_description = c.getString("mla_description");
                        // creating new HashMap
                        HashMap<String, String> map = new HashMap<String, String>();
                        // adding each child node to HashMap key => value
                        map.put("Cat_Id", mla_id);
                        map.put("Cat_Name", mla_name);
                        map.put("mla_phone", mla_phone);
                        map.put("Cat_Icon", mla_image);
                        map.put("mla_cat_id", mla_cat_id);
                        map.put("mla_description", mla_description);
                        // adding HashList to ArrayList
                        mla_list_array.add(map);
                    }
                } else {
                    // nothing returned
                    runOnUiThread(new Runnable() {
                        // Any status other than 1 shows a toast, opens Empty_Class and finishes
                        // this screen; onPostExecute still sets an adapter over the empty list.
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Nothing To Display", Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(getApplicationContext(), Empty_Class.class);
                            startActivity(i);
                            finish();
                        }
                    });
                }
            } catch (JSONException e1) {
                // Only JSON errors are caught; the dialog is dismissed, and the rows parsed so far
                // are still shown.
                Log.e("mla:error", e1 + "");
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
            return null;
        }

        protected void onPostExecute(String product) {
            super.onPostExecute(product);
            // dismiss the dialog after getting all category
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // updating UI from Background Thread
            runOnUiThread(new Runnable() {
                public void run() {
                    // Creating category adapter
                    mlalist .setAdapter(new Category_Adapter(getApplicationContext(), mla_list_array));
                }
            });
        }
    }


}
