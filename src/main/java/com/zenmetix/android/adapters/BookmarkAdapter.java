package com.zenmetix.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenmetix.android.models.Favorite;

/**
 * Rows of the favorites list: title above URL. The row layout is activated when the list checks
 * it, so the row picked for deletion stays highlighted.
 */
public class BookmarkAdapter extends ArrayAdapter<Favorite> {

	private static final int ROW_LAYOUT = android.R.layout.simple_list_item_activated_2;

	public BookmarkAdapter(Context context) {
		super(context, ROW_LAYOUT);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(ROW_LAYOUT, parent, false);
		}
		Favorite favorite = getItem(position);
		((TextView) row.findViewById(android.R.id.text1)).setText(favorite.getTitle());
		((TextView) row.findViewById(android.R.id.text2)).setText(favorite.getUrl());
		return row;
	}
}
