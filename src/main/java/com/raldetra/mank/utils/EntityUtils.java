/*
 * Turns an entity cursor into parallel lists of property names and values, and supplies the shared
 * action bar background and button typeface.
 */
package com.raldetra.mank.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * Reads entity rows and holds what the screens share in look.
 */
public class EntityUtils {

	// The typeface of the dashboard buttons; null keeps the system one
	public static Typeface app_font;

	public static ArrayList<String> getProperties(Cursor c) {
		return column(c, "property");
	}

	public static ArrayList<String> getValues(Cursor c) {
		return column(c, "value");
	}

	// Every row's value of the column, from the first row on, so one cursor serves several reads
	private static ArrayList<String> column(Cursor c, String name) {
		ArrayList<String> list = new ArrayList<String>();
		// A null or empty cursor gives an empty list, and index i of the properties list and of
		// the values list come from the same row.
		if (c != null && c.moveToFirst()) {
			do {
				list.add(c.getString(c.getColumnIndex(name)));
			} while (c.moveToNext());
		}
		return list;
	}

	public static Drawable getActionBarBgImage(Context context) {
		// A new drawable on every call, so each action bar gets its own instance.
		return new ColorDrawable(0xFFB0BEC5);
	}
}
