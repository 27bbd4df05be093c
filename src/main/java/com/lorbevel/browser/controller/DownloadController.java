/*
 * Copies Android DownloadManager entries into the app's DatabaseHelper download table and keeps a
 * cached list of those rows. queryDownload turns one DownloadManager row into a DownloadBean. The
 * completion and update handlers write that snapshot to the database and then re-read the whole
 * list into the downloads field, which updateDownload searches by DownloadManager id.
 */
package com.lorbevel.browser.controller;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import app.cache.DatabaseHelper;

import com.lorbevel.browser.beans.DownloadBean;

import java.util.List;

public class DownloadController {

    Context context;
    /**
     * Cache of the database rows; null until the first reload.
     */
    List<DownloadBean> downloads;
    static DownloadController instance;

    private DownloadController(Context context) {
        this.context = context;
    }

    public static DownloadController getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadController(context);
        }
        return instance;
    }

    /**
     * Returns null when the download service is unavailable or no row has this id; the cursor is
     * closed on both paths.
     */
    private DownloadBean queryDownload(long dmkey) {
        Cursor c;
        DownloadBean bean = null;

        // Query the download manager for the details of this download
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(dmkey);
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (dm != null) {
            c = dm.query(query);
        } else {
            c = null;
        }
        if (c != null && c.moveToFirst()) {
            bean = new DownloadBean();
            bean.setDmKey(c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID)));
            bean.setName(c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE)));
            bean.setPath(c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME)));
            bean.setModifiedTime(
                    c.getLong(c.getColumnIndex(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP)));
            bean.setDownloadedSize(c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)));
            bean.setSize(c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)));
            bean.setDownloadUrl(c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI)));
            bean.setStatus(c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)));
            bean.setMimeType(c.getString(c.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE)));
            // The name falls back in order: the title, then the last segment of the local file
            // path, then the last segment of the download URI; an empty title with path
            // /sdcard/Download/report.pdf gives report.pdf.
            if (TextUtils.isEmpty(bean.getName()) && !TextUtils.isEmpty(bean.getPath())) {
                String path = bean.getPath();
                bean.setName(path.substring(path.lastIndexOf('/') + 1, path.length()));
            }
            if (TextUtils.isEmpty(bean.getName())) {
                String downloadurl = bean.getDownloadUrl();
                bean.setName(downloadurl.substring(downloadurl.lastIndexOf('/') + 1, downloadurl.length()));
            }
            c.close();
        } else {
            if (c != null)
                c.close();
        }

        return bean;
    }

    /**
     * A snapshot is stored only when the query finds the download, but the cached list is reloaded
     * either way.
     */
    public void onDownloadCompleted(long dmKey) {
        DownloadBean bean = queryDownload(dmKey);
        if (bean != null) {
            String info = "value " + dmKey + " Dmkey" + bean.getDmKey();
            DatabaseHelper database = DatabaseHelper.getInstance(context);
            database.addDownload(bean);
            String name = bean.getName();
        }
        reloadDownloads();
    }

    /**
     * Only a matching download whose status is not STATUS_SUCCESSFUL is refreshed: its old row is
     * removed and a fresh snapshot added. If the requery returns null, the old row stays removed
     * and the loop goes on.
     */
    public void updateDownload(long dmKey) {
        if (downloads == null)
            reloadDownloads();
        for (DownloadBean bean : downloads) {
            if (bean.getDmKey() == dmKey) {
                // Updating a download that is not yet complete
                int status = bean.getStatus();
                if (status != DownloadManager.STATUS_SUCCESSFUL) {
                    DatabaseHelper database = DatabaseHelper.getInstance(context);
                    database.removeDownload(bean);
                    bean = queryDownload(dmKey);
                    if (bean != null) {
                        String name = bean.getName();

                        database.addDownload(bean);
                        // Reloading replaces the field, not the list being iterated, and the break
                        // ends the loop after this one refresh.
                        reloadDownloads();
                        break;
                    }
                }
            }
        }
    }

    private void reloadDownloads() {
        DatabaseHelper database = DatabaseHelper.getInstance(context);
        downloads = database.getDownloads();
    }

}
