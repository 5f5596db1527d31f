/*
 * Runs the app's start-up and sync against an HttpServer on an ephemeral loopback port, reached
 * through the HTTP proxy properties. Each test fills answers, keyed by the api name from the
 * query, before starting FlashScreen or SettingsOps. The test then checks which activity is
 * started next, what the database and preferences hold, or which toast or broadcast appears. Every
 * decoded query is logged in asked, so tests can check what the app sent. After each test the
 * server stops and the static phone number is reset, so one test's setup does not reach the next.
 */
package com.raldetra.mank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.raldetra.mank.app.AppController;
import com.raldetra.mank.data.EntityModel;
import com.raldetra.mank.data.MySQLiteHelper;
import com.raldetra.mank.data.SettingsOps;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Start and sync (FlashScreen, PrefetchData, SettingsOps) against a backend on loopback. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

	/**
	 * Holds one menu under parent 1 with id 11, four dashboard tiles and one link entity for menu
	 * 11, which the replaced-store test reads back.
	 */
	private static final String UPDATES = "{\"status\":\"ok\",\"result\":{"
			+ "\"menu\":[{\"id\":11,\"text\":\"Branches\",\"parentid\":1,\"target\":\"menu\",\"sortorder\":1}],"
			+ "\"dashboard\":[" + tile(1) + "," + tile(2) + "," + tile(3) + "," + tile(4) + "],"
			+ "\"entities\":[{\"id\":7,\"menu_id\":11,\"property\":\"link\",\"value\":\"http://x.example\",\"tail\":\"\"}]}}";

	private final Application app = RuntimeEnvironment.getApplication();
	private final Map<String, String> answers = new HashMap<>();
	/**
	 * The list is synchronized because the server adds to it from its own thread while the tests
	 * read it.
	 */
	private final List<String> asked = Collections.synchronizedList(new ArrayList<>());
	private HttpServer server;

	private static String tile(int id) {
		return "{\"id\":" + id + ",\"text\":\"Tile " + id + "\",\"target\":\"menu\",\"sortorder\":" + id + ",\"icon\":\"http://x.example/i.png\"}";
	}

	@Before
	public void serve() throws Exception {
		// Port 0 lets the system pick a free port, which is then passed on as the proxy port.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String query = URLDecoder.decode(exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
			asked.add(query);
			// Splitting off the first parameter and dropping its "api=" prefix turns
			// "api=update&appid=..." into "update". An api with no entry gets an ok reply with an
			// empty result.
			String answer = answers.getOrDefault(query.split("&")[0].substring(4), "{\"status\":\"ok\",\"result\":{}}");
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			// An answer of "fail" is still sent as the body, but with status 500.
			exchange.sendResponseHeaders(answer.equals("fail") ? 500 : 200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
	}

	@After
	public void stop() {
		server.stop(0);
		AppController.phoneNumber1 = null;
	}

	@Test
	public void updateReplacesStoreAndOpensDashboard() throws Exception {
		// A stale row: once the store is replaced, no dashboard is named and the sliced one opens
		MySQLiteHelper db = new MySQLiteHelper(app);
		db.open();
		db.insertEntities(entity("dashboard", "right_list"));
		db.close();
		answers.put("update", "{\"status\":\"ok\",\"result\":{\"update\":\"true\"}}");
		answers.put("get_updates", UPDATES);
		Robolectric.buildActivity(FlashScreen.class).setup();

		// After a successful update, the sliced dashboard is expected.
		Intent next = Host.nextStarted(20);
		assertEquals(DashBoard_sliced.class.getName(), next.getComponent().getClassName());
		db.open();
		Cursor c = db.getDashboard();
		// One row is expected for each of the four tiles in UPDATES.
		assertEquals(4, c.getCount());
		assertEquals("Branches", db.getMenus(1).get(0).getText());
		assertEquals("http://x.example", db.getText(11));
		db.close();
		// A successful sync records an update time in the "indigo" preferences.
		assertTrue(app.getSharedPreferences("indigo", 0).contains("updatetime"));
	}

	@Test
	public void noUpdateSendsStoredTimeAndOpensStoredDashboard() throws Exception {
		// This stored time is expected back as the last parameter of the update check.
		app.getSharedPreferences("indigo", 0).edit().putString("updatetime", "12345").commit();
		app.onCreate();
		AppController.phoneNumber1 = "+49 30 1234";
		MySQLiteHelper db = new MySQLiteHelper(app);
		db.open();
		db.insertEntities(entity("dashboard", "right_list"));
		db.close();
		answers.put("update", "{\"status\":\"ok\",\"result\":{\"update\":\"false\"}}");
		Robolectric.buildActivity(FlashScreen.class).setup();

		Intent next = Host.nextStarted(20);
		assertEquals(DashBoardRight_List.class.getName(), next.getComponent().getClassName());
		assertTrue(asked.stream().anyMatch(q -> q.startsWith("api=update&appid=" + AppController.app_id) && q.endsWith("&time=12345")));
		// The number reaches the backend as it is, in both requests that send it
		assertTrue(asked.stream().anyMatch(q -> q.startsWith("api=update") && q.contains("&phone1=+49 30 1234&")));
		assertTrue(asked.stream().anyMatch(q -> q.startsWith("api=get_settings") && q.endsWith("&phone1=+49 30 1234")));
		// When the update check answers "false", the data request must never be made.
		assertFalse(asked.stream().anyMatch(q -> q.startsWith("api=get_updates")));
	}

	@Test
	public void failedOrMalformedSyncStillOpensDashboard() throws Exception {
		String update = "{\"status\":\"ok\",\"result\":{\"update\":\"true\"}}";
		// The update check fails; then the data request fails, is refused, or lacks its arrays
		String[][] cases = {{"fail", "fail"}, {update, "fail"}, {update, "{\"status\":\"error\",\"remark\":\"Busy\"}"},
				{update, "{\"status\":\"ok\",\"result\":{}}"}};
		// One map is reused across the cases; each put replaces the previous case's answers.
		for (String[] answer : cases) {
			answers.put("update", answer[0]);
			answers.put("get_updates", answer[1]);
			ActivityController<FlashScreen> flash = Robolectric.buildActivity(FlashScreen.class).setup();

			assertEquals(DashBoard_sliced.class.getName(), Host.nextStarted(20).getComponent().getClassName());
			// Destroying each flash screen keeps it from running on into the next case.
			flash.destroy();
		}
	}

	@Test
	public void serverRemarkIsShown() throws Exception {
		answers.put("update", "{\"status\":\"error\",\"remark\":\"Unknown app\"}");
		Robolectric.buildActivity(FlashScreen.class).setup();

		// A remark sent with an error status is expected as the latest toast.
		assertTrue(Host.idleUntil(() -> "Unknown app".equals(ShadowToast.getTextOfLatestToast()), 20));
	}

	@Test
	public void settingsRemarkIsBroadcast() throws Exception {
		answers.put("get_settings", "{\"status\":\"error\",\"remark\":\"No settings\"}");
		new SettingsOps(app).execute();

		// From SettingsOps, a remark is expected as a broadcast with a "message" extra instead of
		// a toast.
		assertTrue(Host.idleUntil(() -> shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> "No settings".equals(i.getStringExtra("message"))), 20));
	}

	/**
	 * Builds a one-entity list whose id is 1000 plus the property's length, so "dashboard" gives
	 * 1009.
	 */
	static ArrayList<EntityModel> entity(String property, String value) {
		EntityModel e = new EntityModel();
		e.setId(1000 + property.length());
		e.setProperty(property);
		e.setValue(value);
		ArrayList<EntityModel> list = new ArrayList<>();
		list.add(e);
		return list;
	}
}
