/*
 * Opens the screen for a tapped menu entry, choosing what to launch from the entry's target
 * string. The target doubles as an intent action. Special cases rewrite it, or first read a URL or
 * link text from the database by the entry's id. Any other target is launched as its own action,
 * with the id as an extra.
 */
package com.raldetra.mank.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.raldetra.mank.Menus;
import com.raldetra.mank.adapter.MenuAdapter;
import com.raldetra.mank.data.MySQLiteHelper;
import com.raldetra.mank.model.ActiveModels;
import com.raldetra.mank.model.MenuModel;

import java.util.ArrayList;

public class MenuItemClickListener implements AdapterView.OnItemClickListener {

	Context con;
	int currId = 0;
	MenuAdapter mAdapter;

	public MenuItemClickListener(Context con, MenuAdapter mAdapter) {
		this.con = con;
		this.mAdapter = mAdapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes ActiveModels.menu_items directly, so the list view must show that same
		// list in the same order.
		MenuModel menuItem = ActiveModels.menu_items.get(position);
		// Records the tapped id in Menus.currentIdHolder before any screen starts.
		Menus.currentIdHolder = menuItem.getId();
		String target= menuItem.getTarget();
		// The database is opened only in the html and link cases, and closed right after the
		// single read.
		MySQLiteHelper db = new MySQLiteHelper(con);
		// The target doubles as the intent action of the screen to open
		switch (target) {
			case "mankspecial_profile" :
				String target_class = menuItem.getTarget();
				Intent i = new Intent(target_class);
				i.putExtra("id", menuItem.getId());
				con.startActivity(i);
				break;
			case "mankhtml" :
				target_class = menuItem.getTarget();
				i = new Intent(target_class);
				db.open();
				i.putExtra("url", db.getText(menuItem.getId()));
				db.close();
				con.startActivity(i);
				break;
			case "manklink" :
				db.open();
				String link=db.getText(menuItem.getId());
				db.close();
				i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(link));
				con.startActivity(i);
				break;
			case "mankmenu" :
				i = new Intent("mankmenu");
				// Here the id is sent as a String, unlike the int sent by the other cases, and a
				// dashboard extra is added.
				i.putExtra("id", menuItem.getId()+"");
				i.putExtra("dashboard", "dashboard");
				// The current screen is finished after starting the submenu, which requires con to
				// be an Activity.
				con.startActivity(i);
				((Activity) con).finish();
				break;
			case "mankcontacts" :
				// Contacts entries reuse the profile screen.
				target_class = "mankspecial_profile";
				i = new Intent(target_class);
				i.putExtra("id", menuItem.getId());
				con.startActivity(i);
				break;
			default :
				Log.d("MEnuTest","MenuTesty"+target);
				target_class = menuItem.getTarget();
				Log.d("nzm", "next activity:"+target_class);
				i = new Intent(target_class);
				i.putExtra("id", menuItem.getId());
				con.startActivity(i);
				break;
		}
	}

	@SuppressWarnings("unchecked")
	private void addAll(MenuAdapter adm, ArrayList<MenuModel> mdl) {
		// Uses the adapter's bulk addAll on newer SDKs, and adds the items one at a time below
		// HONEYCOMB_MR2.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			adm.addAll(mdl);
		} else {
			for (int i = 0; i < mdl.size(); i++) {
				adm.add(mdl.get(i));
			}
		}
	}

}
