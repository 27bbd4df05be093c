/*
 * Layout listener that runs its action once, on the first global layout pass after it is
 * registered.
 */
package com.lorbevel.browser.activity;

import android.view.View;
import android.view.ViewTreeObserver;

final class OneShotLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final Runnable action;
    final View view;

    OneShotLayoutListener(View view, Runnable action) {
        this.view = view;
        this.action = action;
    }

    @Override
    public void onGlobalLayout() {
        ViewTreeObserver viewTreeObserver = this.view.getViewTreeObserver();
        // The listener unregisters itself before running the action, so later layout passes do not
        // run it again, including any pass the action itself triggers.
        viewTreeObserver.removeOnGlobalLayoutListener(this);
        this.action.run();
    }
}
