/*
 * Menus replaces this list on each create and hands it to its adapter.
 */
package com.raldetra.mank.model;

import java.util.ArrayList;

/**
 * The rows the open menu list shows, by position.
 */
public class ActiveModels {
	public static ArrayList<MenuModel> menu_items = new ArrayList<MenuModel>();
}
