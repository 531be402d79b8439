/*
 * Shows one news item's title, date and description taken from the launching Intent, cycles
 * through that item's images, and offers a button to share the image on screen. NewsPhotoLoader
 * fetches the media URLs for news_id into newsimglist, then schedules a Timer whose ticks post
 * AnimateandSlideShow to the main thread through mHandler. The share button saves the ImageView's
 * drawing cache as a JPEG file and hands it to a chooser. onDestroy cancels the timer so the ticks
 * stop with the screen.
 */
package com.norrorix.lapoarekode.news;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorix.lapoarekode.R;
import com.norrorix.lapoarekode.classes.ConnectionStatus;
import com.norrorix.lapoarekode.classes.Constants;
import com.norrorix.lapoarekode.classes.JSONParser;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewsPhoto extends Activity {
    TextView tv_newsphoto_title, tv_newsphoto_date, tv_newsphoto_desc;
    ImageView img_news_photo;
    FloatingActionButton share;

    /**
     * news_id selects the media to fetch; news_url holds the most recently parsed URL.
     */
    String news_id, news_title, news_date, news_desc, news_url;

    ProgressDialog pDialog;
    JSONParser jParser = new JSONParser();

    Handler mHandler = new Handler();   //Handler to perform UI tasks
    Timer timer = new Timer();

    /**
     * Counts slides shown; AnimateandSlideShow takes it modulo the list size, so it can keep
     * growing and still map to a valid index.
     */
    public int currentimageindex = 0;
    /**
     * The first slide appears 1000 ms after scheduling, then one every 10000 ms.
     */
    int delay=1000,period=10000;

    ArrayList<String> newsimglist = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_image);
        tv_newsphoto_title = (TextView)findViewById(R.id.news_title);
        tv_newsphoto_date = (TextView)findViewById(R.id.news_date);
        tv_newsphoto_desc = (TextView)findViewById(R.id.news_desc);
        img_news_photo = (ImageView)findViewById(R.id.news_image);
        share = (FloatingActionButton)findViewById(R.id.fab);

        news_id = getIntent().getStringExtra("news_id");
        news_title = getIntent().getStringExtra("news_title");
        news_desc = getIntent().getStringExtra("news_desc");
        news_date = getIntent().getStringExtra("news_date");

        tv_newsphoto_title.setText(news_title);
        tv_newsphoto_date.setText(news_date);
        tv_newsphoto_desc.setText(news_desc);

        // Fetches the image list only when a connection is reported; offline, OK in the
        // non-cancelable dialog finishes the activity.
        if (ConnectionStatus.isNetworkConnectionAvailable(getApplicationContext())) {
            new NewsPhotoLoader().execute();
        } else {
            new AlertDialog.Builder(NewsPhoto.this)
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

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A null drawable means no image has been set on the view yet, so sharing is
                // refused with a toast.
                if(img_news_photo.getDrawable() == null) {

                    Toast.makeText(getApplicationContext(), "Image is not fully loaded. Please wait..", Toast.LENGTH_SHORT).show();
                }else{

                    View content = findViewById(R.id.news_image);
                    // The drawing cache holds what the view currently renders, so the shared
                    // picture is the slide visible at the moment of the tap, at the view's size.
                    content.setDrawingCacheEnabled(true);
                    //to share bitmap, convert bitmap to file and share file
                    Bitmap bitmap = content.getDrawingCache();
                    File root = Environment.getExternalStorageDirectory();
                    // The path is fixed, so each share overwrites the previous file: createNewFile
                    // does nothing when it exists and FileOutputStream truncates it.
                    File cachePath = new File(root.getAbsolutePath() + "/DCIM/Camera/image.jpg");
                    try {
                        cachePath.createNewFile();
                        // try-with-resources closes the stream even if compress throws; 100 is the
                        // highest JPEG quality.
                        try (FileOutputStream ostream = new FileOutputStream(cachePath)) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
                        }
                    } catch (Exception e) {
                        // Any failure creating or writing the file returns here after a toast, so
                        // the chooser is not opened.
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Unable to share the image", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/*");
                    // The saved file is attached as a file URI, with the title and description
                    // included in the text.
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(cachePath));
                    share.putExtra(Intent.EXTRA_TEXT,news_title + "\n" + news_desc + " \n https://play.google.com/store/apps/details?id=com.norrorix.lapoarekode");

                    startActivity(Intent.createChooser(share, "Share via"));
                }
            }
        });
    }

    private void AnimateandSlideShow() {
        ImageView slidingimage = (ImageView) findViewById(R.id.news_image);

        // With no URLs the placeholder is shown on every tick and currentimageindex does not
        // advance.
        if (newsimglist.size() == 0) {
            slidingimage.setImageResource(R.drawable.no_image);
        } else {
            // With 3 URLs and currentimageindex 4, 4 % 3 = 1 loads the second URL; Picasso loads
            // asynchronously and shows no_image if the load fails.
            Picasso.with(getApplicationContext())
                    .load(newsimglist.get(currentimageindex % newsimglist.size()))
                    .error(getApplicationContext().getResources().getDrawable(R.drawable.no_image)).into(slidingimage);

            currentimageindex++;
            // The fade-in starts immediately, while the Picasso load may still be in progress.
            Animation rotateimage = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            slidingimage.startAnimation(rotateimage);
        }
    }

    class NewsPhotoLoader extends AsyncTask<String, String, String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                pDialog = new ProgressDialog(new ContextThemeWrapper(NewsPhoto.this, android.R.style.Theme_Holo_Light_Dialog));
            }else{
                pDialog = new ProgressDialog(NewsPhoto.this);
            }
            pDialog.setMessage("Loading news...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try{
                // Requests the media of this news id via POST; the id travels in the query string
                // and the parameter list is empty.
                String url_get_newslist = Constants.URL+"getnewsimagesvideos.php?nid="+news_id;
                Log.e("Newsphoto:url",url_get_newslist);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                JSONObject json = jParser.makeHttpRequest(url_get_newslist, "POST", params);
                Log.e("Newsphoto:url", url_get_newslist);
                int success = json.getInt("success");
                // Each element's newsimgvideos value is appended in server order; any other
                // success value leaves newsimglist empty, and the slideshow then shows the
                // placeholder.
                if(success==1){  //Get array of all news images from the json
                    JSONArray news = json.getJSONArray("data");
                    for(int i = 0; i < news.length(); i++) {
                        JSONObject c = news.getJSONObject(i);
                        news_url = c.getString("newsimgvideos");
                        newsimglist.add(news_url);
                    }
                }
            } catch (Exception e){
                // The dialog is closed here on any exception; URLs added before the failure
                // remain, and onPostExecute still starts the slideshow.
                Log.e("Newsphoto:error",e+"");
                if(pDialog.isShowing())
                    pDialog.dismiss();
            }
            return null;
        }

        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(pDialog.isShowing())
                pDialog.dismiss();
            final Runnable mUpdateResults = new Runnable() {
                public void run() {
                    AnimateandSlideShow();    //Runnable to perform the news image slide
                }
            };

            /*News image slide Schedule*/
            timer.scheduleAtFixedRate(new TimerTask() {
                public void run() {
                    // The Timer thread only posts to mHandler; the view changes happen on the main
                    // thread.
                    mHandler.post(mUpdateResults);
                }
            }, delay, period);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the scheduled ticks, so AnimateandSlideShow is not posted after the
        // activity is destroyed.
        timer.cancel();
    }
}
