package com.zenmetix.android.activities.browsers;

import android.webkit.WebViewClient;

/**
 * The app's WebViewClient: pages load in the web view itself; subclasses add their own page
 * handling on top of WebViewClient's.
 */
public class CustomWebviewClient extends WebViewClient {
}
