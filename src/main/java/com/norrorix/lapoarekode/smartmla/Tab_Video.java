/*
 * Lists the video gallery for the current mlaid and opens a chosen video in VideoActivity. When
 * the host activity is created, the fragment attaches a click listener to its ListView. If a
 * network is available it starts GalleryVideoLoader; otherwise a non-cancelable dialog's OK button
 * finishes the activity. The loader fetches JSON in the background and, in one loop, fills three
 * fields: thumbnail URLs, mlaid values and a map per video. onPostExecute hands the first two to
 * Gallery_Video_Adapter, while the click listener reads the video URL from the third by row
 * position, so all three must stay aligned by index.
 */
package com.norrorix.lapoarekode.smartmla;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.norrorix.lapoarekode.R;
import com.norrorix.lapoarekode.adapter.Gallery_Video_Adapter;
import com.norrorix.lapoarekode.classes.ConnectionStatus;
import com.norrorix.lapoarekode.classes.Constants;
import com.norrorix.lapoarekode.classes.JSONParser;
import com.norrorix.lapoarekode.classes.VideoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Tab_Video extends Fragment{
    JSONParser jParser = new JSONParser();
    // Progress Dialog
    ProgressDialog pDialog;
    ListView list;
    /**
     * Thumbnail URLs from "gallery_thumbnail", one per video, in response order.
     */
    ArrayList<String> imageList = new ArrayList<String>();
    /**
     * The mlaid of each video, at the same index as its thumbnail in imageList.
     */
    ArrayList<String> imageidList = new ArrayList<>();
    /**
     * One map per video holding gid, mlaid, thumbnail and video URL under their JSON field names;
     * the ListView row position indexes into this list.
     */
    ArrayList<HashMap<String, String>> videoList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        list = (ListView) getView().findViewById(R.id.lv_list);
        // The listener is set before any data exists; clicks can only happen once the adapter has
        // rows, and by then videoList holds the matching entries.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getting values from selected ListItem
                Intent in = new Intent(getActivity(),
                        VideoActivity.class);
                // sending video url to next activity
                in.putExtra("video_url", videoList.get(position).get("gallery_video_url"));
                startActivity(in);

            }
        });

        if (ConnectionStatus.isNetworkConnectionAvailable(getActivity())) {
            new GalleryVideoLoader().execute();
        } else {
            // Internet Connection is not present
            new AlertDialog.Builder(getActivity())
                    .setTitle("No internet connection")
                    .setCancelable(false)
                    .setMessage("You are offline. Please check your internet connection")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // closing the activity
                            getActivity().finish();
                        }
                    })
                    .setIcon(R.drawable.internet).show();
        }
    }

    /**
     * Background Async Task to load the gallery videos by making HTTP Request
     */
    class GalleryVideoLoader extends AsyncTask<String, String, String> {


        /**
         * Before starting background thread Show Progress Dialog
         */

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                pDialog = new ProgressDialog(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog));
            } else {
                pDialog = new ProgressDialog(getActivity());
            }
            pDialog.setMessage("Loading videos...");
            pDialog.setCancelable(false);
            pDialog.show();
            // All three lists are cleared together before each load, so a repeated load starts
            // from empty and they stay the same length.
            imageList.clear();
            imageidList.clear();
            videoList.clear();

        }

        /**
         * getting all gallery videos from url
         */
        @Override
        protected String doInBackground(String... args) {
            try {
                // The request is a GET whose query carries the mlaid and app id from Constants.
                String url_get_gallery = Constants.URL + "getmlagalleryvideos.php?mlaid=" + Constants.getMlaid() + "&appid=" + Constants.APP_ID;
                Log.e("Mla images url", url_get_gallery);
                List<NameValuePair> params = new ArrayList<>();
                JSONObject json = jParser.makeHttpRequest(url_get_gallery, "GET", params);
                Log.e("Mla images response", "" + json);

                int success = json.getInt("success");
                // Any success value other than 1 shows a toast and leaves the lists empty, so the
                // list is shown with no rows.
                if (success == 1) {
                    // Getting Array of videos
                    JSONArray gallery = json.getJSONArray("data");
                    // looping through all videos
                    for (int i = 0; i < gallery.length(); i++) {
                        JSONObject c = gallery.getJSONObject(i);
                        // Storing each json item in variable

                        String gid = c.getString("gid");
                        String mlaid = c.getString("mlaid");
                        String imageurl = c.getString("gallery_thumbnail");
                        String videourl = c.getString("gallery_video_url");
                        // creating new HashMap
                        HashMap<String, String> mphoto = new HashMap<String, String>();
                        mphoto.put("gid", gid);
                        mphoto.put("mlaid", mlaid);
                        mphoto.put("gallery_thumbnail", imageurl);
                        mphoto.put("gallery_video_url", videourl);

                        // The three appends happen in the same iteration, so index i of each list
                        // describes the same video.
                        imageList.add(imageurl);
                        imageidList.add(mlaid);

                        videoList.add(mphoto);
                    }
                } else {
                    // no videos found
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getActivity(), "Nothing To Display", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                Log.e("Mla images ", json.toString());
            } catch (Exception e) {
                // Any exception, such as a missing field or a null response, ends the loop; videos
                // added before it remain in the lists and are still displayed.
                Log.e("Mla images error", "" + e);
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
            // dismiss the dialog after getting all videos
            super.onPostExecute(file_url);
            if (pDialog.isShowing()) {
                // dismissing Prohress Dialog
                pDialog.dismiss();
            }
            /**
             * Updating parsed JSON data into ListView
             */

            Gallery_Video_Adapter adapter;
            // The adapter gets ids and thumbnail URLs as equal-length arrays in the same order as
            // videoList, which lets the click listener map a row back to its video URL.
            adapter = new Gallery_Video_Adapter(getActivity(), imageidList.toArray(new String[imageidList.size()]), imageList.toArray(new String[imageList.size()]));
            list.setAdapter(adapter);

        }
    }
}
