/*
 * Click handler that only forwards the click to the WebViewActivity, which shows its ad block
 * description.
 */
package com.lorbevel.browser.activity.FullScreenWebApp;

import android.view.View;

/**
 * Shows the ad block description on click.
 */
class WebViewClickListener implements View.OnClickListener {

    private final WebViewActivity activity;

    WebViewClickListener(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showAdBlockDesc();
    }
}
