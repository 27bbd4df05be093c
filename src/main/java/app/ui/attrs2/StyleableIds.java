/*
 * Holds one constant array of four integer ids, exposed as ATTRS.
 */
package app.ui.attrs2;

public final class StyleableIds {
    public static final int[] ATTRS = { 2130968615, 2130968937, 2130969093, 2130969262 };
}
