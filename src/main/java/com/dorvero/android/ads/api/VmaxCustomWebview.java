/*
 * A WebView that hides its vertical scroll bar, starts with a black background and records whether
 * destroy() has run, so callers can check wasDestroyed() before running script on it.
 */
package com.dorvero.android.ads.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class VmaxCustomWebview extends WebView {
	private boolean destroyed = false;

	@SuppressLint("NewApi")
	public VmaxCustomWebview(Context context) {
		super(context);
		setVerticalScrollBarEnabled(false);
		setBackgroundColor(getResources().getColor(android.R.color.black));
	}

	public VmaxCustomWebview(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		setBackgroundColor(getResources().getColor(android.R.color.black));
	}

	public boolean wasDestroyed() {
		return destroyed;
	}

	@Override
	public void destroy() {
		// The flag is set before the platform teardown and is never reset.
		destroyed = true;
		super.destroy();
	}
}
