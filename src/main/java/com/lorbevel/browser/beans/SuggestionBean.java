/*
 * Holds one suggestion entry (URL, title, optional bitmap and image id) with value equality,
 * hashing and ordering. equals and hashCode both use URL, title and image id, so equal beans hash
 * alike, and compareTo sorts by title, then by URL.
 */
package com.lorbevel.browser.beans;

import android.graphics.Bitmap;

import java.util.Objects;

import com.j256.ormlite.field.DatabaseField;

public class SuggestionBean implements Comparable<SuggestionBean>
{
    /**
     * Strings start empty and the setters turn null into empty, so equals, hashCode and compareTo
     * can call methods on them without null checks.
     */
    private String mUrl = "";
    private String mTitle = "";
    /**
     * Takes no part in equals, hashCode or ordering, so attaching a bitmap never changes identity.
     */
    private Bitmap mBitmap = null;
    @DatabaseField private int mImageId = 0;

    public SuggestionBean()
    {

    }

    /**
     * Throws NullPointerException for a null url or title, instead of substituting empty strings
     * as the setters do.
     */
    public SuggestionBean(String url, String title, int imageID)
    {
        Objects.requireNonNull(url);
        Objects.requireNonNull(title);

        mUrl = url;
        mTitle = title;
        mBitmap = null;
        mImageId = imageID;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        else if (obj == null)
            return false;
        else if (!(obj instanceof SuggestionBean))
            return false;

        SuggestionBean suggestion = (SuggestionBean) obj;

        // True only when image id, title and URL all match; any single difference yields false.
        return (mImageId != suggestion.mImageId || !mTitle.equals(suggestion.mTitle) || !mUrl.equals(suggestion.mUrl) || (
                !mUrl.equals(suggestion.mUrl)) ? false : true);
    }

    public Bitmap getBitmap()
    {
        return mBitmap;
    }

    public int getImageId()
    {
        return mImageId;
    }

    public String getTitle()
    {
        return mTitle;
    }

    public String getUrl()
    {
        return mUrl;
    }

    @Override
    public int hashCode()
    {
        int hashcode = 0;
        // With URL hash U, title hash T and image id I, the result is ((31*U + I)*31 + T)*31 + I,
        // and int overflow wraps silently.
        hashcode += (31 * mUrl.hashCode() + mImageId);
        hashcode *= 31;
        hashcode += mTitle.hashCode();
        hashcode *= 31;
        hashcode += mImageId;
        return hashcode;
    }

    public void setBitmap(Bitmap bitmap)
    {
        mBitmap = bitmap;
    }

    public void setImageId(int imageId)
    {
        mImageId = imageId;
    }

    public void setTitle(String title)
    {
        mTitle = (title == null) ? "" : title;
    }

    public void setUrl(String url)
    {
        mUrl = (url == null) ? "" : url;
    }

    @Override
    public String toString()
    {
        return mTitle;
    }

    @Override
    public int compareTo(SuggestionBean another)
    {

        // Image id takes no part here, so beans that differ only in image id compare as 0.
        int cmp = mTitle.compareTo(another.mTitle);
        if (cmp == 0)
            cmp = mUrl.compareTo(another.mUrl);
        return cmp;
    }
}
