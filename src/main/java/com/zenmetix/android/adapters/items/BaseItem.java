/*
 * Abstract list entry; each subclass builds or recycles the view an adapter shows for it.
 */
package com.zenmetix.android.adapters.items;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseItem {
    public abstract View getView(Context context, View convertView, ViewGroup parent);
}
