/*
 * Keeps one lazily created, process-wide session that pairs the current VmaxAdView with its
 * MraidController. Callers store both with setSession and read them back through the getters.
 */
package com.dorvero.android.ads.api;

public class AdSession {

    private VmaxAdView adView;
    private static AdSession instance;
    private MraidController adContainer;

    public static synchronized AdSession getInstance() {
        if (instance == null) {
            instance = new AdSession();
        }
        return instance;
    }

    private AdSession() {
    }

    public VmaxAdView getAdView() {
        return adView;
    }

    public void setSession(VmaxAdView adView, MraidController adContainer) {
        this.adView = adView;
        this.adContainer = adContainer;
    }

    public MraidController getAdContainer() {
        return adContainer;
    }

    /**
     * This only drops the static reference and leaves this object's fields as they are, so the
     * next getInstance call builds a new session whose view and controller are null.
     */
    public void clearInstance() {
        instance = null;
    }
}
