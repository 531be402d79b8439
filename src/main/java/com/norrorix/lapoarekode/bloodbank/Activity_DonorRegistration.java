/*
 * Registers a blood donor when the device is online. Name, phone and place are checked in that
 * order, and the group is taken from the spinner; all four go with the app id to adddonors.php.
 * The click handler stores the values in the activity's string fields, and the InsertDonor task
 * reads them on its background thread after execute. On a success reply it opens
 * Activity_BloodGroups and closes itself; otherwise it shows a toast and keeps the form. Offline,
 * the OK of a non-cancellable dialog closes the screen.
 */
package com.norrorix.lapoarekode.bloodbank;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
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

// the blood bank's "donate": registers a donor of one of the eight groups
public class Activity_DonorRegistration extends Activity {
    EditText ET_NAME, ET_PHONE, ET_PLACE;
    Spinner SP_GROUP;
    String NAME, PHONE, PLACE, GROUP;
    /**
     * Whole-string match: exactly ten digits, so 0123456789 passes, while 12345 or an empty field
     * fails.
     */
    String MobilePattern = "[0-9]{10}";
    ProgressDialog pDialog;
    JSONParser jsonParser = new JSONParser();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donor_registration);
        ET_NAME = (EditText) findViewById(R.id.et_donor_NAME);
        ET_PHONE = (EditText) findViewById(R.id.et_donor_PHONE);
        ET_PLACE = (EditText) findViewById(R.id.et_donor_PLACE);
        SP_GROUP = (Spinner) findViewById(R.id.sp_donor_GROUP);
        Button BT_SEND = (Button) findViewById(R.id.bt_donor_SEND);

        BT_SEND.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NAME = ET_NAME.getText().toString();
                PHONE = ET_PHONE.getText().toString();
                PLACE = ET_PLACE.getText().toString();
                // The group gets no check; the text of the spinner's selected item is sent as it
                // reads.
                GROUP = SP_GROUP.getSelectedItem().toString();
                // Only the first failing field gets an error and focus; later fields aren't
                // checked until it is fixed.
                if (NAME.isEmpty()) {
                    ET_NAME.setError("FIELD IS EMPTY");
                    ET_NAME.requestFocus();
                } else if (!PHONE.matches(MobilePattern)) {
                    ET_PHONE.setError("Invalid Phone Number");
                    ET_PHONE.requestFocus();
                } else if (PLACE.isEmpty()) {
                    ET_PLACE.setError("FIELD IS EMPTY");
                    ET_PLACE.requestFocus();
                } else if (ConnectionStatus.isNetworkConnectionAvailable(getApplicationContext())) {
                    // doInBackground takes no arguments from here; it reads NAME, PHONE, PLACE and
                    // GROUP.
                    new InsertDonor().execute();
                } else {
                    new AlertDialog.Builder(Activity_DonorRegistration.this)
                            .setTitle("No internet connection")
                            .setCancelable(false)
                            .setMessage("You are offline. Please check your internet connection")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .setIcon(R.drawable.internet)
                            .show();
                }
            }
        });
    }

    class InsertDonor extends AsyncTask<String, String, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Activity_DonorRegistration.this);
            pDialog.setMessage("Registering donor...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... args) {
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            // These key names differ from DataAdding's: the donor fields carry a d prefix and the
            // group goes as bgroup.
            param.add(new BasicNameValuePair("dname", NAME));
            param.add(new BasicNameValuePair("dphone", PHONE));
            param.add(new BasicNameValuePair("dplace", PLACE));
            param.add(new BasicNameValuePair("bgroup", GROUP));
            param.add(new BasicNameValuePair("appid", Constants.APP_ID));
            JSONObject json = jsonParser.makeHttpRequest(Constants.URL + "adddonors.php", "POST", param);
            Log.e("adddonor:resp", "" + json);
            // JSONParser returns an empty object on failure, so this never fails on null; a
            // missing success reads as 0, which is failure.
            return json.optInt("success") == 1;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            if (success) {
                Toast.makeText(getApplicationContext(), "Registered successfully..", Toast.LENGTH_SHORT).show();
                // Started before finish, so the user lands on Activity_BloodGroups rather than on
                // the screen below this one.
                startActivity(new Intent(getApplicationContext(), Activity_BloodGroups.class));
                finish();
            } else {
                // The form stays open with its values so the user can send again.
                Toast.makeText(getApplicationContext(), "Oops..Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
