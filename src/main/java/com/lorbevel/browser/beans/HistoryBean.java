/*
 * ORMLite row for the History table, keyed by the hash of its URL, extending the shared
 * bookmark/history fields with a time, a count and a position. Its equals and hashCode use image
 * id, title, URL and folder, while compareTo sorts by title then URL. The getter, setter and
 * toString overrides repeat the base class bodies.
 */
package com.lorbevel.browser.beans;

import java.util.Objects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "History")
public class HistoryBean extends BookmarkHistoryBaseBean implements Comparable<HistoryBean> {
    /**
     * Primary key set to url.hashCode() by the two URL constructors, so recording the same URL
     * again targets the same row; the no-arg and copy constructors leave it 0.
     */
    @DatabaseField(canBeNull = false, id = true)
    int urlHash;

    @DatabaseField
    long time;
    @DatabaseField
    int count;
    @DatabaseField
    long position;
    /**
     * A no-arg constructor is needed by ORMLite.
     */
    public HistoryBean() {
        super();
    }

    /**
     * Copies only URL, title, folder, order and the folder flag; image id, bitmap, urlHash, time,
     * count and position keep their defaults.
     */
    public HistoryBean(HistoryBean item) {
        mUrl = item.mUrl;
        mTitle = item.mTitle;
        mFolder = item.mFolder;
        mOrder = item.mOrder;
        mIsFolder = item.mIsFolder;
    }

    public HistoryBean(String url, String title) {
        Objects.requireNonNull(url);
        Objects.requireNonNull(title);
        mUrl = url;
        mTitle = title;
        mBitmap = null;
        urlHash = url.hashCode();
    }

    public HistoryBean(String url, String title, int id) {
        Objects.requireNonNull(url);
        Objects.requireNonNull(title);
        mUrl = url;
        mTitle = title;
        mBitmap = null;
        mImageId = id;
        urlHash = url.hashCode();
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getUrlHash() {
        return urlHash;
    }

    @Override
    public byte[] getBitmap() {
        return mBitmap;
    }

    @Override
    public String getFolder() {
        return mFolder;
    }

    @Override
    public int getImageId() {
        return mImageId;
    }

    @Override
    public int getOrder() {
        return mOrder;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public boolean isFolder() {
        return mIsFolder;
    }

    @Override
    public void setBitmap(byte[] bitmap) {
        mBitmap = bitmap;
    }

    @Override
    public void setFolder(String folder) {
        mFolder = (folder == null) ? "" : folder;
    }

    @Override
    public void setImageId(int id) {
        mImageId = id;
    }

    @Override
    public void setIsFolder(boolean isFolder) {
        mIsFolder = isFolder;
    }

    @Override
    public void setOrder(int order) {
        mOrder = order;
    }

    @Override
    public void setTitle(String title) {
        mTitle = (title == null) ? "" : title;
    }

    @Override
    public void setUrl(String url) {
        mUrl = (url == null) ? "" : url;
    }

    @Override
    public String toString() {
        return mTitle;
    }

    /**
     * Two beans are equal when image id, title, URL and folder all match; time, count, position
     * and urlHash are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || !(o instanceof HistoryBean)) return false;

        HistoryBean historyBean1 = this;
        HistoryBean historyBean2 = (HistoryBean) o;

        return historyBean1.mImageId == historyBean2.mImageId
                && historyBean1.mTitle.equals(historyBean2.mTitle)
                && historyBean1.mUrl.equals(historyBean2.mUrl)
                && historyBean1.mFolder.equals(historyBean2.mFolder);
    }

    /**
     * Mixes the same four fields equals compares, so equal beans hash alike. With assumed hashes
     * URL 1, title 3, folder 4 and image id 2: 31*1+2=33; 32*(31*33+3)=32832;
     * 31*(32832+4)+2=1017918.
     */
    @Override
    public int hashCode() {
        int result = mUrl.hashCode() * 31 + mImageId;
        result = 32 * (31 * result + mTitle.hashCode());
        result = 31 * (result + mFolder.hashCode()) + mImageId;
        return result;
    }

    /**
     * Orders by title, falling back to URL on a tie, e.g. titles "A" and "B" give a negative
     * result; folder and image id are ignored, so 0 here need not mean equals is true.
     */
    @Override
    public int compareTo(HistoryBean another) {
        int result = mTitle.compareTo(another.mTitle);
        return (result == 0) ? mUrl.compareTo(another.mUrl) : result;
    }
}
