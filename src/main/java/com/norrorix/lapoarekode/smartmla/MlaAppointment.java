/*
 * Lets a user request an appointment with the MLA whose id arrives in the intent extra "mlaid".
 * The date and time are captured once when the screen opens. The Send button validates place,
 * purpose, name and phone in that order, then checks the network and runs InsertAppointment. That
 * task shows a blocking progress dialog and sends everything as a GET to addmlaappointments.php.
 * On success it toasts and closes the screen; on failure it toasts and stays open. The click
 * handler fills the shared PLACE, PURPOSE, NAME and PHONE fields, and the background task reads
 * them, so they must be set before the task starts.
 */
package com.norrorix.lapoarekode.smartmla;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorix.lapoarekode.R;
import com.norrorix.lapoarekode.classes.ConnectionStatus;
import com.norrorix.lapoarekode.classes.Constants;
import com.norrorix.lapoarekode.classes.JSONParser;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

//Adding new mla appointment
public class MlaAppointment extends Activity {
    //Create object for jsonparser
    JSONParser jsonParser = new JSONParser();
    //request url, date and time
    String url_appointment;
    /**
     * Today's date in "dd/MM/yyyy" form with a space on each side; the spaces stay in the value
     * and are URL-encoded into the request.
     */
    String DATE;
    /**
     * Time in the device's default locale format, taken once in onCreate and never refreshed, so
     * every request carries the time the screen was opened.
     */
    String TIME;
    //variable for getting value from intent
    String mlaid;
    TextView tv_Date, tv_Time;
    EditText et_Place, et_Purpose, et_Name, et_Phone;
    Button bt_Send;
    /**
     * Created anew in each onPreExecute and dismissed either in the catch block or in
     * onPostExecute.
     */
    ProgressDialog pDialog;
    //declare variable for string values
    String PLACE, PURPOSE, NAME, PHONE;

    //phone number validation
    String MobilePattern = "[0-9]{10}";

    /**
     * Key of the server's status flag; read with optInt, so a missing or non-numeric value counts
     * as 0, which is treated as failure.
     */
    private static final String TAG_SUCCESS = "success";


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mla_appointment_manager);
        //get value from intent
        mlaid = getIntent().getStringExtra("mlaid");
        //initializing views
        tv_Date = (TextView) findViewById(R.id.TV_Appoinment_DATE);
        tv_Time = (TextView) findViewById(R.id.TV_Appoinment_TIME);
        et_Place = (EditText) findViewById(R.id.ET_Appoinment_PLACE);
        et_Purpose = (EditText) findViewById(R.id.ET_Appoinment_PURPOSE);
        et_Name = (EditText) findViewById(R.id.ET_Appoinment_NAME);
        et_Phone = (EditText) findViewById(R.id.ET_Appoinment_PHONE);
        bt_Send = (Button) findViewById(R.id.BT_Appoinment_SEND);
        //get todays date and time
        SimpleDateFormat dfDate_day = new SimpleDateFormat(" dd/MM/yyyy ");
        // The date comes from this Calendar, while the time below comes from a separate
        // Calendar.getInstance() call.
        Calendar c = Calendar.getInstance();
        DATE = dfDate_day.format(c.getTime());
        tv_Date.setText(DATE);
        //Set default date and time
        TIME = DateFormat.getTimeInstance().format(Calendar.getInstance().getTime());
        tv_Time.setText(TIME);

        //OnClick functions
        bt_Send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Re-shows the values captured in onCreate, so clicking Send does not update the
                // displayed date or time.
                tv_Date.setText(DATE);
                //set current time in textview
                tv_Time.setText(TIME);
                //get value from edittext
                PLACE = et_Place.getText().toString();
                PURPOSE = et_Purpose.getText().toString();
                NAME = et_Name.getText().toString();
                PHONE = et_Phone.getText().toString();
                // Check if All Fields are Filled
                if (et_Place.getText().toString().isEmpty()) {
                    et_Place.setError("Field is empty");
                    et_Place.requestFocus();

                }  else if (et_Purpose.getText().toString().isEmpty()) {
                    et_Purpose.setError("Field is empty");
                    et_Purpose.requestFocus();
                }  else if (et_Name.getText().toString().isEmpty()) {
                    et_Name.setError("Field is empty");
                    et_Name.requestFocus();
                } else if (et_Phone.length() < 10 || !(et_Phone.getText().toString().matches(MobilePattern))) {
                    et_Phone.requestFocus();
                    et_Phone.setError("Invalid Phone Number");

                
                    }		
                	else {
                    //checking network
                    if (ConnectionStatus.isNetworkConnectionAvailable(getApplicationContext())) {
                        // Each valid click starts a new task; the non-cancelable progress dialog
                        // covers the screen while one runs.
                        new InsertAppointment().execute();
                    } else {
                        // Offline case: the dialog cannot be dismissed except by OK, which closes
                        // this activity, and nothing is sent.
                        new AlertDialog.Builder(MlaAppointment.this)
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


            }
        });


    }

    //AsyncTask for adding appointment
    class InsertAppointment extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            //Showing progress dialog
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // On API 11 and above, the dialog is themed with the Holo light dialog style via a
                // wrapped context.
                pDialog = new ProgressDialog(new ContextThemeWrapper(MlaAppointment.this, android.R.style.Theme_Holo_Light_Dialog));
            } else {
                pDialog = new ProgressDialog(MlaAppointment.this);
            }
            pDialog.setMessage("Requesting appointment..");
            // Not cancelable, so the back key cannot hide the dialog while the request is in
            // flight.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {

            // The same six values go out twice: in this list under Appointment* names, and in the
            // query string below under ap* names.
            List<NameValuePair> Param = new ArrayList<NameValuePair>();
            Param.add(new BasicNameValuePair(
                    "AppointmentDate", DATE));
            Param.add(new BasicNameValuePair(
                    "AppointmentTime", TIME));
            Param.add(new BasicNameValuePair(
                    "AppointmentPlace", PLACE));
            Param.add(new BasicNameValuePair(
                    "AppointmentPurpose", PURPOSE));
            Param.add(new BasicNameValuePair(
                    "AppointmentName", NAME));
            Param.add(new BasicNameValuePair(
                    "AppointmentMobile", PHONE));
            // DATE, TIME, PLACE, PURPOSE and NAME are URL-encoded with the one-argument encoder,
            // which uses the platform default charset. PHONE (digits only after validation),
            // APP_ID and mlaid are appended as they are, and status is always 1.
            url_appointment = Constants.URL + "addmlaappointments.php?apdate=" + URLEncoder.encode(DATE) + "&aptime=" + URLEncoder.encode(TIME) + "&applace=" + URLEncoder.encode(PLACE) + "&appurpose=" + URLEncoder.encode(PURPOSE) + "&apname=" + URLEncoder.encode(NAME) + "&apcontact=" + PHONE + "&appid=" + Constants.APP_ID + "&status=" + 1 + "&mlaid=" + mlaid;
            Log.e("Appointment:url", url_appointment);

            try {
                JSONObject json = jsonParser.makeHttpRequest(url_appointment, "GET", Param);
                Log.e("Appointment:response ", json.toString());
                // optInt yields 0 when "success" is absent, so only an explicit 1 reaches the
                // success branch.
                int suc = json.optInt(TAG_SUCCESS);
                if (suc == 1) {
                    // Toasts and finish() must run on the UI thread, so they are posted from this
                    // worker thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Appointment submitted successfully..", Toast.LENGTH_SHORT).show();
                            finish();

                        }
                    });
                } else {
                    // On failure the activity stays open with the entered values, so the user can
                    // press Send again.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Oops..Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    });


                }
            } catch (Exception e) {
                // Any exception, including a failed request or a null response, ends up here. The
                // dialog is dismissed here, and onPostExecute's isShowing check then skips a
                // second dismiss.
                Log.e("Registration error", "" + e);
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
            // The result is unused; onPostExecute only closes the dialog.
            return null;
        }

        protected void onPostExecute(String product) {
            /**
             *  After completing background task
             * **/
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }

        }
    }
}
