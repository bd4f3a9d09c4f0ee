/*
 * Shows configuration entries as drawer rows that display only each entry's title.
 */
package com.zenmetix.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenmetix.android.R;
import com.zenmetix.android.models.ConfigureData;
import com.zenmetix.android.utils.AdapterUtils;

import java.util.List;

public class DrawerDataAdapter extends ArrayAdapter<ConfigureData.Entry>
{
	public DrawerDataAdapter(Context context)
	{
		super(context, R.layout.row_drawer_item);
	}

	/**
	 * Updates the data backing the drawer navigation adapter.
	 * 
	 * @param data
	 *            Entries to display on the drawer.
	 */
	public void setData(List<ConfigureData.Entry> data)
	{
		clear();
		// A null list leaves the drawer empty instead of failing.
		if (data != null) AdapterUtils.addAll(this, data);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		ConfigureData.Entry item = getItem(position);

		View v = view;
		if (v == null)
		{
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.row_drawer_item, null);
		}

		// Fill in the data...
		TextView title = (TextView)v;
		title.setText(item.getTitle());

		return v;
	}
}
