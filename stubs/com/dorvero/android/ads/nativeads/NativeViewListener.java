package com.dorvero.android.ads.nativeads;

import android.view.ViewGroup;

/**
 * Stand-in for the ad SDK's missing native view listener (not served by any registry): whether a
 * native ad could be attached to its container.
 */
public interface NativeViewListener {
    void onAttachSuccess(ViewGroup container);

    void onAttachFailed(String error);
}
