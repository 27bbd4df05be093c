/*
 * Gson target for a reply whose data array holds article entries, each with an image URL, a title,
 * an article URL and a date-time string.
 */
package com.lorbevel.browser.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NewsTrackBean implements Serializable {


    /**
     * Named data in the JSON but detailsList here; null when the key is missing.
     */
    @SerializedName("data")
    private List<Details> detailsList;


    public List<Details> getDetailsList() {
        return detailsList;
    }


    public static class Details implements Serializable{

        @SerializedName("image_url")
        private String image_url;
        @SerializedName("title")
        private String title;
        @SerializedName("article_url")
        private String article_url;
        /**
         * Kept as the raw string sent; no parsing or time zone handling happens here.
         */
        @SerializedName("news_datetime")
        private String news_datetime;

        public String getArticle_url() {
            return article_url;
        }

        public String getImage_url() {
            return image_url;
        }

        public String getNews_datetime() {
            return news_datetime;
        }

        public String getTitle() {
            return title;
        }
    }
}
