package app.io;

import java.io.File;

/**
 * File helpers of the download engine; every file is addressed as (directory, name).
 */
public final class CacheUtils {

    private CacheUtils() {
    }

    public static String getPath(String dir, String name) {
        return dir + "/" + name;
    }

    /** Size in bytes, 0 when the file does not exist. */
    public static long getSize(String dir, String name) {
        return new File(dir, name).length();
    }

    public static boolean delete(String dir, String name) {
        return new File(dir, name).delete();
    }
}
