package com.zenmetix.android.fragments.widgets;

import android.support.v4.app.Fragment;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A Fragment holding a GridView as ListFragment holds a list. The subclass inflates the view; its
 * grid has the id android:id/list.
 */
public class GridFragment extends Fragment {
	public void setGridAdapter(ListAdapter adapter) {
		getGridView().setAdapter(adapter);
	}

	public GridView getGridView() {
		return (GridView) getView().findViewById(android.R.id.list);
	}

	/**
	 * An AbsListView.OnScrollListener whose methods do nothing, for a subclass to override.
	 */
	public static class OnScrollListenerAdapter implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
		}
	}
}
