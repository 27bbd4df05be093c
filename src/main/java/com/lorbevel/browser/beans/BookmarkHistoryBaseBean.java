/*
 * Common persisted fields for bookmark and history rows, mapped by ORMLite column annotations.
 * String fields start as empty strings and the setters turn null into an empty string, keeping
 * them non-null for readers such as HistoryBean's equals. The constructors instead reject a null
 * url or title with NullPointerException.
 */
package com.lorbevel.browser.beans;

import java.util.Objects;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

public class BookmarkHistoryBaseBean {

    /**
     * Selection state is a stored column too, read back through isIsSelected.
     */
    @DatabaseField
    protected boolean mIsSelected;
    @DatabaseField
    protected String mUrl = "";
    @DatabaseField
    protected String mTitle = "";
    @DatabaseField
    protected String mFolder = "";
    @DatabaseField
    protected int mImageId = 0;
    @DatabaseField
    protected int mOrder = 0;
    /**
     * No constructor sets this, so it stays 0 until setVisitedTime.
     */
    @DatabaseField
    protected long mVisitedTime;
    @DatabaseField
    protected boolean mIsFolder = false;
    /**
     * Stored as a raw byte-array column; both constructors leave it null until setBitmap.
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    protected byte[] mBitmap;

    public BookmarkHistoryBaseBean() {
    }

    public BookmarkHistoryBaseBean(String url, String title) {
        Objects.requireNonNull(url);
        Objects.requireNonNull(title);
        mUrl = url;
        mTitle = title;
        mBitmap = null;
    }

    /**
     * The int argument lands in mImageId; no id field is set here.
     */
    public BookmarkHistoryBaseBean(String url, String title, int id) {
        Objects.requireNonNull(url);
        Objects.requireNonNull(title);
        mUrl = url;
        mTitle = title;
        mBitmap = null;
        mImageId = id;
    }

    public byte[] getBitmap() {
        return mBitmap;
    }

    public String getFolder() {
        return mFolder;
    }

    public int getImageId() {
        return mImageId;
    }

    public int getOrder() {
        return mOrder;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Returns the title alone; the URL is not included.
     */
    @Override
    public String toString() {
        return mTitle;
    }

    public long getVisitedTime() {
        return mVisitedTime;
    }

    public void setBitmap(byte[] bitmap) {
        mBitmap = bitmap;
    }

    public void setFolder(String folder) {
        mFolder = (folder == null) ? "" : folder;
    }

    public void setImageId(int id) {
        mImageId = id;
    }

    public void setIsFolder(boolean isFolder) {
        mIsFolder = isFolder;
    }

    public void setIsSelected(boolean isSelected) {
        mIsSelected = isSelected;
    }

    public void setOrder(int order) {
        mOrder = order;
    }

    public void setTitle(String title) {
        mTitle = (title == null) ? "" : title;
    }

    public void setUrl(String url) {
        mUrl = (url == null) ? "" : url;
    }

    public void setVisitedTime(long time) {
        mVisitedTime = time;
    }

    public boolean isFolder() {
        return mIsFolder;
    }

    public boolean isIsSelected() {
        return mIsSelected;
    }
}
