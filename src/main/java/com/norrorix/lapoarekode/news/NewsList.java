/*
 * Displays a rotating advertisement banner above a list of news items, with both loaded from the
 * server one after the other. onCreate starts LoadImages when online; its onPostExecute schedules
 * the banner timer and only then starts NewsLister, so the two tasks run in sequence and reuse the
 * single pDialog field. NewsLister fills newsList, which the item click listener later reads by
 * position to open either a photo or a video detail screen. The Timer runs on its own thread and
 * posts each banner step through mHandler; onDestroy cancels it.
 */
package com.norrorix.lapoarekode.news;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norrorix.lapoarekode.Empty_Class;
import com.norrorix.lapoarekode.R;
import com.norrorix.lapoarekode.adapter.News_Adapter;
import com.norrorix.lapoarekode.adapter.Viewpager_Adapter;
import com.norrorix.lapoarekode.classes.ConnectionStatus;
import com.norrorix.lapoarekode.classes.Constants;
import com.norrorix.lapoarekode.classes.JSONParser;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewsList extends FragmentActivity {
    ListView list;
    ProgressDialog pDialog;
    URL url;
    Bitmap bmp,bmp_pop;
    /**
     * Image URLs of the kept ads; the ViewPager adapter is built from this list, not from the
     * decoded bitmaps.
     */
    ArrayList<String> url_adimages = new ArrayList<String>();
    ArrayList<String> url_adpopimages = new ArrayList<String>();
    /**
     * One map per news item with keys news_id, news_title, news_desc, news_date, news_type and
     * news_thumb; positions match the ListView rows because the adapter is built from this same
     * list.
     */
    ArrayList<HashMap<String, String>> newsList = new ArrayList<HashMap<String, String>>();
    ArrayList<Bitmap> bm_images = new ArrayList<Bitmap>();
    ArrayList<Bitmap> bm_images_pop = new ArrayList<Bitmap>();
    public int currentimageindex = 0;
    /**
     * In milliseconds: the first banner step comes 1000 ms after scheduling, then one every 10000
     * ms.
     */
    int delay=1000,period=10000;
    int page = 0;  //to specify the first slide of your animating images that are assigned in index 0
    // JSON parser class
    JSONParser jParser = new JSONParser();
    /**
     * Created while the activity is constructed on the main thread, so runnables posted from the
     * Timer's thread run where views may be changed.
     */
    Handler mHandler = new Handler();   //Handler to perform UI tasks
    /**
     * Scheduled once in LoadImages.onPostExecute and cancelled in onDestroy.
     */
    Timer timer = new Timer();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_list);

        // Only the ad download starts here; the news request follows from
        // LoadImages.onPostExecute.
        if (ConnectionStatus.isNetworkConnectionAvailable(getApplicationContext())) {
            new LoadImages().execute();
        } else {
            new AlertDialog.Builder(NewsList.this)
                    .setTitle("No internet connection")
                    .setCancelable(false)
                    .setMessage("You are offline. Please check your internet connection")
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    finish();
                                }
                            })
                    .setIcon(R.drawable.internet).show();
        }

        // The list and its click listener are set up even when offline, but no adapter is attached
        // until NewsLister finishes.
        list = (ListView) findViewById(R.id.lv_newslist);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Type "0" opens the photo screen and any other value opens the video screen; both
                // receive id, title, description and date of the clicked row, and the video screen
                // also gets the thumbnail URL.
                if(newsList.get(position).get("news_type").equals("0")) {
                    Intent i = new Intent(getApplicationContext(), NewsPhoto.class);
                    i.putExtra("news_id", newsList.get(position).get("news_id"));
                    i.putExtra("news_title", newsList.get(position).get("news_title"));
                    i.putExtra("news_desc", newsList.get(position).get("news_desc"));
                    i.putExtra("news_date", newsList.get(position).get("news_date"));
                    startActivity(i);
                }else{
                    Intent i = new Intent(getApplicationContext(), NewsVideo.class);
                    i.putExtra("news_id", newsList.get(position).get("news_id"));
                    i.putExtra("news_title", newsList.get(position).get("news_title"));
                    i.putExtra("news_desc", newsList.get(position).get("news_desc"));
                    i.putExtra("news_date", newsList.get(position).get("news_date"));
                    i.putExtra("news_thumb",newsList.get(position).get("news_thumb"));
                    startActivity(i);
                }
            }
        });


    }

    /**
     * Started only from LoadImages.onPostExecute, after the ad dialog is dismissed, so it can
     * safely reassign pDialog.
     */
    class NewsLister extends AsyncTask<String, String, String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                pDialog = new ProgressDialog(new ContextThemeWrapper(NewsList.this, android.R.style.Theme_Holo_Light_Dialog));
            }else{
                pDialog = new ProgressDialog(NewsList.this);
            }
            pDialog.setMessage("Loading news...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Requests the news for this app id with GET and an empty parameter list.
                String url_get_newslist = Constants.URL + "getnews.php?appid=" + Constants.APP_ID;
                Log.e("newslist:url", url_get_newslist + "");
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                JSONObject json = jParser.makeHttpRequest(url_get_newslist, "GET", params);
                Log.e("newslist:error", json + "");
                int success = json.getInt("success");
                // Each element of data becomes one map; a missing key makes getString throw, and
                // the catch below keeps the items parsed so far.
                if (success == 1) {
                    JSONArray news = json.getJSONArray("data");
                    for (int i = 0; i < news.length(); i++) {
                        JSONObject c = news.getJSONObject(i);
                        String id = c.getString("nid");
                        String newstitle = c.getString("newstitle");
                        String newsdescription = c.getString("description");
                        String newsdate = c.getString("date");
                        String newstype = c.getString("type");
                        String newsthumb = c.getString("news_thumb");
                        // creating new HashMap
                        HashMap<String, String> map = new HashMap<String, String>();
                        // adding each child node to HashMap key => value
                        map.put("news_id", id);
                        map.put("news_title", newstitle);
                        map.put("news_desc", newsdescription);
                        map.put("news_date", newsdate);
                        map.put("news_type", newstype);
                        map.put("news_thumb",newsthumb);

                        newsList.add(map);
                    }
                } else {
                    // Any other success value leaves this screen for Empty_Class, posted to the
                    // main thread because this runs on the worker thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent i = new Intent(getApplicationContext(), Empty_Class.class);
                            startActivity(i);
                            finish();
                        }
                    });

                }
            }catch (Exception e){
                // Catches every exception, network and parsing alike; onPostExecute still runs and
                // binds whatever was added.
                Log.e("Newslist:error",e+"");
                if(pDialog.isShowing())
                    pDialog.dismiss();
            }

            return null;
        }

        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(pDialog.isShowing())
                pDialog.dismiss();
            // The adapter receives the same newsList that the click listener indexes by position.
            News_Adapter adapter = new News_Adapter(NewsList.this, newsList);
            list.setAdapter(adapter);

        }
    }

    /**
     * Downloads the banner ads and their images on the worker thread, then starts the slideshow
     * and the news request.
     */
    public class LoadImages extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                pDialog = new ProgressDialog(new ContextThemeWrapper(NewsList.this, android.R.style.Theme_Holo_Light_Dialog));
            }else{
                pDialog = new ProgressDialog(NewsList.this);
            }
            pDialog.setMessage("Loading ads...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        protected String doInBackground(String... args) {  //This function will run in the background
            try {
                // Asks for the ads of category 1 for this app via POST with an empty parameter
                // list.
                String url_images = Constants.URL + "getadvertisements.php?catid=1&appid=" + Constants.APP_ID;
                Log.e("newssd:url",url_images);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                JSONObject json = jParser.makeHttpRequest(url_images, "POST", params);
                Log.e("newssd:response",json.toString());
                int success = json.getInt("success");

                if (success == 1) {  //Get array of all ads from the json
                    JSONArray ads = json.getJSONArray("data");
                    for (int i = 0; i < ads.length(); i++) {
                        JSONObject c = ads.getJSONObject(i);
                        String adv_url = c.getString("adv_url");
                        // Only ads whose adv_type ends in "2" are kept. The URL is stored before
                        // its image is fetched, so if opening or reading that image throws, the
                        // loop stops, later ads are skipped, and this URL stays in url_adimages.
                        if(c.getString("adv_type").endsWith("2")) {
                            url_adimages.add(adv_url);
                            url = new URL(adv_url);  //Network Connection for upper advertisements
                            InputStream input = url.openConnection().getInputStream();
                            bmp = BitmapFactory.decodeStream(input);
                            input.close();
                            bm_images.add(bmp);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("newssd:error", e + "");
                if(pDialog.isShowing())
                    pDialog.dismiss();
            }
            return null;
        }

        /**
         * Runs after a failed download too, so the banner timer is scheduled whether or not any ad
         * was found.
         */
        protected void onPostExecute(String file_url) {
            //If the asynch task finishes off, this will run automatically
            if(pDialog.isShowing())
                pDialog.dismiss();
            final Runnable mUpdateResults = new Runnable() {
                public void run() {
                    AnimateandSlideShow();    //Runnable to perform the advertisement slide
                }
            };

            /*Advertisement slide Schedule*/
            timer.scheduleAtFixedRate(new TimerTask() {
                public void run() {
                    // TimerTask.run executes on the Timer's thread, so the slide step is handed to
                    // mHandler instead of touching the ViewPager here.
                    mHandler.post(mUpdateResults);
                }
            }, delay, period);

            // Connectivity is checked again before the news request; offline, a non-cancelable
            // dialog whose OK closes the activity appears while the banner timer is already
            // running.
            if (ConnectionStatus.isNetworkConnectionAvailable(getApplicationContext())) {
                new NewsLister().execute();
            } else {
                new AlertDialog.Builder(NewsList.this)
                        .setTitle("No internet connection")
                        .setCancelable(false)
                        .setMessage("You are offline. Please check your internet connection")
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        finish();
                                    }
                                })
                        .setIcon(R.drawable.internet).show();
            }
        }
    }

    /**
     * Runs on the main thread for each timer tick; it sets a fresh Viewpager_Adapter built from
     * url_adimages and then moves one page forward, wrapping after the last.
     */
    private void AnimateandSlideShow() {
        ViewPager slidingimage = (ViewPager) findViewById(R.id.news_image);
        PagerAdapter adapter = new Viewpager_Adapter(getApplicationContext(), url_adimages);
        slidingimage.setAdapter(adapter);

        // With 3 ads, page goes 0→1→2→0 on successive ticks, since 2 >= 3 - 1 resets it; with no
        // ads, getCount() - 1 is -1, so page stays 0.
        if(page >= adapter.getCount() - 1) {
            page = 0;
        }else{
            page++;
        }

        slidingimage.setCurrentItem(page,true);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks, so the Timer thread no longer posts slide steps once the activity
        // is gone.
        timer.cancel();
    }
}
