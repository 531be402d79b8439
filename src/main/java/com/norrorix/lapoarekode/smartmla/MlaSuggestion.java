/*
 * Collects a suggestion (name, phone, place and text) for the MLA given by the mlaid extra and
 * sends it to the server. The button handler copies the four fields and validates them in order;
 * when all pass and the device is online, it starts InsertSuggestion. The task builds a GET URL
 * with the values encoded and calls JSONParser. On success it closes the screen with a toast;
 * otherwise it shows an error toast and leaves the form filled for another try. The progress
 * dialog opened in onPreExecute is closed in onPostExecute.
 */
package com.norrorix.lapoarekode.smartmla;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.norrorix.lapoarekode.R;
import com.norrorix.lapoarekode.classes.ConnectionStatus;
import com.norrorix.lapoarekode.classes.Constants;
import com.norrorix.lapoarekode.classes.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MlaSuggestion extends Activity {
    EditText ET_SugNAME,ET_SugPHONE,ET_SugPLACE,ET_SugSUGGESTION;
    Button BT_SugSEND;
    /**
     * The SUG_ fields are written by the button handler and read by the background task when it
     * builds the URL.
     */
    String mlaid,SUG_NAME,SUG_PHONE,SUG_PLACE,SUG_SUGGESTION;
    /**
     * String.matches must cover the whole input, so this accepts exactly ten digits: 9876543210
     * passes, while 98765 43210 and 98765432101 fail.
     */
    String MobilePattern = "[0-9]{10}";
    ProgressDialog pDialog;
    JSONParser jsonParser = new JSONParser();
    private static final String TAG_SUCCESS = "success";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mla_suggestions);
        Intent i = getIntent();
        mlaid = i.getStringExtra("mlaid");
        ET_SugNAME = (EditText)findViewById(R.id.et_suggestion_NAME);
        ET_SugPHONE = (EditText)findViewById(R.id.et_suggestion_PHONE);
        ET_SugPLACE = (EditText)findViewById(R.id.et_suggestion_PLACE);
        ET_SugSUGGESTION = (EditText)findViewById(R.id.et_suggestion_SUGGESTION);
        BT_SugSEND = (Button)findViewById(R.id.bt_suggestion_SEND);

        BT_SugSEND.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SUG_NAME = ET_SugNAME.getText().toString();
                SUG_PHONE = ET_SugPHONE.getText().toString();
                SUG_PLACE = ET_SugPLACE.getText().toString();
                SUG_SUGGESTION = ET_SugSUGGESTION.getText().toString();
                /**-------------------------------NAME FIELD-----------------------**/
                if (ET_SugNAME.getText().toString().isEmpty()) {
                    // Checks run top to bottom and stop at the first failure, which gets the error
                    // mark and the focus; the order is name, phone, place, then suggestion text.
                    ET_SugNAME.setError("FIELD IS EMPTY");
                    ET_SugNAME.requestFocus();
                } /**---------------------MOBILE NO FIELD-----------------------**/
                else if (ET_SugPHONE.length() >= 10 && ET_SugPHONE.getText().toString().matches(MobilePattern)) {
                    //*---------------------PLACE FIELD-----------------------**/
                    if (ET_SugPLACE.getText().toString().isEmpty()) {
                        ET_SugPLACE.setError("FIELD IS EMPTY");
                        ET_SugPLACE.requestFocus();
                    } else if (ET_SugSUGGESTION.getText().toString().isEmpty()) {

                        ET_SugSUGGESTION.setError("FIELD IS EMPTY");
                        ET_SugSUGGESTION.requestFocus();
                    } else if(ConnectionStatus.isNetworkConnectionAvailable(getApplicationContext())) {
                        new InsertSuggestion().execute();
                    } else {
                        // When offline, a non-cancelable dialog appears whose OK closes the whole
                        // form, discarding the typed text.
                        new AlertDialog.Builder(MlaSuggestion.this)
                                .setTitle("No internet connection")
                                .setCancelable(false)
                                .setMessage("You are offline. Please check your internet connection")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        MlaSuggestion.this.finish();
                                    }
                                })
                                .setIcon(R.drawable.internet)
                                .show();
                    }
                } else {
                    ET_SugPHONE.setError("FIELD IS EMPTY");
                    ET_SugPHONE.requestFocus();
                }

            }
        });
    }

    class InsertSuggestion extends AsyncTask<String, String, String> {
        String url_suggestion;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MlaSuggestion.this);
            pDialog.setMessage("Adding suggestion...");
            pDialog.setCancelable(false);
            pDialog.show();
        }
        @Override
        protected String doInBackground(String... args) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        SUG_NAME = ET_SugNAME.getText().toString();
                        SUG_PHONE = ET_SugPHONE.getText().toString();
                        SUG_PLACE = ET_SugPLACE.getText().toString();
                        SUG_SUGGESTION = ET_SugSUGGESTION.getText().toString();
                    }});
                // user input is encoded so it cannot break or extend the query string
                url_suggestion = Constants.URL+"addmlasuggestions.php?" +
                        "sname=" + Uri.encode(SUG_NAME) +
                        "&smobile=" + Uri.encode(SUG_PHONE) +
                        "&splace=" + Uri.encode(SUG_PLACE) +
                        "&sdesc="+ Uri.encode(SUG_SUGGESTION) +
                        "&appid="+ Constants.APP_ID +
                        "&status=1&mlaid="+ mlaid;
                Log.e("suggestion:url", url_suggestion);
                // These pairs go to makeHttpRequest together with a URL whose query string already
                // carries the same values.
                List<NameValuePair> Param = new ArrayList<NameValuePair>();
                Param.add(new BasicNameValuePair("SuggestionName", SUG_NAME));
                Param.add(new BasicNameValuePair("SuggestionPhone", SUG_PHONE));
                Param.add(new BasicNameValuePair("SuggestionPlace", SUG_PLACE));
                Param.add(new BasicNameValuePair("SuggestionSuggestion", SUG_SUGGESTION));
                try {
                    JSONObject json = jsonParser.makeHttpRequest(url_suggestion, "GET", Param);
                    Log.e("suggestion:resp", json + "");
                    // optInt returns 0 when success is missing or not a number, so such a response
                    // is treated as a failure instead of throwing.
                    int success = json.optInt(TAG_SUCCESS);
                    if (success == 1) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // On success the activity is finished; the toast uses the
                                // application context, so it still shows after the screen closes.
                                finish();
                                Toast.makeText(getApplicationContext(), "Suggestion submitted successfully..", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // On failure the form stays open with its values, so the user can
                                // press send again.
                                Toast.makeText(getApplicationContext(), "Oops..Something went wrong", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception from the request or the parsing is only logged; no toast
                    // appears and the form stays open.
                    Log.e("Registration error", e + "");
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                }
            return null;
        }
        protected void onPostExecute(String url_file) {
            // Runs on the UI thread after every outcome; isShowing avoids a second dismiss when
            // the catch block already closed the dialog.
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }
    }
}
