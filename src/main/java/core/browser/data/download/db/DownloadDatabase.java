package core.browser.data.download.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The download engine's own SQLite file, kept apart from the app's main database. It holds the
 * tasks and the byte ranges (segments) each task is split into.
 */
public class DownloadDatabase extends SQLiteOpenHelper {

    static final String TASKS = "tasks";
    static final String SEGMENTS = "segments";

    public DownloadDatabase(Context context) {
        super(context, "downloads.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TASKS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, url TEXT,"
                + " state INTEGER, segment_count INTEGER, folder TEXT, extension TEXT, resumable INTEGER,"
                + " valid INTEGER, length INTEGER, temp_file TEXT)");
        db.execSQL("CREATE TABLE " + SEGMENTS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, task_id INTEGER,"
                + " start_byte INTEGER, end_byte INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
