/*
 * Lists menu rows in the platform's one-line layout, whose text view shows each item's toString,
 * which is the row's text.
 */
package com.raldetra.mank.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.raldetra.mank.model.MenuModel;

import java.util.ArrayList;

/**
 * Shows each menu row's text.
 */
public class MenuAdapter extends ArrayAdapter<MenuModel> {

	public MenuAdapter(Context context, ArrayList<MenuModel> items) {
		super(context, android.R.layout.simple_list_item_1, items);
	}
}
