/*
 * Robolectric tests of the menu list, the contacts list, dialling, the choice of background image
 * and the blur transformation. Helpers collect entity rows in a field, store them with the given
 * menu rows, and build or tap list rows through the adapter, so each test sets up data, opens a
 * screen through Host or Robolectric, and checks the intents, toasts and views that result.
 */
package com.raldetra.mank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.raldetra.mank.data.EntityModel;
import com.raldetra.mank.data.MySQLiteHelper;
import com.raldetra.mank.listener.CallUserListener;
import com.raldetra.mank.model.MenuModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The menu list, contacts, calling and the background blur, on a store the test fills. */
@RunWith(RobolectricTestRunner.class)
public class MenusContactsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final ArrayList<EntityModel> entities = new ArrayList<>();

	private void entity(int menuId, String property, String value) {
		EntityModel e = new EntityModel();
		// Ids run 1, 2, 3 in call order, so the store returns the entities in the order they were
		// added.
		e.setId(entities.size() + 1);
		e.setMenu_id(menuId);
		e.setProperty(property);
		e.setValue(value);
		entities.add(e);
	}

	private void contact(int menuId, String name, String relation, String phone) {
		// Each contact adds four entities in this fixed order, so two contacts under one menu give
		// images, names, relations and phones, then the same again.
		entity(menuId, "images", "http://x.example/" + name + ".png");
		entity(menuId, "names", name);
		entity(menuId, "relations", relation);
		entity(menuId, "phones", phone);
	}

	private void store(MenuModel... menus) {
		ArrayList<MenuModel> rows = new ArrayList<>();
		for (MenuModel m : menus) {
			rows.add(m);
		}
		MySQLiteHelper db = new MySQLiteHelper(app);
		db.open();
		db.insertMenus(rows);
		db.insertEntities(entities);
		db.close();
	}

	private static MenuModel menu(int id, String text, int parent, String target, int sort) {
		MenuModel m = new MenuModel(text);
		m.setId(id);
		m.setParent_id(parent);
		m.setTarget(target);
		m.setSort_order(sort);
		return m;
	}

	private static String row(ListView list, int position, int id) {
		// A fresh view each time, with no recycled row.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void tap(ListView list, int position) {
		// Passes the position as the row id too.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void menuListsRowsInOrderAndOpensTheirTargets() throws Exception {
		entity(51, "link", "http://x.example/page");
		contact(53, "Ann", "Manager", "+15550101");
		contact(53, "Bob", "Assistant", "+15550102");
		// Menu 5 has children 51 (sort 2), 52 (sort 1) and 53 (sort 3), so the list reads Sub,
		// Page, People; 54 sits under 6 and is left out.
		store(menu(51, "Page", 5, "manklink", 2), menu(52, "Sub", 5, "mankmenu", 1),
				menu(53, "People", 5, "mankcontacts", 3), menu(54, "Elsewhere", 6, "manklink", 0));
		Activity menus = Host.open(new Intent("mankmenu").putExtra("id", "5"));
		ListView list = menus.findViewById(android.R.id.list);

		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Sub,Page,People", row(list, 0, android.R.id.text1) + "," + row(list, 1, android.R.id.text1)
				+ "," + row(list, 2, android.R.id.text1));
		// Position 1 is Page, a link target, which views the address stored in its entity.
		tap(list, 1);
		Intent link = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://x.example/page", link.getDataString());
		tap(list, 2);
		// Position 2 is People, a contacts target; its two contacts are listed in entity order, so
		// Bob is second.
		ListView people = Host.open(shadowOf(app).getNextStartedActivity()).findViewById(android.R.id.list);
		assertEquals(2, people.getAdapter().getCount());
		assertEquals("Bob Assistant +15550102", row(people, 1, R.id.name) + " " + row(people, 1, R.id.relation)
				+ " " + row(people, 1, R.id.phone));
		// Position 0 is Sub, a menu target: it opens another Menus for id 52, and the current one
		// finishes.
		tap(list, 0);
		Intent sub = shadowOf(app).getNextStartedActivity();
		assertEquals("52", sub.getStringExtra("id"));
		assertEquals(Menus.class, Host.open(sub).getClass());
		assertTrue(menus.isFinishing());
	}

	@Test
	public void contactsWithoutIdSayDetailsEmpty() {
		// With no id extra the contacts screen toasts "details empty" and lists nothing.
		Activity contacts = Robolectric.buildActivity(Contacts.class, new Intent("mankcontacts")).setup().get();

		assertEquals("details empty", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) contacts.findViewById(android.R.id.list)).getAdapter().getCount());
	}

	@Test
	public void backgroundIsBundledImageUnlessAnAddressIsStored() {
		ImageView plain = (ImageView) Robolectric.buildActivity(Contacts.class).setup().get().findViewById(R.id.background);
		// With nothing stored in the "background" preference, the bundled image is the view's
		// background.
		assertEquals(R.drawable.bgimage, shadowOf(plain.getBackground()).getCreatedFromResId());

		// A stored address makes Glide load it instead, leaving no background and its request in
		// the view's tag.
		app.getSharedPreferences("background", 0).edit().putString("background", "http://x.example/bg.png").commit();
		ImageView custom = (ImageView) Robolectric.buildActivity(Contacts.class).setup().get().findViewById(R.id.background);
		assertNull(custom.getBackground());
		assertTrue(custom.getTag() instanceof Request);
	}

	@Test
	public void callDialsStoredPhone() {
		contact(7, "Ann", "Manager", "+15550101");
		store();
		Activity activity = Robolectric.buildActivity(Contacts.class).setup().get();
		// A listener for menu 7, clicked directly, dials the phone stored in menu 7's entities.
		new CallUserListener(7, activity).onClick(null);

		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+15550101", dial.getDataString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void blurShrinksBySamplingAndSpreadsEdge() {
		// Left half black, right half white.
		Bitmap image = Bitmap.createBitmap(16, 4, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.BLACK);
		for (int x = 8; x < 16; x++) {
			for (int y = 0; y < 4; y++) {
				image.setPixel(x, y, Color.WHITE);
			}
		}
		// Radius 2 and sampling 2: the 16 × 4 image becomes 8 × 2, roughly black in x 0 to 3 and
		// white in x 4 to 7. The pool is passed as null, and transform never touches it.
		Bitmap blurred = new BlurTransformation(app, 2, 2).transform(null, image, 16, 4);

		assertEquals(8, blurred.getWidth());
		assertEquals(2, blurred.getHeight());
		// At x = 2 the row window covers x 0 to 4, one white pixel in five, so red is about 255 /
		// 5 = 51; the column pass keeps it because both rows match.
		int red = Color.red(blurred.getPixel(2, 1));
		assertTrue("edge spread two pixels out: " + red, red > 0 && red < 128);
		// At x = 0 the clamped window is x 0, 0, 0, 1, 2, all black.
		assertEquals(0, Color.red(blurred.getPixel(0, 0)));
	}
}
