/*
 * List entry for a loading row: it inflates the row layout only when no recycled view is offered,
 * and otherwise returns the recycled view untouched because the row binds no data.
 */
package com.zenmetix.android.adapters.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenmetix.android.R;

public class LoadingItem extends BaseItem {

    @Override
    public View getView(Context context, View convertView, ViewGroup parent) {
        View tile;

        if (convertView == null) {
            LayoutInflater li = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            tile = li.inflate(R.layout.row_loading, null);
        } else {
            tile = convertView;
        }
        return tile;
    }
}
