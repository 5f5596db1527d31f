/*
 * Registers a receiver for the app's DISPLAY_MESSAGE broadcast, then starts the data prefetch and
 * the settings task, whose broadcasts drive the screen: a message extra shows a toast,
 * loadingfinish opens the stored dashboard, and finishFlash closes this screen.
 */
package com.raldetra.mank;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import com.raldetra.mank.data.PrefetchData;
import com.raldetra.mank.data.SettingsOps;

/**
 * The launcher: syncs the local store with the backend, then opens the dashboard, which ends it.
 */
public class FlashScreen extends Activity {

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// One broadcast may carry several of these extras; they are handled in this order.
			if (intent.hasExtra("message")) {
				Toast.makeText(FlashScreen.this, intent.getStringExtra("message"), Toast.LENGTH_LONG).show();
			}
			if (intent.getBooleanExtra("loadingfinish", false)) {
				startActivity(DashBoard_Select.storedDashboard(FlashScreen.this));
			}
			if (intent.getBooleanExtra("finishFlash", false)) {
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flash_screen);
		// Registered before the tasks start so no broadcast they send is missed; onDestroy removes
		// it again.
		registerReceiver(receiver, new IntentFilter("com.raldetra.mank.DISPLAY_MESSAGE"));
		new PrefetchData(this, "", "", "").execute();
		new SettingsOps(this).execute();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
