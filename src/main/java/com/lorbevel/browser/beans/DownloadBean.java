/*
 * ORMLite row for the Downloads table, holding one download's name, path, source URL, byte counts,
 * timestamps, MIME type and status code behind plain getters and setters.
 */
package com.lorbevel.browser.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Downloads")
public class DownloadBean {
    /**
     * Assigned by the database on insert; this class has no getter or setter for it.
     */
    @DatabaseField(generatedId = true)
    int id;
    @DatabaseField
    String name;
    @DatabaseField
    String path;
    @DatabaseField
    String downloadUrl;
    /**
     * Sizes and times are boxed Longs, so unset values are null and unboxing them throws.
     */
    @DatabaseField
    Long downloadedSize;
    @DatabaseField
    Long size;
    @DatabaseField
    Long modifiedTime;
    @DatabaseField
    Long dmKey;
    @DatabaseField
    String mimeType;
    /**
     * Primitive int, so an unset status reads as 0; getStatus and setStatus are its only
     * accessors.
     */
    @DatabaseField
    int Status;


    public Long getDmKey() {
        return dmKey;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public Long getDownloadedSize() {
        return downloadedSize;
    }

    public String getMimeType() {
        return mimeType;
    }

    public Long getModifiedTime() {
        return modifiedTime;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public Long getSize() {
        return size;
    }

    public int getStatus() {
        return Status;
    }

    public void setDmKey(Long dmKey) {
        this.dmKey = dmKey;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setDownloadedSize(Long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setModifiedTime(Long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public void setStatus(int status) {
        Status = status;
    }
}
