/*
 * Lets the user pick one of eight blood groups and opens the donor list for that group, or opens
 * donor registration. The screen also shows ads and a quote fetched from the server. On creation,
 * if the network is available, LoadImages fetches ads in the background. Its onPostExecute starts
 * LoadQuotes and a Timer whose ticks post AnimateandSlideShow to the main thread through mHandler,
 * which advances the ViewPager. Each group button records its id, repaints the buttons through
 * setcolor, starts Activity_DonorList with a "bloodgroup" extra and finishes this screen;
 * onDestroy cancels the timer.
 */
package com.norrorix.lapoarekode.bloodbank;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrorix.lapoarekode.R;
import com.norrorix.lapoarekode.adapter.Viewpager_Adapter;
import com.norrorix.lapoarekode.classes.ConnectionStatus;
import com.norrorix.lapoarekode.classes.Constants;
import com.norrorix.lapoarekode.classes.JSONParser;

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

public class Activity_BloodGroups extends AppCompatActivity {

    Bitmap bmp;
    URL url;
    ViewPager slidingimage;
    Button btn_apos, btn_aneg, btn_bpos, btn_bneg, btn_opos, btn_oneg, btn_abpos, btn_abneg, bt_donate;

    /**
     * Ad URLs whose adv_type contains "1"; LoadImages fills it in step with the decoded bitmaps in
     * bm_images.
     */
    ArrayList<String> url_adimages = new ArrayList<>();
    /**
     * Ad URLs whose adv_type contains "2"; this is the only list handed to the ViewPager adapter.
     */
    ArrayList<String> url_adimages_slider = new ArrayList<>();
    /**
     * Quote texts filled by LoadQuotes; one of them is picked at random for display.
     */
    ArrayList<String> url_quotes = new ArrayList<>();
    ArrayList<Bitmap> bm_images = new ArrayList<>();
    TextView quotes;
    /**
     * Id of the last tapped group button, passed to setcolor.
     */
    int choose_button;
    /**
     * Index of the slide shown next; AnimateandSlideShow advances it and wraps it back to zero.
     */
    int page = 0;
    public int currentimageindex = 0;
    /**
     * Milliseconds before the first slide tick; period is the gap between ticks, so the pager
     * moves about once a second.
     */
    int delay = 800;
    int period = 1000;
    /**
     * Created on the main thread, so Runnables posted to it from the Timer thread run where views
     * may be touched.
     */
    Handler mHandler = new Handler();
    /**
     * Scheduled only after ads finish loading and cancelled in onDestroy.
     */
    Timer timer = new Timer();
    /**
     * Shared by both AsyncTasks; each one assigns a new dialog in onPreExecute. LoadQuotes
     * replaces it only after LoadImages has dismissed it.
     */
    ProgressDialog pDialog;
    JSONParser jParser = new JSONParser();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_bank);

        // When offline, the buttons below are still wired, but no ads or quotes load, and the
        // modal dialog closes this screen on OK.
        if (ConnectionStatus.isNetworkConnectionAvailable(getApplicationContext())) {
            new LoadImages().execute();

        } else {
            new AlertDialog.Builder(this)
                    .setTitle("No internet connection")
                    .setMessage("You are offline. Please check your internet connection")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setIcon(R.drawable.internet)
                    .show();
        }

        btn_apos = (Button) findViewById(R.id.BT_BG_Apos);
        btn_bpos = (Button) findViewById(R.id.BT_BG_Bpos);
        btn_abpos = (Button) findViewById(R.id.BT_BG_ABpos);
        btn_opos = (Button) findViewById(R.id.BT_BG_Opos);
        btn_aneg = (Button) findViewById(R.id.BT_BG_Aneg);
        btn_bneg = (Button) findViewById(R.id.BT_BG_Bneg);
        btn_abneg = (Button) findViewById(R.id.BT_BG_ABneg);
        btn_oneg = (Button) findViewById(R.id.BT_BG_Oneg);
        bt_donate = (Button) findViewById(R.id.bt_donate);

        quotes = (TextView) findViewById(R.id.tv_quotes);

        // Every group handler follows the same steps: record the id, highlight the button, pass
        // the group label as the "bloodgroup" extra, then finish(). Finishing removes this screen
        // from the stack, and Activity_DonorList starts a fresh copy of it on Back.
        btn_apos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choose_button = view.getId();
                setcolor(choose_button);

                Intent in = new Intent(getApplicationContext(), Activity_DonorList.class);
                in.putExtra("bloodgroup", "A+");
                startActivity(in);
                finish();
            }
        });

        btn_bpos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choose_button = view.getId();
                setcolor(choose_button);

                Intent in = new Intent(getApplicationContext(), Activity_DonorList.class);
                in.putExtra("bloodgroup", "B+");
                startActivity(in);
                finish();
            }
        });
        btn_abpos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choose_button = view.getId();
                setcolor(choose_button);

                Intent in = new Intent(getApplicationContext(), Activity_DonorList.class);
                in.putExtra("bloodgroup", "AB+");
                startActivity(in);
                finish();

            }
        });

        btn_opos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choose_button = view.getId();
                setcolor(choose_button);

                Intent in = new Intent(getApplicationContext(), Activity_DonorList.class);
                in.putExtra("bloodgroup", "O+");
                startActivity(in);
                finish();

            }
        });


        btn_aneg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choose_button = view.getId();
                setcolor(choose_button);

                Intent in = new Intent(getApplicationContext(), Activity_DonorList.class);
                in.putExtra("bloodgroup", "A-");
                startActivity(in);
                finish();
            }
        });


        btn_bneg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                choose_button = view.getId();
                setcolor(choose_button);

                Intent in = new Intent(getApplicationContext(), Activity_DonorList.class);
                in.putExtra("bloodgroup", "B-");
                startActivity(in);
                finish();
            }
        });
        btn_abneg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                choose_button = view.getId();
                setcolor(choose_button);

                Intent in = new Intent(getApplicationContext(), Activity_DonorList.class);
                in.putExtra("bloodgroup", "AB-");
                startActivity(in);
                finish();

            }
        });
        btn_oneg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choose_button = view.getId();
                setcolor(choose_button);

                Intent in = new Intent(getApplicationContext(), Activity_DonorList.class);
                in.putExtra("bloodgroup", "O-");
                startActivity(in);

                finish();


            }
        });

        // Opens registration with no extra and also finishes this screen.
        bt_donate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getApplicationContext(), Activity_DonorRegistration.class);
                startActivity(in);
                finish();
            }
        });
    }

    /**
     * Runs on each timer tick. It looks up the pager, builds a new adapter from
     * url_adimages_slider each time, then advances page. With 3 slides page goes 0, 1, 2, 0; with
     * 0 or 1 slides, getCount()-1 is at most page, so page stays 0.
     */
    private void AnimateandSlideShow() {

        slidingimage = (ViewPager) findViewById(R.id.blood_advt);
        PagerAdapter adapter = new Viewpager_Adapter(getApplicationContext(), url_adimages_slider);
        slidingimage.setAdapter(adapter);

        if (page >= adapter.getCount() - 1) {
            page = 0;
        } else {
            page++;
        }

        slidingimage.setCurrentItem(page, true);
    }

    /**
     * Resets all eight buttons to a white background and the base text color, then inverts only
     * the button whose id matches. An id that matches no case leaves all eight in the reset state.
     */
    public void setcolor(int choose_button) {

        btn_apos.setBackgroundResource(R.color.white);
        btn_apos.setTextColor(Color.parseColor("#ad1c1c"));

        btn_aneg.setBackgroundResource(R.color.white);
        btn_aneg.setTextColor(Color.parseColor("#ad1c1c"));


        btn_bpos.setBackgroundResource(R.color.white);
        btn_bpos.setTextColor(Color.parseColor("#ad1c1c"));

        btn_bneg.setBackgroundResource(R.color.white);
        btn_bneg.setTextColor(Color.parseColor("#ad1c1c"));

        btn_abpos.setBackgroundResource(R.color.white);
        btn_abpos.setTextColor(Color.parseColor("#ad1c1c"));


        btn_abneg.setBackgroundResource(R.color.white);
        btn_abneg.setTextColor(Color.parseColor("#ad1c1c"));


        btn_opos.setBackgroundResource(R.color.white);
        btn_opos.setTextColor(Color.parseColor("#ad1c1c"));


        btn_oneg.setBackgroundResource(R.color.white);
        btn_oneg.setTextColor(Color.parseColor("#ad1c1c"));


        switch (choose_button) {
            case R.id.BT_BG_Apos:

                btn_apos.setBackgroundColor(Color.parseColor("#ad1c1c"));
                btn_apos.setTextColor(Color.parseColor("#ffffff"));

                break;

            case R.id.BT_BG_Bpos:
                btn_bpos.setBackgroundColor(Color.parseColor("#ad1c1c"));
                btn_bpos.setTextColor(Color.parseColor("#ffffff"));

                break;
            case R.id.BT_BG_ABpos:
                btn_abpos.setBackgroundColor(Color.parseColor("#ad1c1c"));
                btn_abpos.setTextColor(Color.parseColor("#ffffff"));

                break;
            case R.id.BT_BG_Opos:
                btn_opos.setBackgroundColor(Color.parseColor("#ad1c1c"));
                btn_opos.setTextColor(Color.parseColor("#ffffff"));

                break;
            case R.id.BT_BG_Aneg:
                btn_aneg.setBackgroundColor(Color.parseColor("#ad1c1c"));
                btn_aneg.setTextColor(Color.parseColor("#ffffff"));
                break;
            case R.id.BT_BG_Bneg:
                btn_bneg.setBackgroundColor(Color.parseColor("#ad1c1c"));
                btn_bneg.setTextColor(Color.parseColor("#ffffff"));
                break;
            case R.id.BT_BG_ABneg:

                btn_abneg.setBackgroundColor(Color.parseColor("#ad1c1c"));
                btn_abneg.setTextColor(Color.parseColor("#ffffff"));
                break;
            case R.id.BT_BG_Oneg:
                btn_oneg.setBackgroundColor(Color.parseColor("#ad1c1c"));
                btn_oneg.setTextColor(Color.parseColor("#ffffff"));
                break;

        }

    }

    /**
     * Fetches quote texts from getbloodquote.php with an empty POST parameter list.
     */
    public class LoadQuotes extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Activity_BloodGroups.this);
            pDialog.setMessage("Loading quotes...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {

            try {

                String url_images = Constants.URL + "getbloodquote.php?";
                Log.e("bloodquotes:url", url_images);

                List<NameValuePair> params = new ArrayList<>();

                JSONObject json = jParser.makeHttpRequest(url_images, "POST", params);
                Log.e("bloodquotes:response", json.toString());

                // Only success == 1 reads "data"; any other value leaves url_quotes empty, so the
                // fallback slogan is shown.
                if (json.getInt("success") == 1) {
                    // looping through all quotes
                    JSONArray quotes = json.getJSONArray("data");

                    for (int i = 0; i < quotes.length(); i++) {

                        JSONObject c = quotes.getJSONObject(i);

                        String quotetext = c.getString("quotetext");

                        Log.e("Blood Quote", quotetext);

                        url_quotes.add(quotetext);

                    }
                }

            } catch (Exception e) {
                // Network or JSON failures are logged, and any quotes added before the failure
                // stay in url_quotes.
                Log.e("bloodquotes:error", ""+e);
                if (pDialog.isShowing())
                    pDialog.dismiss();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            if (pDialog.isShowing())
                pDialog.dismiss();

            // An empty list falls back to a fixed slogan. Otherwise nextInt(size) picks an index
            // from 0 to size-1 (size 4 gives 0..3), and the text is wrapped in double quotes with
            // a space on each side.
            if (url_quotes.size() == 0) {
                quotes.setText("Give blood, Give life");
            } else {
                Random randomGenerator = new Random();
                int index = randomGenerator.nextInt(url_quotes.size());

                String quote = url_quotes.get(index);
                quotes.setText(" "+"\""+quote + "\""+" ");

            }
        }
    }


    /**
     * Fetches ads for this category and app id, and sorts each one into a list by adv_type.
     */
    public class LoadImages extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Activity_BloodGroups.this);
            pDialog.setMessage("Loading ads...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {

            try {

                // The query parameters travel in the URL itself; the POST parameter list stays
                // empty.
                String url_images = Constants.URL + "getadvertisements.php?catid=" + 2 + "&appid=" + Constants.APP_ID;

                Log.e("bloodads:url", url_images);

                List<NameValuePair> params = new ArrayList<>();

                JSONObject json = jParser.makeHttpRequest(url_images, "POST", params);
                Log.e("bloodads:response", json.toString());

                if (json.getInt("success") == 1) {
                    // looping through all ads
                    JSONArray ads = json.getJSONArray("data");

                    for (int i = 0; i < ads.length(); i++) {

                        JSONObject c = ads.getJSONObject(i);

                        String adv_url = c.getString("adv_url");
                        String adv_type = c.getString("adv_type");


                        // Uses contains rather than equals, so a type such as "12" matches this
                        // first branch and never reaches the "2" branch.
                        if (adv_type.contains("1")) {
                            url_adimages.add(adv_url);

                            // Ads of type "1" are downloaded and decoded here on the background
                            // thread. A single failed download sends control to the catch, which
                            // skips every remaining ad.
                            url = new URL(adv_url);
                            InputStream input = url.openConnection().getInputStream();
                            bmp = BitmapFactory.decodeStream(input);
                            input.close();
                            bm_images.add(bmp);
                        } else if (adv_type.contains("2")) {
                            url_adimages_slider.add(adv_url);

                        }

                    }
                }
            } catch (Exception e) {
                Log.e("bloodads:error", ""+e);
                if (pDialog.isShowing())
                    pDialog.dismiss();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            if (pDialog.isShowing())
                pDialog.dismiss();

            // Quotes load only after the ad task ends, whether it succeeded or not, so the two
            // progress dialogs never overlap.
            new LoadQuotes().execute();

            final Runnable mUpdateResults = new Runnable() {
                public void run() {
                    AnimateandSlideShow();

                }
            };

            // The first tick fires after delay (800 ms) and then every period (1000 ms). TimerTask
            // runs on the timer's own thread, so it only posts the slide update to mHandler.
            timer.scheduleAtFixedRate(new TimerTask() {
                public void run() {
                    mHandler.post(mUpdateResults);
                }
            }, delay, period);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks from posting slide updates once the activity is destroyed.
        timer.cancel();
    }

}
