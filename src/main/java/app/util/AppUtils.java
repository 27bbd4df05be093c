package app.util;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.Menu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorbevel.browser.activity.Settings.ClearDataActivity;
import com.lorbevel.browser.activity.Settings.ClearDataFragment;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.zzajj;
import com.google.android.gms.internal.zzeyf;
import com.dorvero.android.ads.util.Utility;

import org.xmlpull.v1.XmlPullParser;

public class AppUtils {

    /**
     * Linear map, for example (0.75 - 0.5) * 4 + 1 = 2.
     */
    public static float scaleAndOffset(float fraction, float offset, float delta, float base) {
        return ((fraction - offset) * delta) + base;
    }

    /**
     * Multiplies before dividing, so precision is kept until the final truncation toward zero, for
     * example (7 - 2) * 3 / 4 = 3. A zero base throws ArithmeticException, and large products
     * overflow int.
     */
    public static int proportion(int fraction, int offset, int delta, int base) {
        return ((fraction - offset) * delta) / base;
    }

    public static int addOffsetToInteger(Integer value, int offsetA, int offsetB) {
        return offsetB + zzeyf.zzaa(offsetA, value);
    }

    /**
     * A null value throws NullPointerException when longValue is called.
     */
    public static int addOffsetToLong(Long value, int offsetA, int offsetB) {
        return offsetB + zzeyf.zzc(offsetA, value.longValue());
    }

    /**
     * Only builds the exception, so the caller must throw it. The exception carries neither
     * message nor cause.
     */
    public static RemoteException createRemoteException(String message, Throwable error) {
        zzajj.zzc(message, error);
        return new RemoteException();
    }

    /**
     * Recycles the parcel, so the caller must not read from it afterwards.
     */
    public static IObjectWrapper readObjectWrapper(Parcel parcel) {
        IObjectWrapper obj = IObjectWrapper.zza.zzao(parcel.readStrongBinder());
        parcel.recycle();
        return obj;
    }

    /**
     * capacity is only an initial size; longer results still build correctly.
     */
    public static String buildStringWithInt(int capacity, String prefix, int suffix) {
        return new StringBuilder(capacity).append(prefix).append(suffix).toString();
    }

    public static String buildString(int capacity, String first, String second) {
        return new StringBuilder(capacity).append(first).append(second).toString();
    }

    public static String buildStringOfThree(int capacity, String a, String b, String c) {
        return new StringBuilder(capacity).append(a).append(b).append(c).toString();
    }

    public static String appendInt(String prefix, int suffix) {
        return prefix + suffix;
    }

    public static String concatFragment(String prefix, Fragment frag, String suffix) {
        return prefix + frag + suffix;
    }

    public static String concatStrings(String first, String second) {
        return first + second;
    }

    public static String concatThreeStrings(String first, String second, String third) {
        return first + second + third;
    }

    public static String appendBoth(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static String appendWithParserPosition(XmlPullParser parser, StringBuilder builder, String suffix) {
        return builder.append(parser.getPositionDescription()).append(suffix).toString();
    }

    public static StringBuilder newBuilder(String prefix) {
        return new StringBuilder().append(prefix);
    }

    /**
     * apply writes asynchronously and reports no failure.
     */
    public static void putIntPref(SharedPreferences prefs, String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public static void putStringPref(SharedPreferences prefs, String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * findItem returns null for an id that is not in the menu, so both ids must exist or this
     * throws NullPointerException.
     */
    public static void setMenuItemsVisible(Menu menu, int itemId1, boolean visible1, int itemId2, boolean visible2) {
        menu.findItem(itemId1).setVisible(visible1);
        menu.findItem(itemId2).setVisible(visible2);
    }

    public static void setTextFromResource(ClearDataActivity clearActivity, int resId, TextView target) {
        target.setText(clearActivity.getResources().getString(resId));
    }

    public static void setTextFromSettingsResource(ClearDataFragment clearFragment, int resId, TextView target) {
        target.setText(clearFragment.getResources().getString(resId));
    }

    /**
     * String.valueOf turns null into "null", so a null string counts as length 4.
     */
    public static int lengthPlusInt(String s, int offset) {
        return String.valueOf(s).length() + offset;
    }

    public static StringBuilder newConcatBuilder(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    /**
     * The text stays appended to the caller's builder after logging.
     */
    public static void appendAndShowDebug(StringBuilder builder, String text, String tag) {
        builder.append(text);
        String finalStr = builder.toString();
        Utility.showDebugLog(finalStr, tag);
    }
}
