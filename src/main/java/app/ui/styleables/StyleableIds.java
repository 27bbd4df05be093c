/*
 * Publishes five constant int arrays of identifiers, each sorted in ascending order, with lengths
 * three, six, ten, twelve and two.
 */
package app.ui.styleables;

public final class StyleableIds {
  public static final int[] shortMixedAttrs = {
    16843173, 16843551, 2130968624
  };

  /**
   * Six consecutive values, 2130968889 through 2130968894.
   */
  public static final int[] appOnlyAttrs = {
    2130968889, 2130968890, 2130968891, 2130968892, 2130968893, 2130968894
  };

  public static final int[] longMixedAttrs = {
    16844082, 16844083, 16844095, 16844143, 16844144, 2130968887, 2130968895, 2130968896,
    2130968897, 2130969259
  };

  public static final int[] frameworkAttrs = {
    16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
    16844048, 16844049, 16844050, 16844051
  };

  /**
   * Its first value, 16843173, also opens shortMixedAttrs.
   */
  public static final int[] frameworkAttrPair = {
    16843173, 16844052
  };

}
