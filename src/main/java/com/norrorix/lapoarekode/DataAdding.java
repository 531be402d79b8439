/*
 * Collects a name, a phone number, a place and details, checks them, and posts them with the app
 * id to the service's adddata.php when the device is online. The click handler copies the four
 * fields into the activity's string fields. The InsertData task reads those fields on its
 * background thread, so they are always set before execute. A reply with success 1 closes the
 * screen with a toast; any other outcome keeps the form filled so it can be sent again.
 */
package com.norrorix.lapoarekode;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.norrorix.lapoarekode.classes.ConnectionStatus;
import com.norrorix.lapoarekode.classes.Constants;
import com.norrorix.lapoarekode.classes.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

// the drawer's "post data": a form sent to the service
public class DataAdding extends Activity {
    EditText ET_NAME, ET_PHONE, ET_PLACE, ET_DETAILS;
    String NAME, PHONE, PLACE, DETAILS;
    /**
     * matches needs the whole text to fit, so exactly ten digits pass: 9876543210 passes, while
     * +919876543210 or 98765 43210 fail.
     */
    String MobilePattern = "[0-9]{10}";
    ProgressDialog pDialog;
    JSONParser jsonParser = new JSONParser();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_adding);
        ET_NAME = (EditText) findViewById(R.id.et_data_NAME);
        ET_PHONE = (EditText) findViewById(R.id.et_data_PHONE);
        ET_PLACE = (EditText) findViewById(R.id.et_data_PLACE);
        ET_DETAILS = (EditText) findViewById(R.id.et_data_DETAILS);
        Button BT_SEND = (Button) findViewById(R.id.bt_data_SEND);

        BT_SEND.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NAME = ET_NAME.getText().toString();
                PHONE = ET_PHONE.getText().toString();
                PLACE = ET_PLACE.getText().toString();
                DETAILS = ET_DETAILS.getText().toString();
                // Checks run in field order and stop at the first failure, so only one field shows
                // an error at a time; the phone check also rejects an empty phone.
                if (NAME.isEmpty()) {
                    ET_NAME.setError("FIELD IS EMPTY");
                    ET_NAME.requestFocus();
                } else if (!PHONE.matches(MobilePattern)) {
                    ET_PHONE.setError("Invalid Phone Number");
                    ET_PHONE.requestFocus();
                } else if (PLACE.isEmpty()) {
                    ET_PLACE.setError("FIELD IS EMPTY");
                    ET_PLACE.requestFocus();
                } else if (DETAILS.isEmpty()) {
                    ET_DETAILS.setError("FIELD IS EMPTY");
                    ET_DETAILS.requestFocus();
                } else if (ConnectionStatus.isNetworkConnectionAvailable(getApplicationContext())) {
                    // No arguments are passed: doInBackground ignores args and reads the fields
                    // set just above.
                    new InsertData().execute();
                } else {
                    new AlertDialog.Builder(DataAdding.this)
                            .setTitle("No internet connection")
                            .setCancelable(false)
                            .setMessage("You are offline. Please check your internet connection")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The dialog can't be cancelled, so OK is the only way out,
                                    // and it closes the form, losing what was typed.
                                    finish();
                                }
                            })
                            .setIcon(R.drawable.internet)
                            .show();
                }
            }
        });
    }

    class InsertData extends AsyncTask<String, String, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(DataAdding.this);
            pDialog.setMessage("Sending...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... args) {
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair("name", NAME));
            param.add(new BasicNameValuePair("phone", PHONE));
            param.add(new BasicNameValuePair("place", PLACE));
            param.add(new BasicNameValuePair("details", DETAILS));
            param.add(new BasicNameValuePair("appid", Constants.APP_ID));
            // JSONParser gives an empty object on any failure, so json is not null here; optInt
            // then yields 0, reported below as failure.
            JSONObject json = jsonParser.makeHttpRequest(Constants.URL + "adddata.php", "POST", param);
            Log.e("adddata:resp", "" + json);
            // Only success equal to 1 counts; a missing key reads as 0.
            return json.optInt("success") == 1;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            if (success) {
                Toast.makeText(getApplicationContext(), "Data submitted successfully..", Toast.LENGTH_SHORT).show();
                // The form closes only on success; on failure the entered values stay for a retry.
                finish();
            } else {
                Toast.makeText(getApplicationContext(), "Oops..Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
