/*
 * Stands in for the running platform in Robolectric tests: idleUntil alternates running the paused
 * main looper with short sleeps so background work can post its results, nextStarted waits that
 * way for the next started activity, and open resolves an intent, explicit or by action through
 * the manifest, and builds that activity with it.
 */
package com.raldetra.mank;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * What Android does around the app here: runs the main thread while the app waits on the network,
 * and opens the screen that an intent the app started names.
 */
public class Host {

	/** Runs the main looper until the condition holds or the seconds are up; says which. */
	public static boolean idleUntil(BooleanSupplier condition, int seconds) throws InterruptedException {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end) {
			// Runs every task queued on the main thread, such as results posted by background
			// tasks.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** The next intent the app started, waiting for it. */
	public static Intent nextStarted(int seconds) throws InterruptedException {
		// The one-element array lets the lambda store the intent it polled; it stays null if time
		// runs out.
		Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, seconds);
		return next[0];
	}

	/** Builds and shows the activity the intent names, explicitly or through the manifest. */
	public static Activity open(Intent intent) throws ClassNotFoundException {
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		// The intent must resolve; a null info would throw here.
		Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
