/*
 * Maps the dashboard name kept in the local store to the activity class that shows it, and builds
 * the intent that opens that activity.
 */
package com.raldetra.mank;

import android.content.Context;
import android.content.Intent;

import com.raldetra.mank.data.MySQLiteHelper;

/**
 * Picks the dashboard screen by the name the backend stores.
 */
public class DashBoard_Select {

	/**
	 * Only "right_list" picks the list layout; null or any other name falls back to the sliced
	 * one.
	 */
	public Class DashBoard_Activity(String dashboard_name) {
		if ("right_list".equals(dashboard_name)) {
			return DashBoardRight_List.class;
		}
		return DashBoard_sliced.class;
	}

	// Opens the dashboard that the local store names
	static Intent storedDashboard(Context context) {
		MySQLiteHelper db = new MySQLiteHelper(context);
		db.open();
		String dashboard_name = db.getDashboardItems();
		db.close();
		return new Intent(context, new DashBoard_Select().DashBoard_Activity(dashboard_name));
	}
}
