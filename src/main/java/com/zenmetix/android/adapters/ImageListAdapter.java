/*
 * Holds a paginated picture list as BaseItems: one PictureItem per picture, plus one LoadingItem
 * at the end while more pages exist. setData replaces the list with pictures only, and addData
 * appends a page. Each item builds its own row view, and the two view types keep recycled rows
 * matched to item kinds.
 */
package com.zenmetix.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.zenmetix.android.R;
import com.zenmetix.android.adapters.items.BaseItem;
import com.zenmetix.android.adapters.items.LoadingItem;
import com.zenmetix.android.adapters.items.PictureItem;
import com.zenmetix.android.models.PaginatedPictures;
import com.zenmetix.android.models.Picture;

import java.util.ArrayList;
import java.util.List;

public class ImageListAdapter extends ArrayAdapter<BaseItem>
{
	public ImageListAdapter(Context context)
	{
		super(context, R.layout.row_picture_cell);
	}
	
	public void setData(List<Picture> pictures)
	{
		clear();
		if (pictures != null)
		{
			List<BaseItem> items = new ArrayList<BaseItem>();
			
			for (Picture pic : pictures)
				items.add(new PictureItem(pic));
			
			for (BaseItem item: items)
				add(item);
		}
	}
	
	public void addData(PaginatedPictures pag)
	{
		// Remove the LoadingItem
		int count = getCount();
		// Only a LoadingItem in the last slot is removed, so the new page lands right after the
		// existing pictures.
		if (count != 0)
		{
			BaseItem item = getItem(count - 1);
			
			if (item instanceof LoadingItem)
				remove(item);
		}
		
		// Add all BaseItems
		List<Picture> pictures = pag.getPictures();
		List<BaseItem> items = new ArrayList<BaseItem>();
		
		if (pictures.size() > 0)
		{
			for (Picture pic : pictures)
				items.add(new PictureItem(pic));
		}
		
		// Example: 20 pictures plus a loader, then a page of 10 with hasMore false, gives 30
		// pictures and no loader. With hasMore true, it gives 30 pictures and a new loader.
		if (pag.hasMore())
			items.add(new LoadingItem());
		
		for (BaseItem item: items)
			add(item);
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public int getViewTypeCount()
	{
		// Must match the two ids that getItemViewType returns, 0 and 1, so the list hands each
		// item a recycled view of its own kind.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position)
	{
		BaseItem item = getItem(position);
		
		// Any BaseItem other than these two kinds throws at once instead of getting a mismatched
		// row.
		if (item instanceof PictureItem)
			return 0;
		
		else if (item instanceof LoadingItem)
			return 1;
		
		else
			throw new RuntimeException("Unexpected BaseItem type");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		BaseItem item = getItem(position);
		return item.getView(getContext(), convertView, parent);
	}
	

}
