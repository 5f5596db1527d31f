/*
 * Shows the disclaimer layout under an action bar with an Up button; Up starts whichever dashboard
 * the local store names, then still passes the item on to the framework.
 */
package com.raldetra.mank;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

public class Disclaimer_Click extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disclaimer_click);

		// Show the Up button in the action bar.
		ActionBar bar = getSupportActionBar();
		bar.setDisplayShowTitleEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setTitle("Disclaimer");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Starts the dashboard without finishing, so the disclaimer stays beneath it on the
			// back stack.
			startActivity(DashBoard_Select.storedDashboard(this));
		}
		return super.onOptionsItemSelected(item);
	}
}
