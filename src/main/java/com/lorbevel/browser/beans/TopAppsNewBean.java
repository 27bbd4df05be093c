/*
 * Holds a JSON reply whose "data" array becomes a list of QuickAccess entries and whose "error"
 * key becomes an error code. QuickAccess is also mapped by ORMLite to the TopAppsNew table, so the
 * same objects can be parsed with Gson and then stored as rows. Gson fills each field from the key
 * in its SerializedName, while ORMLite reads and writes the fields marked DatabaseField, so a
 * field's JSON key and its column are set by separate annotations. Keys missing from the reply
 * leave the wrapper fields null.
 */
package com.lorbevel.browser.beans;

import com.google.gson.annotations.SerializedName;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

public class TopAppsNewBean implements Serializable {
    @SerializedName("data")
    private ArrayList<QuickAccess> data;
    @SerializedName("error")
    private Integer error;

    public ArrayList<QuickAccess> getData() {
        return data;
    }

    public Integer getErrorCode() {
        return this.error;
    }

    public void setData(ArrayList<QuickAccess> data) {
        this.data = data;
    }

    public void setErrorCode(Integer error) {
        this.error = error;
    }

    /**
     * One entry in the list, mapped to the TopAppsNew table. Each field's key is the string in its
     * SerializedName annotation, not the field name.
     */
    @DatabaseTable(tableName = "TopAppsNew")
    public static class QuickAccess implements Serializable {
        @DatabaseField
        @SerializedName("background_color")
        private String background_color;
        /**
         * The Integer fields other than position have getters but no setters, so only Gson parsing
         * or an ORMLite row load gives them values.
         */
        @DatabaseField
        @SerializedName("banner_ad")
        private Integer banner_ad;
        @DatabaseField
        @SerializedName("category")
        private String category;
        @DatabaseField
        @SerializedName("country")
        private String country;
        /**
         * Primary key of the TopAppsNew table, filled from the "id" key; rows are keyed by this
         * string, so two entries with the same id cannot be stored as separate rows.
         */
        @DatabaseField(id = true)
        @SerializedName("id")
        private String id;
        @DatabaseField
        @SerializedName("default_image_url")
        private String image_url;
        @DatabaseField
        @SerializedName("install_type")
        private Integer install_type;
        @DatabaseField
        @SerializedName("interstitial_ad")
        private Integer interstitial_ad;
        @DatabaseField
        @SerializedName("landscape")
        private Integer landscape;
        @DatabaseField
        @SerializedName("launch_intent")
        private Integer launch_intent;
        @DatabaseField
        @SerializedName("launch_url")
        private String launch_url;
        @DatabaseField
        @SerializedName("multimedia")
        private Integer multimedia;
        @DatabaseField
        @SerializedName("orientation")
        private String orientation;
        @DatabaseField
        @SerializedName("position")
        private Integer position;
        @DatabaseField
        @SerializedName("splash_image")
        private String splash_image;
        @DatabaseField
        @SerializedName("splash_name")
        private String splash_name;
        @DatabaseField
        @SerializedName("start_url")
        private String start_url;
        @DatabaseField
        @SerializedName("state")
        private String state;
        @DatabaseField
        @SerializedName("swipe_refresh")
        private Integer swipe_refresh;
        @DatabaseField
        @SerializedName("theme_color")
        private String theme_color;
        @DatabaseField
        @SerializedName("name")
        private String title;
        @DatabaseField
        @SerializedName("vfs")
        private Integer videoFullScreen;

        public String getBackground_color() {
            return this.background_color;
        }

        public Integer getBanner_ad() {
            return this.banner_ad;
        }

        public String getCategory() {
            return this.category;
        }

        public String getCountry() {
            return this.country;
        }

        public String getID() {
            return this.id;
        }

        public String getImageURL() {
            return this.image_url;
        }

        public Integer getInstall_type() {
            return this.install_type;
        }

        public Integer getInterstitial_ad() {
            return this.interstitial_ad;
        }

        public Integer getLandscape() {
            return this.landscape;
        }

        public String getLaunchURL() {
            return this.launch_url;
        }

        public Integer getLaunch_intent() {
            return this.launch_intent;
        }

        public Integer getMultimedia() {
            return this.multimedia;
        }

        public String getOrientation() {
            return this.orientation;
        }

        public Integer getPosition() {
            return this.position;
        }

        public String getSplash_image() {
            return this.splash_image;
        }

        public String getSplash_name() {
            return this.splash_name;
        }

        public String getStart_url() {
            return this.start_url;
        }

        /**
         * getStateName and setStateName read and write the field named state, which is both its
         * JSON key and its column name.
         */
        public String getStateName() {
            return this.state;
        }

        public Integer getSwipe_refresh() {
            return this.swipe_refresh;
        }

        public String getTheme_color() {
            return this.theme_color;
        }

        public String getTitle() {
            return this.title;
        }

        public Integer getVideoFullScreen() {
            return this.videoFullScreen;
        }

        public void setBackground_color(String background_color) {
            this.background_color = background_color;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setID(String id) {
            this.id = id;
        }

        public void setImageURL(String image_url) {
            this.image_url = image_url;
        }

        public void setLaunchURL(String launch_url) {
            this.launch_url = launch_url;
        }

        public void setOrientation(String orientation) {
            this.orientation = orientation;
        }

        public void setPosition(Integer position) {
            this.position = position;
        }

        public void setSplash_image(String splash_image) {
            this.splash_image = splash_image;
        }

        public void setSplash_name(String splash_name) {
            this.splash_name = splash_name;
        }

        public void setStart_url(String start_url) {
            this.start_url = start_url;
        }

        public void setStateName(String state) {
            this.state = state;
        }

        public void setTheme_color(String theme_color) {
            this.theme_color = theme_color;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
