/*
 * Refreshes the locally stored menu, dashboard and entity data from the backend in two chained GET
 * requests. The first request asks whether anything changed since the last update time. Only when
 * the server answers update "true" does the second request fetch the data, parse it and replace
 * the database tables. Both requests go through the shared Volley queue, so the background task
 * only queues work and returns, and the results arrive in the listeners. Every outcome ends in a
 * DISPLAY_MESSAGE broadcast carrying loadingfinish, an error message, or the updated type and menu
 * id.
 */
package com.raldetra.mank.data;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gcm.GCMRegistrar;
import com.raldetra.mank.app.AppController;
import com.raldetra.mank.model.DashboardModel;
import com.raldetra.mank.model.MenuModel;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An AsyncTask instance can be executed only once, so each refresh needs a new instance; this
 * matters because the URL fields are appended to rather than rebuilt.
 */
public class PrefetchData extends AsyncTask<Void, Void, Void> {

// Log tag
private static final String TAG = "Nzm";

// API urls
String update_check_url;
String get_data_url;
Context context;
/**
 * When null or empty, the refresh is a plain load; otherwise the value is echoed back as
 * updatedType in the finishing broadcast, together with menuID when that is non-empty.
 */
String updateType;
String menuID;

/**
 * Prefetch data for the application.
 */
public PrefetchData(Context ctx, String updateType, String menu_id,
		String update_id) {
	context = ctx;
	// These are base URLs only; the query parameters are appended to them when each request is
	// built.
	update_check_url = "http://api.backend.example/api.php?api=update";
	get_data_url = "http://api.backend.example/api.php?api=get_updates";
	this.updateType = updateType;
	menuID = menu_id;
}

/**
 * Starts the update check in background.
 */
@Override
protected Void doInBackground(Void... params) {
	// Only queues the request; the network call runs on Volley's threads and the callbacks are
	// delivered later, not in this worker.
	makeStringUpdateCheck();
	return null;
}

private void makeStringUpdateCheck() {
	// Appends the query onto the field itself, so each instance builds it once, starting from the
	// base URL.
	update_check_url += "&appid="+AppController.app_id+"&gcmid="+AppController.gcm_key+"&phone1=";
	// Falls back to the device's own line number when AppController holds no first phone number.
	if(AppController.phoneNumber1==null){
		TelephonyManager tMgr =(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        update_check_url+=Uri.encode(tMgr.getLine1Number());	
	}else{
		update_check_url+=Uri.encode(AppController.phoneNumber1);
	}
	// The time parameter carries the last successful update time, so the server can compare it
	// against its own changes.
	update_check_url += "&phone2="+Uri.encode(AppController.phoneNumber2)+"&time="+AppController.last_update_time;
	Log.d(TAG, "check update url:"+update_check_url);
	StringRequest strReq = new StringRequest(Request.Method.GET,
			update_check_url, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					Log.d(TAG, "update check response:\n" + response);
					try {
						JSONObject jObj = new JSONObject(response);
						String status = jObj.getString("status");
						if (status.equalsIgnoreCase("ok")) {
							// An ok reply marks the device as registered on the server; a network
							// error in the listener below clears that flag.
							GCMRegistrar.setRegisteredOnServer(context, true);
							JSONObject result=jObj.getJSONObject("result");
							String update_string = result.getString("update");
							// The flag is compared as a string, ignoring case; any value other
							// than "true" just ends loading.
							if(update_string.equalsIgnoreCase("true")){
								makeUpdateRequest();
							}
							else{
								Intent intent = new Intent("com.raldetra.mank.DISPLAY_MESSAGE");
								intent.putExtra("loadingfinish", true);
								context.sendBroadcast(intent);
							}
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
						Log.e("Error",e.getMessage());
						// Malformed JSON or a missing key ends loading the same way as "no
						// update", so the waiting screen is still released.
						Intent intent = new Intent("com.raldetra.mank.DISPLAY_MESSAGE");
						intent.putExtra("loadingfinish", true);
						context.sendBroadcast(intent);
					}

				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					VolleyLog.d(TAG, "Error: " + error.getMessage());
					GCMRegistrar.setRegisteredOnServer(context, false);
					Intent intent = new Intent("com.raldetra.mank.DISPLAY_MESSAGE");
					intent.putExtra("loadingfinish", true);
					context.sendBroadcast(intent);
				}
			});

	// Adding request to request queue
	AppController.getInstance().addToRequestQueue(strReq,
			"tag_string_req");
}

private void makeUpdateRequest() {
	// Builds the same query as the update check, so both calls identify the device and the last
	// update time in the same way.
	get_data_url += "&appid="+AppController.app_id+"&gcmid="+AppController.gcm_key+"&phone1=";
	if(AppController.phoneNumber1==null){
		TelephonyManager tMgr =(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        get_data_url+=Uri.encode(tMgr.getLine1Number());	
	}else{
		get_data_url+=Uri.encode(AppController.phoneNumber1);
	}
	get_data_url += "&phone2="+Uri.encode(AppController.phoneNumber2)+"&time="+AppController.last_update_time;
	Log.d(TAG, "update url:"+get_data_url);
	StringRequest strReq = new StringRequest(Request.Method.GET,
			get_data_url, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					Log.d(TAG, "update string response:\n" + response);
					try {
						JSONObject jObj = new JSONObject(response);
						String status = jObj.getString("status");
						if (status.equalsIgnoreCase("ok")) {
							
							JSONObject result=jObj.getJSONObject("result");
							ArrayList<MenuModel> menu_items=new ArrayList<MenuModel>();
							// All three arrays are parsed before the database is touched, so a
							// missing key throws into the catch below and the stored tables stay
							// as they were.
							JSONArray menu_array = result.getJSONArray("menu");
							for(int k=0;k<menu_array.length();k++){
								JSONObject menu_item_obj = menu_array.getJSONObject(k);
								MenuModel mm = new MenuModel(menu_item_obj.getString("text"));
								// optInt yields 0 for a missing id, parentid or sortorder, while
								// keys read with getString, such as text and target, are required.
								mm.setId(menu_item_obj.optInt("id"));
								mm.setParent_id(menu_item_obj.optInt("parentid"));
								// Prefixes the server target: for example "menu" becomes
								// "mankmenu", which is the form MenuItemClickListener switches on
								// and uses as an intent action.
								mm.setTarget("mank"+menu_item_obj.getString("target"));
								mm.setSort_order(menu_item_obj.optInt("sortorder"));
								menu_items.add(mm);
								
							}
							ArrayList<DashboardModel> dashboard_items=new ArrayList<DashboardModel>();
							JSONArray  dashboard_array = result.getJSONArray("dashboard");
							for(int k=0;k<dashboard_array.length();k++){
								JSONObject dashboard_obj = dashboard_array.getJSONObject(k);
								DashboardModel dm = new DashboardModel();								
								dm.setId(dashboard_obj.optInt("id"));
								dm.setText(dashboard_obj.getString("text"));
								dm.setTarget("mank"+dashboard_obj.getString("target"));
								dm.setSort_order(dashboard_obj.optInt("sortorder"));
								dm.setIcon(dashboard_obj.getString("icon"));
								dashboard_items.add(dm);
								
							}
							
							ArrayList<EntityModel> entity_items=new ArrayList<EntityModel>();
							JSONArray  entity_array = result.getJSONArray("entities");
							for(int k=0;k<entity_array.length();k++){
								JSONObject entity_obj = entity_array.getJSONObject(k);
								EntityModel em = new EntityModel();								
								em.setId(entity_obj.optInt("id"));
								em.setMenu_id(entity_obj.optInt("menu_id"));
								em.setProperty(entity_obj.getString("property"));
								em.setValue(entity_obj.getString("value"));
								em.setTail(entity_obj.getString("tail"));
								entity_items.add(em);
								Log.d("GALLERYIMAGE", "GALLERYIMAGE "+em);
								
							}
							MySQLiteHelper mslh = new MySQLiteHelper(context);
							mslh.open();
							// All tables are cleared before inserting, so the server's lists
							// replace the stored data completely instead of merging with it.
							mslh.cleartables();
							mslh.insertMenus(menu_items);
							mslh.insertDashboard(dashboard_items);
							mslh.insertEntities(entity_items);
							mslh.close();
							// Records the refresh time in memory, for the next request's time
							// parameter, and persists it in the indigo preferences under
							// updatetime.
							AppController.last_update_time=""+Calendar.getInstance().getTimeInMillis();
							SharedPreferences settings = context.getSharedPreferences("indigo", Context.MODE_PRIVATE);
        				    SharedPreferences.Editor editor = settings.edit();
        				    editor.putString("updatetime", ""+Calendar.getInstance().getTimeInMillis());
        				    editor.commit();
        				    Intent intent = new Intent("com.raldetra.mank.DISPLAY_MESSAGE");
        				    // For example, updateType "menu" with menuID "7" sends
        				    // updatedType=menu and menu_id=7, while a null or empty updateType
        				    // sends loadingfinish=true instead.
        				    if(updateType==null || updateType.length()<=0){	
        				    	intent.putExtra("loadingfinish", true);
        				    }else{
								intent.putExtra("updatedType", updateType);
								if(menuID!=null && menuID.length()>0){
									intent.putExtra("menu_id", menuID);
								}
        				    }
							context.sendBroadcast(intent);
						} else {
							// Server reported an error; show its remark
							String errorMsg = jObj.getString("remark");
							// The Toast is shown directly here because Volley delivers responses
							// on the main thread.
							Toast.makeText(context, errorMsg,
									Toast.LENGTH_LONG).show();
							Intent intent = new Intent("com.raldetra.mank.DISPLAY_MESSAGE");
							intent.putExtra("loadingfinish", true);
							context.sendBroadcast(intent);
						}

					} catch (JSONException e) {
						// JSON error
						e.printStackTrace();
						Intent intent = new Intent("com.raldetra.mank.DISPLAY_MESSAGE");
						intent.putExtra("loadingfinish", true);
						context.sendBroadcast(intent);
					}

				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					VolleyLog.d(TAG, "Error: " + error.getMessage());
					// A network failure on the data request also marks the device as not
					// registered on the server.
					GCMRegistrar.setRegisteredOnServer(context, false);
					Intent intent = new Intent("com.raldetra.mank.DISPLAY_MESSAGE");
					intent.putExtra("loadingfinish", true);
					context.sendBroadcast(intent);
				}
			});

	// Adding request to request queue
	AppController.getInstance().addToRequestQueue(strReq,
			"tag_string_req");
}


}
