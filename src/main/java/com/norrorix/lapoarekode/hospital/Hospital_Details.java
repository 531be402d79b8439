/*
 * Shows a hospital listing screen for category 13 with rotating advertisement images and an
 * optional popup ad. onCreate starts LoadImages only when a network connection is available;
 * otherwise it shows a dialog whose OK button finishes the activity. LoadImages collects ad URLs
 * and bitmaps on a background thread. Its onPostExecute starts LoadHospitalDetail, starts a Timer
 * that posts AnimateandSlideShow to the main thread, and shows Popup_image with a random
 * downloaded bitmap. LoadHospitalDetail fills category_array and binds it to the list through
 * CategorySub_Adapter, and onDestroy cancels the Timer so the slideshow stops.
 */
package com.norrorix.lapoarekode.hospital;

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
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;

import com.norrorix.lapoarekode.Empty_Class;
import com.norrorix.lapoarekode.Popup_image;
import com.norrorix.lapoarekode.R;
import com.norrorix.lapoarekode.adapter.CategorySub_Adapter;
import com.norrorix.lapoarekode.classes.ConnectionStatus;
import com.norrorix.lapoarekode.classes.Constants;
import com.norrorix.lapoarekode.classes.JSONParser;
import com.squareup.picasso.Picasso;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Hospital_Details extends AppCompatActivity {

    JSONParser jsonParser = new JSONParser();
    JSONArray category_list = null;
    /**
     * Both AsyncTasks share this field, and each onPreExecute replaces it with a new dialog.
     * LoadImages must therefore dismiss its own dialog in onPostExecute before LoadHospitalDetail
     * starts and overwrites the field.
     */
    private ProgressDialog pDialog;
    /**
     * It is created during construction on the main thread, so runnables posted to it from the
     * Timer thread run on the main thread, where the ImageView may be touched.
     */
    Handler mHandler = new Handler();
    /**
     * Scheduled in LoadImages.onPostExecute and cancelled in onDestroy; it is never scheduled when
     * the device is offline at onCreate.
     */
    Timer timer = new Timer();
    String hospital_subcategory;
    private static String TAG_SUCCESS = "success";
    private static String TAG_CATEGORIES = "data";
    public static String TAG_NAME = "hospital_name";
    public static String TAG_PHONE = "phone";
    public static String TAG_PLACE = "place";
    public static String TAG_STATUS = "status";

    /**
     * Rows for the hospital list, one map per JSON entry, filled on the worker thread and handed
     * to CategorySub_Adapter only after the task finishes.
     */
    ArrayList<HashMap<String, String>> category_array = new ArrayList<HashMap<String, String>>();
    /**
     * Ad image URLs in server order, which the slideshow cycles through. A URL is added before its
     * download is tried, so it can be present even when no bitmap for it reached bm_images.
     */
    ArrayList<String> url_adimages = new ArrayList<String>();
    ArrayList<String> url_advideos = new ArrayList<String>();
    /**
     * Decoded ad bitmaps that feed the popup; this list can be shorter than url_adimages when an
     * image fails to decode.
     */
    ArrayList<Bitmap> bm_images = new ArrayList<Bitmap>();
    URL url;
    Bitmap bmp;

    ImageView slidingimage;
    /**
     * Counts slideshow ticks; it is only ever incremented, and it is reduced modulo the list size
     * when picking a URL.
     */
    public int currentimageindex = 0;
    int delay = 1000; // delay for 1 sec.
    int period = 10000; // repeat every 10 sec.
    /**
     * Category id sent as catid to both the advertisement and hospital requests through
     * hospital_subcategory.
     */
    int Hospital_catid = 13;
    ListView lv_hospital;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital);
        hospital_subcategory = String.valueOf(Hospital_catid);
        lv_hospital = (ListView) findViewById(R.id.lv_categorylist);
        slidingimage = (ImageView) findViewById(R.id.iv_category_advt);
        // The ad task must run first because its onPostExecute is what starts the hospital list
        // load and the slideshow timer; when offline, neither is started.
        if (ConnectionStatus.isNetworkConnectionAvailable(getApplicationContext())) {
            new LoadImages().execute();
        } else {
            new AlertDialog.Builder(Hospital_Details.this).setTitle("No internet connection")
                    .setCancelable(false)
                    .setMessage("You are offline. Please check your internet connection")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setIcon(R.drawable.internet)
                    .show();
        }
    }

    /**
     * Called on the main thread once per timer tick. With no ad URLs it shows the no_image
     * drawable; otherwise Picasso loads the next URL into the ImageView and the fade_in animation
     * replays.
     */
    private void AnimateandSlideShow() {
        slidingimage = (ImageView) findViewById(R.id.iv_category_advt);
        if (url_adimages.size() == 0) {
            slidingimage.setImageResource(R.drawable.no_image);
        } else {
            slidingimage = (ImageView) findViewById(R.id.iv_category_advt);
            // With 3 URLs, ticks with currentimageindex 0, 1, 2, 3 load entries 0, 1, 2, 0;
            // Picasso shows no_image if a load fails.
            Picasso.with(getApplicationContext())
                    .load(url_adimages.get(currentimageindex % url_adimages.size()))
                    .error(getApplicationContext().getResources().getDrawable(R.drawable.no_image))
                    .into(slidingimage);
            currentimageindex++;
            Animation rotateimage = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            slidingimage.startAnimation(rotateimage);
        }
    }

    /**
     * Fetches the hospital list and binds it to lv_hospital; it is started only from
     * LoadImages.onPostExecute.
     */
    class LoadHospitalDetail extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // On API 11 and newer the dialog gets the Holo Light dialog theme through a
            // ContextThemeWrapper; older devices get the default dialog theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                pDialog = new ProgressDialog(new ContextThemeWrapper(Hospital_Details.this,
                        android.R.style.Theme_Holo_Light_Dialog));
            } else {
                pDialog = new ProgressDialog(Hospital_Details.this);
            }
            pDialog.setMessage("Loading hospitals...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        protected String doInBackground(String... args) {
            // The category id travels in the query string, so the parameter list passed below
            // stays empty.
            String url_gethospital_detail =   Constants.URL+"gethospitals.php?catid="+hospital_subcategory;
            Log.e("hospital:url",url_gethospital_detail);
            List<NameValuePair> param = new ArrayList<NameValuePair>();

            try {

                JSONObject json = jsonParser.makeHttpRequest(url_gethospital_detail,
                        "GET", param);

                Log.e("hospital:resp", url_gethospital_detail);
                // Any success value other than 1 is treated as having no data and sends the user
                // to Empty_Class.
                int success = json.getInt(TAG_SUCCESS);

                if (success == 1) {
                    category_list = json.getJSONArray(TAG_CATEGORIES);

                    for (int i = 0; i < category_list.length(); i++) {
                        JSONObject c = category_list.getJSONObject(i);
                        String name = c.getString(TAG_NAME);
                        String phone = c.getString(TAG_PHONE);
                        String place = c.getString(TAG_PLACE);
                        // Every row gets the fixed label Hospital rather than a value from the
                        // response.
                        String subcategoryname = "Hospital";
                        String status = c.getString(TAG_STATUS);

                        HashMap<String, String> map = new HashMap<String, String>();

                        map.put("name", name);
                        map.put("place", place);
                        map.put("phone", phone);
                        map.put("subcategoryname", subcategoryname);
                        map.put("status", status);
                        category_array.add(map);

                    }

                } else {
                    // doInBackground runs on a worker thread, so starting Empty_Class and
                    // finishing this activity are posted to the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent i = new Intent(getApplicationContext(),
                                    Empty_Class.class);
                            startActivity(i);
                            finish();
                        }
                    });

                }
            } catch (JSONException e) {
                // A missing field or malformed entry stops the loop. Rows added before the failure
                // stay in category_array and are still shown by onPostExecute.
                Log.e("hospital error", "" + e);
                if (pDialog.isShowing())
                    pDialog.dismiss();
            }
            return null;

        }

        @Override
        protected void onPostExecute(String xmlStr) {
            // dismiss the dialog
            super.onPostExecute(xmlStr);
            if (pDialog.isShowing())
                pDialog.dismiss();
            runOnUiThread(new Runnable() {
                public void run() {
                    // The adapter is built from category_array after doInBackground has finished
                    // adding to it, so the list sees the complete result.
                    lv_hospital.setAdapter(new CategorySub_Adapter(
                            getApplicationContext(), category_array));
                }
            });
        }
    }

    /**
     * Downloads the ad list for the category and decodes the image ads; its onPostExecute then
     * drives the rest of the screen.
     */
    public class LoadImages extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                pDialog = new ProgressDialog(new ContextThemeWrapper(
                        Hospital_Details.this,
                        android.R.style.Theme_Holo_Light_Dialog));
            } else {
                pDialog = new ProgressDialog(Hospital_Details.this);
            }
            pDialog.setMessage("Loading ads...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        protected String doInBackground(String... args) {
            try {
                String url_images = Constants.URL + "getadvertisements.php?catid=" + hospital_subcategory + "&appid=" + Constants.APP_ID;
                Log.e("hospitalad:url", url_images);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // Sent as POST with an empty parameter list; catid and appid are carried only in
                // the URL.
                JSONObject json = jsonParser.makeHttpRequest(url_images, "POST", params);
                Log.e("hospitalad:resp", "" + json);
                // check your log for json response
                // Checking for SUCCESS TAG
                int success = json.getInt(TAG_SUCCESS);
                if (success == 1) {
                    JSONArray ads = json.getJSONArray(TAG_CATEGORIES);
                    for (int i = 0; i < ads.length(); i++) {
                        JSONObject c = ads.getJSONObject(i);
                        String adv_url = c.getString("adv_url");
                        String adv_type = c.getString("adv_type");
                        // Only types ending in 0 count as image ads, so 0 and 10 both match while
                        // 1 or 2 are skipped.
                        if (adv_type.endsWith("0")) {
                            url_adimages.add(adv_url);
                            url = new URL(adv_url);
                            // Each image is fetched synchronously on this worker thread. An
                            // exception here is caught below and ends the loop, and ads gathered
                            // earlier are kept.
                            InputStream input = url.openConnection().getInputStream();
                            bmp = BitmapFactory.decodeStream(input);
                            input.close();
                            // BitmapFactory.decodeStream returns null for data it cannot decode,
                            // and such entries are left out of bm_images.
                            if (bmp != null) {
                                bm_images.add(bmp);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("hospitalad:error", "" + e);
                if (pDialog.isShowing())
                    pDialog.dismiss();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // dismiss the dialog
            if (pDialog.isShowing())
                pDialog.dismiss();
            // Connectivity is checked again before the hospital request; if it was lost, the same
            // dialog appears and OK finishes the activity.
            if (ConnectionStatus.isNetworkConnectionAvailable(getApplicationContext())) {
                new LoadHospitalDetail().execute();
            } else {
                new AlertDialog.Builder(Hospital_Details.this).setTitle("No internet connection")
                        .setCancelable(false)
                        .setMessage("You are offline. Please check your internet connection")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setIcon(R.drawable.internet)
                        .show();
            }

            final Runnable mUpdateResults = new Runnable() {
                public void run() {
                    AnimateandSlideShow();
                }
            };
            // The TimerTask runs on the Timer's own thread, so it only posts to mHandler; the
            // first slide appears after 1 s and then every 10 s. The timer starts even when
            // url_adimages is empty, in which case each tick shows no_image.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    mHandler.post(mUpdateResults);
                }
            }, delay, period);

            // The popup needs at least one decoded bitmap; a list of URLs alone is not enough.
            if (url_adimages.size() > 0 && bm_images.size() > 0) {
                Popup_image popupimage = new Popup_image();
                FragmentTransaction ft = getSupportFragmentManager()
                        .beginTransaction();
                Random randomGenerator = new Random();
                // Picks an index from 0 to size minus 1; with 4 bitmaps, for example, one of 0, 1,
                // 2 or 3.
                int randomIndex = randomGenerator.nextInt(
                        bm_images.size());
                bmp = bm_images.get(randomIndex);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // The bitmap is passed as PNG bytes under the key url in the fragment arguments;
                // PNG is lossless, so the quality value 100 has no effect.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                Bundle b = new Bundle();
                b.putByteArray("url", byteArray);
                popupimage.setArguments(b);
                ft.add(popupimage, null);
                // Permits the commit even after the activity state has been saved, because the
                // task can finish after the user has left the screen.
                ft.commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer's thread and pending ticks so that AnimateandSlideShow is not posted
        // after the activity is gone.
        timer.cancel();
    }
}
