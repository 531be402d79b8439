/*
 * A dialog fragment where the user types a comment and submits it to the server. On click, the
 * text is URL-encoded and then checked for emptiness and connectivity. A background task then
 * posts the stored user name, the encoded content, the app id and status "1" to the addfeedbacks
 * script. On success it shows a toast, closes the popup, starts a fresh Feedback_UserList and
 * finishes the host activity, so the list reloads with the new entry. Any other success value
 * shows an error toast.
 */
package com.norrorix.lapoarekode.feedback;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.norrorix.lapoarekode.R;
import com.norrorix.lapoarekode.classes.ConnectionStatus;
import com.norrorix.lapoarekode.classes.Constants;
import com.norrorix.lapoarekode.classes.JSONParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Popup_feeback extends DialogFragment {

	// Progress Dialog
	ProgressDialog pDialog;
	// Creating JSON Parser object
	JSONParser jsonParser = new JSONParser();

	/**
	 * Encoded comment text, set on the UI thread at click time and read later by the background
	 * task.
	 */
	String FEED_BACK;
	EditText comment;

	SharedPreferences shared;

	public Popup_feeback() {
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.popup_feedback, container,
				false);
		// Reads the "login_details" preferences, whose "name" key supplies the author sent with
		// each comment.
		shared = getActivity().getSharedPreferences("login_details", Context.MODE_PRIVATE);

		getDialog().setTitle("Comment");
		comment = (EditText) rootView.findViewById(R.id.comment_edittext);

		Button btn_comment = (Button) rootView.findViewById(R.id.btn_comment);
		// on clicking comment button
		btn_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FEED_BACK = comment.getText().toString();
				try {
					// Spaces become "+" and "!" becomes "%21"; if UTF-8 were unsupported, the raw
					// text would be kept.
					FEED_BACK = URLEncoder.encode(FEED_BACK,"utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				// The check uses the field's raw length, so only a truly empty field is rejected;
				// a comment of just spaces is still sent.
				if (comment.length() == 0) {
					Toast.makeText(getActivity(), "Type Something",
							Toast.LENGTH_SHORT).show();

				} else {
					if (ConnectionStatus.isNetworkConnectionAvailable(getActivity())) {

						new insertfeedback().execute();
					} else {
						new AlertDialog.Builder(getActivity())
								.setTitle("No internet connection")
								.setMessage(
										"You are offline. Please check your internet connection")
								.setCancelable(false)
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Pressing OK closes the host activity as well as the
                                        // alert.
                                        getActivity().finish();
                                    }
                                }).setIcon(R.drawable.internet).show();
					}
				}
			}
		});

		return rootView;
	}


	/** Background Async Task to submit new feedback */
	class insertfeedback extends AsyncTask<String, String, String> {

		/** Before starting background thread Show Progress Dialog */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				pDialog = new ProgressDialog(
						new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog));
			} else pDialog = new ProgressDialog(getActivity());

			pDialog.setMessage("Adding comment...");
			pDialog.setCancelable(false);
			pDialog.show();

		}

		/** Submitting feedback */
		protected String doInBackground(String... args) {
			// Building Parameters
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			// If no name was ever stored, the default null is sent as the user.
			param.add(new BasicNameValuePair("fuser", shared.getString("name", null)));
			param.add(new BasicNameValuePair("fcontent", FEED_BACK));
			param.add(new BasicNameValuePair("appid",	Constants.APP_ID));
			param.add(new BasicNameValuePair("status", "1"));

			// getting JSON Object
			String	url_addfeedback = Constants.URL + "addfeedbacks.php?";

			Log.e("Feedbackadd:url",""+url_addfeedback);
			try {
				JSONObject json = jsonParser.makeHttpRequest(url_addfeedback,
						"POST", param);

				Log.e("Feedbackadd:response",""+json);
				// A success value of 1 is the only outcome that closes the popup and reloads the
				// list.
				if (json.getInt("success") == 1) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getActivity(),
									"Feedback submitted successfully..", Toast.LENGTH_SHORT)
									.show();
							// The popup is dismissed before the new list activity starts, and the
							// old host is finished so only one list remains on the back stack.
							getDialog().dismiss();

							Intent in = new Intent(getActivity(),Feedback_UserList.class);
							startActivity(in);
							getActivity().finish();
						}
					});

				}else{
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getActivity(),
									"Oops..Something went wrong", Toast.LENGTH_SHORT).show();

						}
					});
				}

			}catch (JSONException e) {
				Log.e("Feedbackadd:error",""+e);
				// Dismissing here on a parse failure means no toast is shown; the user only sees
				// the progress dialog close.
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
			}

			return null;
		}


		/** After completing background task Dismiss the progress dialog **/
		protected void onPostExecute(String file_url) {
			// dismiss the dialog once done
			if (pDialog.isShowing()) {
				// onPostExecute runs on the UI thread after every path through doInBackground, so
				// the progress dialog never stays open.
				pDialog.dismiss();
			}

		}

	}

}
