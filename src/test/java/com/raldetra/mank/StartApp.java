/*
 * Starts the app twice through its flash screen as a device would, with every HTTP request sent
 * through the proxy on -Dbackend.port. Each pass waits for the next started dashboard, then waits
 * for the flash screen to finish and for two tile icons to load. It prints the update-related log
 * lines and every non-empty text on the screen. After the second pass it draws the dashboard into
 * a PNG. Log entries are cleared between passes, so each pass prints only its own.
 */
package com.raldetra.mank;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;

/**
 * The host's part of the README's start command, not a test (the normal test run leaves it out):
 * starts the app twice as Android would, against the backend stand-in on loopback port
 * -Dbackend.port, prints each dashboard's texts and writes the last one to target/dashboard.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", System.getProperty("backend.port"));
		Activity dashboard = null;
		for (int run = 1; run <= 2; run++) {
			System.out.println("== start " + run);
			ActivityController<FlashScreen> flash = Robolectric.buildActivity(FlashScreen.class).setup();
			dashboard = Host.open(Host.nextStarted(30));
			// Tearing down the flash screen before it has finished itself could cut off the
			// hand-over to the dashboard.
			Host.idleUntil(flash.get()::isFinishing, 5);
			flash.pause().stop().destroy();
			TextView[] buttons = {dashboard.findViewById(R.id.button1), dashboard.findViewById(R.id.button4)};
			// Index 1 of getCompoundDrawables is the top drawable, so this waits until both tiles
			// have their icons set.
			Host.idleUntil(() -> buttons[0].getCompoundDrawables()[1] != null && buttons[1].getCompoundDrawables()[1] != null, 10);
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Nzm")) {
				if (item.msg.startsWith("check update url") || item.msg.contains("\"update\"")) {
					System.out.println(item.msg);
				}
			}
			ShadowLog.clear();
			System.out.println(dashboard.getClass().getSimpleName() + " shows:");
			printTexts(dashboard.getWindow().getDecorView());
		}
		// Only the dashboard from the second pass is kept for the picture.
		View screen = dashboard.getWindow().getDecorView();
		// createBitmap throws if the decor view has zero width or height, so the view must already
		// be laid out.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new android.graphics.Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/dashboard.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to target/dashboard.png");
	}

	/**
	 * Walks the view tree depth-first and prints each TextView (buttons included) whose text is
	 * not empty, in child order.
	 */
	private static void printTexts(View view) {
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
