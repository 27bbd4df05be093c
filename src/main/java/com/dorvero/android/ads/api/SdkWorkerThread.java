package com.dorvero.android.ads.api;

class SdkWorkerThread extends Thread {
	final NativeAdRenderer owner;

	SdkWorkerThread(final NativeAdRenderer owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.adView != null) {
			owner.adView.doBackgroundWork();
		}
	}
}
