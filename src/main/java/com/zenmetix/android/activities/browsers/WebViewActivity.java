/*
 * The app's browser screen fills the base class's hooks with a star icon for favorites, a share
 * item for the current page, and identifying cookies set before the first load. Its page client
 * extends the ship-date cookie check with load timing and analytics events. After each finished
 * load, the star is refreshed from Prefs for the loaded URL and the menu is invalidated so that
 * onPrepareOptionsMenu redraws it. Tapping the star toggles the favorite in the same way, and
 * openUrl starts the screen with a URL.
 */
package com.zenmetix.android.activities.browsers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.analytics.tracking.android.Fields;
import com.zenmetix.android.R;
import com.zenmetix.android.models.Favorite;
import com.zenmetix.android.utils.Prefs;
import com.zenmetix.android.utils.TrackingUtils;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends AbstractWebViewActivity {
    /**
     * Current star drawable. onPageLoadingFinished and toggleFavorite change it, then invalidate
     * the menu so the base class's prepare step picks it up.
     */
    private int actionBarRightImageRes = R.drawable.star;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-null bundle means the activity is being recreated, for example after rotation, so
        // the page view is counted only on first creation.
        if (savedInstanceState == null) {
            TrackingUtils.trackPageView(this, getString(R.string.browser_page_view));
        }
    }

    @Override
    protected int getActionbarRightImage() {
        return actionBarRightImageRes;
    }

    @Override
    protected void onActionbarRightImageClicked() {
        toggleFavorite(mWebView.getTitle(), mWebView.getUrl());
    }

    @Override
    protected WebViewClient getWebViewClient() {
        // Tracks page load timing and updates the favorite state
        return new SPWebviewClient() {
            // Start times are keyed by URL, and a later load of the same URL overwrites the
            // earlier entry. A timing is reported only when an entry exists for the finished or
            // failing URL.
            private Map<String, Long> startTime = new HashMap<>();

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                // Add start time
                startTime.put(url, System.currentTimeMillis());

                super.onPageStarted(webView, url, favicon);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // The superclass call runs the ship-date cookie check before the timing and
                // favorite updates.
                super.onPageFinished(webView, url);

                // Record the end time for the page
                long endT = System.currentTimeMillis();

                // Make sure the start time is included
                if (startTime.containsKey(url)) {
                    // Elapsed time is end minus start. For example, a load started at 1,000 ms and
                    // finished at 3,500 ms reports 2,500 ms as load time.
                    long startT = startTime.get(url);

                    // Track timing with Google Analytics
                    TrackingUtils.trackTiming(WebViewActivity.this, getResources().getString(R.string.screen_browser),
                            getResources().getString(R.string.category_browser), endT - startT,
                            getResources().getString(R.string.name_load_time), url);
                }

                onPageLoadingFinished(webView, url);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);

                // A failure is reported as an event and, when a start time exists, as a timing
                // under a different name from successful loads.
                onPageLoadingError(webView, errorCode, description, failingUrl);

                // Record the end time for the page
                long endT = System.currentTimeMillis();

                // Make sure the start time is included
                if (startTime.containsKey(failingUrl)) {
                    long startT = startTime.get(failingUrl);

                    // Track timing with Google Analytics
                    TrackingUtils.trackTiming(WebViewActivity.this, getResources().getString(R.string.screen_browser),
                            getResources().getString(R.string.category_browser), endT - startT,
                            getResources().getString(R.string.name_fail_time), failingUrl);
                }
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_webview, menu);

        MenuItem shareItem = menu.findItem(R.id.action_share);
        if (shareItem != null) {
            // The share intent is filled here, so it carries the URL and title that are current
            // when the menu is built.
            ShareActionProvider shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);
            shareActionProvider.setShareHistoryFileName("share_history.xml");

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, mWebView.getUrl());
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, mWebView.getTitle());
            shareActionProvider.setShareIntent(shareIntent);

            shareActionProvider.setOnShareTargetSelectedListener(new ShareActionProvider.OnShareTargetSelectedListener() {
                @Override
                public boolean onShareTargetSelected(ShareActionProvider source, Intent intent) {
                    return false;
                }
            });
        }
        return true;
    }

    @Override
    protected void syncCookies(){
        try {
            PackageManager pm = getPackageManager();
            ApplicationInfo ai= getApplicationInfo();

            String appName = pm.getApplicationLabel(ai).toString();
            String appMajorVersion = pm.getPackageInfo(getPackageName(), 0).versionName;
            int appBuildNo = pm.getPackageInfo(getPackageName(), 0).versionCode;
            // nmSubNo is the device's secure Android ID.
            String nmSubNo = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

            // With label App, version name 1.2, build 7 and device ID d, this yields
            // Hubapp="nmAppName=App;nmAppMajorVersion=1.2;nmAppBuildNo=7;nmSubNo=d". The quotes
            // keep the inner semicolons inside one cookie value.
            String cookie = String.format("Hubapp=\"nmAppName=%s;nmAppMajorVersion=%s;nmAppBuildNo=%d;nmSubNo=%s\"", appName, appMajorVersion,  appBuildNo, nmSubNo);

            // createInstance must run before CookieSyncManager.getInstance is used. Each sync
            // pushes the cookie to storage before onCreate goes on to loadUrl.
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();

            // The same cookie is set for the site root and for its account path, and each set is
            // followed by its own sync.
            cookieManager.setCookie("http://www.shop.example/", cookie);
            CookieSyncManager.getInstance().sync();

            cookieManager.setCookie("http://www.shop.example/myaccount", cookie);
            CookieSyncManager.getInstance().sync();

        } catch (Exception e){
        }
    }

    private void onPageLoadingFinished(WebView webView, String url) {
        // Favorite state comes from Prefs for the URL just loaded, and the title bar then shows
        // the page title.
        boolean favorite = Prefs.isFavorite(this, url);
        actionBarRightImageRes = favorite ? R.drawable.star_pressed : R.drawable.star;
        ActivityCompat.invalidateOptionsMenu(this);
        getSupportActionBar().setTitle(webView.getTitle());

        Resources r = getResources();
        TrackingUtils.trackEvent(this, r.getString(R.string.screen_browser), r.getString(R.string.category_browser),
                r.getString(R.string.action_page_view), webView.getUrl(), 0);
    }

    private void onPageLoadingError(WebView webView, int errorCode, String description, String failingUrl) {
        Resources r = getResources();
        TrackingUtils.trackEvent(this, r.getString(R.string.screen_browser), r.getString(R.string.category_browser),
                r.getString(R.string.action_page_view_failed), webView.getUrl(), 0);
    }

    /**
     * Update the favorite status (star on action bar), and track this.
     *
     * This method also track the favorite title
     */
    private void toggleFavorite(String title, String url) {
        // The returned flag is taken as the new favorite state. It chooses both the star and the
        // save or remove action tracked below.
        boolean favorite = Prefs.toggleFavorite(this, new Favorite(title, url, System.currentTimeMillis()));
        actionBarRightImageRes = favorite ? R.drawable.star_pressed : R.drawable.star;
        ActivityCompat.invalidateOptionsMenu(this);

        // Track the favorite title
        Map<String, String> cd = new HashMap<>();
        // Custom dimension 5 carries the page title with the event.
        cd.put(Fields.customDimension(5), mWebView.getTitle());

        Resources r = getResources();
        // Track the save or removal of the favorite
        TrackingUtils.trackEvent(this, r.getString(R.string.screen_browser), r.getString(R.string.category_favorite),
                favorite ? r.getString(R.string.action_save) : r.getString(R.string.action_remove), mWebView.getUrl(), 0,
                cd);
    }

    /**
     * Starts the browser with link passed as INIT_URL, which BaseWebViewActivity.onCreate then
     * loads.
     */
    public static void openUrl(Context ctx, String link) {
        Intent i = new Intent(ctx, WebViewActivity.class);

        // Pass the URL to load
        Bundle b = new Bundle();
        b.putString(BaseWebViewActivity.INIT_URL, link);
        i.putExtras(b);

        ctx.startActivity(i);
    }
}
