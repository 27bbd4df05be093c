package com.dorvero.android.ads.vast;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Stand-in for the ad SDK's missing full-screen popup listener (not served by any registry), as
 * VmaxNativeMediaView's own: leaving full screen hides the size toggles.
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {
    private final InlineVastVideo video;

    PopupDismissListener(InlineVastVideo video) {
        this.video = video;
    }

    @Override
    public void onDismiss() {
        if (video.inlineFullScreen) {
            video.fullscreenLayout.setVisibility(View.GONE);
            video.smallscreenLayout.setVisibility(View.GONE);
        }
    }
}
