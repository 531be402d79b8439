/*
 * An Android screen for searching trains between two places. onCreate checks the network and
 * starts GetFromplaces, which loads departure places into Trainfromlist. Its onPostExecute fills
 * the departure spinner and then starts GetToplaces, which does the same for Traintolist and the
 * arrival spinner. Choosing an item in either spinner stores that place's "tpid" in from_id or
 * to_id. The search button sends those two ids to searchtrains, which builds Trainlist_new from
 * the server's "data" array and binds it to the list view. All three tasks share pDialog, products
 * and jsonParser, so they are meant to run one after another, not together.
 */
package com.norrorix.lapoarekode.train;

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
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Train_Search extends Activity implements AdapterView.OnItemSelectedListener {

    /**
     * One parser instance serves every background request in this screen.
     */
    JSONParser jsonParser = new JSONParser();
    /**
     * A single dialog field is reused by all three tasks, and each onPreExecute overwrites it. The
     * chained place load works because GetFromplaces dismisses its dialog before it starts
     * GetToplaces, which then builds a new one.
     */
    private ProgressDialog pDialog;
    String url_trainsearch;
    /**
     * Holds the "data" array of whichever task parsed last; each task reassigns it before looping
     * over it.
     */
    JSONArray products = null;
    private static final String TAG_SUCCESS = "success";
    Spinner sp_trainfrom, sp_trainto;
    ListView lv_trainlist;
    Button bt_searchtrain;
    String url_searchplace;
    /**
     * The "tpid" of the current departure and arrival selections; both stay 0 until a selection
     * event sets them.
     */
    int from_id = 0;
    int to_id = 0;
    /**
     * Both keys are "place", the same key the place maps use, so the spinner builders read the
     * place name with them.
     */
    private static final String TAG_TRAINFROM = "place";
    private static final String TAG_TRAINTO = "place";

    /**
     * Each entry has the keys "tpid" and "place", and list order equals spinner position order.
     */
    ArrayList<HashMap<String, String>> Trainfromlist = new ArrayList<>();
    ArrayList<HashMap<String, String>> Traintolist = new ArrayList<>();

    private static final String TAG_TRAINNAME = "trainname";
    private static final String TAG_TRAINNUMBER = "trainno";
    private static final String TAG_TRAINFROM_DATE = "fromdate";
    private static final String TAG_TRAINFROM_TIME = "fromtime";
    private static final String TAG_TRAINTO_DATE = "todate";
    private static final String TAG_TRAINTO_TIME = "totime";
    private static final String TAG_TRAINCLASS = "trainclass";

    /**
     * TRAIN_FROM and TRAIN_TO are set on the UI thread by the click handler before searchtrains
     * starts and are read while its rows are built; the other fields are overwritten for each row.
     */
    String TRAIN_NAME,TRAIN_NUMBER,TRAIN_FROM,TRAIN_FROM_DATE,TRAIN_FROM_TIME,
            TRAIN_TO,TRAIN_TO_DATE,TRAIN_TO_TIME,TRAIN_CLASS;
    /**
     * Rows for the result list. A successful search replaces the whole list instead of clearing it
     * in place.
     */
    ArrayList<HashMap<String, String>> Trainlist_new = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_list);
        // The place load only touches the spinners in onPostExecute, which runs after onCreate
        // returns, so the view lookups below have finished by then.
        if (ConnectionStatus.isNetworkConnectionAvailable(getApplicationContext())) {
            // do internet connectivity exists
            new GetFromplaces().execute();


        }else{
            // dont have internet connectivity
            new AlertDialog.Builder(Train_Search.this)
                    .setTitle("No internet connection")
                    .setCancelable(false)
                    .setMessage("You are offline. Please check your internet connection")

                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    })

                    .setIcon(R.drawable.internet)
                    .show();
        }


        sp_trainfrom = (Spinner)findViewById(R.id.sp_trainfrom);
        sp_trainto = (Spinner)findViewById(R.id.sp_trainto);
        lv_trainlist = (ListView)findViewById(R.id.lv_trainlist);
        // The list stays hidden until the first search finishes. With an empty adapter, the
        // TextView set as the empty view is shown instead.
        lv_trainlist.setVisibility(View.GONE);
        TextView emptyText = (TextView)findViewById(android.R.id.empty);
        lv_trainlist.setEmptyView(emptyText);
        bt_searchtrain = (Button)findViewById(R.id.btn_search);
        // One listener serves both spinners, and onItemSelected tells them apart by view id.
        sp_trainfrom.setOnItemSelectedListener(this);

        sp_trainto.setOnItemSelectedListener(this);

        bt_searchtrain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getSelectedItem returns null when a spinner has no items, for example when the
                // place load failed or returned an empty array.
                if (sp_trainfrom.getSelectedItem() == null || sp_trainto.getSelectedItem() == null) {
                    Toast.makeText(getApplication(), "No places to display", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The display names are kept only to fill result rows; the request uses the
                // numeric ids.
                TRAIN_FROM = sp_trainfrom.getSelectedItem().toString();
                TRAIN_TO = sp_trainto.getSelectedItem().toString();

                if (ConnectionStatus.isNetworkConnectionAvailable(getApplicationContext())) {
                    // do internet connectivity exists
                    new searchtrains().execute(from_id+"",to_id+"");
                }else{
                    // dont have internet connectivity
                    new AlertDialog.Builder(Train_Search.this)
                            .setTitle("No internet connection")
                            .setCancelable(false)
                            .setMessage("You are offline. Please check your internet connection")

                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    finish();
                                }
                            })

                            .setIcon(R.drawable.internet)
                            .show();
                }




            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l){

       // The position indexes the backing list directly because each spinner's labels were built
       // from that list in the same order. Position 2 reads the third map's "tpid", and parseInt
       // throws if that text is not an integer.
       if(adapterView.getId()== R.id.sp_trainfrom) {
           from_id = Integer.parseInt(Trainfromlist.get(i).get("tpid"));
       }else if(adapterView.getId()== R.id.sp_trainto){
           to_id = Integer.parseInt(Traintolist.get(i).get("tpid"));
       }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView){

    }

    /**
     * Builds labels from each entry's "place" value in list order. An empty list gives an empty
     * spinner.
     */
    private void populateSpinner() {
          List<String> lables = new ArrayList<String>();

            for (int i = 0; i < Trainfromlist.size(); i++) {
                String NAME = Trainfromlist.get(i).get(TAG_TRAINFROM);
                lables.add(NAME);
            }

            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, lables);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_trainfrom.setAdapter(spinnerAdapter);

    }

    /**
     * Same as populateSpinner, but for the arrival list and spinner.
     */
    private void populatetoSpinner() {
        List<String> lables = new ArrayList<String>();

        for (int i = 0; i < Traintolist.size(); i++) {
            String NAME = Traintolist.get(i).get(TAG_TRAINTO);
            lables.add(NAME);
        }

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, lables);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_trainto.setAdapter(spinnerAdapter);

    }

    /**
     * args[0] is the departure id and args[1] the arrival id. The String result is always null,
     * and onPostExecute does not use it.
     */
    class searchtrains extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // On API 11 and above, the dialog is wrapped in the Holo light dialog theme. It cannot
            // be cancelled, so it stays until the task dismisses it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {pDialog = new ProgressDialog(new ContextThemeWrapper(Train_Search.this, android.R.style.Theme_Holo_Light_Dialog));}
            else
                pDialog = new ProgressDialog(Train_Search.this);
            pDialog.setMessage("Searching available trains...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {

            // With ids 3 and 7 this gives Constants.URL + "gettraintime.php?fromid=3&toid=7". The
            // same ids are also passed to the parser as TrainFrom and TrainTo.
            url_trainsearch = Constants.URL + "gettraintime.php?fromid="+args[0]+"&toid="+args[1];
            Log.e("Trainsearch:url",url_trainsearch);
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("TrainFrom", args[0]));
            params.add(new BasicNameValuePair("TrainTo", args[1]));

            try {
                JSONObject json = jsonParser.makeHttpRequest(url_trainsearch, "GET", params);
                Log.e("Trainsearch:response", json.toString());

                // checking for success TAG
                int success = json.getInt(TAG_SUCCESS);

                // Only a "success" of exactly 1 counts. Any other value goes to the else branch,
                // and a missing key throws JSONException into the catch.
                if (success == 1) {
                    products = json.getJSONArray("data");
                    // a new list: the shown adapter keeps its own until the result is set
                    Trainlist_new = new ArrayList<>();
                    for (int i = 0; i < products.length(); i++) {
                        // Every element must contain all seven keys. A missing key throws, and the
                        // catch then discards every row built so far.
                        JSONObject c = products.getJSONObject(i);

                        // Storing each json item in variable
                        TRAIN_NAME = c.getString(TAG_TRAINNAME);
                        TRAIN_NUMBER = c.getString(TAG_TRAINNUMBER);
                        TRAIN_FROM_DATE = c.getString(TAG_TRAINFROM_DATE);
                        TRAIN_FROM_TIME = c.getString(TAG_TRAINFROM_TIME);
                        TRAIN_TO_DATE = c.getString(TAG_TRAINTO_DATE);
                        TRAIN_TO_TIME = c.getString(TAG_TRAINTO_TIME);
                        TRAIN_CLASS = c.getString(TAG_TRAINCLASS);


                        // creating new HashMap
                        HashMap<String, String> map = new HashMap<>();

                        // adding each child node to HashMap key => value
                        map.put(TAG_TRAINNAME, TRAIN_NAME);
                        map.put(TAG_TRAINNUMBER, TRAIN_NUMBER);
                        map.put(TAG_TRAINFROM, TRAIN_FROM);
                        map.put(TAG_TRAINFROM_DATE, TRAIN_FROM_DATE);
                        map.put(TAG_TRAINFROM_TIME, TRAIN_FROM_TIME);
                        map.put(TAG_TRAINTO, TRAIN_TO);
                        map.put(TAG_TRAINTO_DATE, TRAIN_TO_DATE);
                        map.put(TAG_TRAINTO_TIME, TRAIN_TO_TIME);
                        map.put(TAG_TRAINCLASS, TRAIN_CLASS);



                        // adding HashList to ArrayList
                        Trainlist_new.add(map);


                    }
                }else{
                    // On a non-success reply, the list held by the shown adapter is emptied on the
                    // UI thread. This is posted before the task finishes, so it runs before
                    // onPostExecute, which then binds the still-empty list and the empty view
                    // appears.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Trainlist_new.clear();
                            lv_trainlist.setVisibility(View.GONE);
                        }
                    });

                }
            } catch (JSONException e) {
                Log.e("Trainplaces:error", "" + e);
                // Any parse failure leaves an empty result, and onPostExecute displays it as such.
                Trainlist_new = new ArrayList<>();
                if (pDialog.isShowing())
                    pDialog.dismiss();
            }

            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         * **/

        protected void onPostExecute(String file_url) {
            // dismiss the dialog after getting all trains
            if (pDialog.isShowing())
                pDialog.dismiss();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    // Already on the UI thread, so runOnUiThread runs this at once. Only name,
                    // number, departure time and arrival time are bound to the row layout; the
                    // dates and class stay in the maps unused.
                    lv_trainlist.setVisibility(View.VISIBLE);
                    ListAdapter adapter = new SimpleAdapter(  Train_Search.this, Trainlist_new,
                            R.layout.activity_train_list_item,
                            new String[] {
                                    TAG_TRAINNAME, TAG_TRAINNUMBER,
                                    TAG_TRAINFROM_TIME, TAG_TRAINTO_TIME,}, new int[]{
                            R.id.train_name, R.id.train_no,
                            R.id.from_time, R.id.to_time});
                    lv_trainlist.setAdapter(adapter);

                }
            });
        }

    }

   /**
    * Started only from GetFromplaces.onPostExecute, so it always runs after the departure list has
    * been loaded.
    */
   private class GetToplaces extends AsyncTask<String, String, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            { pDialog = new ProgressDialog(new ContextThemeWrapper(Train_Search.this, android.R.style.Theme_Holo_Light_Dialog));}
            else
                pDialog = new ProgressDialog(Train_Search.this);
            pDialog.setMessage("Loading places...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {

            url_searchplace = Constants.URL + "gettrainplaces.php";
            Log.e("Trainplaces:url",url_searchplace);
            List<NameValuePair> params1 = new ArrayList<>();
            params1.add(new BasicNameValuePair("appid", Constants.APP_ID));
            // The request is the same as the departure one except that "ptype" is "2" here and "1"
            // there.
            params1.add(new BasicNameValuePair("ptype", "2"));


            try {
                JSONObject json = jsonParser.makeHttpRequest(url_searchplace, "GET", params1);
                Log.e("Trainplaces:response", json.toString());

                // checking for success TAG
                int success = json.getInt(TAG_SUCCESS);

                if (success == 1) {

                    products = json.getJSONArray("data");

                    for (int i = 0; i < products.length(); i++) {
                        JSONObject c = products.getJSONObject(i);

                        // Storing each json item in variable
                        String TRAIN_PLACE = c.getString("place");
                        String TRAIN_ID = c.getString("tpid");


                        // creating new HashMap
                        HashMap<String, String> map = new HashMap<String, String>();

                        // adding each child node to HashMap key => value
                        map.put("tpid", TRAIN_ID);
                        map.put("place", TRAIN_PLACE);


                        // adding HashList to ArrayList
                        Traintolist.add(map);

                    }
                }else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A failed arrival load disables the search button, while a failed
                            // departure load only shows a toast.
                            bt_searchtrain.setEnabled(false);
                            Toast.makeText(getApplication(), "No places to display", Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            } catch (JSONException e) {
                Log.e("Trainplaces:error", "" + e);
                if (pDialog.isShowing())
                    pDialog.dismiss();


            }

            return null;
        }

       protected void onPostExecute(Void result) {
           super.onPostExecute(result);

           if (pDialog.isShowing())
               pDialog.dismiss();
           // The spinner is built only after the list is complete, on the UI thread.
           populatetoSpinner();

       }
   }

   /**
    * The first task in the chain, started from onCreate when the network is up.
    */
   private class GetFromplaces extends AsyncTask<String, String, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {pDialog = new ProgressDialog(new ContextThemeWrapper(Train_Search.this, android.R.style.Theme_Holo_Light_Dialog));}
            else
                pDialog = new ProgressDialog(Train_Search.this);
            pDialog.setMessage("Loading places...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {

            url_searchplace = Constants.URL + "gettrainplaces.php";
            Log.e("Trainplaces:url",url_searchplace);
            List<NameValuePair> params1 = new ArrayList<>();
            params1.add(new BasicNameValuePair("appid", Constants.APP_ID));
            params1.add(new BasicNameValuePair("ptype", "1"));


            try {
                JSONObject json = jsonParser.makeHttpRequest(url_searchplace, "GET", params1);
                Log.e("Trainplaces:response", json.toString());

                // checking for success TAG
                int success = json.getInt(TAG_SUCCESS);

                if (success == 1) {
                    products = json.getJSONArray("data");
                    for (int i = 0; i < products.length(); i++) {
                        JSONObject c = products.getJSONObject(i);

                        // Storing each json item in variable
                        String TRAIN_PLACE = c.getString("place");
                        String TRAIN_ID = c.getString("tpid");


                        // creating new HashMap
                        HashMap<String, String> map = new HashMap<>();
                        // adding each child node to HashMap key => value
                        map.put("tpid", TRAIN_ID);
                        map.put("place", TRAIN_PLACE);



                        // adding HashList to ArrayList
                        Trainfromlist.add(map);

                    }
                }else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplication(), "No places to display", Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            } catch (JSONException e) {
                Log.e("Trainplaces:error", "" + e);
                if (pDialog.isShowing())
                    pDialog.dismiss();


            }

            return null;
        }


       protected void onPostExecute(Void result) {
           super.onPostExecute(result);

           if (pDialog.isShowing())
               pDialog.dismiss();
           // Fills the departure spinner first, then starts the arrival load. The dialog is
           // already dismissed at this point because the next task replaces the shared field with
           // its own dialog.
           populateSpinner();
           new GetToplaces().execute();

       }
   }
}
