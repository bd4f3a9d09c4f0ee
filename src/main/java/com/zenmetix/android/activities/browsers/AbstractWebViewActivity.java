/*
 * Adds one action-bar image item on top of the base web view screen. Subclasses supply the icon
 * resource and the click handler, and the item is hidden when no icon is given. The page client is
 * swapped for CustomWebviewClient. Invalidating the options menu re-runs the prepare step, which
 * is how a subclass refreshes the icon.
 */
package com.zenmetix.android.activities.browsers;

import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebViewClient;

import com.zenmetix.android.R;

public abstract class AbstractWebViewActivity extends BaseWebViewActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_abstract_wv, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.action_right_img:
                onActionbarRightImageClicked();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem rightImgItem = menu.findItem(R.id.action_right_img);
        if (rightImgItem != null) {
            int rightImgResId = getActionbarRightImage();
            // -1 is the sentinel for no image. In that case the item stays in the menu but is
            // hidden, rather than showing a default icon.
            if (rightImgResId != -1) {
                rightImgItem.setIcon(rightImgResId);
            } else {
                rightImgItem.setVisible(false);
            }
        }

        return true;
    }

    protected abstract int getActionbarRightImage();

    protected abstract void onActionbarRightImageClicked();

    @Override
    protected WebViewClient getWebViewClient() {
        return new CustomWebviewClient();
    }
}
