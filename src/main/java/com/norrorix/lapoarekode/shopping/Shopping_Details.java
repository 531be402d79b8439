/*
 * Lists the shops in one shopping subcategory, whose id and name come as intent extras. When the
 * device is online, LoadShops requests getshoppingdetails.php with the id and app id in the URL.
 * It turns each entry of the reply's data array into a map keyed name, phone, place, image, status
 * and subcategoryname, and gives the list to ShoppingCategory_SubCat_Adapter. A reply whose
 * success isn't 1 opens Empty_Class and closes this screen; offline, the OK of a dialog closes it.
 */
package com.norrorix.lapoarekode.shopping;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Log;
import android.widget.ListView;

import com.norrorix.lapoarekode.Empty_Class;
import com.norrorix.lapoarekode.R;
import com.norrorix.lapoarekode.adapter.ShoppingCategory_SubCat_Adapter;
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

public class Shopping_Details extends Activity {

    JSONParser jsonParser = new JSONParser();
    private static String TAG_SUCCESS = "success";
    private static String TAG_CATEGORIES = "data";

    /**
     * Each shop needs all five keys: getString throws on a missing one and ends the loop, while
     * shops read before it stay in the list.
     */
    public static String TAG_NAMES = "shop_name";
    public static String TAG_PHONE = "contact_phone";
    public static String TAG_PLACE = "shop_place";
    public static String TAG_IMAGE = "shop_icon";
    public static String TAG_STATUS = "status";

    ListView lv_shops;
    private ProgressDialog pDialog;
    /**
     * Filled on the background thread and read in onPostExecute, which AsyncTask runs after
     * doInBackground returns.
     */
    ArrayList<HashMap<String, String>> shop_array = new ArrayList<>();

    String shopping_subcategory;
    String subcategoryname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        lv_shops = (ListView) findViewById(R.id.lv_list);
        shopping_subcategory = getIntent().getStringExtra("subcategory");
        subcategoryname = getIntent().getStringExtra("subcategoryname");

        if (ConnectionStatus.isNetworkConnectionAvailable(getApplicationContext())) {
            new LoadShops().execute();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("No internet connection")
                    .setMessage("You are offline. Please check your internet connection")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).setIcon(R.drawable.internet)
                    .show();
        }
    }

    class LoadShops extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The wrapper gives the dialog the Holo Light dialog theme, whatever the activity's
            // theme is.
            pDialog = new ProgressDialog(new ContextThemeWrapper(Shopping_Details.this, android.R.style.Theme_Holo_Light_Dialog));
            pDialog.setMessage("Loading shops...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The query is built into the URL unencoded and param stays empty, so makeHttpRequest
            // leaves the URL as is: catid 12 gives getshoppingdetails.php?catid=12&appid= followed
            // by the app id.
            String url_getshops = Constants.URL + "getshoppingdetails.php?catid=" + shopping_subcategory + "&appid=" + Constants.APP_ID;
            Log.e("shoppingdetail:url", url_getshops);
            List<NameValuePair> param = new ArrayList<>();
            try {
                JSONObject json = jsonParser.makeHttpRequest(url_getshops, "GET", param);
                Log.e("shoppingdetail:resp", "" + json);
                // After a failed request the object is empty, so getInt throws JSONException; the
                // catch logs it, and an empty list is shown instead of Empty_Class.
                if (json.getInt(TAG_SUCCESS) == 1) {
                    JSONArray shops = json.getJSONArray(TAG_CATEGORIES);
                    for (int i = 0; i < shops.length(); i++) {
                        JSONObject c = shops.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("name", c.getString(TAG_NAMES));
                        map.put("phone", c.getString(TAG_PHONE));
                        map.put("place", c.getString(TAG_PLACE));
                        map.put("image", c.getString(TAG_IMAGE));
                        map.put("status", c.getString(TAG_STATUS));
                        // Every row gets the same subcategory name so the adapter can show it with
                        // each shop.
                        map.put("subcategoryname", subcategoryname);
                        shop_array.add(map);
                    }
                } else {
                    // startActivity and finish are posted to the UI thread; onPostExecute still
                    // runs afterwards and sets an empty adapter on the closing screen.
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
                Log.e("shoppingdetail:error", "" + e);
            }
            // The result is unused; onPostExecute reads shop_array.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            lv_shops.setAdapter(new ShoppingCategory_SubCat_Adapter(getApplicationContext(), shop_array));
        }
    }
}
