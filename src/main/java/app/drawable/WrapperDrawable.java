/*
 * Base for drawables that forward state and metrics to an inner drawable. Each override checks
 * wrappedDrawable and delegates to it when it is set, otherwise it falls back to the plain
 * Drawable behavior. A wrapper with no inner drawable therefore acts like a bare Drawable. The
 * field is package-private and subclasses assign it. The class is abstract and leaves drawing,
 * alpha and opacity to subclasses.
 */
package app.drawable;

import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.TintAwareDrawable;

abstract class  WrapperDrawable extends Drawable implements TintAwareDrawable {

    /**
     * Each method reads this into a local once, so a single call works with one value even if the
     * field is reassigned meanwhile.
     */
    Drawable wrappedDrawable;

    WrapperDrawable() {
    }

    public void clearColorFilter() {
        Drawable drawable = this.wrappedDrawable;
        if (drawable != null) {
            drawable.clearColorFilter();
        } else {
            super.clearColorFilter();
        }
    }

    public Drawable getCurrent() {
        Drawable drawable = this.wrappedDrawable;
        return drawable != null ? drawable.getCurrent() : super.getCurrent();
    }

    public int getMinimumHeight() {
        Drawable drawable = this.wrappedDrawable;
        return drawable != null ? drawable.getMinimumHeight() : super.getMinimumHeight();
    }

    public int getMinimumWidth() {
        Drawable drawable = this.wrappedDrawable;
        return drawable != null ? drawable.getMinimumWidth() : super.getMinimumWidth();
    }

    /**
     * Whichever drawable answers writes the padding into the passed rect, and the boolean says
     * whether it has any padding.
     */
    public boolean getPadding(Rect rect) {
        Drawable drawable = this.wrappedDrawable;
        return drawable != null ? drawable.getPadding(rect) : super.getPadding(rect);
    }

    public int[] getState() {
        Drawable drawable = this.wrappedDrawable;
        return drawable != null ? drawable.getState() : super.getState();
    }

    public Region getTransparentRegion() {
        Drawable drawable = this.wrappedDrawable;
        return drawable != null ? drawable.getTransparentRegion() : super.getTransparentRegion();
    }

    /**
     * setLevel on the inner drawable reports whether its level changed, and that result tells the
     * framework whether to redraw. With no inner drawable, the base version returns false.
     */
    protected boolean onLevelChange(int i) {
        Drawable drawable = this.wrappedDrawable;
        return drawable != null ? drawable.setLevel(i) : super.onLevelChange(i);
    }

    public void setChangingConfigurations(int i) {
        Drawable drawable = this.wrappedDrawable;
        if (drawable != null) {
            drawable.setChangingConfigurations(i);
        } else {
            super.setChangingConfigurations(i);
        }
    }

    public void setColorFilter(int i, PorterDuff.Mode mode) {
        Drawable drawable = this.wrappedDrawable;
        if (drawable != null) {
            drawable.setColorFilter(i, mode);
        } else {
            super.setColorFilter(i, mode);
        }
    }

    /**
     * The state goes straight to the inner drawable, so the wrapper's own state set is not updated
     * while a wrapped drawable exists, and getState reports the inner drawable's state instead.
     */
    public boolean setState(int[] iArr) {
        Drawable drawable = this.wrappedDrawable;
        return drawable != null ? drawable.setState(iArr) : super.setState(iArr);
    }
}
