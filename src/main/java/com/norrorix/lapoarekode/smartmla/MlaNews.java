/*
 * Shows a list of news items for one MLA, whose id arrives as the "mlaid" intent extra. onCreate
 * checks connectivity and either starts the NewsLister task or shows a dialog whose OK button
 * closes the screen. The task fetches the JSON list on a background thread and turns each entry
 * into a map in newsList, and onPostExecute hands that list to News_Adapter. Tapping a row reads
 * the map at the same position in newsList and opens MlaNewsDescription with its fields, so the
 * adapter and the click handler must keep using the same list in the same order.
 */
package com.norrorix.lapoarekode.smartmla;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.norrorix.lapoarekode.Empty_Class;
import com.norrorix.lapoarekode.R;
import com.norrorix.lapoarekode.adapter.News_Adapter;
import com.norrorix.lapoarekode.classes.ConnectionStatus;
import com.norrorix.lapoarekode.classes.Constants;
import com.norrorix.lapoarekode.classes.JSONParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MlaNews extends FragmentActivity {

    ProgressDialog pDialog;
    /**
     * Read once in onCreate and appended to the request URL by NewsLister.
     */
    String mlaid;

    ListView list;
    JSONParser jParser = new JSONParser();
    ArrayList<String> url_adimages = new ArrayList<String>();
    ArrayList<String> url_advideos = new ArrayList<String>();
    /**
     * Filled on the background thread with one map per JSON entry, then read on the UI thread by
     * the adapter and the row click handler; keys are news_id, news_title, news_desc, news_thumb
     * and news_date, and news_date is always set to an empty string.
     */
    ArrayList<HashMap<String,String>> newsList = new ArrayList<HashMap<String, String>>();
    public int currentimageindex = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_list);

        Intent mlainfo = getIntent();
        mlaid = mlainfo.getStringExtra("mlaid");
        if(ConnectionStatus.isNetworkConnectionAvailable(getApplicationContext())) {
            // The task starts before the list view is looked up below; this works because the
            // adapter is only attached in onPostExecute, which runs after onCreate has returned.
            new NewsLister().execute();
        } else {
            new AlertDialog.Builder(MlaNews.this)
                    .setTitle("No internet connection")
                    .setMessage("You are offline. Please check your internet connection")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MlaNews.this.finish();
                        }
                    })
                    .setIcon(R.drawable.internet)
                    .show();
        }

        list = (ListView) findViewById(R.id.lv_newslist);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent i = new Intent(getApplicationContext(), MlaNewsDescription.class);
                // position matches the index in newsList because the adapter was built from this
                // same list.
                i.putExtra("news_id", newsList.get(position).get("news_id"));
                i.putExtra("news_title", newsList.get(position).get("news_title"));
                i.putExtra("news_desc", newsList.get(position).get("news_desc"));
                // The thumbnail URL is stored under news_thumb but sent as the news_image extra,
                // which is the key MlaNewsDescription reads for the picture.
                i.putExtra("news_image", newsList.get(position).get("news_thumb"));
                startActivity(i);
            }
        });
    }

    class NewsLister extends AsyncTask<String, String, String> {
        @Override
        protected  void onPreExecute() {
            super.onPreExecute();
            // On API 11 and later the dialog is wrapped in the Holo light dialog theme; older
            // devices get the activity's own theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                pDialog = new ProgressDialog(new ContextThemeWrapper(MlaNews.this, android.R.style.Theme_Holo_Light_Dialog));
            } else {
                pDialog = new ProgressDialog(MlaNews.this);
            }
            pDialog.setMessage("Loading news...");
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                String url_get_newslist = Constants.URL+"getmlanews.php?mlaid="+mlaid+"&appid="+Constants.APP_ID;
                Log.e("News:url ",url_get_newslist);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                JSONObject json = jParser.makeHttpRequest(url_get_newslist,"GET",params);
                Log.e("News:json ",json.toString());
                // getInt throws if success is missing or not numeric, which lands in the catch
                // below; any value other than 1 is treated as no data.
                if(json.getInt("success")==1){
                    JSONArray news =  json.getJSONArray("data");
                    for (int i = 0; i < news.length(); i++) {
                        JSONObject c = news.getJSONObject(i);
                        String id=c.getString("nid");
                        String newstitle=c.getString("newstitle");
                        String newsdescription=c.getString("newsdesc");
                        String image=c.getString("newsimage");
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("news_id", id);
                        map.put("news_title", newstitle);
                        map.put("news_desc", newsdescription);
                        map.put("news_thumb", image);
                        map.put("news_date","");
                        newsList.add(map);
                    }

                }else{
                    // The empty-result path touches the UI, so it is posted to the main thread: it
                    // shows a toast, opens Empty_Class and closes this screen. onPostExecute still
                    // runs afterwards and sets an adapter over the empty list.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Nothing To Display",
                                    Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(getApplicationContext(), Empty_Class.class);
                            startActivity(i);
                            MlaNews.this.finish();
                        }
                    });
                }
            } catch (Exception e) {
                Log.e("News:error", "" +e);
                if (pDialog.isShowing()) {
                    pDialog .dismiss();
                }
            }
            return null;
        }
        /**
         * Runs on the UI thread after doInBackground, whether it ended with data, an empty result
         * or a caught error; the isShowing check avoids dismissing a dialog the catch block
         * already closed.
         */
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            if (pDialog.isShowing()) {
                pDialog .dismiss();
            }
            News_Adapter adapter = new News_Adapter(MlaNews.this,newsList);
            list.setAdapter(adapter);
        }
    }

}
