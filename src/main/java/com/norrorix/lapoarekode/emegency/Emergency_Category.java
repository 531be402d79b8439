/*
 * Shows the top level of emergency categories together with advertisement images. On start, when
 * the network is up, one background task fetches the ad list, downloading popup images into
 * bitmaps and collecting slider image URLs. When it finishes, it starts a second task that fetches
 * the category list, starts a timer that flips the ad slider, and may show one random popup image
 * in a fragment. The two tasks run one after the other and share the progress dialog field, the
 * category id string and the lists they fill. Tapping a category opens Emergency_CategorySub with
 * that row's id and name.
 */
package com.norrorix.lapoarekode.emegency;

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

public class Emergency_Category extends AppCompatActivity {

    // Emergency list JSONArray
    JSONArray category_list = null;
    /**
     * Category list; it gets its adapter only after LoadEmergencyCategory has filled
     * category_array.
     */
    ListView lv_subcategory;
    /**
     * Reused for each popup ad download, so only the latest ad URL is kept here.
     */
    URL url;
    /**
     * Holds the last bitmap downloaded in the background task, and later the randomly chosen popup
     * bitmap in onPostExecute.
     */
    Bitmap bmp;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it from
     * the timer thread run on the main thread, where the ViewPager may be touched.
     */
    Handler mHandler = new Handler();
    /**
     * Runs its tasks on its own background thread; it is cancelled in onDestroy.
     */
    Timer timer = new Timer();
    /**
     * Index of the slide currently shown; it wraps back to 0 after the last one.
     */
    int page = 0;
    ViewPager slidingimage;
    ArrayList<HashMap<String, String>> category_array = new ArrayList<>();
    /**
     * URLs of popup ads (type containing "1"); they are only checked for being non-empty before a
     * popup is shown.
     */
    ArrayList<String> url_adimages = new ArrayList<>();
    /**
     * URLs of slider ads (type containing "2"); they are handed to a new pager adapter on each
     * slide tick.
     */
    ArrayList<String> url_adimages_slider = new ArrayList<>();
    /**
     * Decoded popup bitmaps; this list can be shorter than url_adimages because ads whose image
     * fails to decode are skipped.
     */
    ArrayList<Bitmap> bm_images = new ArrayList<>();
    String emergency_category;
    public int currentimageindex = 0;
    /**
     * Milliseconds for the slide timer: the first slide step comes 800 ms after the ads load, then
     * one step every 1000 ms.
     */
    int delay = 800, period = 1000;
    /**
     * Turned into the string emergency_category in onCreate and sent as the category id to both
     * the category request and the ad request.
     */
    int Emergency_catid = 4; // used to represent tag id for Emergency category
    // JSON Node names
    // Parent category tags
    private static String TAG_SUCCESS = "success";
    /**
     * Response keys used by the category parser: the array of entries and, for each entry, its
     * name, id and image fields.
     */
    private static String TAG_CATEGORIES = "data";
    private static String TAG_NAME = "category";
    private static String TAG_SUBCATID = "id";
    private static String TAG_ICON = "catimage";
    // Progress Dialog
    private ProgressDialog pDialog;
    // Creating JSON Parser object
    JSONParser jsonParser = new JSONParser();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        lv_subcategory = (ListView) findViewById(R.id.lv_categorylist);

        // Must be set before either task starts, since both background requests read
        // emergency_category.
        emergency_category = String.valueOf(Emergency_catid);

        // Online, the ad load starts, and it in turn starts the category load. Offline, a
        // non-cancelable dialog appears whose only button closes the activity.
        if (ConnectionStatus.isNetworkConnectionAvailable(getApplicationContext())) {
            new LoadImages().execute();
        } else {
            new AlertDialog.Builder(this)
                    // set message, title, and icon
                    .setTitle("No internet connection")
                    .setMessage("You are offline. Please check your internet connection")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            finish();

                        }
                    }).setIcon(R.drawable.internet).show();
        }
        // get listview item click
        lv_subcategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id and name are read from the tapped row's views, not from category_array,
                // so the row layout must keep tv_category_catid and tv_categoryname.
                String subcategory = ((TextView) view.findViewById(R.id.tv_category_catid)).getText().toString();
                String subcategoryname = ((TextView) view.findViewById(R.id.tv_categoryname)).getText().toString();

                // Starting a new intent
                Intent in = new Intent(getApplicationContext(), Emergency_CategorySub.class);
                // sending category id to next screen
                in.putExtra("subcategory", subcategory);
                // Emergency_CategorySub reads these two extras by the same keys.
                in.putExtra("subcategoryname", subcategoryname);
                startActivity(in);

            }

        });

    }

    /**
     * Fetches the children of the emergency category and shows them in the list; it is started
     * only from LoadImages.onPostExecute, after the ad load.
     */
    class LoadEmergencyCategory extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // On Honeycomb and later the dialog is themed with the Holo light dialog style;
                // older versions use the default dialog theme.
                pDialog = new ProgressDialog(new ContextThemeWrapper(Emergency_Category.this,
                        android.R.style.Theme_Holo_Light_Dialog));
            } else {
                pDialog = new ProgressDialog(Emergency_Category.this);
            }
            pDialog.setMessage("Loading emergency categories...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * getting all categories from url
         */
        @Override
        protected String doInBackground(String... strings) {

            // Building Parameters
            String url_emergency_cat = Constants.URL + "getcategory.php";
            Log.e("Emergency:url", url_emergency_cat);
            List<NameValuePair> param = new ArrayList<>();
            // Query parameters for getcategory.php: the emergency category id and the app id.
            param.add(new BasicNameValuePair("id", emergency_category));
            param.add(new BasicNameValuePair("appid", Constants.APP_ID));

            // getting JSON string from URL
            JSONObject json;
            try {
                // Blocking request on the background thread; the response is parsed here, and only
                // the list adapter is set on the main thread.
                json = jsonParser.makeHttpRequest(url_emergency_cat, "GET", param);
                Log.e("Emergency: response", "" + json);

                // Checking for SUCCESS TAG

                int success = json.getInt(TAG_SUCCESS);
                // Any success value other than 1 means no categories, so the empty screen is
                // opened and this activity closes.
                if (success == 1) {
                    // categories found
                    // Getting Array of Categories
                    category_list = json.getJSONArray(TAG_CATEGORIES);

                    // looping through All Categories
                    for (int i = 0; i < category_list.length(); i++) {
                        // Each entry becomes a map with keys Cat_Name, Cat_Icon and Cat_Id, added
                        // in the order the server returned them.
                        JSONObject c = category_list.getJSONObject(i);

                        // Storing each json item in variable
                        String cat_name = c.getString(TAG_NAME);
                        String cat_icon = c.getString(TAG_ICON);
                        String cat_id = c.getString(TAG_SUBCATID);

                        // creating new HashMap
                        HashMap<String, String> map = new HashMap<>();

                        // adding each child node to HashMap key => value
                        map.put("Cat_Name", cat_name);
                        map.put("Cat_Icon", cat_icon);
                        map.put("Cat_Id", cat_id);
                        category_array.add(map);

                    }
                } else {
                    // no categories found
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // This runs from doInBackground, so the screen switch is posted to the
                            // main thread.
                            Intent i = new Intent(getApplicationContext(),
                                    Empty_Class.class);
                            startActivity(i);
                            // Closing this activity
                            finish();
                        }
                    });
                }
            } catch (JSONException e1) {
                // A malformed or incomplete response leaves category_array with only the entries
                // parsed so far; onPostExecute still shows those.
                Log.e("Emergency :error", "" + e1);
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }

            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (pDialog.isShowing()) pDialog.dismiss();
            // dismiss the dialog after getting all categories
            pDialog.dismiss();
            // updating UI from Background Thread
            runOnUiThread(new Runnable() {
                // Builds the list from whatever category_array holds; after a response that failed
                // to parse this may be empty, giving an empty list.
                public void run() {
                    /** Updating parsed JSON data into ListView
                     */
                    lv_subcategory.setAdapter(new Category_Adapter(getApplicationContext(),
                            category_array));

                }
            });
        }

    }

    /**
     * Fetches the ad list for this category, then starts the category load, the slider timer and,
     * if any popup image decoded, the popup fragment.
     */
    public class LoadImages extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                pDialog = new ProgressDialog(new ContextThemeWrapper(Emergency_Category.this,
                        android.R.style.Theme_Holo_Light_Dialog));
            } else {
                pDialog = new ProgressDialog(Emergency_Category.this);
            }
            pDialog.setMessage("Loading ads...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Both ids go in the query string, so the POST parameter list built below stays empty.
            String url_images = Constants.URL + "getadvertisements.php?catid=" + emergency_category + "&appid=" + Constants.APP_ID;
            Log.e("emergencyads:url", url_images);

            try {
                List<NameValuePair> params = new ArrayList<>();

                JSONObject json = jsonParser.makeHttpRequest(url_images, "POST", params);

                Log.e("emergencyads:resp", "" + json);
                int success = json.getInt("success");
                if (success == 1) {

                    JSONArray ads = json.getJSONArray("data");

                    // Looping through all results
                    for (int i = 0; i < ads.length(); i++) {
                        JSONObject c = ads.getJSONObject(i);
                        // Storing each json item in variable
                        String adv_url = c.getString("adv_url");
                        String adv_type = c.getString("adv_type");
                        // separate images based on adv type

                        if (adv_type.contains("1")) {   // ad type = 1 for popup images

                            url_adimages.add(adv_url);
                            // Popup images are downloaded here, on the background thread, because
                            // the popup later needs a Bitmap; slider images are kept as URLs only.
                            url = new URL(adv_url);
                            InputStream input = url.openConnection().getInputStream();
                            bmp = BitmapFactory.decodeStream(input);
                            input.close();
                            // decodeStream returns null for data it cannot decode; such an ad
                            // keeps its URL but adds no bitmap.
                            if (bmp != null) {
                                bm_images.add(bmp);
                            }

                        } else if (adv_type.contains("2")) {  // ad type = 2 for slider images
                            // Adding to ad url
                            url_adimages_slider.add(adv_url);
                        }

                    }
                }
            } catch (Exception e1) {
                // Any failure (JSON, malformed URL, I/O) stops the loop; ads gathered so far are
                // kept, and onPostExecute still continues the chain.
                Log.e("emergencyads:error", "" + e1);
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }

            // The category load starts only here, after this task has dismissed its dialog, so the
            // two tasks never show pDialog at the same time.
            if (ConnectionStatus.isNetworkConnectionAvailable(getApplicationContext())) {
                new LoadEmergencyCategory().execute();
            } else {
                new AlertDialog.Builder(Emergency_Category.this)
                        // set message, title, and icon
                        .setTitle("No internet connection")
                        .setMessage("You are offline. Please check your internet connection")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                finish();

                            }
                        }).setIcon(R.drawable.internet).show();
            }
            // Wraps the slide step so the timer thread can hand it to the main-thread Handler.
            final Runnable mUpdateResults = new Runnable() {
                public void run() {
                    AnimateandSlideShow();


                }
            };

            // Scheduled whether or not the category load started; each tick posts one slide step.
            // With delay 800 and period 1000, steps run at about 0.8 s, 1.8 s, 2.8 s and so on.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {

                    mHandler.post(mUpdateResults);
                }
            }, delay, period);

            // A popup is shown only when at least one popup bitmap decoded successfully.
            if (url_adimages.size() > 0 && bm_images.size() > 0) {
                Popup_image popupimage = new Popup_image();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                Random randomGenerator = new Random();
                // nextInt(n) gives 0 to n-1, so with 3 bitmaps any of the indexes 0, 1 and 2 may
                // be picked.
                int randomIndex = randomGenerator.nextInt(bm_images.size());
                bmp = bm_images.get(randomIndex);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // The bitmap reaches the fragment as PNG bytes under the key "url", so Popup_image
                // must read a byte array by that key.
                bmp.compress(Bitmap.CompressFormat.PNG, 100 /*ignored for PNG*/, stream);
                byte[] byteArray = stream.toByteArray();
                //use byteArray in bundle
                Bundle b = new Bundle();
                b.putByteArray("url", byteArray);
                popupimage.setArguments(b);
                ft.add(popupimage, null);
                // Allowing state loss lets the commit proceed even after the activity state has
                // been saved, though the fragment may then be lost on restore.
                ft.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Called on the main thread on each timer tick: it finds the pager, gives it a new adapter
     * over the slider URLs and advances one page. If the adapter reports 3 pages, page goes 0, 1,
     * 2, 0; with 0 or 1 pages the check against count minus 1 keeps page at 0.
     */
    private void AnimateandSlideShow() {
        slidingimage = (ViewPager) findViewById(R.id.iv_category_advt);
        PagerAdapter adapter = new Viewpager_Adapter(getApplicationContext(), url_adimages_slider);
        slidingimage.setAdapter(adapter);

        if (page >= adapter.getCount() - 1) {
            page = 0;
        } else {
            page++;
        }
        // Passing true animates the move to the new page.
        slidingimage.setCurrentItem(page, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the fixed-rate task so no more slide steps are posted once the activity is gone; a
        // cancelled Timer cannot be scheduled again.
        timer.cancel();
    }
}
