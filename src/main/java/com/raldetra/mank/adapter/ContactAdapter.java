/*
 * Binds each contact to a row of the layout given at construction: name, relation (the desc field)
 * and phone as text, and the picture loaded asynchronously by Glide from its address.
 */
package com.raldetra.mank.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.raldetra.mank.R;
import com.raldetra.mank.model.ContactModel;

import java.util.ArrayList;

/**
 * Shows each contact's picture, name, relation and phone number.
 */
public class ContactAdapter extends ArrayAdapter<ContactModel> {

	private final int layout;

	public ContactAdapter(Context context, int layout, ArrayList<ContactModel> contacts) {
		super(context, layout, contacts);
		this.layout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is offered; inflating with attachToRoot false leaves
		// adding the row to the list.
		View row = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(layout, parent, false);
		ContactModel contact = getItem(position);
		((TextView) row.findViewById(R.id.name)).setText(contact.getName());
		((TextView) row.findViewById(R.id.relation)).setText(contact.getDesc());
		((TextView) row.findViewById(R.id.phone)).setText(contact.getPhno());
		// Glide keeps its request in the view's tag, so a recycled row gets the new picture rather
		// than the old one.
		Glide.with(getContext()).load(contact.getImage_url()).into((ImageView) row.findViewById(R.id.image));
		return row;
	}
}
