/*
 * Keeps three tables filled from the backend: dashboard tiles, menu rows linked by parent id, and
 * entity rows holding a menu entry's properties and values. Callers create the helper, call open,
 * use the insert or query methods, then close it; the methods that return a cursor leave closing
 * it to the caller. Tiles and menus come back by sort_order and entities by _id, so entities are
 * read in the order of their ids.
 */
package com.raldetra.mank.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raldetra.mank.model.DashboardModel;
import com.raldetra.mank.model.MenuModel;

import java.util.ArrayList;

/**
 * Local store of what the backend sends: menus, dashboard tiles and entities, under the server's ids.
 */
public class MySQLiteHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "mank.db";
	/**
	 * Raising this makes onUpgrade drop every table and recreate them empty, so stored data is
	 * gone until the next fill.
	 */
	private static final int DATABASE_VERSION = 1;

	private SQLiteDatabase database;

	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each table's _id is INTEGER PRIMARY KEY, so the server's ids become row ids, and
		// inserting an id already present fails for that row alone: insert returns -1 and the loop
		// goes on.
		db.execSQL("CREATE TABLE dashboard (_id INTEGER PRIMARY KEY, name TEXT, target TEXT, sort_order INTEGER, icon TEXT)");
		db.execSQL("CREATE TABLE menus (_id INTEGER PRIMARY KEY, text TEXT, parent_id INTEGER, target TEXT, sort_order INTEGER)");
		db.execSQL("CREATE TABLE entities (_id INTEGER PRIMARY KEY, menu_id INTEGER, property TEXT, value TEXT, tail TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS dashboard");
		db.execSQL("DROP TABLE IF EXISTS menus");
		db.execSQL("DROP TABLE IF EXISTS entities");
		onCreate(db);
	}

	public void open() {
		// Must be called before any other method here; until then database is null.
		database = getWritableDatabase();
	}

	public void cleartables() {
		// Empties all three tables without dropping them, ready for a full refill.
		database.delete("dashboard", null, null);
		database.delete("menus", null, null);
		database.delete("entities", null, null);
	}

	public void insertMenus(ArrayList<MenuModel> menus) {
		for (MenuModel m : menus) {
			ContentValues values = new ContentValues();
			values.put("_id", m.getId());
			values.put("text", m.getText());
			values.put("parent_id", m.getParent_id());
			values.put("target", m.getTarget());
			values.put("sort_order", m.getSort_order());
			database.insert("menus", null, values);
		}
	}

	public void insertDashboard(ArrayList<DashboardModel> items) {
		for (DashboardModel d : items) {
			ContentValues values = new ContentValues();
			values.put("_id", d.getId());
			values.put("name", d.getText());
			values.put("target", d.getTarget());
			values.put("sort_order", d.getSort_order());
			values.put("icon", d.getIcon());
			database.insert("dashboard", null, values);
		}
	}

	public void insertEntities(ArrayList<EntityModel> entities) {
		for (EntityModel e : entities) {
			ContentValues values = new ContentValues();
			values.put("_id", e.getId());
			values.put("menu_id", e.getMenu_id());
			values.put("property", e.getProperty());
			values.put("value", e.getValue());
			values.put("tail", e.getTail());
			database.insert("entities", null, values);
		}
	}

	public Cursor getDashboard() {
		// Ascending sort order: tiles with ids 1 to 4 and sort orders 4 to 1 come back as 4, 3, 2,
		// 1.
		return database.query("dashboard", null, null, null, null, null, "sort_order");
	}

	public ArrayList<MenuModel> getMenus(int parentId) {
		ArrayList<MenuModel> menus = new ArrayList<MenuModel>();
		// Only direct children: with parentId 5, rows under 5 are returned and rows under 6 are
		// not.
		Cursor c = database.query("menus", null, "parent_id = ?", new String[]{"" + parentId}, null, null, "sort_order");
		while (c.moveToNext()) {
			MenuModel m = new MenuModel(c.getString(c.getColumnIndex("text")));
			m.setId(c.getInt(c.getColumnIndex("_id")));
			m.setParent_id(c.getInt(c.getColumnIndex("parent_id")));
			m.setTarget(c.getString(c.getColumnIndex("target")));
			m.setSort_order(c.getInt(c.getColumnIndex("sort_order")));
			menus.add(m);
		}
		c.close();
		return menus;
	}

	public Cursor getEntityContents(int menuId) {
		// Ordered by _id so properties come back in the order of their ids.
		return database.query("entities", null, "menu_id = ?", new String[]{"" + menuId}, null, null, "_id");
	}

	// The value of the menu entry's first entity, such as a link's address
	public String getText(int menuId) {
		return firstValue("menu_id = ?", "" + menuId);
	}

	// The name of the dashboard to show, null when the backend names none
	public String getDashboardItems() {
		// Searches the entities of every menu for the first one whose property is "dashboard".
		return firstValue("property = ?", "dashboard");
	}

	private String firstValue(String selection, String arg) {
		// Only the lowest matching _id is read; the final argument limits the query to one row.
		Cursor c = database.query("entities", new String[]{"value"}, selection, new String[]{arg}, null, null, "_id", "1");
		String value = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return value;
	}
}
