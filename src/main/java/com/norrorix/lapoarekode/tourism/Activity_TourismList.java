/*
 * Shows a tourism list under a rotating advertisement slider. Loading runs in a fixed order:
 * onCreate starts LoadImages if a network is available, and LoadImages sorts the ads for category
 * 9 into two lists. Its onPostExecute checks the network again, starts GetTourism, and then starts
 * a Timer that advances the slider. GetTourism turns each received entry into a map in
 * TourismList, which both the list adapter and the row click listener read by position. Both tasks
 * reuse the pDialog field; they do not overlap because GetTourism starts only after LoadImages has
 * dismissed its dialog.
 */
package com.norrorix.lapoarekode.tourism;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norrorix.lapoarekode.Empty_Class;
import com.norrorix.lapoarekode.R;
import com.norrorix.lapoarekode.adapter.Activity_Tourism_BaseAdapter;
import com.norrorix.lapoarekode.adapter.Viewpager_Adapter;
import com.norrorix.lapoarekode.classes.ConnectionStatus;
import com.norrorix.lapoarekode.classes.Constants;
import com.norrorix.lapoarekode.classes.JSONParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_TourismList extends Activity {

    ProgressDialog pDialog;
    JSONParser jsonParser = new JSONParser();
    ListView lv_tourism;
    /**
     * Holds the "data" array of the tourism response; only GetTourism writes it.
     */
    JSONArray products = null;
    /**
     * One map per tourism entry with keys "tid", "title", "image" and "tdesc"; the ListView row at
     * position p shows entry p.
     */
    ArrayList<HashMap<String, String>> TourismList = new ArrayList<HashMap<String, String>>();
    /**
     * Created on the UI thread, so runnables posted to it from the timer thread run on the UI
     * thread.
     */
    Handler mHandler = new Handler();
    /**
     * Timer thread for the ad slider; it is scheduled in LoadImages.onPostExecute and cancelled in
     * onDestroy.
     */
    Timer timer = new Timer();
    ViewPager slidingimage;
    String url_tourism;
    // Tourism JSON node keys
    public static final String TAG_SUCCESS = "success";
    public static final String TAG_TOURISM_ID = "tid";
    public static final String TAG_TOURISM_TITLE = "tourtitle";
    public static final String TAG_TOURISM_IMAGE = "timage";
    public static final String TAG_TOURISM_DESCRIPTION = "tdesc";
    public int currentimageindex = 0;
    /**
     * Milliseconds before the first slide advance.
     */
    int delay = 1000;
    /**
     * Milliseconds between slide advances, so the slider first moves after 1 s and then every 10
     * s.
     */
    int period = 10000;
    String tourism_category;
    /**
     * Category id sent to the ads endpoint; onCreate turns it into the string "9" held in
     * tourism_category.
     */
    int tourism_catid = 9;
    /**
     * Index of the slider page shown last; AnimateandSlideShow advances it and wraps it back to 0.
     */
    int page = 0;
    /**
     * Ad URLs whose adv_type contains "1".
     */
    ArrayList<String> url_adimages = new ArrayList<>();
    /**
     * Ad URLs whose adv_type contains "2"; these become the pages of the slider.
     */
    ArrayList<String> url_adimages_slider = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        tourism_category = String.valueOf(tourism_catid);

        if (ConnectionStatus.isNetworkConnectionAvailable(getApplicationContext())) {
            // Only the ads are requested here; the tourism list is loaded later from
            // LoadImages.onPostExecute.
            new LoadImages().execute();
        } else {
            // Internet Connection is not present
            new AlertDialog.Builder(this)
                    .setTitle("No internet connection")
                    .setCancelable(false)
                    .setMessage("You are offline. Please check your internet connection")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // closing the activity
                            finish();
                        }
                    })
                    .setIcon(R.drawable.internet).show();
        }

        lv_tourism = (ListView) findViewById(R.id.lv_categorylist);
        lv_tourism.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // sending values of selected ListItem to next activity
                Intent in = new Intent(getApplicationContext(),
                        Activity_Tourism_SingleView.class);
                // The map keys read here must match the ones GetTourism writes: title and image
                // are stored as "title" and "image", while the extras are sent under the JSON
                // field names.
                in.putExtra("tid", TourismList.get(position).get("tid"));
                in.putExtra("tourtitle", TourismList.get(position).get("title"));
                in.putExtra("timage", TourismList.get(position).get("image"));
                in.putExtra("tdesc", TourismList.get(position).get("tdesc"));
                startActivity(in);
            }
        });

    }

    /**
     * Runs on the UI thread on each timer tick: it rebuilds the pager adapter from
     * url_adimages_slider, then moves to the next page with a smooth scroll.
     */
    private void AnimateandSlideShow() {
        slidingimage = (ViewPager) findViewById(R.id.iv_category_advt);
        PagerAdapter adapter = new Viewpager_Adapter(getApplicationContext(), url_adimages_slider);
        slidingimage.setAdapter(adapter);

        // Wraps from the last page back to the first: with 3 slides, page goes 0, 1, 2, 0; with no
        // slides, getCount() - 1 is -1, so page stays 0.
        if (page >= adapter.getCount() - 1) {
            page = 0;
        } else {
            page++;
        }
        slidingimage.setCurrentItem(page, true);
    }

    /**
     * Background Async Task to Load Tourism by making HTTP Request
     */
    class GetTourism extends AsyncTask<String, String, String> {


        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Activity_TourismList.this);
            pDialog.setMessage("Loading ...");
            pDialog.setCancelable(false);
            pDialog.show();
        }


        protected String doInBackground(String... args) {
            // Building Parameters

            List<NameValuePair> param = new ArrayList<NameValuePair>();

            // The tourism request carries only the app id and is sent as a POST with an empty
            // parameter list.
            url_tourism = Constants.URL + "gettourism.php?appid=" + Constants.APP_ID;
            Log.e("tourismlist:url", url_tourism);
            try {
                JSONObject json = jsonParser.makeHttpRequest(url_tourism, "POST", param);
                Log.e("tourismlist:response ", json.toString());

                int success = json.getInt(TAG_SUCCESS);
                // Any success value other than 1 replaces this screen with Empty_Class.
                if (success == 1) {
                    // Getting Array of tourism entries
                    products = json.getJSONArray("data");

                    // looping through all tourism entries
                    for (int i = 0; i < products.length(); i++) {
                        JSONObject c = products.getJSONObject(i);

                        // Storing each json item in variable
                        String TOURISMID = c.getString(TAG_TOURISM_ID);
                        String TOURISMTITLE = c.getString(TAG_TOURISM_TITLE);
                        String TOURISMIMAGE = c.getString(TAG_TOURISM_IMAGE);
                        String TOURISMDESCRIPTION = c.getString(TAG_TOURISM_DESCRIPTION);
                        // creating new HashMap
                        HashMap<String, String> map = new HashMap<String, String>();

                        // adding each child node to HashMap key => value
                        map.put(TAG_TOURISM_ID, TOURISMID);
                        // Title and image are stored under "title" and "image" rather than their
                        // JSON field names; the click listener relies on these keys.
                        map.put("title", TOURISMTITLE);
                        map.put("image", TOURISMIMAGE);
                        map.put(TAG_TOURISM_DESCRIPTION, TOURISMDESCRIPTION);

                        // adding entry to tourism list
                        TourismList.add(map);
                    }
                } else {
                    // nothing found, show the empty screen
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Starting Empty_Class and finishing must happen on the UI thread, so
                            // both are posted there from the background thread.
                            Intent i = new Intent(getApplicationContext(),
                                    Empty_Class.class);
                            startActivity(i);
                            finish();
                        }
                    });

                }
            } catch (JSONException e1) {
                // Only JSON errors are caught here; entries parsed before the error remain in
                // TourismList and are still shown.
                Log.e("tourismlist:error", "" + e1);
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }

            return null;
        }

        /**
         * After completing background task
         */
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after getting all tourism entries
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }

            // onPostExecute already runs on the UI thread, so runOnUiThread executes this runnable
            // immediately.
            runOnUiThread(new Runnable() {
                public void run() {
                    /**
                     * Updating parsed JSON data into ListView
                     * */
                    Activity_Tourism_BaseAdapter adapter;
                    adapter = new Activity_Tourism_BaseAdapter(getApplicationContext(), TourismList);
                    // updating listview
                    lv_tourism.setAdapter(adapter);
                }
            });
        }
    }

    /**
     * Background Async Task to Load all advertisement by making HTTP Request
     */
    public class LoadImages extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Activity_TourismList.this);
            pDialog.setMessage("Loading ads...");
            pDialog.setCancelable(false);
            pDialog.show();
        }


        @Override
        protected String doInBackground(String... arg0) {
            try {
                // Ads are requested for this screen's category and the app id.
                String url_images = Constants.URL + "getadvertisements.php?catid=" + tourism_category + "&appid=" + Constants.APP_ID;
                Log.e("toruismads:url", url_images);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                JSONObject json = jsonParser.makeHttpRequest(url_images, "POST", params);
                Log.e("toruismads:response", url_images);
                int success = json.getInt("success");
                if (success == 1) {
                    JSONArray images = json.getJSONArray("data");
                    for (int i = 0; i < images.length(); i++) {
                        JSONObject c = images.getJSONObject(i);
                        // Storing each json item in variable
                        String adv_url = c.getString("adv_url");
                        String adv_type = c.getString("adv_type");
                        // The check uses contains, so a type such as "12" matches this first
                        // branch and goes to url_adimages; a type with neither digit is dropped.
                        if (adv_type.contains("1")) {
                            url_adimages.add(adv_url);
                        } else if (adv_type.contains("2")) {
                            url_adimages_slider.add(adv_url);
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure ends the loop early; ads collected so far are kept, and the tourism
                // load still starts from onPostExecute.
                Log.e("toruismads:error", "" + e);
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
            return null;
        }

        protected void onPostExecute(String result) {
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }

            // Connectivity is checked again before the second request; when offline, the dialog's
            // OK button finishes the activity.
            if (ConnectionStatus.isNetworkConnectionAvailable(getApplicationContext())) {
                new GetTourism().execute();
            } else {
                // Internet Connection is not present
                new AlertDialog.Builder(Activity_TourismList.this)
                        .setTitle("No internet connection")
                        .setCancelable(false)
                        .setMessage("You are offline. Please check your internet connection")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // closing the activity
                                finish();
                            }
                        })
                        .setIcon(R.drawable.internet).show();
            }

            // The slide step is wrapped in a Runnable so it can be posted to mHandler; the timer
            // below is started in both the online and offline branches.
            final Runnable mUpdateResults = new Runnable() {
                public void run() {
                    AnimateandSlideShow();
                }
            };

            // advance the ad slider periodically on the UI thread
            timer.scheduleAtFixedRate(new TimerTask() {
                public void run() {
                    // The timer thread may not touch views, so each tick only posts the slide step
                    // to mHandler for the UI thread.
                    mHandler.post(mUpdateResults);
                }
            }, delay, period);

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the timer thread, so no further slide steps are posted after the
        // activity is destroyed.
        timer.cancel();
    }
}
