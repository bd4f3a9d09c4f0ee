package com.zenmetix.android.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.analytics.tracking.android.Fields;
import com.zenmetix.android.R;
import com.zenmetix.android.models.ConfigureData;
import com.zenmetix.android.utils.LinkUtils;
import com.zenmetix.android.utils.PicassoUtils;
import com.zenmetix.android.utils.TrackingUtils;
import com.zenmetix.android.views.AspectRatioImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Carousel pager. Each page is an AspectRatioImageView that opens the entry's link when tapped.
 */
public class ImagePagerAdapter extends PagerAdapter {

	private Context mContext;
	private List<ConfigureData.Entry> entries;

	/**
	 * The list is held by reference, and its size is the page count.
	 */
	public ImagePagerAdapter(Context context, List<ConfigureData.Entry> entries) {
		this.mContext = context;
		this.entries = entries;
	}
	
	public void setData(List<ConfigureData.Entry> entries)
	{
		// The pager sees the new list only after notifyDataSetChanged, which makes it call
		// getItemPosition for each page.
		this.entries = entries;
	}

	@Override
	public Object instantiateItem(ViewGroup collection, int position) {
		AspectRatioImageView imageView = new AspectRatioImageView(mContext);
		// The placeholder shows until Picasso delivers the image.
		imageView.setImageDrawable(mContext.getResources().getDrawable(
				R.drawable.carousel_image_place_holder));
		// The index and image URL are tagged so getItemPosition can tell whether the image at that
		// index has changed.
		imageView.setTag(R.id.tag_index, position);
		final ConfigureData.Entry entry = entries.get(position);
		imageView.setTag(R.id.tag_url, entry.getImage());
		PicassoUtils.with(mContext).load(entry.getImage()).into(imageView);
		collection.addView(imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LinkUtils.openLink(mContext, entry.getLink(), null);
				
				// Tracking..
				Map<String, String> custom = new HashMap<String, String>();
				// Custom dimension 1 carries the tapped link.
				custom.put(Fields.customDimension(1), entry.getLink());
				final Resources res = mContext.getResources();
				TrackingUtils.trackEvent(mContext, res.getString(R.string.screen_home), res.getString(R.string.category_home), res.getString(R.string.action_carousel_tap), entry.getTitle(), 0, custom); 
			}
		});
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup collection, int position, Object view) {
		collection.removeView((ImageView) view);
	}

	@Override
	public int getCount() {
		return entries.size();
	}
	
	/**
	 * The page is kept and its image swapped in place when the URL at its index changes. The
	 * current image serves as the placeholder, so the old picture stays up until the new one
	 * loads. A page whose stored index is past the end of the new list is removed.
	 */
	@Override
	public int getItemPosition(Object object) {
		ImageView imageView = (ImageView) object;
		Drawable existingDrawable = imageView.getDrawable();
		int index = (Integer) imageView.getTag(R.id.tag_index);
		if (index >= entries.size()) {
			return POSITION_NONE;
		}
		String existingURL = (String) imageView.getTag(R.id.tag_url);
		ConfigureData.Entry newEntry = entries.get(index);
		if (!existingURL.equals(newEntry.getImage())) {
			imageView.setTag(R.id.tag_url, newEntry.getImage());
			PicassoUtils.with(mContext).load(newEntry.getImage()).placeholder(existingDrawable).into(imageView);
		}
		// The base class reports the position as unchanged, so pages still in range are never
		// destroyed and rebuilt here.
		return super.getItemPosition(object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's view is its own key object, as returned from instantiateItem.
		return view == object;
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		// N-OP
	
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		// N-OP
		
	}

	/**
	 * No state is saved, so pages are rebuilt from the current list after a restore.
	 */
	@Override
	public Parcelable saveState() {
		// N-OP
		return null;
	}

	@Override
	public void startUpdate(ViewGroup container) {
		// N-OP
		
	}

}
