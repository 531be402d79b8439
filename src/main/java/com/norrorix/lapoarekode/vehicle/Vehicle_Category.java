/*
 * Shows the list of vehicle categories for one fixed parent id, with an ad area above it. onCreate
 * checks the network and starts LoadImages. LoadImages fetches the ad entries, downloads the popup
 * images and collects the slider URLs. Its onPostExecute then starts LoadVehicleCategory, starts a
 * Timer that advances the ViewPager slideshow about once a second, and may show one popup image.
 * LoadVehicleCategory fills category_array from the server and binds it to the list, and tapping a
 * row opens Vehicle_CategorySub with that row's id and name. Both tasks share the single pDialog
 * field, and onDestroy cancels the timer.
 */
package com.norrorix.lapoarekode.vehicle;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrorix.lapoarekode.Empty_Class;
import com.norrorix.lapoarekode.Popup_image;
import com.norrorix.lapoarekode.R;
import com.norrorix.lapoarekode.adapter.Category_Adapter;
import com.norrorix.lapoarekode.adapter.Viewpager_Adapter;
import com.norrorix.lapoarekode.classes.ConnectionStatus;
import com.norrorix.lapoarekode.classes.Constants;
import com.norrorix.lapoarekode.classes.JSONParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Vehicle_Category extends AppCompatActivity {

    /**
     * One parser instance is shared by LoadImages and LoadVehicleCategory for their requests.
     */
    JSONParser jsonParser = new JSONParser();
    /**
     * These are the JSON keys read from each category entry; the values are stored under the map
     * keys Cat_Name, Cat_Icon and Cat_Id instead.
     */
    private static String TAG_SUCCESS = "success";
    private static String TAG_CATEGORIES = "data";
    private static String TAG_NAME = "category";
    private static String TAG_SUBCATID = "id";
    private static String TAG_ICON = "catimage";
    JSONArray category_list = null;
    /**
     * The Handler is created when the activity is constructed on the main thread, so Runnables
     * posted to it from the Timer thread run on the UI thread.
     */
    Handler mHandler = new Handler();
    Timer timer = new Timer();
    /**
     * This is the index of the slide currently shown; AnimateandSlideShow advances it and wraps it
     * to 0.
     */
    int page = 0;
    /**
     * LoadVehicleCategory fills this list in doInBackground and hands it to Category_Adapter in
     * onPostExecute.
     */
    ArrayList<HashMap<String, String>> category_array = new ArrayList<HashMap<String, String>>();
    ProgressDialog pDialog;
    ListView lv_subcategory;
    String vehicle_category;
    ViewPager slidingimage;
    URL url;
    Bitmap bmp;
    /**
     * This list holds the URLs of type "1" (popup) ads, and url_adimages_slider holds those of
     * type "2" ads shown in the ViewPager.
     */
    ArrayList<String> url_adimages = new ArrayList<>();
    ArrayList<String> url_adimages_slider = new ArrayList<>();

    /**
     * This list holds only the non-null decoded popup bitmaps, so it can be shorter than
     * url_adimages when a download does not decode.
     */
    ArrayList<Bitmap> bm_images = new ArrayList<>();


    public int currentimageindex = 0;
    /**
     * Both values are in milliseconds and are passed to scheduleAtFixedRate: the first slide
     * change comes after 800 ms, then one every 1000 ms.
     */
    int delay = 800; // delay for 800 ms.
    int period = 1000; // repeat every 1000 ms.
    /**
     * This is the parent category id, sent as "id" to getcategory.php and as "catid" to
     * getadvertisements.php through vehicle_category.
     */
    int Vehicle_catid=3;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        lv_subcategory = (ListView) findViewById(R.id.lv_categorylist);
        vehicle_category=  String.valueOf(Vehicle_catid);


        // Without a connection neither task starts; the non-cancelable dialog's only button
        // finishes the activity.
        if(ConnectionStatus.isNetworkConnectionAvailable(getApplicationContext())) {

            new LoadImages().execute();
        }else{
            AlertDialog alertDialog = new AlertDialog.Builder(
                    Vehicle_Category.this)
                    .setTitle("No internet connection")
                    .setCancelable(false)
                    .setMessage("You are offline. Please check your internet connection")
                    // set positive button
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Vehicle_Category.this.finish();
                                }
                            }).setIcon(R.drawable.internet).show();
        }




        // Each row is expected to contain tv_category_catid and tv_categoryname. Their text
        // becomes the extras "subcategory" and "subcategoryname" that Vehicle_CategorySub reads in
        // onCreate.
        lv_subcategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String subcategory = ((TextView) view.findViewById(R.id.tv_category_catid)).getText().toString();
                String subcategoryname = ((TextView) view.findViewById(R.id.tv_categoryname)).getText().toString();


                Intent in=new Intent(getApplicationContext(), Vehicle_CategorySub.class);
                in.putExtra("subcategoryname",subcategoryname);
                in.putExtra("subcategory",subcategory);
                startActivity(in);


            }
        });
    }




    /**
     * This runs on the UI thread once per timer tick, through mHandler. It builds a new
     * Viewpager_Adapter over url_adimages_slider on every call, then moves page forward and wraps
     * after the last index. For example, with a count of 3 and page starting at 0, successive
     * calls show 1, 2, 0, 1; with a count of 0, page stays 0.
     */
    private void AnimateandSlideShow() {

        slidingimage = (ViewPager) findViewById(R.id.iv_category_advt);


        PagerAdapter adapter = new Viewpager_Adapter(getApplicationContext(),url_adimages_slider);
        slidingimage.setAdapter(adapter);

        if (page >= adapter.getCount() - 1) {
            page = 0;

        } else {
            page++;

        }
        slidingimage.setCurrentItem(page, true);

    }


    /**
     * Requests the child categories of vehicle_category by GET. It shows a blocking progress
     * dialog from onPreExecute until onPostExecute.
     */
    class LoadVehicleCategory extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                pDialog = new ProgressDialog(new ContextThemeWrapper(Vehicle_Category.this,
                        android.R.style.Theme_Holo_Light_Dialog));
            }else{
                pDialog = new ProgressDialog(Vehicle_Category.this);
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
            param.add(new BasicNameValuePair("id", vehicle_category));
            param.add(new BasicNameValuePair("appid", Constants.APP_ID));
            try {
                // getting JSON Object
                JSONObject json = jsonParser.makeHttpRequest(url_vehicle_cat, "GET", param);

                Log.e("vehiclecat:response", ""+json);

                // Any value other than 1 replaces this screen with Empty_Class. onPostExecute
                // still runs afterwards and binds whatever category_array holds.
                int success_val = json.getInt(TAG_SUCCESS);
                if (success_val == 1) {
                    category_list = json
                            .getJSONArray(TAG_CATEGORIES);
                    // Every entry must have the keys category, catimage and id. A missing key
                    // throws, which ends the loop but keeps the rows already added.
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
                    // no categories found
                    runOnUiThread(new Runnable() {


                        public void run() {

                            Intent i = new Intent(getApplicationContext(),Empty_Class.class);
                            startActivity(i);
                            Vehicle_Category.this.finish();
                            // closing this screen

                        }

                    });

                }
            } catch (Exception e1) {
                // After a failure the method still returns null, so onPostExecute runs and binds
                // the rows parsed so far, possibly none.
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
            // onPostExecute already runs on the UI thread, so runOnUiThread executes this Runnable
            // immediately.
            runOnUiThread(new Runnable() {
                public void run() {

                    lv_subcategory.setAdapter(new Category_Adapter(getApplicationContext(), category_array));

                }
            });

        }

    }

    /**
     * Fetches the ad entries for vehicle_category and splits them by type. Popup ads are
     * downloaded to bitmaps inside the loop, one at a time, while slider ads keep only their URL
     * for the ViewPager adapter to use.
     */
    public class LoadImages extends  AsyncTask<String, String, String>{





        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                pDialog = new ProgressDialog(new ContextThemeWrapper(Vehicle_Category.this,
                        android.R.style.Theme_Holo_Light_Dialog));
            }else{
                pDialog = new ProgressDialog(Vehicle_Category.this);
            }
            pDialog.setMessage("Loading ads...");
            pDialog.setCancelable(false);
            pDialog.show();
        }
        @Override
        protected String doInBackground(String... args) {

            try {

                // catid and appid go in the query string, and the empty parameter list is sent as
                // a POST.
                String url_images = Constants.URL + "getadvertisements.php?catid=" +vehicle_category + "&appid=" + Constants.APP_ID;

                Log.e("vehicleads:url", url_images);


                List<NameValuePair> params = new ArrayList<NameValuePair>();
                JSONObject json = jsonParser.makeHttpRequest(url_images, "POST", params);

                Log.e("vehicleads:resp", "" + json);

                if (json.getInt("success") == 1) {
                    JSONArray jsonarray = json.getJSONArray("data");

                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject c = jsonarray.getJSONObject(i);

                        String adv_url = c.getString("adv_url");
                        String adv_type = c.getString("adv_type");

                        // This is a substring test. For example, an adv_type of "12" matches this
                        // first branch and is treated as a popup, and only values containing "2"
                        // but not "1" reach the slider branch. Values containing neither are
                        // skipped.
                        if(  adv_type.contains("1")){

                            url_adimages.add(adv_url);

                            // The URL is recorded before the download, so a failed decode leaves
                            // url_adimages one entry longer than bm_images.
                            url = new URL(adv_url);
                            InputStream input = url.openConnection().getInputStream();
                            bmp = BitmapFactory.decodeStream(input);
                            input.close();
                            if (bmp != null) {
                                bm_images.add(bmp);
                            }

                        }else if( adv_type.contains("2")){

                            url_adimages_slider.add(adv_url);

                        }






                    }
                }


            } catch (Exception e) {
                // Any exception here, including a failed image download, ends the whole loop; the
                // entries added to the lists before it are kept.
                Log.e("Vehicleads:error", "" + e);
                if (pDialog.isShowing())
                    pDialog.dismiss();
            }


            return null;



        }
        protected void onPostExecute(String result) {

            if (pDialog.isShowing())
                pDialog.dismiss();

            // The connection is checked again before the category request is started; when
            // offline, the same finishing dialog is shown.
            if(ConnectionStatus.isNetworkConnectionAvailable(getApplicationContext())) {
                new LoadVehicleCategory().execute();
            }else{

                AlertDialog alertDialog = new AlertDialog.Builder(
                        Vehicle_Category.this)
                        .setTitle("No internet connection")
                        .setCancelable(false)
                        .setMessage("You are offline. Please check your internet connection")
                        // set positive button
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        Vehicle_Category.this.finish();
                                    }
                                }).setIcon(R.drawable.internet).show();
            }
            // The timer is started whether or not the category task was started. Each tick runs on
            // the Timer's own thread and only posts mUpdateResults to mHandler, so
            // AnimateandSlideShow touches views on the UI thread.
            final Runnable mUpdateResults = new Runnable() {
                public void run() {
                    AnimateandSlideShow();
                }
            };
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    mHandler.post(mUpdateResults);
                }
            }, delay, period);

            // show a random popup ad; only if at least one image was downloaded
            if(url_adimages.size()>0 && !bm_images.isEmpty()) {
                // Reached only when at least one bitmap was decoded. nextInt(size) returns a value
                // from 0 to size - 1, so with 3 bitmaps the index is 0, 1 or 2.
                Popup_image popupimage = new Popup_image();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

                Random randomGenerator = new Random();
                int randomIndex = randomGenerator.nextInt(bm_images.size());
                bmp = bm_images.get(randomIndex);


                // The chosen bitmap is encoded as PNG bytes and passed to Popup_image in its
                // arguments under the key "url", although the value holds image data.
                ByteArrayOutputStream bs = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.PNG, 100, bs);
                byte[] bb = bs.toByteArray();
                Bundle b = new Bundle();
                b.putByteArray("url", bb);
                popupimage.setArguments(b);
                ft.add(popupimage, null);
                // commitAllowingStateLoss lets the fragment be added even if the activity state
                // has already been saved; in that case the fragment is not restored later.
                ft.commitAllowingStateLoss();
            }




        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from posting slideshow updates after the activity is
        // gone; a cancelled Timer cannot be scheduled again.
        timer.cancel();
    }
}
