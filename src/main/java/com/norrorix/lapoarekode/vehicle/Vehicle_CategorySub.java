/*
 * Shows one level of a category tree and, at a leaf, the vehicles in that category. onCreate reads
 * a category id and name from the launching intent and starts LoadVehicleCategory, which asks
 * getcategory.php for the children of that id. When the category has children they are listed, and
 * tapping one opens another instance of this activity one level deeper. When the server reports
 * none, that task cancels itself and starts LoadVehicleDetails, which lists the category's
 * vehicles from getvehicles.php with Category_SubCat_Adapter. Both tasks write into the same
 * category_array and pDialog fields.
 */
package com.norrorix.lapoarekode.vehicle;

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
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Vehicle_CategorySub extends Activity {

    private ProgressDialog pDialog;
    JSONParser jsonParser = new JSONParser();
    /**
     * These are the JSON keys read from each child category entry; the values are stored under the
     * map keys Cat_Name, Cat_Icon and Cat_Id.
     */
    private static String TAG_SUCCESS = "success";
    private static String TAG_CATEGORIES = "data";
    private static String TAG_NAME = "category";
    private static String TAG_SUBCATID = "id";
    private static String TAG_ICON = "catimage";

    /**
     * These are the JSON keys read from each vehicle entry. The values are stored under the map
     * keys name, phone, place, status and image.
     */
    public static String TAG_NAMES="drvname";
    public static String TAG_PHONE="phone";
    public static String TAG_PLACE="vplace";
    public static String TAG_STATUS="status";
    public static String TAG_IMAGE="vimage";
    JSONArray category_list = null;
    ListView lv_category;
    /**
     * This list holds either category rows or vehicle rows, never both. LoadVehicleDetails starts
     * only from the branch in which LoadVehicleCategory added nothing.
     */
    ArrayList<HashMap<String, String>> category_array = new ArrayList<HashMap<String, String>>();
    String vehicle_subcategory,subcategoryname;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        lv_category= (ListView) findViewById(R.id.lv_list);

        // getStringExtra returns null when an extra is absent. Both values are put by
        // Vehicle_Category or by this class's own click listener.
        vehicle_subcategory = getIntent().getStringExtra("subcategory");
        subcategoryname = getIntent().getStringExtra("subcategoryname");

        // When offline no task starts, and the dialog's only button finishes this screen.
        if(ConnectionStatus.isNetworkConnectionAvailable(getApplicationContext())) {
            new LoadVehicleCategory().execute();
        }
        else{

            AlertDialog alertDialog = new AlertDialog.Builder(
                    Vehicle_CategorySub.this)
                    .setTitle("No internet connection")
                    .setMessage("You are offline. Please check your internet connection")
                    .setCancelable(false)
                    // set positive button
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    Vehicle_CategorySub.this.finish();
                                }
                            }).setIcon(R.drawable.internet).show();

        }


        // Each tap starts a further Vehicle_CategorySub on top of this one, so Back returns level
        // by level. It builds the same two extras that onCreate reads.
        lv_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                String subcategory = ((TextView) view.findViewById(R.id.tv_category_catid)).getText().toString();
                String subcategoryname = ((TextView) view.findViewById(R.id.tv_categoryname)).getText().toString();
                Intent in=new Intent(getApplicationContext(), Vehicle_CategorySub.class);
                in.putExtra("subcategory",subcategory);
                in.putExtra("subcategoryname",subcategoryname);
                startActivity(in);


            }
        });
    }

    /**
     * Sends the same request as the parent screen's category task, but with the id taken from the
     * intent.
     */
    class LoadVehicleCategory extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                pDialog = new ProgressDialog(new ContextThemeWrapper(Vehicle_CategorySub.this,
                        android.R.style.Theme_Holo_Light_Dialog));
            }else{
                pDialog = new ProgressDialog(Vehicle_CategorySub.this);
            }
            pDialog.setMessage("Loading vehicle categories...");
            pDialog.setCancelable(false);
            pDialog.show();
        }
        @Override
        protected String doInBackground(String... args) {


            String url_vehicle_cat = Constants.URL+"getcategory.php";

            Log.e("vehiclecat:url", url_vehicle_cat);

            List<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair("id", vehicle_subcategory));
            param.add(new BasicNameValuePair("appid", Constants.APP_ID));
            try {
                // getting JSON Object
                JSONObject json = jsonParser.makeHttpRequest(url_vehicle_cat, "GET", param);

                Log.e("vehiclecat:response", ""+json);

                // A value of 1 lists the child categories; any other value falls through to
                // loading the vehicles of this category.
                int success_val = json.getInt(TAG_SUCCESS);
                if (success_val == 1) {
                    category_list = json
                            .getJSONArray(TAG_CATEGORIES);
                    for (int i = 0; i < category_list.length(); i++) {
                        JSONObject c = category_list.getJSONObject(i);

                        String cat_name = c.getString(TAG_NAME);
                        String cat_icon = c.getString(TAG_ICON);
                        String cat_id = c.getString(TAG_SUBCATID);
                        HashMap<String,String> map = new HashMap<String,String>();
                        map.put("Cat_Name",cat_name );
                        map.put("Cat_Icon",cat_icon);
                        map.put("Cat_Id",cat_id);

                        category_array.add(map);

                    }
                }else{
                    // no subcategories found, load the vehicles of this category instead
                    cancel(false);
                    // cancel(false) makes AsyncTask call onCancelled instead of onPostExecute, so
                    // this task never binds its empty list. The old dialog must be dismissed
                    // before execute, because execute runs the new task's onPreExecute at once and
                    // that method replaces pDialog, which would otherwise leave the old dialog
                    // showing with no reference to it.
                    runOnUiThread(new Runnable() {


                        public void run() {


                            if (pDialog.isShowing())
                                pDialog.dismiss();

                            new LoadVehicleDetails().execute();

                        }

                    });

                }
            } catch (Exception e1) {
                // onPostExecute still runs after this and binds whatever rows were parsed before
                // the failure.
                Log.e("vehiclecat", ""+e1);
                if (pDialog.isShowing())
                    pDialog.dismiss();
            }

            return null;
        }
        /**
         * After completing background task Dismiss the progress dialog
         * **/
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (pDialog.isShowing())
                pDialog.dismiss();
            // onPostExecute already runs on the UI thread, so this Runnable executes immediately.
            runOnUiThread(new Runnable() {
                public void run() {

                    lv_category.setAdapter(new Category_Adapter(getApplicationContext(), category_array));

                }
            });

        }

    }

    /**
     * Lists the vehicles of vehicle_subcategory once the category is found to have no children. It
     * fills the same category_array with vehicle rows.
     */
    class LoadVehicleDetails extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                pDialog = new ProgressDialog(new ContextThemeWrapper(Vehicle_CategorySub.this,
                        android.R.style.Theme_Holo_Light_Dialog));
            }else{
                pDialog = new ProgressDialog(Vehicle_CategorySub.this);
            }
            pDialog.setMessage("Loading details...");
            pDialog.setCancelable(false);
            pDialog.show();
        }
        @Override
        protected String doInBackground(String... args) {

            // catid and appid are sent in the query string, so the parameter list stays empty.
            String url_getvehicle_cat = Constants.URL+"getvehicles.php?catid="+vehicle_subcategory+"&appid="+Constants.APP_ID;

            Log.e("vehicle:url", url_getvehicle_cat);

            List<NameValuePair> param = new ArrayList<NameValuePair>();
            try {
                JSONObject json = jsonParser.makeHttpRequest(
                        url_getvehicle_cat, "GET", param);

                Log.e("vehicle:resp", "" + json.toString());

                // Any value other than 1 opens Empty_Class and finishes this screen. onPostExecute
                // still runs and binds the list, which is empty in that case.
                int success = json.getInt(TAG_SUCCESS);

                if (success == 1) {
                    // vehicles found
                    category_list = json.getJSONArray(TAG_CATEGORIES);

                    for (int i = 0; i < category_list.length(); i++) {
                        JSONObject c = category_list.getJSONObject(i);

                        // Storing each json item in variable
                        String name = c.getString(TAG_NAMES);
                        String phone = c.getString(TAG_PHONE);
                        String place = c.getString(TAG_PLACE);
                        String status = c.getString(TAG_STATUS);
                        String image = c.getString(TAG_IMAGE);

                        // creating new HashMap
                        HashMap<String,String> map = new HashMap<String,String>();
                        // adding each child node to HashMap key => value
                        map.put("name", name);
                        map.put("place", place);
                        map.put("phone", phone);
                        map.put("status", status);
                        map.put("image", image);
                        // Every row carries the same category name from the intent, alongside that
                        // vehicle's own fields.
                        map.put("subcategoryname", subcategoryname);

                        // adding HashMap to ArrayList
                        category_array.add(map);

                    }
                }else{

                    // no vehicles found
                    runOnUiThread(new Runnable() {


                        public void run() {

                            Intent i = new Intent(getApplicationContext(),Empty_Class.class);
                            startActivity(i);
                            Vehicle_CategorySub.this.finish();
                            // closing this screen

                        }

                    });

                }
            } catch (JSONException e) {
                // Only JSONException is caught here.
                Log.e("vehicle:error",""+e);

                if (pDialog.isShowing())
                    pDialog.dismiss();
            }


            return null;
        }



        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (pDialog.isShowing())
                pDialog.dismiss();
            runOnUiThread(new Runnable() {
                public void run() {

                    // Vehicle rows use Category_SubCat_Adapter instead of the category adapter,
                    // because their maps carry different keys.
                    lv_category.setAdapter(new Category_SubCat_Adapter(getApplicationContext(), category_array));

                }
            });
        }

    }
}
