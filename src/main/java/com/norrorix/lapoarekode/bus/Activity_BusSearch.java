/*
 * Lets the user pick a departure and a destination bus place from two spinners and look up bus
 * timings between them. On create, if a network is available, GetFromPlace loads the "from"
 * places, and its onPostExecute starts GetToPlace, so the two loads run one after the other. Each
 * load fills a list of maps keyed "bid" and "bplace", which the spinner builders turn into
 * adapters. Spinner selections store the chosen "bid" in BUSFROM or BUSTO. Searchbus puts those
 * ids into its query string and shows the title-cased results in the list view. pDialog is shared
 * by all three tasks, and each task replaces it in onPreExecute.
 */
package com.norrorix.lapoarekode.bus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorix.lapoarekode.R;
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

/**
 * Implements OnItemSelectedListener so both spinners share one callback, which tells them apart by
 * view id.
 */
public class Activity_BusSearch extends Activity  implements AdapterView.OnItemSelectedListener{
// userinput
    Spinner sp_busfrom,sp_busto;
    Button bt_searchbus;
    ListView lv_buslist;
    TextView emptyView;


    /**
     * Each entry holds "bplace", the name shown in the spinner, and "bid", the id sent with a
     * search. A list index equals a spinner position because the spinner adapter is built from the
     * list in the same order.
     */
    ArrayList<HashMap<String, String>> Busfromlist = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> Bustolist = new ArrayList<HashMap<String, String>>();
    /**
     * Result rows are keyed by TAG_SEARCH_BUSNAME and TAG_SEARCH_BUSARRIVAL, the keys the
     * SimpleAdapter binds to the row's two text views.
     */
    ArrayList<HashMap<String, String>> BusList_LIST = new ArrayList<HashMap<String, String>>();

    // JSON node keys
    private static final String TAG_SUCCESS = "success";
    /**
     * BUSFROM and BUSTO are written only by onItemSelected. A spinner given a non-empty adapter
     * reports its first item as selected, so each normally holds the first place's id before the
     * user chooses.
     */
    String BUSFROM,BUSTO,BUSNAME,BUSARRIVALTIME;
    private static final String TAG_SEARCH_BUSNAME = "bus_name";
    private static final String TAG_SEARCH_BUSARRIVAL = "bus_arrival_time";

//  http urls
  String url_bussearch,url_placesearch;
    /**
     * The "data" array of the latest response, reassigned by whichever task parses next.
     */
    JSONArray products = null;
    JSONParser jsonParser = new JSONParser();
    // Progress Dialog
    private ProgressDialog pDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bussearch);
        // find elements
        sp_busfrom = (Spinner)findViewById(R.id.SP_BusFROM);
        sp_busto = (Spinner)findViewById(R.id.SP_BusTO);
        bt_searchbus = (Button)findViewById(R.id.BT_BusSEARCH);
        lv_buslist = (ListView)findViewById(R.id.LV_BusLIST);
        // The list stays hidden until a search finishes; Searchbus.onPostExecute makes it visible.
        lv_buslist.setVisibility(View.GONE);
        emptyView = (TextView)findViewById(android.R.id.empty);
        // The listeners are attached before any adapter exists. Callbacks start only after
        // BusFromSpinner and BusToSpinner give the spinners data.
        sp_busfrom.setOnItemSelectedListener(this);
        sp_busto.setOnItemSelectedListener(this);
        //checking network connection and showing message
        if (ConnectionStatus.isNetworkConnectionAvailable(getApplicationContext())){
            // getting from place from server
            new GetFromPlace().execute();
        }else {
            // Not cancelable, so Back cannot dismiss it. OK finishes the activity, so the screen
            // is never left open without place data.
            new AlertDialog.Builder(this)
                    .setTitle("No internet connection")
                    .setMessage("You are offline. Please check your internet connection")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setIcon(R.drawable.internet).show();
        }
// Connectivity is checked again on each tap because it may have changed since the places were
// loaded.
bt_searchbus.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
// checking internet connection
        if (ConnectionStatus.isNetworkConnectionAvailable(getApplicationContext())){
            // searching bus
            new Searchbus().execute();
        }else {
            // Unlike the startup dialog, this one stays cancelable, so Back dismisses it and keeps
            // the screen. OK closes the screen.
            new AlertDialog.Builder(Activity_BusSearch.this)
                    .setTitle("No internet connection")
                    .setMessage("You are offline. Please check your internet connection")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setIcon(R.drawable.internet).show();
        }
    }
});
    }

    @Override
    public void onItemSelected(AdapterView<?> AV, View view, int POSITION, long l) {

        // POSITION indexes the backing list directly. This holds only while the list still matches
        // the adapter the spinner was built from.
        if (AV.getId() == R.id.SP_BusFROM) {
            BUSFROM = Busfromlist.get(POSITION).get("bid");
        } else if (AV.getId() == R.id.SP_BusTO) {
            BUSTO = Bustolist.get(POSITION).get("bid");

        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Reads "bplace" in list order, so spinner position i maps to Busfromlist index i. It runs on
     * the UI thread after the list is filled. An empty list gives an empty spinner, and no
     * selection is reported.
     */
    private void BusFromSpinner() {

        List<String> Fromplace = new ArrayList<String>();

        for (int i = 0; i < Busfromlist.size(); i++) {
            HashMap<String, String> bus = Busfromlist.get(i);
            String NAME = bus.get("bplace");
            Fromplace.add(NAME);
            Log.e("placename", bus.toString());
        }
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Fromplace);
        // The drop-down rows reuse the simple item layout of the closed spinner.
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        sp_busfrom.setAdapter(spinnerAdapter);
    }
    /**
     * Does the same for the destination spinner, built from Bustolist.
     */
    private void BusToSpinner() {

        List<String> Toplace = new ArrayList<String>();

        for (int i = 0; i < Bustolist.size(); i++) {
            HashMap<String, String> bus = Bustolist.get(i);
            String NAME = bus.get("bplace");
            Toplace.add(NAME);
            Log.e("placename", bus.toString());
        }
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Toplace);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        sp_busto.setAdapter(spinnerAdapter);
    }
    // to get from place
    class GetFromPlace extends AsyncTask<String, String, String> {
        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the request starts, replacing the shared pDialog with a
            // new one.
            super.onPreExecute();

            // On Honeycomb and later the dialog is wrapped in the Holo Light dialog theme; older
            // versions get the default look.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                pDialog = new ProgressDialog(new ContextThemeWrapper(Activity_BusSearch.this, android.R.style.Theme_Holo_Light_Dialog));
            } else {
                pDialog = new ProgressDialog(Activity_BusSearch.this);
            }
            pDialog.setMessage("Loading places...");
            // The user can dismiss the dialog with Back, but the task keeps running and still
            // reaches onPostExecute.
            pDialog.setCancelable(true);
            pDialog.show();

        }

        /**
         * getting all from places from url
         * */
        protected String doInBackground(String... args) {
            // The app id goes in the query string. The params list stays empty, so the "POST"
            // request carries no body fields.
            url_placesearch = Constants.URL + "getbusplacesfrom.php?appid=" + Constants.APP_ID;
            Log.e("Busplaces:url", url_placesearch);
            try {
                // Building Parameters
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                JSONObject json = jsonParser.makeHttpRequest(url_placesearch, "POST", params);
                Log.e("Busplaces:response ", json.toString());
                // Only a success of 1 is treated as having a "data" array. Any other value shows a
                // toast and disables search.
                int success = json.getInt(TAG_SUCCESS);
                // Clearing before parsing keeps a repeated load from appending duplicates. It
                // happens even when success is not 1, so the spinner then ends up empty.
                Busfromlist.clear();
                if (success == 1) {
                    products = json.getJSONArray("data");
                    for (int i = 0; i < products.length(); i++) {
                        JSONObject c = products.getJSONObject(i);

                        // Storing each json item in variable
                        String bus_place_id = c.getString("bid");
                        // getString throws JSONException when a key is missing. The catch below
                        // then ends the loop, and the entries added so far stay in the list.
                        String BUS_PLACE = c.getString("bplace");

                        // Adding each child node to HashMap key => value
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("bplace", BUS_PLACE);
                        map.put("bid", bus_place_id);

                        // adding HashList to ArrayList
                        Busfromlist.add(map);

                    }
                } else {
                    // no place found
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Nothing to display", Toast.LENGTH_SHORT).show();
                            // searching is not possible without places
                            bt_searchbus.setEnabled(false);
                        }
                    });
                }
            } catch (JSONException e) {
                Log.e("Busplaces:error", "" + e);
                // onPostExecute checks isShowing, so a dialog already dismissed here is not
                // dismissed again.
                if (pDialog.isShowing()) {
                    pDialog.dismiss();

                }
            }
            // The return value is unused; onPostExecute only needs the signal that the work
            // finished.
            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog * *
         */
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // get to place from server
            new GetToPlace().execute();
            // displaying from place spinner
            BusFromSpinner();

        }

    }



    // to get to place
    class GetToPlace extends AsyncTask<String, String, String> {
        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                pDialog = new ProgressDialog(new ContextThemeWrapper(Activity_BusSearch.this, android.R.style.Theme_Holo_Light_Dialog));
            } else {
                pDialog = new ProgressDialog(Activity_BusSearch.this);
            }
            pDialog.setMessage("Loading places...");
            pDialog.setCancelable(true);
            pDialog.show();

        }

        /**
         * getting all to places from url
         * */
        protected String doInBackground(String... args) {
            // Uses the same format as the "from" load but a different endpoint, and reuses the
            // url_placesearch field.
            url_placesearch = Constants.URL + "getbusplacesto.php?appid=" + Constants.APP_ID;
            Log.e("Busplaces:url", url_placesearch);
            try {
                // Building Parameters
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                JSONObject json = jsonParser.makeHttpRequest(url_placesearch, "POST", params);
                Log.e("Busplaces:response ", json.toString());
                int success = json.getInt(TAG_SUCCESS);
                // Cleared before parsing for the same reason as Busfromlist. A failed "to" load
                // empties only the destination spinner.
                Bustolist.clear();
                if (success == 1) {
                    products = json.getJSONArray("data");
                    for (int i = 0; i < products.length(); i++) {
                        JSONObject c = products.getJSONObject(i);

                        // Storing each json item in variable
                        String bus_place_id = c.getString("bid");
                        String BUS_PLACE = c.getString("bplace");

                        // Adding each child node to HashMap key => value
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("bplace", BUS_PLACE);
                        map.put("bid", bus_place_id);

                        // adding HashList to ArrayList
                        Bustolist.add(map);

                    }
                } else {
                    // no place found
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Nothing to display", Toast.LENGTH_SHORT).show();
                            // searching is not possible without places
                            bt_searchbus.setEnabled(false);
                        }
                    });
                }
            } catch (JSONException e) {
                Log.e("Busplaces:error", "" + e);
                if (pDialog.isShowing()) {
                    pDialog.dismiss();

                }
            }
            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog * *
         */
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // displaying to place in spinner
            BusToSpinner();
        }

    }
    // to search bus time
    class Searchbus extends AsyncTask<String, String, String> {
        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is built without the Holo theme wrapper used for the place loads.
            pDialog = new ProgressDialog(Activity_BusSearch.this);
            pDialog.setMessage("Searching available buses...");
            pDialog.setCancelable(true);
            pDialog.show();
        }

        /**
         * getting bus timings from url
         * */
        protected String doInBackground(String... args) {
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            // The selected ids are added as-is. For example, BUSFROM "3" and BUSTO "7" make the
            // URL end in "&fromid=3&toid=7".
            url_bussearch = Constants.URL + "getbustiming.php?appid="
                    + Constants.APP_ID + "&fromid=" + BUSFROM + "&toid=" + BUSTO;
            Log.e("Bussearch:url", url_bussearch);
            try {
                // getting JSON string from URL
                JSONObject json = jsonParser.makeHttpRequest(url_bussearch, "POST", params);
                Log.e("Bussearch:response", json.toString());
                int success = json.getInt(TAG_SUCCESS);
                if (success == 1) {
                    products = json.getJSONArray("data");
                    // a new list: the shown adapter keeps its own until the result is set
                    BusList_LIST = new ArrayList<HashMap<String, String>>();
                    for (int i = 0; i < products.length(); i++) {
                        JSONObject c = products.getJSONObject(i);

                        // Storing each json item in variable
                        BUSNAME = c.getString(TAG_SEARCH_BUSNAME);
                        BUSARRIVALTIME = c.getString(TAG_SEARCH_BUSARRIVAL);

                        // Adding each child node to HashMap key => value
                        HashMap<String, String> map = new HashMap<String, String>();
                        // Both fields are title-cased. For example, "city express" becomes "City
                        // Express", and a time such as "10:30 am" becomes "10:30 Am".
                        map.put(TAG_SEARCH_BUSNAME, toTitleCase(BUSNAME));
                        map.put(TAG_SEARCH_BUSARRIVAL, toTitleCase(BUSARRIVALTIME));

                        // adding HashList to ArrayList

                        BusList_LIST.add(map);


                    }
                } else {
                    // no bus found
                    runOnUiThread(new Runnable() {
                        // This runnable is posted before onPostExecute. onPostExecute then makes
                        // the list visible again, bound to the cleared list, so the result is an
                        // empty list plus the toast.
                        public void run() {


                                // no data display message
                                BusList_LIST.clear();

                                lv_buslist.setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(), "Nothing to display", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (JSONException e) {
                Log.e("Bussearch:error", "" + e);
                // On a parse error the partly built result is replaced with an empty list, so no
                // partial rows are shown.
                BusList_LIST = new ArrayList<HashMap<String, String>>();
                if (pDialog.isShowing()) {
                    pDialog.dismiss();

                }
            }
            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog * *
         */
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after getting all buses
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // Showing search result
            runOnUiThread(new Runnable() {
                // onPostExecute already runs on the UI thread. runOnUiThread therefore runs this
                // runnable at once instead of queueing it.
                public void run() {
                    lv_buslist.setVisibility(View.VISIBLE);
                    /**
                     * Updating parsed JSON data into ListView
                     * */
                    ListAdapter adapter = new SimpleAdapter(
                            Activity_BusSearch.this, BusList_LIST, R.layout.activity_buslistitem,
                            new String[] {
                                    TAG_SEARCH_BUSNAME,
                                    TAG_SEARCH_BUSARRIVAL,
                            }, new int[] {
                            R.id.TV_Bus_NAME,
                            R.id.TV_Busarrival_TIME,
                    });
                    // Each search gets a new SimpleAdapter over the current BusList_LIST. This is
                    // why Searchbus can safely replace that field with a fresh list.
                    lv_buslist.setAdapter(adapter);
                }
            });

        }

    }
    /**
     * Capitalizes the first character of the string and every character that follows a space
     * separator; all other characters stay unchanged. For example, "NEW  stand" becomes "NEW
     * Stand". Character.isSpaceChar treats Unicode space separators as spaces but not tabs or
     * newlines. An empty string returns "", and a null argument throws at toCharArray.
     */
    public static String toTitleCase(String givenString) {
        StringBuilder titleCase = new StringBuilder();
        boolean nextTitleCase = true;

        for (char c : givenString.toCharArray()) {
            if (Character.isSpaceChar(c)) {
                nextTitleCase = true;
            } else if (nextTitleCase) {
                // Character.toTitleCase differs from toUpperCase only for a few digraph letters;
                // it leaves digits and punctuation unchanged.
                c = Character.toTitleCase(c);
                nextTitleCase = false;
            }

            titleCase.append(c);
        }

        return titleCase.toString();
    }
}
