/*
 * Shows an endless grid of Instagram pictures for either a user id or a tag taken from the host
 * activity's intent. Loader 0 fetches one page at a time. onCreateLoader starts from the
 * first-page URL and afterwards follows the last page's next URL, and onLoadFinished hands the
 * page to the adapter and destroys the loader. A scroll listener restarts the loader when the
 * visible cells come within LOOK_AHEAD of the end. mIsLoading is set before each fetch and cleared
 * on delivery, so scrolling requests one page at a time. Tapping a picture cell opens its detail
 * screen.
 */
package com.zenmetix.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.zenmetix.android.R;
import com.zenmetix.android.activities.InstagramImageDetailActivity;
import com.zenmetix.android.adapters.ImageListAdapter;
import com.zenmetix.android.adapters.items.BaseItem;
import com.zenmetix.android.adapters.items.PictureItem;
import com.zenmetix.android.fragments.widgets.GridFragment;
import com.zenmetix.android.loaders.PictureLoader;
import com.zenmetix.android.models.PaginatedPictures;
import com.zenmetix.android.models.Picture;

public class GalleryFragment extends GridFragment implements AdapterView.OnItemClickListener,
        LoaderManager.LoaderCallbacks<PaginatedPictures> {
// ------------------------------ FIELDS ------------------------------

    public static final String INSTAGRAM_TAG = "INSTAGRAM_TAG";
    public static final String INSTAGRAM_USER_ID = "INSTAGRAM_USER_ID";
    private static final int LOOK_AHEAD = 20;
    boolean hasLoader;
    protected Button mButtonRetry;
    GridView mGridView;
    boolean mIsLoading;
    protected View mNoConnection;
    protected View mNoPicturesFound;
    /**
     * Last delivered page. It is null before the first page, after a null result or after a reset,
     * and null makes the next load start again from initUrl.
     */
    protected PaginatedPictures mPaginatedPictures;
    protected View mProgressBar;
    protected View mStatusMessage;
    private String initUrl;
    private ImageListAdapter mAdapter;
    private TextView sectionTitle;
    private String tag;
    private String userId;

// -------------------------- OTHER METHODS --------------------------

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Intent i = getActivity().getIntent();

        // A user id takes precedence: the tag is read only when no user id extra is present.
        userId = i.getStringExtra(INSTAGRAM_USER_ID);

        if (userId == null) {
            tag = i.getStringExtra(INSTAGRAM_TAG);
            initUrl = getString(
                    R.string.instagram_media_url_by_tag, tag, getString(R.string.instagram_client_id));
        } else {
            initUrl = getString(R.string.instagram_media_url_by_userid, userId,
                    getString(R.string.instagram_client_id));
        }
        // Set the adapter
        mAdapter = new ImageListAdapter(getActivity());
        setGridAdapter(mAdapter);

        mGridView = getGridView();
        mGridView.setOnItemClickListener(this);

        if (!TextUtils.isEmpty(tag)) {
            // sectionTitle is assigned in onCreateView, which runs before this callback.
            sectionTitle.setText(tag);
        }

        mIsLoading = true;
        getLoaderManager().initLoader(0, null, this);
        hasLoader = true;

        if (hasLoader) {
            mGridView.setOnScrollListener(new OnScrollListenerAdapter() {
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                        int totalItemCount) {
                    // Example: with 60 items, the first visible at 25 and 15 visible, 25 + 15 + 20
                    // = 60 >= 60, so the next page is requested. The zero check keeps an empty
                    // grid from triggering loads before the first page arrives.
                    if (!mIsLoading && (totalItemCount != 0) &&
                            (((firstVisibleItem + visibleItemCount + LOOK_AHEAD) >= totalItemCount))) {
                        loadMore();
                    }
                }
            });
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_gallery, container, false);

        sectionTitle = (TextView) view.findViewById(R.id.section_title);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BaseItem baseItem = mAdapter.getItem(position);
        // Only PictureItem cells open the detail screen; taps on any other item kind are ignored.
        if (baseItem instanceof PictureItem) {
            Picture picture = ((PictureItem) baseItem).getPicture();
            Intent i = new Intent(getActivity(), InstagramImageDetailActivity.class);
            i.putExtra(InstagramImageDetailActivity.PICTURE_DETAIL, picture);
            getActivity().startActivity(i);
        }
    }

    private void loadMore() {

        // A null page means nothing has loaded yet, so loading is allowed; otherwise loading stops
        // once the last page reports no more.
        if (mPaginatedPictures == null || mPaginatedPictures.hasMore()) {

            mIsLoading = true;

            if (getActivity() != null) {
                // restartLoader builds a new loader through onCreateLoader, which reads
                // mPaginatedPictures at that moment to pick the URL.
                getLoaderManager().restartLoader(0, null, this);
            }
        }
    }

    @Override
    public Loader<PaginatedPictures> onCreateLoader(int id, Bundle args) {
        // Example: with no page yet this fetches initUrl; after page one it fetches page one's
        // next URL.
        return new PictureLoader(getActivity(),
                mPaginatedPictures == null ? initUrl : mPaginatedPictures.getNextUrl());
    }

    @Override
    public void onLoadFinished(Loader<PaginatedPictures> listLoader,
            PaginatedPictures paginatedPictures) {
        mIsLoading = false;

        mPaginatedPictures = paginatedPictures;

        // Only non-null pages reach the adapter; a null result still clears the loading flag and
        // the stored page.
        if (paginatedPictures != null) {
            mAdapter.addData(paginatedPictures);
            paginatedPictures.getPictures();
        }

        // With the loader destroyed after each delivery, the next restart creates a fresh
        // PictureLoader for the then-current next URL.
        getLoaderManager().destroyLoader(0);
    }

    @Override
    public void onLoaderReset(Loader<PaginatedPictures> listLoader) {
        // Forgetting the page sends the next load back to initUrl.
        mPaginatedPictures = null;
        mAdapter.clear();
    }

    /**
     * Reloads through loader 0. Because mPaginatedPictures is kept, this fetches the next page
     * when one has loaded, and the first page otherwise.
     */
    public void onFragmentUpdate() {
        if (hasLoader) {
            mIsLoading = true;
            getLoaderManager().restartLoader(0, null, this);
        }
    }
}
