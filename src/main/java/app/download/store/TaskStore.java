package app.download.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.download.model.DownloadTask;
import core.browser.data.download.db.DownloadDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Tasks table of the download database. Lists are returned as ArrayList, which callers cast to.
 */
public class TaskStore {

    private DownloadDatabase database;

    public void setDatabase(DownloadDatabase database) {
        this.database = database;
    }

    /** Stores the task and returns the id the database gave it. */
    public long insertTask(DownloadTask task) {
        return database.getWritableDatabase().insert("tasks", null, values(task));
    }

    /**
     * The task with this id. A deleted task answers as a paused one with no temp file, which is
     * how deleteTask, pause and the screens expect it while its segment threads wind down.
     */
    public DownloadTask get(int id) {
        List<DownloadTask> tasks = query("id = ?", String.valueOf(id));
        if (!tasks.isEmpty()) return tasks.get(0);
        DownloadTask gone = new DownloadTask(id, null, null, 3, 0, null, false);
        gone.tempFile = null;
        return gone;
    }

    /** Writes every field of the task back to its row. */
    public void save(DownloadTask task) {
        database.getWritableDatabase().update("tasks", values(task), "id = ?",
                new String[]{String.valueOf(task.id)});
    }

    public boolean deleteTask(int id) {
        return database.getWritableDatabase().delete("tasks", "id = ?", new String[]{String.valueOf(id)}) > 0;
    }

    public DownloadTask getTaskByFileName(String name) {
        List<DownloadTask> tasks = query("name = ?", name);
        return tasks.isEmpty() ? null : tasks.get(0);
    }

    public boolean containsFileName(String name) {
        return getTaskByFileName(name) != null;
    }

    /** Tasks in exactly this state. */
    public List<DownloadTask> getTasksByState(int state) {
        return query("state = ?", String.valueOf(state));
    }

    /** Tasks that have not got past this state, e.g. 4: every task not yet merged. */
    public List<DownloadTask> getTasksWithStatus(int status) {
        return query("state <= ?", String.valueOf(status));
    }

    private ArrayList<DownloadTask> query(String where, String arg) {
        ArrayList<DownloadTask> tasks = new ArrayList<>();
        Cursor c = database.getReadableDatabase().query("tasks", null, where, new String[]{arg},
                null, null, "id");
        try {
            while (c.moveToNext()) {
                DownloadTask task = new DownloadTask(c.getInt(c.getColumnIndexOrThrow("id")),
                        c.getString(c.getColumnIndexOrThrow("name")),
                        c.getString(c.getColumnIndexOrThrow("url")),
                        c.getInt(c.getColumnIndexOrThrow("state")),
                        c.getInt(c.getColumnIndexOrThrow("segment_count")),
                        c.getString(c.getColumnIndexOrThrow("folder")),
                        c.getInt(c.getColumnIndexOrThrow("resumable")) != 0);
                task.extension = c.getString(c.getColumnIndexOrThrow("extension"));
                task.valid = c.getInt(c.getColumnIndexOrThrow("valid")) != 0;
                task.length = c.getLong(c.getColumnIndexOrThrow("length"));
                task.tempFile = c.getString(c.getColumnIndexOrThrow("temp_file"));
                tasks.add(task);
            }
        } finally {
            c.close();
        }
        return tasks;
    }

    private static ContentValues values(DownloadTask task) {
        ContentValues v = new ContentValues();
        v.put("name", task.name);
        v.put("url", task.url);
        v.put("state", task.state);
        v.put("segment_count", task.segmentCount);
        v.put("folder", task.folder);
        v.put("extension", task.extension);
        v.put("resumable", task.resumable ? 1 : 0);
        v.put("valid", task.valid ? 1 : 0);
        v.put("length", task.length);
        v.put("temp_file", task.tempFile);
        return v;
    }
}
