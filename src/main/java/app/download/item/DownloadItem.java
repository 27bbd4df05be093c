package app.download.item;

import app.download.model.DownloadSegment;
import app.download.model.DownloadTask;
import app.io.CacheUtils;

import java.io.File;
import java.util.List;

/**
 * A task as the screens and the notification show it: name, sizes, progress and state.
 */
public class DownloadItem {

    public int id;
    public String fileName;
    public String url;
    /** folder/name, where the merged file is written. */
    public String filePath;
    public String extension;
    /** Size of the merged file once there is one, else the announced length. */
    public long fileSize;
    public long downloadedSize;
    public long totalSize;
    /** 0 to 100; 0 while the length is unknown. */
    public double progress;
    public int state;
    public boolean sizeKnown;

    /** Fills the item from a task; downloadedSize is the bytes in its segment files on disk. */
    public void init(DownloadTask task, List<DownloadSegment> segments) {
        id = task.id;
        fileName = task.name;
        url = task.url;
        extension = task.extension == null ? "" : task.extension;
        state = task.state;
        filePath = CacheUtils.getPath(task.folder, task.name);
        totalSize = task.length;
        sizeKnown = task.length > 0;
        for (DownloadSegment segment : segments) {
            downloadedSize += CacheUtils.getSize(task.folder, String.valueOf(segment.id));
        }
        fileSize = segments.isEmpty() ? new File(filePath).length() : totalSize;
        if (segments.isEmpty()) {
            downloadedSize = fileSize;
        }
        progress = sizeKnown ? downloadedSize * 100.0 / totalSize : 0;
    }
}
