package app.util2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Bitmaps drawn from the app's drawables (default icons, logos) and the search hint colour.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /** The drawable as a bitmap; dark tints it white for dark backgrounds. */
    public static Bitmap getBitmap(Context context, int drawableRes, boolean dark) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes).mutate();
        if (dark) {
            drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap fromDrawable(Context context, int drawableRes, boolean dark) {
        return getBitmap(context, drawableRes, dark);
    }

    public static Bitmap loadLogo(Context context, int drawableRes, boolean dark) {
        return getBitmap(context, drawableRes, dark);
    }

    public static int getHintColor(boolean dark) {
        return dark ? 0x99ffffff : 0x99000000;
    }
}
