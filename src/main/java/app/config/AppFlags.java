/*
 * Holds global mutable flags and limits as public static fields.
 */
package app.config;

public final class AppFlags {

    public static boolean enabled = false;
    public static boolean busy = false;
    public static int level = 1;
    public static int maxTabs = 10;
}
