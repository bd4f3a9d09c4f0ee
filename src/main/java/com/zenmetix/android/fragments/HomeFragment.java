/*
 * Home screen with an image carousel, a grid of link tiles and a contact row that opens the
 * dialer. A configuration loader feeds DataLoaderCallback, which on success fills the carousel
 * adapter and indicator, rebuilds the tile rows and passes the data to the host activity, which
 * must implement ConfigDataListener. Between onResume and onPause a background thread checks every
 * 3 s and, when the user is idle, advances the carousel one page by posting to the main thread
 * through a Handler. The carousel's touch listener and that thread share mAutoScrollViewPager and
 * mLastTouchOnCarousel, so a touch holds auto-advance until the idle time has passed.
 */
package com.zenmetix.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.Fields;
import com.zenmetix.android.R;
import com.zenmetix.android.adapters.ImagePagerAdapter;
import com.zenmetix.android.loaders.ConfigureDataLoader;
import com.zenmetix.android.models.ConfigureData;
import com.zenmetix.android.models.DataWrapper;
import com.zenmetix.android.utils.LinkUtils;
import com.zenmetix.android.utils.PicassoUtils;
import com.zenmetix.android.utils.TrackingUtils;
import com.zenmetix.android.views.CirclePageIndicator;
import com.zenmetix.android.views.ViewPagerCustomDuration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends Fragment {

// ------------------------------ FIELDS ------------------------------

    private static final String CONTENTS = "CONTENTS";
    /**
     * After the last touch, auto-advance resumes once more than 5000 ms have passed.
     */
    private static final long USER_IDLE_TIME = 5000l;
    private ViewPagerCustomDuration mCarousel;
    private ImagePagerAdapter mCarouselAdapter;
    private ViewGroup mCarouselContainer;
    private ConfigureData mData;
    private ConfigDataListener mDataListener;
    private CirclePageIndicator mIndicator;
    private ViewGroup mProgressContainer;
    private LinearLayout mTilesContainer;
    /**
     * Cleared by any carousel touch and set again by the advance thread once the user has been
     * idle long enough.
     */
    private boolean mAutoScrollViewPager = true;
    /**
     * Time of the last carousel touch in ms, or -1 when none is pending; -1 makes the idle test
     * pass at once.
     */
    private long mLastTouchOnCarousel = -1;
    /**
     * mPaused and mAutoAdvanceThread are volatile because the main thread writes them while the
     * advance thread reads them in its loop condition.
     */
    private volatile boolean mPaused = false;
    private volatile Thread mAutoAdvanceThread;

// -------------------------- STATIC METHODS --------------------------

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

// -------------------------- OTHER METHODS --------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        // Carousel
        setupCarousel(rootView);

        // Main tiles
        mTilesContainer = (LinearLayout) rootView.findViewById(R.id.contents_container);

        // Contact container
        View contactContainer = rootView.findViewById(R.id.contact_container);
        contactContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makePhoneCall();
            }
        });

        mCarouselContainer = (ViewGroup) rootView.findViewById(R.id.carousel_container);
        mProgressContainer = (ViewGroup) rootView.findViewById(android.R.id.empty);

        return rootView;
    }

    private void setupCarousel(View rootView) {
        mCarousel = (ViewPagerCustomDuration) rootView.findViewById(R.id.carousel);
        // Factor is applied to the current scroll duration
        mCarousel.setScrollDurationFactor(4);
        mIndicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);

        // Every touch event, not only a tap, restarts the idle period before auto-advance resumes.
        mCarousel.setOnTouchListener(new View.OnTouchListener() {
            private static final int DRAG_THRESHOLD = 30;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disable auto scroll; it resumes 5000 ms after the last touch
                mAutoScrollViewPager = false;
                mLastTouchOnCarousel = System.currentTimeMillis();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // While dragging, the parent may not intercept, so a parent view does not
                        // take over a horizontal swipe; ACTION_UP hands interception back.
                        mCarousel.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:

                        mCarousel.getParent().requestDisallowInterceptTouchEvent(false);

                        break;
                }
                // Returning false leaves the event unconsumed, so the ViewPager still handles the
                // swipe itself.
                return false;
            }
        });

        // The carousel starts with an empty list; DataLoaderCallback supplies the real entries
        // later through setData.
        List<ConfigureData.Entry> entries = new ArrayList<>();

        mCarouselAdapter = new ImagePagerAdapter(getActivity(), entries);
        mCarousel.setAdapter(mCarouselAdapter);
    }

    private void populateTiles(List<ConfigureData.Entry> tiles) {
        final int nTiles = tiles.size();

        final int COLUMNS_PER_ROW = getResources().getInteger(R.integer.tiles_columns);
        // Rows are the ceiling of tiles over columns: 5 tiles in 2 columns give 2 rows, plus one
        // for the remainder, so 3 rows and 6 cells.
        int nRow = nTiles / COLUMNS_PER_ROW;
        if (nTiles % COLUMNS_PER_ROW != 0) {
            nRow++;
        }

        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Old rows are removed first, so a repeated load replaces the grid instead of stacking a
        // second copy.
        mTilesContainer.removeAllViews();
        for (int row = 0; row < nRow; row++) {
            LinearLayout rowView = (LinearLayout) inflater.inflate(R.layout.row_tile, null);
            for (int col = 0; col < COLUMNS_PER_ROW; col++) {
                // Row-major index: in row 1 of a 2-column grid, column 0 shows tile 2.
                final int index = row * COLUMNS_PER_ROW + col;
                View colView = inflater.inflate(R.layout.cell_content_tile, null);
                ImageView imageView = (ImageView) colView.findViewById(R.id.content_image);
                if (index < nTiles) {
                    PicassoUtils.with(getActivity()).load(tiles.get(index).getImage()).into(
                            imageView);
                } else {
                    // Filler cells past the last tile keep their space but hide the image, so the
                    // last row stays aligned.
                    imageView.setVisibility(View.INVISIBLE);
                }

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
                params.setMargins(1, 1, 1, 1);
                colView.setLayoutParams(params);
                colView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Empty filler cells have no tile behind them
                        if (index >= nTiles) {
                            return;
                        }

                        // Opens the tile's link, then records a tile-tap event with the tile's
                        // title and, as custom dimension 1, its link.
                        LinkUtils.openLink(getActivity(), tiles.get(index).getLink(), null);

                        Map<String, String> customDimensions = new HashMap<>();
                        customDimensions.put(Fields.customDimension(1), tiles.get(index).getLink());

                        Resources r = getActivity().getResources();
                        TrackingUtils
                                .trackEvent(getActivity(),
                                        r.getString(R.string.screen_home),
                                        r.getString(R.string.category_home),
                                        r.getString(R.string.action_tile_tap),
                                        tiles.get(index).getTitle(), 0, customDimensions);
                    }
                });
                rowView.addView(colView);
            }

            mTilesContainer.addView(rowView);
        }
    }

    private void makePhoneCall() {

        // ACTION_DIAL opens the dialer with the number filled in; the user still has to place the
        // call.
        String uri = "tel:" + getResources().getString(R.string.contact_phone);

        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(uri));
        startActivity(intent);

        Resources r = getActivity().getResources();
        TrackingUtils
                .trackEvent(getActivity(),
                        r.getString(R.string.screen_home),
                        r.getString(R.string.category_home),
                        r.getString(R.string.action_call),
                        getResources().getString(R.string.contact_phone), 0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loader is joined on every creation, so a recreated fragment gets the data again; the
        // progress view is shown only on a fresh start. Loader id 0 belongs to the activity's loader
        // manager, so it is shared with anything else using that manager.
        LoaderManager lm = getActivity().getSupportLoaderManager();
        lm.initLoader(0, null, new DataLoaderCallback());
        if (savedInstanceState == null) {
            mCarouselContainer.setVisibility(View.GONE);
            mProgressContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException unless the host activity implements ConfigDataListener; the
        // load callback relies on this listener.
        mDataListener = (ConfigDataListener) activity;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Cleared before the thread is created, so the new loop does not exit at once after an
        // earlier pause.
        mPaused = false;

        // Auto advance for carousel
        final Handler handler = new Handler();
        // The loop checks every 3 s and runs until onPause sets mPaused. Each onResume starts a
        // new thread, which ends an earlier one still sleeping.
        mAutoAdvanceThread = new Thread() {
            @Override
            public void run() {
                // Either exit is only noticed at the next check, so a stopped thread can sleep up
                // to 3 s more before ending.
                while (!mPaused && mAutoAdvanceThread == this) {
                    // Auto scroll after delay
                    if (mAutoScrollViewPager || (
                            System.currentTimeMillis() - mLastTouchOnCarousel) > USER_IDLE_TIME) {
                        // Reached when auto-scroll is still on or more than USER_IDLE_TIME has
                        // passed. Example: after a touch at t, the check at t+3000 fails; a check
                        // after t+5000 passes, turns auto-scroll back on and resets the touch time
                        // to -1.
                        mAutoScrollViewPager = true;
                        mLastTouchOnCarousel = -1;

                        // Skipped while the pager has no child views, such as before any carousel
                        // entries are loaded.
                        if (mCarousel.getChildCount() > 0) {
                            // The next index wraps: on page 4 of 5, (4 + 1) % 5 = 0 returns to the
                            // first page.
                            final int index =
                                    ((mCarousel.getCurrentItem() + 1) % mCarouselAdapter.getCount());
                            // The index is computed on this thread, but the page change is posted,
                            // because views must be changed on the main thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mCarousel.setCurrentItem(index);
                                }
                            });
                        }
                    }

                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                    }
                }
            }
        };
        mAutoAdvanceThread.start();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The advance thread sees this flag at its next loop check and ends.
        mPaused = true;
    }

// -------------------------- INNER CLASSES --------------------------

    // Event interface
    public interface ConfigDataListener {

// -------------------------- OTHER METHODS --------------------------

        void onDataLoaded(ConfigureData data);
    }

// -------------------------- INNER CLASSES --------------------------

    private class ContentGridClickListener implements AdapterView.OnItemClickListener {

// -------------------------- OTHER METHODS --------------------------

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    }

    /**
     * Handles the configuration load. Only a successful result changes the screen, and
     * onLoaderReset does nothing.
     */
    private class DataLoaderCallback implements LoaderManager.LoaderCallbacks<DataWrapper<ConfigureData>> {

// -------------------------- OTHER METHODS --------------------------

        @Override
        public Loader<DataWrapper<ConfigureData>> onCreateLoader(int id, Bundle args) {
            return new ConfigureDataLoader(getActivity());
        }

        @Override
        public void onLoadFinished(Loader<DataWrapper<ConfigureData>> loader,
                DataWrapper<ConfigureData> dw) {

            // The progress view is hidden whether or not the load succeeded; on failure the
            // carousel container keeps its current visibility.
            mProgressContainer.setVisibility(View.GONE);

            if (dw.succeeds()) {
                mCarouselContainer.setVisibility(View.VISIBLE);

                mData = dw.getData();

                // Carousel setup
                mIndicator.setViewPager(mCarousel);
                // The indicator is attached to the pager before the entries are set, and
                // notifyDataSetChanged makes the pager rebuild its pages from the new entries.
                mCarouselAdapter.setData(mData.getCarousel());
                mCarouselAdapter.notifyDataSetChanged();
                populateTiles(mData.getTiles());

                // The host activity is told last, after the carousel and tiles are filled.
                mDataListener.onDataLoaded(mData);
            }
        }

        @Override
        public void onLoaderReset(Loader<DataWrapper<ConfigureData>> loader) {
        }
    }
}
