/*
 * Maps animation progress through one shared cubic Bézier curve with control points (0.25, 0.1)
 * and (0.25, 1.0) via a static PathInterpolator.
 */
package com.lorbevel.browser.activity.Progressbar;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

final class PathInterpolatorWrapper implements Interpolator {
    private static final Interpolator INTERPOLATOR = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);

    public float getInterpolation(float f) {
        return INTERPOLATOR.getInterpolation(f);
    }
}
