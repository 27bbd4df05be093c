/*
 * Two public int arrays of attribute resource ids, kept exactly as written, since reordering them
 * changes what any index into them refers to.
 */
package app.attrs;

public final class AttrIds {

    public static final int[] styleableAttrs = new int[]{
            2130968932,
            2130968933,
            2130969026,
            2130969028,
            2130969032,
            2130969034
    };

    public static final int[] extraAttrs = {2130968663, 2130969084};
}
