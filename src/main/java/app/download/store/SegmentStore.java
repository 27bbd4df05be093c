package app.download.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.download.model.DownloadSegment;
import app.download.model.DownloadTask;
import core.browser.data.download.db.DownloadDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Segments table of the download database: the byte ranges a task is fetched in.
 */
public class SegmentStore {

    private DownloadDatabase database;

    public void setDatabase(DownloadDatabase database) {
        this.database = database;
    }

    /** The task's segments in id order, which is the order their files are merged in. */
    public List<DownloadSegment> getByTask(int taskId) {
        ArrayList<DownloadSegment> segments = new ArrayList<>();
        Cursor c = database.getReadableDatabase().query("segments", null, "task_id = ?",
                new String[]{String.valueOf(taskId)}, null, null, "id");
        try {
            while (c.moveToNext()) {
                segments.add(new DownloadSegment(c.getInt(0), c.getInt(1), c.getLong(2), c.getLong(3)));
            }
        } finally {
            c.close();
        }
        return segments;
    }

    public void remove(int id) {
        database.getWritableDatabase().delete("segments", "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Creates the task's segmentCount rows with consecutive ids and returns the first id. A
     * resumable task's range 0..length-1 is split evenly, the last segment taking the rest; a task
     * that cannot be resumed gets start = end = 0 (the whole body, no Range).
     */
    public synchronized int nextIndex(DownloadTask task) {
        SQLiteDatabase db = database.getWritableDatabase();
        long part = task.resumable ? task.length / task.segmentCount : 0;
        long first = -1;
        db.beginTransaction();
        try {
            for (int i = 0; i < task.segmentCount; i++) {
                ContentValues v = new ContentValues();
                v.put("task_id", task.id);
                v.put("start_byte", part * i);
                v.put("end_byte", !task.resumable ? 0 : i == task.segmentCount - 1 ? task.length - 1 : part * (i + 1) - 1);
                long id = db.insert("segments", null, v);
                if (first < 0) first = id;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return (int) first;
    }
}
