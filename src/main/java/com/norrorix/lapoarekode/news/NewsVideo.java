/*
 * Shows one news item from the launching intent (title, description, date and thumbnail) and, when
 * online, fetches the item's video address from the server in the background. The thumbnail loads
 * through Picasso; tapping it opens VideoActivity with the fetched address, and the share button
 * saves the displayed thumbnail as a JPEG and sends it with the title and description through a
 * chooser. news_url is written only by the background task and read by the thumbnail listener, so
 * it stays null until a request succeeds. When offline, a non-cancelable dialog closes the
 * activity.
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
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorix.lapoarekode.R;
import com.norrorix.lapoarekode.classes.ConnectionStatus;
import com.norrorix.lapoarekode.classes.Constants;
import com.norrorix.lapoarekode.classes.JSONParser;
import com.norrorix.lapoarekode.classes.VideoActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewsVideo extends Activity {
    TextView tv_newsvideo_title, tv_newsvideo_desc, tv_newsvideo_date;
    Uri video;
    ImageView img_newsvideo;
    FloatingActionButton share;
    /**
     * news_url is filled from the server response; the other four strings come from intent extras.
     */
    String news_id, news_title, news_desc, news_date, news_url;

    ProgressDialog pDialog;

    JSONParser jParser = new JSONParser();
    String news_thumb;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_image);
        tv_newsvideo_title=(TextView) findViewById(R.id.news_title);
        tv_newsvideo_date=(TextView) findViewById(R.id.news_date);
        tv_newsvideo_desc=(TextView) findViewById(R.id.news_desc);
        img_newsvideo=(ImageView) findViewById(R.id.news_image);
        share = (FloatingActionButton)findViewById(R.id.fab);

        news_id = getIntent().getStringExtra("news_id");
        news_title =getIntent().getStringExtra("news_title");
        news_desc =getIntent().getStringExtra("news_desc");
        news_date =getIntent().getStringExtra("news_date");
        news_thumb =getIntent().getStringExtra("news_thumb");
        tv_newsvideo_title.setText(news_title);
        tv_newsvideo_date.setText(news_date);
        tv_newsvideo_desc.setText(news_desc);

        // If the thumbnail fails to load, the no_image drawable is shown instead, so the share
        // check below also passes for the placeholder.
        Picasso.with(getApplicationContext()).load(news_thumb).error(getApplicationContext().getResources().getDrawable(R.drawable.no_image)).into(img_newsvideo);

        img_newsvideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent video = new Intent(getApplicationContext(),VideoActivity.class);
				// If the tap comes before the task has set news_url, or the fetch failed, the
				// extra is null.
				video.putExtra("video_url", news_url);

				startActivity(video);
			}
		});

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null drawable means Picasso has set neither the image nor the error
                // placeholder yet.
                if (img_newsvideo.getDrawable() == null) {
                    Toast.makeText(getApplicationContext(), "Image is not fully loaded. Please wait..", Toast.LENGTH_SHORT).show();
                } else {
                    View v = findViewById(R.id.news_image);

                    // The drawing cache must be enabled first so that getDrawingCache returns a
                    // bitmap of the view as drawn, including its scaling.
                    v.setDrawingCacheEnabled(true);

                    Bitmap b = v.getDrawingCache();

                    File root = Environment.getExternalStorageDirectory();

                    // The path is fixed, so each share overwrites the same file.
                    File cachePath = new File(root.getAbsolutePath() + "/DCIM/Camera/image.jpg");
                    try {
                        cachePath.createNewFile();
                        // The stream is closed even if compress throws; any exception ends the
                        // share with a toast and no chooser.
                        try (FileOutputStream ostream = new FileOutputStream(cachePath)) {
                            b.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Unable to share the image", Toast.LENGTH_SHORT).show();
                        return;

                    }

                    Intent share = new Intent(Intent.ACTION_SEND);

                    share.setType("image/*");

                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(cachePath));
                    // Title and description are joined by a newline into one text extra.
                    share.putExtra(Intent.EXTRA_TEXT, news_title + "\n" + news_desc);

                    startActivity(Intent.createChooser(share, "Share via"));
                }

            }
        });

        if(ConnectionStatus.isNetworkConnectionAvailable(getApplicationContext())) {
            new VideoNews().execute();
        }
        else{
            new AlertDialog.Builder(this)
                    .setTitle("No internet connection")
                    .setCancelable(false)
                    .setMessage("You are offline. Please check your internet connection")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            finish();
                        }
                    }).setIcon(R.drawable.internet)
                    .show();
        }

    }

    class VideoNews extends AsyncTask<String, String, String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                pDialog = new ProgressDialog(new ContextThemeWrapper(NewsVideo.this, android.R.style.Theme_Holo_Light_Dialog));

            } else {
                pDialog = new ProgressDialog(NewsVideo.this);
            }

            pDialog.setMessage("Loading news...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try{
                // The id travels in the query string, and the POST parameter list is empty.
                String url_get_newslist = Constants.URL + "getnewsimagesvideos.php?nid=" + news_id;
                Log.e("Newsvideo:url",url_get_newslist);
                List<NameValuePair> params = new ArrayList<>();
                JSONObject json = jParser.makeHttpRequest(url_get_newslist, "POST", params);

                Log.e("Newsvideo:response", "" + json);
                // Only the first element of data is read; a success value other than 1 leaves
                // news_url unchanged.
                if(json.getInt("success")==1){
                    JSONArray jArray = json.getJSONArray("data");
                    JSONObject c = jArray.getJSONObject(0);
                    news_url = c.getString("newsimgvideos");
                }
            } catch (Exception e) {
                // The exception is logged, and news_url keeps its earlier value.
                Log.e("Newsvideo:error", ""+e);
                if(pDialog.isShowing()){
                    pDialog.dismiss();
                }
            }
            // The result is unused; onPostExecute only closes the dialog.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(pDialog.isShowing()){
                pDialog.dismiss();
            }
        }
    }
}
