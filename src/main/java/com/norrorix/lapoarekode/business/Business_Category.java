/*
 * Shows the business categories for the fixed id in Business_catid, with a timed ad slider and a
 * one-off popup ad. When a network is available, onCreate starts LoadImages, which sorts each ad
 * URL into popup images (downloaded as bitmaps) or slider URLs. Its onPostExecute then starts
 * LoadBusinessCategory, schedules the slider timer and may show the popup, so ads always load
 * before categories. LoadBusinessCategory fills category_array and binds it to the list, and a row
 * tap opens Business_CategorySub with that row's id and name. Both tasks share pDialog and
 * jsonParser, and onDestroy cancels the timer.
 */
package com.norrorix.lapoarekode.business;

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
import org.json.JSONException;
import org.json.JSONObject;

public class Business_Category extends AppCompatActivity {

    /**
     * One parser instance is reused by both tasks, which run one after the other and never at the
     * same time.
     */
    JSONParser jsonParser = new JSONParser();
    JSONArray category_list = null;
    /**
     * JSON keys of the category response: the success flag, the data array, and the name, id and
     * icon of each item.
     */
    private static String TAG_SUCCESS ="success";
    private static String TAG_CATEGORIES = "data";
    private static String TAG_NAME = "category";
    private static String TAG_SUBCATID = "id";
    private static String TAG_ICON = "catimage";

    ListView lv_subcategory;
    private ProgressDialog pDialog;
    /**
     * Created on the main thread with the activity, so runnables posted from the timer thread run
     * where views may be touched.
     */
    Handler mHandler = new Handler();
    /**
     * Scheduled once in LoadImages.onPostExecute and cancelled in onDestroy, which also ends its
     * background thread.
     */
    Timer timer = new Timer();
    ViewPager slidingimage;
    /**
     * Index of the slider page shown last, advanced by one on each timer tick.
     */
    int page = 0;
    /**
     * Rows keyed Cat_Name, Cat_Icon and Cat_Id, filled in doInBackground and read by
     * Category_Adapter only after the task ends.
     */
    ArrayList<HashMap<String,String>>category_array = new ArrayList<>();
    ArrayList<String> url_adimages = new ArrayList<>();
    ArrayList<String> url_adimages_slider = new ArrayList<>();
    /**
     * Decoded popup bitmaps; can be shorter than url_adimages because images that fail to decode
     * are skipped.
     */
    ArrayList<Bitmap> bm_images = new ArrayList<>();
    //URL
    URL url;
    /**
     * Holds the last downloaded bitmap, then the bitmap picked for the popup.
     */
    Bitmap bmp;

    /**
     * String form of Business_catid, sent as the category id by both requests.
     */
    String business_category;
    //get businessid
    protected int Business_catid = 5;

    public int currentimageindex  = 0;
    /**
     * Timer times in milliseconds: the first slide moves 800 ms after scheduling, then once every
     * 1000 ms.
     */
    int delay = 800;
    int period = 1000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        //views
        lv_subcategory =(ListView ) findViewById(R.id.lv_categorylist);

        //get businessid
        business_category = String.valueOf(Business_catid);
        //check internet connection
        if (ConnectionStatus.isNetworkConnectionAvailable(getApplicationContext())){
            // Only the ad task starts here; the category task is chained from its onPostExecute so
            // the two progress dialogs never overlap.
            new LoadImages().execute();
        }else{
            new AlertDialog.Builder(this)
                    .setTitle("No internet connection")
                    .setMessage("You are offline. Please check your internet connection")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).setIcon(R.drawable.internet)
                    .show();
        }

        //open the subcategories of the selected category
        lv_subcategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The id and name are read back from the tapped row's views, not from
                // category_array, so they depend on Category_Adapter filling these TextViews.
                String subcategory = ((TextView) view.findViewById(R.id.tv_category_catid)).getText().toString();
                String subcategoryname = ((TextView) view.findViewById(R.id.tv_categoryname)).getText().toString();
                Intent in = new Intent(getApplicationContext(), Business_CategorySub.class);
                // These extra keys are the ones Business_CategorySub reads in onCreate.
                in.putExtra("subcategory", subcategory);
                in.putExtra("subcategoryname", subcategoryname);
                startActivity(in);
            }
        });
    }
    /**
     * Runs on the main thread on every timer tick, setting a new adapter and then moving one page
     * forward, wrapping at the end. With 3 slider URLs, page goes 0, 1, 2, and since 2 >= 3 - 1 it
     * resets to 0; with no URLs the test 0 >= -1 keeps page at 0.
     */
    private void AnimateandSlideShow() {
        slidingimage = (ViewPager) findViewById(R.id.iv_category_advt);
        PagerAdapter adapter = new Viewpager_Adapter(getApplicationContext(),url_adimages_slider);
        slidingimage.setAdapter(adapter);

        if(page >= adapter.getCount() - 1){
            page = 0;
        }else{
            page++;
        }
        slidingimage.setCurrentItem(page,true);
    }
    /**
     * Fetches the category list for business_category and hands it to the list view.
     */
    class LoadBusinessCategory extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog before making http request
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // On API 11 and above the dialog uses a Holo light dialog theme through a wrapped
                // context.
                pDialog = new ProgressDialog((new ContextThemeWrapper(Business_Category.this, android.R.style.Theme_Holo_Light_Dialog)));
            } else {
                pDialog = new ProgressDialog(Business_Category.this);

            }
            pDialog.setMessage("Loading business categoreis...");
            // Not cancelable, so the user cannot dismiss it while the request is running.
            pDialog.setCancelable(false);
            pDialog.show();
        }
        @Override
        protected String doInBackground(String... strings) {

            String url_getbusiness_cat =Constants.URL+"getcategory.php";
            Log.e("business:url",""+url_getbusiness_cat);

            // Here id and appid go as request parameters, while LoadImages puts its query in the
            // URL itself.
            List<NameValuePair> param = new ArrayList<>();
            param.add(new BasicNameValuePair("id", business_category));
            param.add(new BasicNameValuePair("appid", Constants.APP_ID));
            JSONObject json = null;
            try {
                // getting JSON string from URL
                json = jsonParser.makeHttpRequest(url_getbusiness_cat, "GET", param);
                Log.e("business:resp",""+json);
                int success = json.getInt(TAG_SUCCESS);

                // A success value of 1 fills the rows; any other value leaves for Empty_Class and
                // closes this screen.
                if (success == 1) {
                // categories found
                  category_list = json.getJSONArray(TAG_CATEGORIES);
                 // looping through all categories
                    for (int i = 0; i < category_list.length(); i++) {

                      JSONObject c = category_list.getJSONObject(i);

                      // Storing each json item in variable
                        String cat_name = c.getString(TAG_NAME);
                        String cat_icon = c.getString(TAG_ICON);
                        // getString throws JSONException on a missing key, which ends the loop and
                        // keeps only the rows added before it.
                        String cat_id = c.getString(TAG_SUBCATID);

                        HashMap<String, String> map = new HashMap<>();

                        map.put("Cat_Name", cat_name);
                        map.put("Cat_Icon", cat_icon);
                        map.put("Cat_Id", cat_id);
                        category_array.add(map);
                        }
                }else {

                    // Starting an activity and finishing must happen on the main thread, not in
                    // doInBackground.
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
                Log.e("business:error",""+e);

                if (pDialog.isShowing()){
                    pDialog.dismiss();
                }

            }
            return null;
        }
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Dismisses the dialog once the request is over, whether it succeeded or not.
            if (pDialog.isShowing()){
                pDialog.dismiss();
            }

            // onPostExecute already runs on the main thread, so runOnUiThread runs this at once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Bound even when nothing was parsed, which shows an empty list.
                    lv_subcategory.setAdapter(new Category_Adapter(Business_Category.this.getApplicationContext(), category_array));

                }
            });


        }
    }

    /**
     * Fetches the ads for the category, sorts them by type, and then starts the category load, the
     * slider timer and the popup.
     */
    public class LoadImages extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog before making http request
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                pDialog = new ProgressDialog((new ContextThemeWrapper(Business_Category.this, android.R.style.Theme_Holo_Light_Dialog)));
            } else {
                pDialog = new ProgressDialog(Business_Category.this);

            }
            pDialog.setMessage("Loading ads...");
            pDialog.setCancelable(false);
            pDialog.show();
        }
        @Override
        protected String doInBackground(String... args) {

            JSONObject json = null;
            try {


                // The query is built into the URL, so the parameter list passed with the POST
                // stays empty.
                String url_images= Constants.URL+"getadvertisements.php?catid="+business_category+"&appid="+Constants.APP_ID;
                Log.e("businessad:url",url_images);

                List<NameValuePair> params = new ArrayList<>();


                json = jsonParser.makeHttpRequest(url_images, "POST", params);

                Log.e("businessad:response",url_images);

                int success = json.getInt("success");

                if (success == 1) {
                    JSONArray ads = json.getJSONArray("data");

                    for (int i = 0; i < ads.length(); i++) {
                        JSONObject c = ads.getJSONObject(i);

                        // Storing each json item in variable
                        String adv_url = c.getString("adv_url");
                        String adv_type = c.getString("adv_type");

                        // Matching uses contains, so a type such as "12" lands in the popup branch
                        // because it is tested first.
                        if (adv_type.contains("1")){
                            url_adimages.add(adv_url);

                            //download the popup image as a bitmap
                            url = new URL(adv_url);
                            // Downloads synchronously on the worker thread; an I/O failure jumps
                            // to the catch and stops the remaining ads.
                            InputStream input = url.openConnection().getInputStream();
                            bmp = BitmapFactory.decodeStream(input);
                            input.close();
                            // decodeStream returns null for data it cannot decode, and such images
                            // are left out.
                            if (bmp != null) {
                                bm_images.add(bmp);
                            }

                        }else if (adv_type.contains("2")){
                            // Slider entries keep only their URL; Viewpager_Adapter receives these
                            // URLs.
                            url_adimages_slider.add(adv_url);


                        }
                    }
                }
            } catch (Exception e) {
                Log.e("businessad error",""+e);
                if (pDialog.isShowing()){
                    pDialog.dismiss();
                }

            }
            return null;

        }

        protected void onPostExecute(String result) {
            if (pDialog.isShowing()){
                pDialog.dismiss();
            }

            //load businesscategory
            //check internet connection
            if (ConnectionStatus.isNetworkConnectionAvailable(getApplicationContext())){

                new LoadBusinessCategory().execute();
            }else{
                new AlertDialog.Builder(Business_Category.this)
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

            //animate image
            final Runnable mUpdateResults = new Runnable() {
                public void run() {
                    AnimateandSlideShow();
                }
            };

            // Fixed-rate scheduling runs ticks that fell behind in quick succession to keep the
            // 1000 ms average.
            timer.scheduleAtFixedRate(new TimerTask() {

                public void run() {
                    mHandler.post(mUpdateResults);
                }

            }, delay, period);

            //image popup
            // shown when at least one popup ad image was loaded
            if(url_adimages.size() > 0 && bm_images.size() > 0) {
                Popup_image popupimage = new Popup_image();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

                // randomly select image from existing image using random number generater

                Random randomGenerator = new Random();
                // nextInt(n) returns 0 to n - 1, so with 3 bitmaps the index is 0, 1 or 2.
                int randomIndex = randomGenerator.nextInt(bm_images.size());

                //converting bitmap into byte file
                bmp = bm_images.get(randomIndex);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect; the bytes go into the
                // Bundle because Bitmap is passed here as a byte array.
                bmp.compress(Bitmap.CompressFormat.PNG,100,stream);
                byte[] byteArray=stream.toByteArray();
                Bundle b = new Bundle();
                // Popup_image receives the image bytes under the key "url".
                b.putByteArray("url", byteArray);
                popupimage.setArguments(b);
                ft.add(popupimage, null);
                // Lets the commit go through even if the activity's state was already saved, for
                // example when the user left during loading.
                ft.commitAllowingStateLoss();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }
}
