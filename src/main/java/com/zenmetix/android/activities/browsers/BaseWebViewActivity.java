/*
 * Hosts a WebView screen. onCreate reads the launching intent for an optional no-title flag and a
 * start URL, turns on JavaScript and zoom, and installs the page client from the overridable
 * getWebViewClient. It then wires a progress bar to load progress, runs the syncCookies hook and
 * only after that loads the URL. Up navigation closes the screen, while Back first walks the page
 * history, and subclasses share the protected mWebView.
 */
package com.zenmetix.android.activities.browsers;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenmetix.android.R;
import com.zenmetix.android.activities.TrackableActivity;
import com.zenmetix.android.fragments.widgets.PageProgressView;

public class BaseWebViewActivity extends TrackableActivity {
    public static final String INIT_URL = "INIT_URL";
    public static final String HIDE_TITLE_BAR = "hide_title_bar";
    private static final String LOG_TAG = BaseWebViewActivity.class.getSimpleName();
    protected WebView mWebView;
    private PageProgressView mPageProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Check to see whether the title bar should be displayed for this activity
        boolean hideTitleBar = getIntent().getBooleanExtra(HIDE_TITLE_BAR, false);
        // The no-title window feature has to be requested before setContentView, which is why this
        // check comes first.
        if (hideTitleBar) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        setContentView(R.layout.activity_webview);

        mWebView = (WebView) findViewById(R.id.web_view);
        mPageProgress = (PageProgressView) findViewById(R.id.progress);

        mWebView.getSettings().setJavaScriptEnabled(true);

        //zoom support for html body
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);

        mWebView.setWebViewClient(getWebViewClient());

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress arrives as 0–100 and is scaled by 100, so 45 becomes 4500. At 100 the
                // bar is hidden, and any lower value shows it again.
                mPageProgress.setProgress(newProgress * 100);

                if (newProgress == 100) {
                    mPageProgress.setVisibility(View.GONE);
                } else {
                    mPageProgress.setVisibility(View.VISIBLE);
                }

                super.onProgressChanged(view, newProgress);
            }
        });

        // Cookies are set before the first loadUrl so that the initial request can carry them.
        syncCookies();

        // Fetch the parameters
        Bundle params = getIntent().getExtras();
        if(params!=null) {
            String initURL = params.getString(INIT_URL);
            if(initURL!= null) {
                mWebView.loadUrl(initURL);
            }
        }

        // With the title bar hidden there is no action bar to enable Up on, so this step is
        // skipped.
        if (!hideTitleBar) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Empty hook that subclasses override to install cookies before the start URL loads.
     */
    protected void syncCookies(){
    }

    protected WebViewClient getWebViewClient() {
        return new WebViewClient();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
