/*
 * Shows a list of gallery photos for the current mlaid, fetched from the server as JSON. When the
 * host activity is created, the fragment finds its ListView. If a network is available it starts
 * GalleryPhotoLoader; otherwise a non-cancelable dialog offers only OK, which finishes the
 * activity. The loader shows a progress dialog and fills two parallel list fields on a background
 * thread. Then, on the UI thread, it turns them into arrays for Gallery_Photo_Adapter, so index i
 * of one list must always describe the same item as index i of the other.
 */
package com.norrorix.lapoarekode.smartmla;

import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import android.widget.ListView;
import android.widget.Toast;

import com.norrorix.lapoarekode.R;
import com.norrorix.lapoarekode.adapter.Gallery_Photo_Adapter;
import com.norrorix.lapoarekode.classes.ConnectionStatus;
import com.norrorix.lapoarekode.classes.Constants;
import com.norrorix.lapoarekode.classes.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Tab_Photo extends Fragment {
    JSONParser jParser = new JSONParser();
    // Progress Dialog
    ProgressDialog pDialog;
    ListView list;
    /**
     * Image URLs from the "gimage" field, one per received item, in response order.
     */
    ArrayList<String> imageList = new ArrayList<String>();
    /**
     * The "mlaid" value of each item, kept at the same index as its URL in imageList.
     */
    ArrayList<String> imageidList = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_list, container, false);
    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() returns the layout inflated in onCreateView, which has already run when this
        // callback is called.
        list = (ListView) getView().findViewById(R.id.lv_list);

        if (ConnectionStatus.isNetworkConnectionAvailable(getActivity())) {
            new GalleryPhotoLoader().execute();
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
     * Background Async Task to load the gallery images by making HTTP Request
     */
    class GalleryPhotoLoader extends AsyncTask<String, String, String> {


        /**
         * Before starting background thread Show Progress Dialog
         */

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // On Honeycomb and later the dialog uses the light Holo dialog theme; older
                // versions use the activity's own theme.
                pDialog = new ProgressDialog(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog));
            } else {
                pDialog = new ProgressDialog(getActivity());
            }
            pDialog.setMessage("Loading images...");
            pDialog.setCancelable(false);
            pDialog.show();
            // Clearing both lists before each load keeps a repeated load from appending a second
            // copy of the items.
            imageList.clear();
            imageidList.clear();

        }

        /**
         * getting all gallery images from url
         */
        protected String doInBackground(String... args) {
            try {
                // The query carries the mlaid and app id from Constants; the request is a GET with
                // no extra parameters.
                String url_get_gallery = Constants.URL + "getmlagalleryimage.php?mlaid=" + Constants.getMlaid() + "&appid=" + Constants.APP_ID;
                Log.e("Mlaimages:url", url_get_gallery);
                List<NameValuePair> params = new ArrayList<>();
                JSONObject json = jParser.makeHttpRequest(url_get_gallery, "GET", params);
                Log.e("Mlaimages:resp", "" + json);

                int success = json.getInt("success");
                // Only success == 1 is treated as data; any other value shows a toast and leaves
                // the lists empty, so the list shows no rows.
                if (success == 1) {
                    // Getting Array of images
                    JSONArray gallery = json.getJSONArray("data");
                    // looping through all images
                    for (int i = 0; i < gallery.length(); i++) {
                        JSONObject c = gallery.getJSONObject(i);
                        // Storing each json item in variable
                        String mlaid = c.getString("mlaid");
                        String imageurl = c.getString("gimage");

                        // Appending to both lists in the same iteration keeps them equal in length
                        // and aligned by index.
                        imageList.add(imageurl);
                        imageidList.add(mlaid);
                    }
                } else {
                    // no images found
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getActivity(), "Nothing To Display", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                Log.e("Mla images ", json.toString());
            } catch (Exception e) {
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
            // dismiss the dialog after getting all images
            super.onPostExecute(file_url);
            if (pDialog.isShowing()) {
                // dismissing Prohress Dialog
                pDialog.dismiss();
            }

            // toArray with a presized array yields String arrays of equal length; with two items
            // the adapter receives ids {id0, id1} and URLs {url0, url1} in matching positions.
            Gallery_Photo_Adapter adapter = new Gallery_Photo_Adapter(getActivity(), imageidList.toArray(new String[imageidList.size()]), imageList.toArray(new String[imageList.size()]));
            list.setAdapter(adapter);

        }
    }
}
