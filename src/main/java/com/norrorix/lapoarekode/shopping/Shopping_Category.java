/*
 * Lists the subcategories of shopping category 7 and shows its advertisements. onCreate starts
 * LoadImages when online. It collects ads whose type contains "1" as downloaded bitmaps for a
 * popup, and those of type "2" as URLs for a sliding ViewPager. When it finishes, it chains
 * LoadShoppingCategory, which fills category_array and sets the list adapter, starts a timer that
 * advances the slider, and shows one popup bitmap chosen at random. Tapping a row opens
 * Shopping_Details with the row's id and name. Both tasks share pDialog, and onDestroy cancels the
 * timer.
 */
package com.norrorix.lapoarekode.shopping;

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

public class Shopping_Category extends AppCompatActivity{
    private ProgressDialog pDialog;
    ListView lv_subcategory;
    ViewPager slidingimage;
    /**
     * Holds the most recently decoded ad bitmap; onPostExecute later reuses it for the randomly
     * chosen popup image.
     */
    Bitmap bmp;

    URL url;

    /**
     * Current slider position, advanced by each AnimateandSlideShow call.
     */
    int page = 0;

    /**
     * These JSON keys are read by LoadShoppingCategory.
     */
    private static String TAG_SUCCESS = "success";
    private static String TAG_CATEGORIES = "data";
    private static String TAG_NAME = "category";
    private static String TAG_SUBCATID = "id";
    private static String TAG_ICON = "catimage";

    JSONParser jsonParser = new JSONParser();
    JSONArray category_list = null;
    /**
     * Each entry maps Cat_Name, Cat_Icon and Cat_Id for one category in server order; the list is
     * never cleared, so repeated loads append.
     */
    ArrayList<HashMap<String, String>> category_array = new ArrayList<HashMap<String, String>>();
    String shopping_category;
    /**
     * url_adimages keeps every popup-type URL, while bm_images keeps only the bitmaps that
     * decoded, so bm_images can be shorter.
     */
    ArrayList<String> url_adimages = new ArrayList<String>();
    ArrayList<String> url_adimages_slider = new ArrayList<String>();
    ArrayList<Bitmap> bm_images = new ArrayList<Bitmap>();

    /**
     * The handler is created on the main thread, so runnables posted from the timer thread run
     * there.
     */
    Handler mHandler = new Handler();
    Timer timer = new Timer();
    public int currentimageindex = 0;
    /**
     * Both values are milliseconds: the first slide change comes after 800 ms, then one every 1000
     * ms.
     */
    int delay = 800;
    int period = 1000;

    /**
     * This id is sent as the category to both the category and advertisement requests.
     */
    int Shopping_catid = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_category);

        shopping_category = String.valueOf(Shopping_catid);
        lv_subcategory = (ListView) findViewById(R.id.lv_categorylist);

        if(ConnectionStatus.isNetworkConnectionAvailable(getApplicationContext())) {
            // Only the ad load starts here; it chains the category load when it finishes.
            new LoadImages().execute();
        }
        else{
            new AlertDialog.Builder(this)
                    .setTitle("No internet connection")
                    .setCancelable(false)
                    .setMessage("You are offline. Please check your internet connection")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).setIcon(R.drawable.internet)
                    .show();
        }

        lv_subcategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id and name are read from the row's TextViews, so Category_Adapter must fill
                // tv_category_catid and tv_categoryname.
                String subcategory = ((TextView)view.findViewById(R.id.tv_category_catid)).getText().toString();
                String subcategoryname = ((TextView)view.findViewById(R.id.tv_categoryname)).getText().toString();
                Intent in = new Intent(getApplicationContext(),Shopping_Details.class);
                in.putExtra("subcategory", subcategory);
                in.putExtra("subcategoryname", subcategoryname);
                startActivity(in);
            }
        });

    }

    /**
     * Runs on the main thread on each timer tick: it builds and sets a new Viewpager_Adapter from
     * the slider URLs, then advances page and wraps at the last index. For example, with a count
     * of 3 the page goes 0, 1, 2, 0.
     */
    private void AnimateandSlideShow() {

        slidingimage = (ViewPager)findViewById(R.id.iv_category_advt);
        PagerAdapter adapter = new Viewpager_Adapter(getApplicationContext(), url_adimages_slider);
        slidingimage.setAdapter(adapter);
        if(page >= adapter.getCount() - 1){
            page = 0;
        }else{
            page += 1;
        }
        slidingimage.setCurrentItem(page, true);
    }

    class LoadShoppingCategory extends AsyncTask<String, String, String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                pDialog = new ProgressDialog(new ContextThemeWrapper(
                        Shopping_Category.this, android.R.style.Theme_Holo_Light_Dialog));

            } else {
                pDialog = new ProgressDialog(Shopping_Category.this);
            }
            pDialog.setMessage("Loading shopping categories...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String url_shopping_cat = Constants.URL + "getcategory.php";
            Log.e("shoppingcat:url",""+url_shopping_cat);
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            // id and appid are sent as GET parameters.
            param.add(new BasicNameValuePair("id", shopping_category));
            param.add(new BasicNameValuePair("appid",Constants.APP_ID));
            try{
                JSONObject json = jsonParser.makeHttpRequest(url_shopping_cat, "GET", param);
                Log.e("shoppingcat:response",""+json);
                // On any success value other than 1, Empty_Class is opened and this activity
                // finishes; both steps run through runOnUiThread because this method runs off the
                // main thread.
                if (json.getInt(TAG_SUCCESS)==1){
                    category_list = json.getJSONArray(TAG_CATEGORIES);
                    for (int i=0; i<category_list.length();i++){
                        JSONObject c = category_list.getJSONObject(i);
                        String cat_name = c.getString(TAG_NAME);
                        String cat_icon = c.getString(TAG_ICON);
                        String cat_id = c.getString(TAG_SUBCATID);

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("Cat_Name", cat_name);
                        map.put("Cat_Icon",cat_icon);
                        map.put("Cat_Id",cat_id);

                        category_array.add(map);
                    }
                }else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent i = new Intent(getApplicationContext(), Empty_Class.class);
                            startActivity(i);

                            finish();
                        }
                    });
                }

            } catch (JSONException e1) {
                // A JSON error stops the loop, and the categories already added stay in
                // category_array.
                Log.e("shoppingcat:error",""+e1);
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
                public void run() {
                    // The adapter is set even when category_array is empty, for example after a
                    // failed request.
                    lv_subcategory.setAdapter(new Category_Adapter(getApplicationContext(),category_array));
                }
            });
        }
    }


    public class LoadImages extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                pDialog = new ProgressDialog(
                        new ContextThemeWrapper(Shopping_Category.this,
                                android.R.style.Theme_Holo_Light_Dialog));
            } else {
                pDialog = new ProgressDialog(Shopping_Category.this);
            }
            pDialog.setMessage("Loading ads...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // The category and app ids go in the query string, and the POST parameter list is
                // empty.
                String url_images = Constants.URL+"getadvertisements.php?catid="+shopping_category
                        +"&appid="+Constants.APP_ID;
                Log.e("shoppingads:url",url_images);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                JSONObject json = jsonParser.makeHttpRequest(url_images, "POST", params);
                Log.e("shoppingads:response",url_images);

                if (json.getInt("success")==1){
                    JSONArray ads = json.getJSONArray("data");
                    for(int i=0; i<ads.length(); i++){
                        JSONObject c = ads.getJSONObject(i);
                        String adv_url = c.getString("adv_url");
                        String adv_type = c.getString("adv_type");

                        // The checks use contains, so a type of "21" counts as a popup ad, and the
                        // slider branch is reached only when the type has no "1".
                        if(adv_type.contains("1")){
                            url_adimages.add(adv_url);

                            // The image is downloaded synchronously on this background thread; its
                            // URL is recorded even when decoding returns null.
                            url = new URL(adv_url);
                            InputStream input = url.openConnection().getInputStream();
                            bmp = BitmapFactory.decodeStream(input);
                            input.close();
                            if (bmp != null) {
                                bm_images.add(bmp);
                            }
                        }
                        else if(adv_type.contains("2")){
                            url_adimages_slider.add(adv_url);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception stops processing the rest of the ads, and the items collected so
                // far are kept.
                Log.e("business:error",""+e);
                if(pDialog.isShowing()){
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

            // Connectivity is checked again before the category load is chained.
            if(ConnectionStatus.isNetworkConnectionAvailable(getApplicationContext())) {
                new LoadShoppingCategory().execute();
            }
            else{
                new AlertDialog.Builder(Shopping_Category.this)
                        .setTitle("No internet connection")
                        .setCancelable(false)
                        .setMessage("You are offline. Please check your internet connection")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).setIcon(R.drawable.internet)
                        .show();
            }

            final Runnable mUpdateResults = new Runnable() {
                public void run() { AnimateandSlideShow(); }
            };

            // The timer thread only posts to mHandler, so the ViewPager is touched on the main
            // thread; the timer starts whether or not the category load began.
            timer.scheduleAtFixedRate(new TimerTask() {
                public void run() {
                    mHandler.post(mUpdateResults);
                }
            }, delay, period);


            // A popup needs at least one decoded bitmap.
            if (url_adimages.size() > 0 && bm_images.size() > 0) {
                Popup_image popupimage = new Popup_image();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

                Random randomGenerator = new Random();
                // nextInt gives an index from 0 to size minus one; with 3 bitmaps it picks 0, 1 or
                // 2.
                int randomIndex = randomGenerator.nextInt(bm_images.size());

                bmp = bm_images.get(randomIndex);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteArray = stream.toByteArray();

                Bundle b = new Bundle();
                // The PNG bytes of the chosen bitmap, not a URL, are passed to the fragment under
                // the key "url".
                b.putByteArray("url", byteArray);
                popupimage.setArguments(b);
                ft.add(popupimage, null);
                // commitAllowingStateLoss lets the commit go ahead even after the activity's state
                // has been saved, so the fragment may be lost if the state is restored.
                ft.commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks after the activity is gone.
        timer.cancel();
    }
}
