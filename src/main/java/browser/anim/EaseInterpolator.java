/*
 * Interpolator that hands every input value to one shared cubic Bézier PathInterpolator with
 * control points (0.25, 0.1) and (0.25, 1.0).
 */
package browser.anim;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

public class EaseInterpolator implements Interpolator {

    private static final Interpolator interpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);

    public EaseInterpolator() {
    }

    @Override
    public float getInterpolation(float paramFloat) {
        return interpolator.getInterpolation(paramFloat);

    }
}
