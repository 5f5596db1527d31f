/*
 * Fetches the app settings from the backend, for the app id and the first phone number, through
 * the shared Volley queue. An ok reply is only logged. A non-ok reply broadcasts its remark as a
 * DISPLAY_MESSAGE message, while malformed JSON and network errors are only logged and nothing is
 * broadcast.
 */
package com.raldetra.mank.data;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.raldetra.mank.app.AppController;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsOps extends AsyncTask<Void, Integer, Void> {

	// Log tag
	private static final String TAG = "Nzm";

	// Settings api url
	String settings_url = "http://api.backend.example/api.php?api=get_settings";
	Context context;

	public SettingsOps(Context ctx) {
		context = ctx;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Only queues the request; the reply arrives later in the listeners below.
		getSettings();
		return null;
	}

	private void getSettings() {
		// Appends onto the field, so each instance builds the query once; phoneNumber1 is encoded
		// as stored, with no fallback to the device line number.
		settings_url += "&appid="+AppController.app_id+"&phone1="+Uri.encode(AppController.phoneNumber1);
		StringRequest strReq = new StringRequest(Request.Method.GET,
				settings_url, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.d(TAG, "update check response:\n" + settings_url);
						try {
							JSONObject jObj = new JSONObject(response);
							String status = jObj.getString("status");
							if (status.equalsIgnoreCase("ok")) {
								Log.d("Dev", "Chumma:\n" + jObj);
							} else {
								
								// Server reported an error; pass its remark on
								String errorMsg = jObj.getString("remark");
								Intent intent = new Intent("com.raldetra.mank.DISPLAY_MESSAGE");
								intent.putExtra("message", errorMsg);
								context.sendBroadcast(intent);
							}
						} catch (JSONException e) {
							// JSON error
							e.printStackTrace();
							
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d(TAG, "Error: " + error.getMessage());

					}
				});

		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(strReq,
				"tag_string_req");
		
	}
	
}
