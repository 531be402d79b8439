/*
 * Builds the home screen, made of a navigation drawer, a grid of tiles that each open a feature
 * screen, and an advertisement slider filled from the server. On start, if the network is
 * available, LoadImages fetches the ad list in the background while a non-cancelable progress
 * dialog covers the screen. It sorts the entries by their type field into picture ads (downloaded
 * as bitmaps), video ads and slider ads. When the task ends, a Timer posts to a main-thread
 * Handler every two seconds to move the slider, and one random ad is shown once as a video screen
 * or an image popup. The timer is cancelled in onDestroy.
 */
package com.norrorix.lapoarekode;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorix.lapoarekode.Mission.Activity_MissionList;
import com.norrorix.lapoarekode.Vision.Vision_List;
import com.norrorix.lapoarekode.adapter.Home_Grid_Adapter;
import com.norrorix.lapoarekode.adapter.Viewpager_Adapter;
import com.norrorix.lapoarekode.bloodbank.Activity_BloodGroups;
import com.norrorix.lapoarekode.bus.Activity_BusSearch;
import com.norrorix.lapoarekode.business.Business_Category;
import com.norrorix.lapoarekode.classes.CircleImageView;
import com.norrorix.lapoarekode.classes.ConnectionStatus;
import com.norrorix.lapoarekode.classes.Constants;
import com.norrorix.lapoarekode.classes.JSONParser;
import com.norrorix.lapoarekode.digital.Digital_Category;
import com.norrorix.lapoarekode.emegency.Emergency_Category;
import com.norrorix.lapoarekode.feedback.Feedback_UserList;
import com.norrorix.lapoarekode.health_tip.Activity_HealthtipList;
import com.norrorix.lapoarekode.history.Activity_HistoryList;
import com.norrorix.lapoarekode.jobs.Job_Category;
import com.norrorix.lapoarekode.kitchen.Kitchen_List;
import com.norrorix.lapoarekode.medical.Medical_Category;
import com.norrorix.lapoarekode.news.NewsList;
import com.norrorix.lapoarekode.smartmla.MlaList;
import com.norrorix.lapoarekode.tourism.Activity_TourismList;
import com.norrorix.lapoarekode.train.Train_Search;
import com.norrorix.lapoarekode.vehicle.Vehicle_Category;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity
{
    /**
     * Opened from the "login_details" preferences file in onCreate; only its "name" entry is read
     * here.
     */
    SharedPreferences shared;
    ViewPager slidingimage;
    ImageView nav_menu;
    ProgressDialog pDialog;
    Random randomGenerator;
    Bitmap bmp;
    URL url;
    String userName = "";
    /**
     * Source URLs of picture ads, kept index-aligned with bm_images so that one random index picks
     * a URL and its decoded bitmap together.
     */
    ArrayList<String> url_adimages = new ArrayList<>();
    /**
     * Ad URLs whose type contains "0" but not "1"; one of them may be played after loading.
     */
    ArrayList<String> url_advideos = new ArrayList<>();
    /**
     * Decoded pictures, one per entry of url_adimages and in the same order.
     */
    ArrayList<Bitmap> bm_images = new ArrayList<>();
    /**
     * URLs whose type contains neither "1" nor "0"; these become the pages of the rotating slider.
     */
    ArrayList<String> url_adimages_slider = new ArrayList<>();
    public int currentimageindex = 0;
    /**
     * Milliseconds before the first slider step (delay) and between later steps (period).
     */
    int delay = 1000;
    int period = 2000;
    /**
     * Created along with the activity on the main thread, so runnables posted from the Timer
     * thread run on the UI thread, where views may be touched.
     */
    Handler mHandler = new Handler();
    /**
     * Scheduled in LoadImages.onPostExecute and cancelled in onDestroy; a cancelled Timer cannot
     * be scheduled again.
     */
    Timer timer = new Timer();
    CircleImageView user_image;
    JSONParser jParser = new JSONParser();
    /**
     * Slider index that the next tick moves on from; it wraps back to 0 after the last page.
     */
    int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);

        shared = getSharedPreferences("login_details", MODE_PRIVATE);

        // Ads load only when a connection is reported. Otherwise a dialog that cannot be dismissed
        // by back or an outside tap appears, and its OK button closes the activity, though the
        // views below are still set up first.
        if (ConnectionStatus.isNetworkConnectionAvailable(getApplicationContext()))
        {
            new LoadImages().execute();
        }
        else
        {
            Toast.makeText(getApplicationContext(), "Network not available", Toast.LENGTH_SHORT).show();
            new AlertDialog.Builder(this).setTitle("No internet connection").setCancelable(false).setMessage("You are offline. Please check your internet connection")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            finish();
                        }
                    }).setIcon(R.drawable.internet).show();
        }
        randomGenerator = new Random();
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        slidingimage = (ViewPager) findViewById(R.id.home_slider);
        nav_menu = (ImageView) findViewById(R.id.img_navmenu);
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navView = (NavigationView) findViewById(R.id.nav_view);
        View header = navView.getHeaderView(0);
        TextView user_name = (TextView) header.findViewById(R.id.tv_slider_name);
        // Null when no name was stored, in which case the drawer header shows no text.
        userName = shared.getString("name", null);
        user_name.setText(userName);
        user_image = (CircleImageView) header.findViewById(R.id.img_slider_user);
        navView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener()
        {
            @Override
            public boolean onNavigationItemSelected(MenuItem item)
            {
                // Returning false below leaves the tapped item unmarked as selected; home and
                // about-us only close the drawer.
                switch (item.getItemId())
                {
                    case R.id.nav_home:
                        drawer.closeDrawers();
                        break;

                    case R.id.nav_shareapp:
                        drawer.closeDrawers();
                        // Offers a plain-text share of a download message through the system
                        // chooser.
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        String shareBody = "Download app from play store  https://play.google.com/store/apps/details?id=com.norrorix.lapoarekode";
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        startActivity(Intent.createChooser(sharingIntent, "Share using"));
                        break;

                    // Opens the data-posting screen, then closes the drawer behind it.
                    case R.id.nav_postdata:
                        Intent post_data = new Intent(getApplicationContext(), DataAdding.class);
                        startActivity(post_data);
                        drawer.closeDrawers();
                        break;

                    case R.id.nav_about_us:
                        drawer.closeDrawers();
                        break;
                }
                return false;
            }
        });

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Aligns the toolbar's drawer indicator with the drawer's current open or closed state.
        toggle.syncState();
        nav_menu = (ImageView) findViewById(R.id.img_navmenu);
        nav_menu.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The custom menu icon toggles the drawer, opening it when closed and closing it
                // when open.
                if (!drawer.isDrawerOpen(GravityCompat.START))
                {
                    drawer.openDrawer(Gravity.LEFT);
                }
                else
                {
                    drawer.closeDrawer(Gravity.LEFT);
                }
            }
        });


        GridView gridview = (GridView) findViewById(R.id.list);
        gridview.setAdapter(new Home_Grid_Adapter(getApplicationContext()));
        gridview.setVerticalScrollBarEnabled(false);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {
                // Each position opens one feature screen, so this mapping follows the tile order
                // of the grid adapter and must be reordered with it; positions above 17 do
                // nothing.
                switch (position)
                {
                    case 0:
                        Intent news = new Intent(getApplicationContext(), NewsList.class);
                        startActivity(news);
                        break;

                    case 1:
                        Intent history = new Intent(getApplicationContext(), Activity_HistoryList.class);
                        startActivity(history);
                        break;

                    case 2:
                        Intent kitchen = new Intent(getApplicationContext(), Kitchen_List.class);
                        startActivity(kitchen);
                        break;

                    case 3:
                        Intent emergency = new Intent(getApplicationContext(), Emergency_Category.class);
                        startActivity(emergency);
                        break;

                    case 4:
                        Intent digital = new Intent(getApplicationContext(), Digital_Category.class);
                        startActivity(digital);
                        break;

                    case 5:
                        Intent blood_bank = new Intent(getApplicationContext(), Activity_BloodGroups.class);
                        startActivity(blood_bank);
                        break;

                    case 6:
                        Intent smart_mla = new Intent(getApplicationContext(), MlaList.class);
                        startActivity(smart_mla);
                        break;

                    case 7:
                        Intent vision = new Intent(getApplicationContext(), Vision_List.class);
                        startActivity(vision);
                        break;
                    case 8:
                        Intent healthtips = new Intent(getApplicationContext(), Activity_HealthtipList.class);
                        startActivity(healthtips);
                        break;

                    case 9:
                        Intent mission = new Intent(getApplicationContext(), Activity_MissionList.class);
                        startActivity(mission);
                        break;


                    case 10:
                        Intent jobs = new Intent(getApplicationContext(), Job_Category.class);
                        startActivity(jobs);
                        break;

                    case 11:
                        Intent business = new Intent(getApplicationContext(), Business_Category.class);
                        startActivity(business);
                        break;

                    case 12:
                        Intent traintime = new Intent(getApplicationContext(), Train_Search.class);
                        startActivity(traintime);
                        break;

                    case 13:
                        Intent vehicle = new Intent(getApplicationContext(), Vehicle_Category.class);
                        startActivity(vehicle);
                        break;

                    case 14:
                        Intent medical = new Intent(getApplicationContext(), Medical_Category.class);
                        startActivity(medical);
                        break;

                    case 15:
                        Intent bustime = new Intent(getApplicationContext(), Activity_BusSearch.class);
                        startActivity(bustime);
                        break;

                    case 16:
                        Intent tourism = new Intent(getApplicationContext(), Activity_TourismList.class);
                        startActivity(tourism);
                        break;

                    case 17:
                        Intent feedback = new Intent(getApplicationContext(), Feedback_UserList.class);
                        startActivity(feedback);
                        break;


                }
            }
        });
    }

    /**
     * Runs on the UI thread once per timer tick. It sets a fresh adapter over the current slider
     * list, then advances page by one and wraps to 0 after the last item. With three slides, page
     * goes 1, 2, 0, 1. With zero or one slide, "page >= count - 1" always holds, so page stays 0.
     */
    private void AnimateandSlideShow()
    {
        slidingimage = (ViewPager) findViewById(R.id.home_slider);
        PagerAdapter adapter = new Viewpager_Adapter(getApplicationContext(), url_adimages_slider);
        slidingimage.setAdapter(adapter);

        if (page >= adapter.getCount() - 1)
        {
            page = 0;
        }
        else
        {
            page++;
        }

        // The true argument makes the pager scroll smoothly to the new page instead of jumping.
        slidingimage.setCurrentItem(page, true);
    }

    /**
     * Fetches the ad list off the main thread. The dialog from onPreExecute stays up until
     * onPostExecute, and results reach the UI only through the shared list fields.
     */
    public class LoadImages extends AsyncTask<String, String, String>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Chooses the light dialog theme when the platform level supports it, and otherwise
            // builds a dialog with the activity's own theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
                pDialog = new ProgressDialog(new ContextThemeWrapper(MainActivity.this, android.R.style.Theme_Holo_Light_Dialog));
            }
            else
            {
                pDialog = new ProgressDialog(MainActivity.this);
            }
            pDialog.setMessage("Loading ads...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params)
        {
            try
            {
                // Asks for category 0 with the app id; the POST carries no body parameters because
                // every value travels in the query string.
                String url_images = Constants.URL + "getadvertisements.php?catid=0" + "&appid=" + Constants.APP_ID;
                Log.e("Url home ads", url_images);
                List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
                JSONObject json = jParser.makeHttpRequest(url_images, "POST", requestParams);
                Log.e("Url home ads", json.toString());
                // Any other success value leaves every ad list empty, so no slider pages or popup
                // follow.
                int success = json.getInt("success");
                if (success == 1)
                {
                    JSONArray ads = json.getJSONArray("data");
                    for (int i = 0; i < ads.length(); i++)
                    {
                        JSONObject ad = ads.getJSONObject(i);
                        String adv_url = ad.getString("adv_url");
                        String adv_type = ad.getString("adv_type");
                        //adv_type==1 image ,adv_type==0 video
                        if (adv_type.contains("1"))
                        {
                            // The type is tested by substring with "1" checked first, so a type of
                            // "10" counts as a picture ad. The picture is downloaded and decoded
                            // here, on the background thread.
                            url = new URL(adv_url);
                            InputStream input = url.openConnection().getInputStream();
                            // decodeStream returns null when the bytes are not a decodable image.
                            bmp = BitmapFactory.decodeStream(input);
                            input.close();
                            // an ad is offered only with its picture, so that both lists keep one index
                            if (bmp != null)
                            {
                                url_adimages.add(adv_url);
                                bm_images.add(bmp);
                            }

                        }
                        else if (adv_type.contains("0"))
                            url_advideos.add(adv_url);
                        else
                            url_adimages_slider.add(adv_url);
                    }
                }
            }
            catch (Exception e)
            {
                // An exception stops work on the remaining entries, but whatever was collected
                // before it is kept and still used by onPostExecute.
                e.printStackTrace();
                Log.e("Mainactivity:error", "" + bm_images);
                Log.e("ads size", "" + url_adimages.size());
                if (pDialog.isShowing())
                    pDialog.dismiss();
            }
            // The result is not used; onPostExecute reads the filled lists instead.
            return null;
        }

        protected void onPostExecute(String result)
        {
            // Checked first because the catch block may already have closed the dialog.
            if (pDialog.isShowing())
                pDialog.dismiss();
            // Wraps the slider step so that the Timer thread can hand it to the main thread.
            final Runnable mUpdateResults = new Runnable()
            {
                public void run()
                {
                    AnimateandSlideShow();
                }
            };
            // This is the timer that calls the runnable every 2 secs.
            timer.scheduleAtFixedRate(new TimerTask()
            {
                public void run()
                {
                    // Runs on the Timer's own thread, so it only posts to mHandler; the first step
                    // comes after delay (one second) and the next ones every period.
                    mHandler.post(mUpdateResults);
                }
            }, delay, period);
            Random rand = new Random();
            // A coin flip where 0 tries a video ad and 1 tries a picture ad. If the chosen list is
            // empty, nothing pops up, even when the other list has entries.
            int num = rand.nextInt(2);
            switch (num)
            {
                case 0:
                    if (url_advideos.size() > 0)
                    {
                        // The platform level decides which screen plays the video; both get one
                        // randomly chosen URL under "video_url".
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        {
                            Intent i = new Intent(getApplicationContext(), NormalVideoView.class);
                            int ii = randomGenerator.nextInt(url_advideos.size());
                            String url = url_advideos.get(ii);
                            i.putExtra("video_url", url);
                            startActivity(i);
                        }
                        else
                        {
                            Intent i = new Intent(getApplicationContext(), Popup_video.class);
                            int ii = randomGenerator.nextInt(url_advideos.size());
                            String url = url_advideos.get(ii);
                            i.putExtra("video_url", url);
                            startActivity(i);
                        }
                    }
                    break;
                case 1:
                    if (url_adimages.size() > 0)
                    {
                        // Picks one index for both parallel lists. The bitmap is compressed to
                        // lossless PNG bytes under "url" and its source URL is passed under
                        // "string", and Popup_image prefers the URL whenever it is non-null.
                        Popup_image popupimage = new Popup_image();
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        Random randomGenerator = new Random();
                        int random = randomGenerator.nextInt(url_adimages.size());
                        bmp = bm_images.get(random);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        byte[] byteArray = stream.toByteArray();
                        Bundle args = new Bundle();
                        args.putByteArray("url", byteArray);
                        args.putString("string", url_adimages.get(random));
                        popupimage.setArguments(args);
                        ft.add(popupimage, null);
                        // commitAllowingStateLoss still adds the popup if the activity's state was
                        // already saved when the task ends, but the popup is then lost on restore.
                        ft.commitAllowingStateLoss();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops further ticks from posting slider steps after the activity is gone.
        timer.cancel();
    }


}
