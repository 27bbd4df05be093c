/*
 * A countdown timer that acts only when it finishes. At the end it removes the "telcoSubscriberId"
 * JavaScript interface from the shared VmaxSdk.webView if that view exists. Ticks do nothing.
 */
package com.dorvero.android.ads.api;

import android.os.CountDownTimer;

final class JsInterfaceRemovalTimer extends CountDownTimer {
    JsInterfaceRemovalTimer(long millisInfuture, long countDownInterval) {
        super(millisInfuture, countDownInterval);

    }

    @Override
    public void onFinish() {
        if (VmaxSdk.webView != null) {
            VmaxSdk.webView.removeJavascriptInterface("telcoSubscriberId");
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }
}
