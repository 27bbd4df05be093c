/*
 * FileInputStream opened on a DiskCacheEntry's clean file; its package-private constructor means
 * only app.storage.file classes create one.
 */
package app.storage.file;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public final class LocalFileStream extends
        FileInputStream {

    LocalFileStream(DiskCacheEntry entry) throws FileNotFoundException {
        super(entry.getCleanFile());

        long size = entry.getSize();
        String path = entry.getCleanFile().getAbsolutePath();
    }
}
