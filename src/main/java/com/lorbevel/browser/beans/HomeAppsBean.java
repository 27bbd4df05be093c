/*
 * Holds the parsed reply of a home-screen list request and the rows it is cached as. Gson fills
 * HomeAppsBean from JSON: the data array becomes a list of QuickAccess items and the error key
 * lands in the error field. Each QuickAccess is also an ORMLite entity of the HomeApps table, so
 * an object read from the network can be written to the database and read back without conversion.
 * JSON keys come from the SerializedName annotations, while column names default to the Java field
 * names. Renaming a field therefore changes its stored column but not its JSON key.
 */
package com.lorbevel.browser.beans;

import com.google.gson.annotations.SerializedName;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeAppsBean implements Serializable {

    public ArrayList<QuickAccess> getData() {
        return data;
    }

    public void setData(ArrayList<QuickAccess> data) {
        this.data = data;
    }

    /**
     * Null when the reply has no data key; Gson does not substitute an empty list.
     */
    @SerializedName("data")
    private ArrayList<QuickAccess> data;

    /**
     * Read and written through getErrorCode and setErrorCode, while the JSON key stays error.
     * Being boxed, it is null rather than 0 when the key is absent.
     */
    @SerializedName("error")
    private Integer error;

    public Integer getErrorCode() {
        return error;
    }

    public void setErrorCode(Integer errorCode) {
        this.error = errorCode;
    }


    /**
     * Each instance maps to one row of HomeApps. ORMLite and Gson both create it through the
     * no-argument constructor below and then set its fields by reflection.
     */
    @DatabaseTable(tableName="HomeApps")
    public static class QuickAccess
    {

        public QuickAccess()
        {

        }

        /**
         * The server's id string is the table's primary key, so two items with the same id cannot
         * be kept as separate rows.
         */
        @DatabaseField(id=true)
        @SerializedName("id")
        private String id;

        /**
         * The JSON key name is stored in the title field and column, so queries against the table
         * must use title.
         */
        @DatabaseField
        @SerializedName("name")
        private String title;

        @DatabaseField
        @SerializedName("state")
        private String state;

        @DatabaseField
        @SerializedName("category")
        private String category;

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        @DatabaseField
        @SerializedName("default_image_url")
        private String image_url;

        @DatabaseField
        @SerializedName("launch_url")
        private String launch_url;

        @DatabaseField
        @SerializedName("url2")
        private String alternate_launch_url;

        /**
         * Boxed, so it is null when the reply omits position.
         */
        @DatabaseField
        @SerializedName("position")
        private Integer position;

        @DatabaseField
        @SerializedName("name2")
        private String alternate_title;

        @DatabaseField
        @SerializedName("image_url2")
        private String alternate_image_url;

        /**
         * Defaults to 0, as alternateUrl does, and webview_status defaults to 1. These
         * initializers survive only when the JSON omits the key, because Gson runs the no-argument
         * constructor first and then overwrites only the fields present in the input.
         */
        @DatabaseField
        @SerializedName("multiWindows")
        private Integer multiWindows=0;

        @DatabaseField
        @SerializedName("country")
        private String country;

        @DatabaseField
        @SerializedName("alternateUrl")
        private Integer alternateUrl=0;

        @DatabaseField
        @SerializedName("alternateUrl2")
        private Integer alternateUrl2;

        @DatabaseField
        @SerializedName("webview")
        private Integer webview_status=1;

        /**
         * This Integer flag has no default, and neither do the ones after it or alternateUrl2, so
         * each stays null when absent. Unboxing one of them to int without a check throws
         * NullPointerException.
         */
        @DatabaseField
        @SerializedName("multimedia")
        private Integer multimedia;

        @DatabaseField
        @SerializedName("vfs")
        private Integer videoFullScreen;

        @DatabaseField
        @SerializedName("swipe_refresh")
        private Integer swipe_refresh;

        @DatabaseField
        @SerializedName("banner_ad")
        private Integer banner_ad;

        @DatabaseField
        @SerializedName("interstitial_ad")
        private Integer interstitial_ad;

        @DatabaseField
        @SerializedName("is_url_app")
        private Integer is_url_app;

        @DatabaseField
        @SerializedName("launch_intent")
        private Integer launch_intent;

        public Integer getLaunch_intent() {
            return launch_intent;
        }

        public Integer getIs_url_app() {
            return is_url_app;
        }

        public Integer getBanner_ad() {
            return banner_ad;
        }

        public Integer getInterstitial_ad() {
            return interstitial_ad;
        }

        public Integer getSwipe_refresh() {
            return swipe_refresh;
        }

        public Integer getVideoFullScreen() {
            return videoFullScreen;
        }

        public Integer getMultimedia() {
            return multimedia;
        }

        public Integer getWebview_status() {
            return webview_status;
        }

        public Integer getAlternateUrl2() {
            return alternateUrl2;
        }

        public Integer getAlternateUrl() {
            return alternateUrl;
        }

        public String getCountry() {
            return country;
        }

        public Integer getMultiWindows() {
            return multiWindows;
        }

        public String getAlternate_launch_url() {
            return alternate_launch_url;
        }

        public String getAlternate_image_url() {
            return alternate_image_url;
        }

        public String getAlternate_title() {
            return alternate_title;
        }

        public Integer getPosition() {
            return position;
        }

        public void setPosition(Integer position) {
            this.position = position;
        }

        /**
         * The setter names differ from the field and JSON names (image_url, default_image_url);
         * the column is still image_url.
         */
        public void setImageURL(String key)
        {
            this.image_url = key;
        }

        public void setLaunchURL(String url)
        {
            this.launch_url = url;
        }

        public void setTitle(String title)
        {
            this.title = title;
        }

        /**
         * Writes the state field, which maps to the JSON key state and the state column.
         */
        public void setStateName(String stateName) {
            state = stateName;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setID(String id) {
            this.id = id;
        }

        public String getID() {
            return this.id;
        }

        public String getStateName() {
            return state;
        }

        public String getTitle()
        {
            return title;
        }

        public String getImageURL()
        {
            return image_url;
        }

        public String getLaunchURL()
        {
            return launch_url;
        }
    }


}
