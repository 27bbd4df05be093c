package app.download.model;

/**
 * One download as the task store keeps it. State codes: 0 pending, 1 ready, 2 downloading,
 * 3 paused, 4 queued for merging, 5 done (merged, segments deleted). folder is the directory that
 * holds the segment files and the merged file folder/name.
 */
public class DownloadTask {

    public int id;
    public String name;
    public String url;
    public int state;
    public int segmentCount;
    public String folder;
    /** Taken from the URL when the task is probed; may be empty. */
    public String extension;
    public boolean resumable;
    public boolean valid = true;
    /** Content length from the probe; 0 or less when the server does not send one. */
    public long length;
    /** The file this task writes: folder/name. */
    public String tempFile;

    public DownloadTask(int id, String name, String url, int state, int segmentCount, String folder, boolean resumable) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.state = state;
        this.segmentCount = segmentCount;
        this.folder = folder;
        this.resumable = resumable;
        this.tempFile = folder + "/" + name;
    }
}
