/*
 * Shows one level of the medical category tree for the id passed in the "subcategory" extra, or
 * the medical entries under it when it has no children. LoadMedicalCategory asks getcategory.php
 * for children. On success it lists them with Category_Adapter, and tapping a row opens another
 * Medical_CategorySub for that child, so the screen goes down the tree one level per instance.
 * Otherwise the task cancels itself and starts the nested LoadMedical on the main thread, which
 * fetches getmedicaldetails.php for the same id and shows the rows with Category_SubCat_Adapter.
 * Both tasks write to category_array and the pDialog field.
 */
package com.norrorix.lapoarekode.medical;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Medical_CategorySub extends Activity {
    private static String TAG_SUCCESS="success";
    private static String TAG_CATEGORIES="data";
    private static String TAG_NAME="category";
    private static String TAG_SUBCATID="id";
    private static String TAG_ICON="catimage";
    /**
     * Keys of each detail record read by LoadMedical; the value under medicalname is stored in the
     * row map as name.
     */
    public static String TAG_NAMES ="medicalname";
    public static String TAG_PLACE ="place";
    public static String TAG_PHONE ="phone";
    public static String TAG_STATUS ="status";
    private ProgressDialog pDialog;
    JSONParser jsonParser = new JSONParser();
    ListView lv_category;
    JSONArray category_list=null;
    /**
     * Category id from the launching Intent, sent as id for the child query and as catid for the
     * detail query.
     */
    String medical_subcategory;
    /**
     * Copied into every detail row, so each row carries the name of the category it belongs to.
     */
    String subcategoryname;
    /**
     * Only one of the two tasks adds rows: either child rows with Cat_Name, Cat_Icon and Cat_Id,
     * or detail rows with name, place, phone, status and subcategoryname.
     */
    ArrayList<HashMap<String,String>> category_array=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        lv_category=(ListView)findViewById(R.id.lv_list);

        medical_subcategory = getIntent().getStringExtra("subcategory");
        subcategoryname = getIntent().getStringExtra("subcategoryname");
        // When offline, no task starts and the dialog's only button finishes the activity.
        if(ConnectionStatus.isNetworkConnectionAvailable(getApplicationContext())){
            new LoadMedicalCategory().execute();
        }else{
            new AlertDialog.Builder(this)
                    .setTitle("No internet connection")
                    .setMessage("You are offline. Please check your internet connection")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setIcon(R.drawable.internet)
                    .show();
        }


        // Reads the same row view ids as the parent screen and opens a new Medical_CategorySub for
        // the tapped child's id and name.
        lv_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String subcategory=((TextView)view.findViewById(R.id.tv_category_catid)).getText().toString();
                String subcategoryname=((TextView)view.findViewById(R.id.tv_categoryname)).getText().toString();
                Intent in=new Intent(getApplicationContext(), Medical_CategorySub.class);
                in.putExtra("subcategory", subcategory);
                in.putExtra("subcategoryname", subcategoryname);
                startActivity(in);
            }
        });
    }

    /**
     * Fetches the children of medical_subcategory, or hands over to LoadMedical when the server
     * reports no success.
     */
    class LoadMedicalCategory extends AsyncTask<String,String,String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
                pDialog=new ProgressDialog(new ContextThemeWrapper(Medical_CategorySub.this, android.R.style.Theme_Holo_Light_Dialog));
            }
            else{
                pDialog=new ProgressDialog(Medical_CategorySub.this);
            }
            pDialog.setMessage("Loading Medical subcategories...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The id and app id are written into the query string, so the parameter list stays
            // empty.
            String url_getmedical_cat=Constants.URL+"getcategory.php?id="+medical_subcategory+"&appid="+Constants.APP_ID;
            Log.e("Medicalsubcate:url", url_getmedical_cat);
            List<NameValuePair> param=new ArrayList<>();
            try {
                JSONObject json=jsonParser.makeHttpRequest(url_getmedical_cat, "GET", param);
                Log.e("Medicalsubcate:resp",json+"");
                // A success value of 1 means this id has child categories to list.
                if (json.getInt(TAG_SUCCESS)==1){
                    category_list=json.getJSONArray(TAG_CATEGORIES);
                    for (int i=0;i<category_list.length();i++){
                        JSONObject c=category_list.getJSONObject(i);



                        String cat_name=c.getString(TAG_NAME);
                        String cat_icon=c.getString(TAG_ICON);
                        String cat_id=c.getString(TAG_SUBCATID);

                        HashMap<String,String> map=new HashMap<>();
                        map.put("Cat_Name", cat_name);
                        map.put("Cat_Icon", cat_icon);
                        map.put("Cat_Id", cat_id);

                        category_array.add(map);
                    }
                }else{
                    // No further subcategories: load the medical details of this category
                    cancel(false);
                    // Because of the cancel(false) call above, AsyncTask calls onCancelled instead
                    // of onPostExecute, so this task never sets a Category_Adapter over the detail
                    // list. LoadMedical is executed from this Runnable because an AsyncTask has to
                    // be started on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(pDialog.isShowing()){
                                pDialog.dismiss();
                            }

                            new LoadMedical().execute();

                        }
                    });

                }
            } catch (JSONException e) {
                // Rows parsed before the error stay in category_array, LoadMedical is not started,
                // and onPostExecute still shows the rows.
                Log.e("Medicalsubcate:error", e+"");
                if(pDialog.isShowing()){
                    pDialog.dismiss();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(pDialog.isShowing()){
                pDialog.dismiss();
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lv_category.setAdapter(new Category_Adapter(getApplicationContext(), category_array));
                }
            });
        }

        /**
         * Nested in LoadMedicalCategory and started only from its no-children branch. It reuses
         * pDialog and category_array, which is still empty at that point because that branch added
         * no rows.
         */
        class LoadMedical extends AsyncTask<String,String,String> {


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
                    pDialog=new ProgressDialog(new ContextThemeWrapper(Medical_CategorySub.this, android.R.style.Theme_Holo_Light_Dialog));
                }
                else{
                    pDialog=new ProgressDialog(Medical_CategorySub.this);
                }
                pDialog.setMessage("Loading details....");
                pDialog.setCancelable(false);
                pDialog.show();
            }

            @Override
            protected String doInBackground(String... strings) {
                {
                    // Uses the same category id as the child query, this time under the name
                    // catid.
                    String url_getMedical_cat=Constants.URL+"getmedicaldetails.php?catid="+medical_subcategory+"&appid="+Constants.APP_ID;
                    Log.e("Medicaldetail:url", url_getMedical_cat);
                    List<NameValuePair> param=new ArrayList<>();
                    try {
                        JSONObject json=jsonParser.makeHttpRequest(url_getMedical_cat, "GET", param);
                        Log.e("Medicaldetail:resp",json+"");
                        // A success value other than 1 means no entries for this category, and the
                        // screen is replaced by Empty_Class.
                        if (json.getInt(TAG_SUCCESS)==1){
                            category_list=json.getJSONArray(TAG_CATEGORIES);
                            for (int i=0;i<category_list.length();i++){
                                JSONObject c=category_list.getJSONObject(i);



                                String name =c.getString(TAG_NAMES);
                                String phone=c.getString(TAG_PHONE);
                                String place=c.getString(TAG_PLACE);
                                String status=c.getString(TAG_STATUS);
                                HashMap<String,String> map=new HashMap<>();
                                map.put("name", name);
                                map.put("place", place);
                                map.put("phone", phone);
                                map.put("status", status);
                                // Every row of one response gets the same subcategoryname value.
                                map.put("subcategoryname", subcategoryname);

                                category_array.add(map);
                            }
                        }else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    Intent i=new Intent(getApplicationContext(), Empty_Class.class);
                                    startActivity(i);
                                    finish();
                                }
                            });

                        }
                    } catch (JSONException e) {
                        // Rows read before the parse error stay, and onPostExecute then shows
                        // them.
                        Log.e("businessdetail:error", e+"");
                        if(pDialog.isShowing()){
                            pDialog.dismiss();
                        }
                    }
                    return null;

                }
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if(pDialog.isShowing()){
                    pDialog.dismiss();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Detail rows go to Category_SubCat_Adapter; they lack the Cat_* keys that
                        // the rows given to Category_Adapter carry.
                        lv_category.setAdapter(new Category_SubCat_Adapter(getApplicationContext(), category_array));
                    }
                });
            }
        }
    }
}
