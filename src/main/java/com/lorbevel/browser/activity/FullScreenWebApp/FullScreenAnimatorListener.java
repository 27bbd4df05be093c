/*
 * Reacts to the end of the floating-button animation of a FullScreenWebViewActivity. Unless the
 * web view is paused, it hides the three button layouts. Whenever the first layout is then gone,
 * it shrinks the enclosing container back to a square of the webactivity_fab_height size.
 */
package com.lorbevel.browser.activity.FullScreenWebApp;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;

import com.micromaxinfo.browser.R;

/**
 * The listener for animation setup
 */
class FullScreenAnimatorListener implements Animator.AnimatorListener {

    private final FullScreenWebViewActivity activity;

    FullScreenAnimatorListener(final FullScreenWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!activity.webViewPaused) {
            activity.fabLayout1.setVisibility(View.GONE);
            activity.fabLayout2.setVisibility(View.GONE);
            activity.fabLayout3.setVisibility(View.GONE);
        }
        // Checked after the hiding step, so this also runs while paused if the first layout was
        // already gone. Width and height both take the same dimension.
        if (activity.fabLayout1.getVisibility() == View.GONE) {
            ViewGroup.LayoutParams params = activity.fabRelative.getLayoutParams();
            params.height = activity.getResources().
                    getDimensionPixelSize(R.dimen.webactivity_fab_height);
            params.width = activity.getResources().
                    getDimensionPixelSize(R.dimen.webactivity_fab_height);
            activity.fabRelative.setLayoutParams(params);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

}
