package com.dorvero.android.ads.mediation;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Stand-in for the ad SDK's missing mediation adapter (not served by any registry). Mediated ad
 * networks are not part of this build, so a mediated ad's views are registered with none.
 */
public class VmaxMediationSelector {

    public void handleMediationImpression(ViewGroup container, View adView, List<View> clickables) {
    }
}
