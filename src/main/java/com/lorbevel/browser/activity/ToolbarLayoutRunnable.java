/*
 * Sets the activity's toolbar to a fixed pixel height chosen by orientation. It then reports the
 * toolbar layout's measured height back to the activity once the next layout pass completes.
 */
package com.lorbevel.browser.activity;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import app.util.AppUtils;

class ToolbarLayoutRunnable implements Runnable {

    final BrowserMainActivity activity;
    final Configuration configuration;

    ToolbarLayoutRunnable(BrowserMainActivity activity, Configuration configuration) {
        this.activity = activity;
        this.configuration = configuration;
    }

    @Override
    public void run() {
        final int toolbarHeight;
        if (this.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            toolbarHeight = AppUtils.toPixels(2.1311662E09F);
        }else {
            toolbarHeight = AppUtils.toPixels(2.1311662E09F);
        }
        // The width fills the parent, and the same height is also set as the toolbar's minimum
        // height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, toolbarHeight);
        activity.mToolbar.setLayoutParams(params);
        activity.mToolbar.setMinimumHeight(toolbarHeight);
        final View toolbar = activity.mToolbar;
        final Runnable action = new Runnable() {

            @Override
            public void run() {
                BrowserMainActivity mainActivity = ToolbarLayoutRunnable.this.activity;
                mainActivity.onToolbarHeight(mainActivity.mToolbarLayout.getHeight());
            }
        };
        // OneShotLayoutListener removes itself on the first layout pass, so onToolbarHeight runs
        // once per run of this runnable. It receives mToolbarLayout's height, not mToolbar's.
        ViewTreeObserver.OnGlobalLayoutListener listener = new OneShotLayoutListener(toolbar, action);
        ViewTreeObserver viewTreeObserver = toolbar.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(listener);
        // Requesting layout forces the pass that fires the listener once the new parameters are
        // applied.
        activity.mToolbar.requestLayout();
    }
}
