/*
 * Robolectric tests of the two dashboard layouts, the Up button of About and Disclaimer, and the
 * dashboard's options menu. Each test fills the local store through MySQLiteHelper with store,
 * builds an activity, acts on it, then checks the intents and broadcasts the shadow application
 * recorded.
 */
package com.raldetra.mank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.raldetra.mank.data.MySQLiteHelper;
import com.raldetra.mank.model.DashboardModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The dashboards, their options menu, About and Disclaimer, on a store the test fills. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	private final Application app = RuntimeEnvironment.getApplication();

	// Tiles whose sort order runs against their ids, and the dashboard's name when given
	private void store(String dashboardName, int tiles) {
		ArrayList<DashboardModel> rows = new ArrayList<>();
		String[] targets = {"mankmenu", "mankcontacts", "manklink", "mankmenu"};
		for (int id = 1; id <= tiles; id++) {
			DashboardModel d = new DashboardModel();
			d.setId(id);
			d.setText("Tile " + id);
			d.setTarget(targets[id - 1]);
			// Sort order 5 − id reverses the ids: id 1 gets 4 and id 4 gets 1, so the tiles appear
			// as Tile 4, Tile 3, Tile 2, Tile 1.
			d.setSort_order(5 - id);
			d.setIcon("http://x.example/" + id + ".png");
			rows.add(d);
		}
		MySQLiteHelper db = new MySQLiteHelper(app);
		db.open();
		db.insertDashboard(rows);
		if (dashboardName != null) {
			// A "dashboard" entity holding the name is what storedDashboard reads to pick the
			// layout.
			db.insertEntities(SyncTest.entity("dashboard", dashboardName));
		}
		db.close();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void slicedTilesShowRowsAndOpenTheirTargets() throws Exception {
		store(null, 4);
		// setup runs create, start and resume, so the tiles are already filled from the store.
		Activity dashboard = Robolectric.buildActivity(DashBoard_sliced.class).setup().get();

		assertEquals("Tile 4,Tile 3,Tile 2,Tile 1", String.join(",", text(dashboard, R.id.tx1),
				text(dashboard, R.id.tx2), text(dashboard, R.id.tx3), text(dashboard, R.id.tx4)));
		// A tile answers taps on its button, its text and its layout alike; positions 1 to 3 hold
		// ids 4, 3 and 2.
		int[] taps = {R.id.button1, R.id.tx2, R.id.main3_layout};
		String[][] opened = {{"mankmenu", "4"}, {"manklink", "3"}, {"mankcontacts", "2"}};
		for (int i = 0; i < taps.length; i++) {
			dashboard.findViewById(taps[i]).performClick();
			// Each started intent carries the tile's target as action, its id as a string extra
			// and a dashboard flag.
			Intent next = shadowOf(app).getNextStartedActivity();
			assertEquals(opened[i][0], next.getAction());
			assertEquals(opened[i][1], next.getStringExtra("id"));
			assertTrue(next.getBooleanExtra("dashboard", false));
		}
		// The dashboard's first broadcast tells the flash screen to finish.
		assertTrue(shadowOf(app).getBroadcastIntents().get(0).getBooleanExtra("finishFlash", false));
	}

	@Test
	public void fewerRowsLeaveLastTilesEmptyInBothDashboards() {
		// With two rows, position 1 holds Tile 2 (sort 3) and position 2 holds Tile 1 (sort 4);
		// positions 3 and 4 stay blank and open nothing.
		store(null, 2);
		for (Class<? extends Activity> type : List.of(DashBoard_sliced.class, DashBoardRight_List.class)) {
			Activity dashboard = Robolectric.buildActivity(type).setup().get();
			assertEquals("Tile 1", text(dashboard, R.id.tx2));
			assertEquals("", text(dashboard, R.id.tx3));
			dashboard.findViewById(R.id.main4_layout).performClick();
			// Null means the tap started no activity.
			assertNull(shadowOf(app).getNextStartedActivity());
		}
	}

	@Test
	public void noRowsSayDashboardEmptyAndClose() {
		// Nothing stored: the dashboard broadcasts a "Dashboard Empty!" message and finishes
		// itself.
		Activity dashboard = Robolectric.buildActivity(DashBoard_sliced.class).setup().get();

		assertTrue(shadowOf(app).getBroadcastIntents().get(0).getStringExtra("message").startsWith("Dashboard Empty!"));
		assertTrue(dashboard.isFinishing());
	}

	@Test
	public void upFromAboutOpensStoredRightList() throws Exception {
		store("right_list", 4);
		Activity about = Robolectric.buildActivity(About_Click.class).setup().get();
		shadowOf(about).clickMenuItem(android.R.id.home);

		// Host.open builds the activity the intent names, here the stored right-list layout with
		// the same tile order.
		Activity dashboard = Host.open(shadowOf(app).getNextStartedActivity());
		assertEquals(DashBoardRight_List.class, dashboard.getClass());
		assertEquals("Tile 4", text(dashboard, R.id.tx1));
	}

	@Test
	public void upFromDisclaimerOpensSlicedWhenNoneIsStored() {
		store(null, 4);
		Activity disclaimer = Robolectric.buildActivity(Disclaimer_Click.class).setup().get();
		shadowOf(disclaimer).clickMenuItem(android.R.id.home);

		// Without a dashboard entity the stored name is null, which selects the sliced layout.
		assertEquals(DashBoard_sliced.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void optionsMenuSharesAndOpensAboutAndDisclaimer() {
		store("right_list", 4);
		Activity dashboard = Robolectric.buildActivity(DashBoardRight_List.class).setup().get();

		shadowOf(dashboard).clickMenuItem(R.id.share);
		// Share sends an ACTION_SEND text; About and Disclaimer open their own activities.
		Intent share = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hey please check new Mank App:"));
		shadowOf(dashboard).clickMenuItem(R.id.action_about);
		assertEquals(About_Click.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		shadowOf(dashboard).clickMenuItem(R.id.action_disclaimer);
		assertEquals(Disclaimer_Click.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
