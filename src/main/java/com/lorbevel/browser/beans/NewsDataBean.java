/*
 * ORMLite entity for one row of the news table. Each annotated field is a column, and the class is
 * Serializable, so an item can be written with Java serialization.
 */
package com.lorbevel.browser.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One news item under the home tiles, whatever feed it came from; rows of the news table.
 */
@DatabaseTable(tableName = "news")
public class NewsDataBean implements Serializable {

    /**
     * generatedId makes the database assign the id on insert, so a new object's id stays null
     * until ORMLite creates the row.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private String postId;

    @DatabaseField
    private String imageUrl;

    /**
     * imageUrlSmall is a separate column next to imageUrl; either one may be null.
     */
    @DatabaseField
    private String imageUrlSmall;

    @DatabaseField
    private String title;

    /**
     * The date is stored as text, so ordering by this column in SQL compares strings, not dates.
     */
    @DatabaseField
    private String publishedDate;

    @DatabaseField
    private String genreName;

    /**
     * A primitive int, so an unset language is read back as 0, while the String columns read back
     * as null.
     */
    @DatabaseField
    private int languageId;

    @DatabaseField
    private String source;

    @DatabaseField
    private String videoCode;

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrlSmall() {
        return imageUrlSmall;
    }

    public void setImageUrlSmall(String imageUrlSmall) {
        this.imageUrlSmall = imageUrlSmall;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPublishedDate() {
        return publishedDate;
    }

    public void setPublishedDate(String publishedDate) {
        this.publishedDate = publishedDate;
    }

    public void setGenreName(String genreName) {
        this.genreName = genreName;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getVideoCode() {
        return videoCode;
    }

    public void setVideoCode(String videoCode) {
        this.videoCode = videoCode;
    }
}
