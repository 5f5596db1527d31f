/*
 * Builds the menu screen: sets up the action bar, shows a bundled or stored background image, then
 * loads the rows whose parent is the "id" extra, sorted by sort order, into the shared
 * ActiveModels list and a list view whose taps a MenuItemClickListener handles. Up opens the
 * stored dashboard.
 */
package com.raldetra.mank;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.raldetra.mank.adapter.MenuAdapter;
import com.raldetra.mank.data.MySQLiteHelper;
import com.raldetra.mank.listener.MenuItemClickListener;
import com.raldetra.mank.model.ActiveModels;
import com.raldetra.mank.utils.EntityUtils;

/**
 * Lists the menu rows under the menu entry given as the "id" extra.
 */
public class Menus extends ActionBarActivity {

	// The id of the menu row last tapped
	public static int currentIdHolder;

	MenuAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar bar = getSupportActionBar();
		bar.setDisplayShowTitleEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setTitle("Menu");
		bar.setBackgroundDrawable(EntityUtils.getActionBarBgImage(this));
		setContentView(R.layout.simple_list);

		ImageView background = (ImageView) findViewById(R.id.background);
		// The stored value "background" is also the default and means no address was saved;
		// anything else is treated as an image address for Glide.
		String restoredText = getSharedPreferences("background", MODE_PRIVATE).getString("background", "background");
		if (restoredText.equals("background")) {
			background.setBackgroundResource(R.drawable.bgimage);
		} else {
			Glide.with(getApplicationContext()).load(restoredText).into(background);
		}

		// The id arrives as a decimal string; a missing or non-numeric extra makes parseInt throw.
		int parentId = Integer.parseInt(getIntent().getStringExtra("id"));
		MySQLiteHelper db = new MySQLiteHelper(this);
		db.open();
		// Replaces the shared list rather than adding to it, so it holds only this menu's rows, in
		// the order the adapter shows them.
		ActiveModels.menu_items = db.getMenus(parentId);
		db.close();

		adapter = new MenuAdapter(this, ActiveModels.menu_items);
		ListView view = (ListView) findViewById(android.R.id.list);
		view.setAdapter(adapter);
		view.setOnItemClickListener(new MenuItemClickListener(this, adapter));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			startActivity(DashBoard_Select.storedDashboard(this));
		}
		return super.onOptionsItemSelected(item);
	}
}
