/*
 * Fetches the song list for one subcategory from the server and shows it in a list, then opens the
 * player on a tapped song. onCreate reads the "subcategory" extra and starts
 * LoadEntertainmentCategory only when a network connection is reported; otherwise it shows a
 * dialog whose OK button closes the screen. The task shows a progress dialog, then fills the
 * shared songlist on a background thread, then binds it to the ListView on the UI thread. A tap
 * hands the whole songlist and the tapped index to Music_player, so the player can step to
 * neighbouring songs.
 */
package com.norrorix.lapoarekode.entertainment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norrorix.lapoarekode.Empty_Class;
import com.norrorix.lapoarekode.R;
import com.norrorix.lapoarekode.adapter.Musiclist_Adapter;
import com.norrorix.lapoarekode.classes.ConnectionStatus;
import com.norrorix.lapoarekode.classes.Constants;
import com.norrorix.lapoarekode.classes.JSONParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Entertainment_CategorySubcategories extends Activity {

    /**
     * One parser instance, used only from the background task.
     */
    JSONParser jsonParser = new JSONParser();

    /**
     * Category id sent to the server as the catid query parameter.
     */
    String entertainment_subcategory;
    ListView lv_category;
    JSONArray category_list = null;
    private ProgressDialog pDialog;

    // JSON Node names
    private static String TAG_CATEGORIES = "data";
    /**
     * A value of 1 means the response carries a song array under "data"; any other value sends the
     * user to Empty_Class.
     */
    private static String TAG_SUCCESS = "success";
    private static String TAG_MUSICNAME = "musicname";
    private static String TAG_MUSICID = "mid";
    private static String TAG_MUSICURL = "musicurl";

    /**
     * One map per song with keys music_name, music_id and music_url, which differ from the JSON
     * node names; filled in doInBackground, then read by the adapter and by the item click.
     */
    ArrayList<HashMap<String, String>> songlist = new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        lv_category = (ListView) findViewById(R.id.lv_list);
        entertainment_subcategory = getIntent().getStringExtra("subcategory");
        // Without a connection no request is made and the list stays empty until the dialog's OK
        // finishes the activity.
        if (ConnectionStatus.isNetworkConnectionAvailable(getApplicationContext())) {
            new LoadEntertainmentCategory().execute();
        } else {
            final AlertDialog.Builder alert = new AlertDialog.Builder(this)
                    .setTitle("No internet connection")
                    .setMessage("You are offline. Please check your internet connection")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).setIcon(R.drawable.internet);
            alert.show();
        }

        // Position i matches the songlist index because the adapter is built directly from
        // songlist.
        lv_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent in = new Intent(getApplicationContext(), Music_player.class);
                // The whole list travels under the "music_url" key; ArrayList and HashMap are
                // Serializable, and the player looks up the URL at index "pos" itself.
                in.putExtra("music_url", songlist);
                in.putExtra("music_name", songlist.get(i).get("music_name"));
                in.putExtra("pos",i);
                startActivity(in);
            }
        });


    }

    class LoadEntertainmentCategory extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            // API 11 and later get a Holo light dialog theme; older devices use the default style.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                pDialog = new ProgressDialog(new ContextThemeWrapper(Entertainment_CategorySubcategories.this,
                        android.R.style.Theme_Holo_Light_Dialog));
            } else {
                pDialog = new ProgressDialog(Entertainment_CategorySubcategories.this);
            }
            pDialog.setMessage("Loading songs....");
            // Not cancelable, so the dialog stays until onPostExecute or the parse-error path
            // dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }


        @Override
        protected String doInBackground(String... params) {
            // GET request with both values in the query string; the param list stays empty.
            String url_getentertainment_cat = Constants.URL + "getmusics.php?catid=" + entertainment_subcategory + "&appid=" + Constants.APP_ID;
            Log.e("entersubsub:url", url_getentertainment_cat);

            List<NameValuePair> param = new ArrayList<NameValuePair>();

            try {
                JSONObject json = jsonParser.makeHttpRequest(url_getentertainment_cat,
                        "GET", param);
                Log.e("entersubsub:response", json.toString());
                // json.getInt throws JSONException if "success" is missing, which lands in the
                // catch below.
                int success = json.getInt(TAG_SUCCESS);
                if (success == 1) {
                    category_list = json.getJSONArray(TAG_CATEGORIES);
                    // Each element must hold all three keys; a missing one throws JSONException,
                    // ending the loop while maps already added stay in songlist.
                    for (int i = 0; i < category_list.length(); i++) {
                        JSONObject c = category_list.getJSONObject(i);

                        // Storing each json item in variable
                        String music_name = c.getString(TAG_MUSICNAME);
                        String music_id = c.getString(TAG_MUSICID);
                        String music_url = c.getString(TAG_MUSICURL);

                        // creating new HashMap
                        HashMap<String, String> map = new HashMap<String, String>();

                        // adding each child node to HashMap key=>value
                        map.put("music_name", music_name);
                        map.put("music_id", music_id);
                        map.put("music_url", music_url);

                        // adding HashMap to ArrayList
                        songlist.add(map);
                    }
                } else {
                    // doInBackground runs on a worker thread, so starting the next activity and
                    // finishing this one is posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Intent i = new Intent(getApplicationContext(), Empty_Class.class);
                            startActivity(i);
                            finish();
                        }
                    });
                }
            } catch (JSONException e1) {
                // onPostExecute still runs after this, so the adapter is set with whatever songs
                // were added before the error.
                Log.e("entersubsub:error", "" + e1);
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
            // The result is unused; onPostExecute ignores its argument.
            return null;
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // onPostExecute already runs on the UI thread, so runOnUiThread executes this at once.
            runOnUiThread(new Runnable() {
                public void run() {
                    lv_category.setAdapter(new Musiclist_Adapter(getApplicationContext(), songlist));
                }
            });

        }
    }
}
