/*
 * Feeds a list or grid with tiles built from configuration entries. setData replaces the contents,
 * and each tile reuses a recycled view when given one and loads the entry's image URL into it
 * through Picasso.
 */
package com.zenmetix.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.zenmetix.android.R;
import com.zenmetix.android.models.ConfigureData;
import com.zenmetix.android.utils.AdapterUtils;
import com.zenmetix.android.utils.PicassoUtils;

import java.util.List;

public class ContentAdapter extends ArrayAdapter<ConfigureData.Entry>
{
	
	public ContentAdapter(Context context)
	{
		super(context, R.layout.cell_content_tile);
	}
	
	public void setData(List<ConfigureData.Entry> contents)
	{
		// Old entries are cleared first, so each setData call replaces the contents rather than
		// appending to them.
		clear();
		AdapterUtils.addAll(this, contents);
	}

	@Override
	public long getItemId(int position)
	{
		// The position itself serves as the item id, so ids are not stable across setData calls.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		View v = view;
		if (v == null)
		{
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.cell_content_tile, null);
		}
		
		ConfigureData.Entry entry = getItem(position);
		ImageView imageView = (ImageView) v.findViewById(R.id.content_image);
		PicassoUtils.with(getContext()).load(entry.getImage()).into(imageView);
		
		return v;
	}
}
