/*
 * Shows the app's feedback entries in a list and opens a comment popup from the floating button.
 * On create it checks connectivity. If online, a background task posts to the server's
 * getfeedbacks script with the app id in the query string. It turns the returned "data" array into
 * one map per entry, keyed by the JSON node names, and appends each map to UserList. When the task
 * ends, the progress dialog is dismissed and UserList is bound to the list view. If offline, a
 * non-cancelable alert closes the activity when OK is pressed.
 */
package com.norrorix.lapoarekode.feedback;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Log;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.norrorix.lapoarekode.R;
import com.norrorix.lapoarekode.classes.ConnectionStatus;
import com.norrorix.lapoarekode.classes.Constants;
import com.norrorix.lapoarekode.classes.JSONParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Feedback_UserList extends AppCompatActivity {
	/**
	 * One map per feedback entry, filled on the background thread and read by the adapter only
	 * after the task finishes.
	 */
	ArrayList<HashMap<String, String>> UserList = new ArrayList<HashMap<String, String>>();

	ListView lv_Userlist;

	// Progress Dialog
	private ProgressDialog pDialog;
	// Creating JSON Parser object
	JSONParser jsonParser = new JSONParser();

	JSONArray products = null;

	public final static String FEEDBACK_URL = "feedback_url";
	/**
	 * Holds the decoded content of the entry currently being parsed, so each map copies it before
	 * the next loop pass overwrites it.
	 */
	String result;
	// url to get the feedback list
	String url_getfeedback;

	// JSON Node names
	public static final String TAG_SUCCESS = "success";
	public static final String TAG_FEEDBAC_USERNAME = "feedback_username";
	public static final String TAG_FEEDBACKCONTENT = "feedback_content";
	public static final String TAG_FEEDBACK_DATE = "feedback_date";
	public static final String TAG_FEEDBACK_STATUS = "feedback_status";
	public static final String FEEDBACK_ID = "feedback_id";


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedbacklist);
		lv_Userlist			  = (ListView) findViewById(R.id.feedback_list);
		FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The popup is added without a container view, so it is shown as a dialog.
				// Committing while allowing state loss avoids an exception if the activity's state
				// was already saved.
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				Popup_feeback rateThisDialogFragment = new Popup_feeback();
				ft.add(rateThisDialogFragment, null);
				ft.commitAllowingStateLoss();

			}
		});


		// The task is started only when a connection is reported; otherwise nothing is loaded and
		// the alert is the only way out.
		if (ConnectionStatus.isNetworkConnectionAvailable(getApplicationContext())) {
			new feedbackuserlist().execute();
		} else {
			new AlertDialog.Builder(this)
					.setTitle("No internet connection")
					.setMessage("You are offline. Please check your internet connection")
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).setIcon(R.drawable.internet).show();
		}

	}


	class feedbackuserlist extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// On API 11 and later the dialog is wrapped in the light Holo dialog theme; older
			// devices get the default style.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				pDialog = new ProgressDialog(
						new ContextThemeWrapper(Feedback_UserList.this, android.R.style.Theme_Holo_Light_Dialog));
			} else pDialog = new ProgressDialog(Feedback_UserList.this);

			pDialog.setMessage("Loading feedback...");
			pDialog.setCancelable(false);
			pDialog.show();

		}

		/**
		 * The parameter list stays empty, so the POST body carries nothing and the app id travels
		 * only in the URL.
		 */
		@Override
		protected String doInBackground(String... strings) {
			// Building Parameters
			List<NameValuePair> param = new ArrayList<NameValuePair>();

			// getting JSON string from URL
			url_getfeedback = Constants.URL + "getfeedbacks.php?"+"appid="+Constants.APP_ID;

			Log.e("feedback:url",""+url_getfeedback);
			try {
				JSONObject json = jsonParser.makeHttpRequest(url_getfeedback,
						"POST", param);

				// Check your log cat for JSON reponse
				Log.e("Feedback:response: ", json.toString());

				// Checking for SUCCESS TAG
				int success = json.getInt(TAG_SUCCESS);

				// Only a success value of 1 fills the list; any other value leaves UserList as it
				// was.
				if (success == 1) {
					// feedback found
					// Getting Array of feedback entries
					products = json.getJSONArray("data");

					// looping through all feedback entries
					for (int i = 0; i < products.length(); i++) {
						// A missing key in any entry throws JSONException and ends the loop;
						// entries added before it stay in UserList and are still shown.
						JSONObject c = products.getJSONObject(i);

						// Storing each json item in variable
						String FEED_BACKID = c.getString(FEEDBACK_ID);
						String USERNAME = c.getString(TAG_FEEDBAC_USERNAME);
						String FEEDBACK = c.getString(TAG_FEEDBACKCONTENT);
						String DATE = c.getString(TAG_FEEDBACK_DATE);
						String STATUS = c.getString(TAG_FEEDBACK_STATUS);

						try {
							// Content is treated as UTF-8 URL-encoded text, so "Nice+app%21"
							// becomes "Nice app!".
							result = URLDecoder.decode(FEEDBACK, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// creating new HashMap
						HashMap<String, String> map = new HashMap<String, String>();

						// adding each child node to HashMap key => value
						map.put(FEEDBACK_ID,FEED_BACKID);
						map.put(TAG_FEEDBAC_USERNAME, USERNAME);
						map.put(TAG_FEEDBACKCONTENT,result);
						map.put(TAG_FEEDBACK_DATE,DATE);
						map.put(TAG_FEEDBACK_STATUS,STATUS);

						// adding HashList to ArrayList
						UserList.add(map);
					}
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {

						}
					});

				}
			} catch (JSONException e) {
				// The dialog is dismissed here, and onPostExecute checks isShowing before
				// dismissing again.
				Log.e("Feedback:error",""+e);
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
			}
			return null;
		}


		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread after doInBackground returns, whether parsing succeeded or
			// not.
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			setProgressBarIndeterminateVisibility(false);
			// Only username, content and date are bound to views; the id and status stored in each
			// map are not displayed.
			runOnUiThread(new Runnable() {
				public void run() {
					/**
					 * Updating parsed JSON data into ListView
					 * */
					ListAdapter adapter = new SimpleAdapter(Feedback_UserList.this,
							UserList, R.layout.activity_feedback_list_item,
							new String[]{ TAG_FEEDBAC_USERNAME,TAG_FEEDBACKCONTENT,TAG_FEEDBACK_DATE},
							new int[]{R.id.TV_Username,R.id.TV_Feedback,R.id.TV_Date});
					// Update the parsed JSON data into the listview
					lv_Userlist.setAdapter(adapter);

				}
			});
                }
	}


}
