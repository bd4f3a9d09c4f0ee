/*
 * List entry wrapping one Picture. getView inflates a picture cell or reuses the recycled one,
 * then loads the picture's thumbnail URL into the cell's image view through PicassoUtils.
 * getPicture hands the wrapped model back, for example to a click handler that opens details.
 */
package com.zenmetix.android.adapters.items;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenmetix.android.R;
import com.zenmetix.android.models.Picture;
import com.zenmetix.android.utils.PicassoUtils;

public class PictureItem extends BaseItem {
    private Picture picture;

    public PictureItem(Picture picture) {
        this.picture = picture;
    }

    @Override
    public View getView(Context context, View convertView, ViewGroup parent) {
        View tile;

        if (convertView == null) {
            LayoutInflater li = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            tile = li.inflate(R.layout.row_picture_cell, null);
        } else {
            tile = convertView;
        }

        ImageView imageView = (ImageView) tile.findViewById(R.id.image);

        // The load runs on every call, not only after inflation, so a recycled cell is rebound to
        // this item's thumbnail; a color from resources is passed as the placeholder drawable.
        PicassoUtils.with(context).load(picture.getImages().getThumbnail().getUrl())
                .placeholder(new ColorDrawable(context.getResources().getColor(
                        R.color.picture_placeholder))).into(imageView);

        return tile;
    }

    public Picture getPicture() {
        return picture;
    }
}
