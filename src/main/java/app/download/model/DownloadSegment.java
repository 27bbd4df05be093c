package app.download.model;

/**
 * One byte range of a task. id is unique across all tasks and is also the name of the segment's
 * file in the task folder. start and end are inclusive; start = end = 0 asks for the whole body.
 */
public class DownloadSegment {

    public int id;
    public int taskId;
    public long start;
    public long end;

    public DownloadSegment(int id, int taskId, long start, long end) {
        this.id = id;
        this.taskId = taskId;
        this.start = start;
        this.end = end;
    }
}
