/*
 * Publishes two int arrays of identifiers as static constants.
 */
package app.ui.attrs;

public final class ResourceIds {
  public static final int[] appOnlyAttrs = {
    2130968966, 2130969149
  };

  /**
   * Seven values, in ascending order like the array above.
   */
  public static final int[] mixedAttrs = { 16842931, 2130968971, 2130968972, 2130968973,
          2130968976, 2130968977, 2130968978 };
}
