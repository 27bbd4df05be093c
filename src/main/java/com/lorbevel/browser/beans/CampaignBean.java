/*
 * Gson model of a campaign list reply whose "data" entries double as ORMLite rows in the Campaign
 * table. The outer object carries only an error code and the list. Each CampaignData holds
 * display, timing and link settings read straight from JSON keys, with getters but no setters, so
 * its values come only from Gson or ORMLite filling the fields.
 */
package com.lorbevel.browser.beans;

import com.google.gson.annotations.SerializedName;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

public class CampaignBean implements Serializable
{

    /**
     * Boxed Integer: null when the reply lacks "error", and unboxing it then throws.
     */
    @SerializedName("error")
    private Integer error;
    /**
     * Null when the reply has no "data" key; callers iterating it must check first.
     */
    @SerializedName("data")
    private ArrayList<CampaignData> data;

    public ArrayList<CampaignData> getData() {
        return data;
    }

    public Integer getError() {
        return error;
    }

    /**
     * No explicit constructor, so the implicit no-arg one serves both Gson and ORMLite.
     */
    @DatabaseTable(tableName = "Campaign")
    public static class CampaignData {
        /**
         * Marked generatedId, so ORMLite treats it as a database-assigned key on insert even
         * though Gson also reads an "id" key into it.
         */
        @SerializedName("id")
        @DatabaseField(generatedId = true)
        private Integer id;
        @SerializedName("width")
        @DatabaseField
        private Integer width;
        @SerializedName("height")
        @DatabaseField
        private Integer height;
        @SerializedName("description")
        @DatabaseField
        private String description;
        @SerializedName("status")
        @DatabaseField
        private Integer status;
        @SerializedName("iad_start")
        @DatabaseField
        private Integer iad_start;
        @SerializedName("iad_close")
        @DatabaseField
        private Integer iad_close;
        @SerializedName("carousel_img")
        @DatabaseField
        private String carousel_img;
        @SerializedName("carousel_img_web")
        @DatabaseField
        private String carousel_img_web;
        @DatabaseField
        private String type;
        @SerializedName("type_id")
        @DatabaseField
        private String type_id;
        /**
         * Primitive int, so a missing key reads as 0 and getBanner_ad never returns null, unlike
         * the boxed Integer fields whose getters can.
         */
        @SerializedName("banner_ad")
        @DatabaseField
        private int banner_ad;
        @SerializedName("redirectURL")
        @DatabaseField
        private String redirectURL;
        @SerializedName("launch_intent")
        @DatabaseField
        private Integer launch_intent;
        @SerializedName("swipe_refresh")
        @DatabaseField
        private Integer swipe_refresh;
        /**
         * Kept as the raw string from JSON; nothing in this class parses it as a date.
         */
        @SerializedName("expiry_at")
        @DatabaseField
        private String expiry_at;
        @SerializedName("title")
        @DatabaseField
        private String title;
        @SerializedName("title2")
        @DatabaseField
        private String title2;
        @SerializedName("version2_5")
        @DatabaseField
        private Integer version2_5;
        @SerializedName("vfs")
        @DatabaseField
        private Integer vfs;
        @SerializedName("banner_type")
        @DatabaseField
        private String banner_type;
        /**
         * Initialised to 0, so an object built by its no-arg constructor reports 0 when the key is
         * absent.
         */
        @SerializedName("multiWindows")
        @DatabaseField
        private Integer multiWindows=0;

        public int getBanner_ad() {
            return banner_ad;
        }

        public String getBanner_type() {
            return banner_type;
        }

        public String getCarousel_img() {
            return carousel_img;
        }

        public String getCarousel_img_web() {
            return carousel_img_web;
        }

        public String getDescription() {
            return description;
        }

        public String getExpiry_at() {
            return expiry_at;
        }

        public Integer getHeight() {
            return height;
        }

        public Integer getIad_close() {
            return iad_close;
        }

        public Integer getIad_start() {
            return iad_start;
        }

        public Integer getId() {
            return id;
        }

        public Integer getLaunch_intent() {
            return launch_intent;
        }

        public Integer getMultiWindows() {
            return multiWindows;
        }

        public String getRedirectURL() {
            return redirectURL;
        }

        public Integer getStatus() {
            return status;
        }

        public Integer getSwipe_refresh() {
            return swipe_refresh;
        }

        public String getTitle() {
            return title;
        }

        public String getTitle2() {
            return title2;
        }

        public String getType() {
            return type;
        }

        public String getType_id() {
            return type_id;
        }

        public Integer getVersion2_5() {
            return version2_5;
        }

        public Integer getVfs() {
            return vfs;
        }

        public Integer getWidth() {
            return width;
        }
    }

}
