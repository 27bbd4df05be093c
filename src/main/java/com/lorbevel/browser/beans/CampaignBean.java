package com.lorbevel.browser.beans;

import c.d.b.a0.b_2;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Both fields are boxed and have no defaults, so either may be null. Check error and data before
 * use.
 */
public class CampaignBean implements Serializable
{

    @b_2("error")
    private Integer error;
    @b_2("data")
    private ArrayList<CampaignData> data;

    public ArrayList<CampaignData> getData() {
        return data;
    }

    public Integer getError() {
        return error;
    }

    /**
     * The same class serves as a received campaign and as a row of the Campaign table.
     */
    @DatabaseTable(tableName = "Campaign")
    public static class CampaignData {
        /**
         * generatedId means the database assigns the row id on insert, so the stored id need not
         * match the received one.
         */
        @b_2("id")
        @DatabaseField(generatedId = true)
        private Integer id;
        @b_2("width")
        @DatabaseField
        private Integer width;
        @b_2("height")
        @DatabaseField
        private Integer height;
        @b_2("description")
        @DatabaseField
        private String description;
        @b_2("status")
        @DatabaseField
        private Integer status;
        @b_2("iad_start")
        @DatabaseField
        private Integer iad_start;
        @b_2("iad_close")
        @DatabaseField
        private Integer iad_close;
        @b_2("carousel_img")
        @DatabaseField
        private String carousel_img;
        @b_2("carousel_img_web")
        @DatabaseField
        private String carousel_img_web;
        /**
         * Unlike its neighbours, type carries no key annotation, so it is filled only by code or
         * by the database.
         */
        @DatabaseField
        private String type;
        @b_2("type_id")
        @DatabaseField
        private String type_id;
        /**
         * banner_ad is a primitive int and reads 0 when unset. The other numeric fields are
         * Integer and may be null.
         */
        @b_2("banner_ad")
        @DatabaseField
        private int banner_ad;
        @b_2("redirectURL")
        @DatabaseField
        private String redirectURL;
        @b_2("launch_intent")
        @DatabaseField
        private Integer launch_intent;
        @b_2("swipe_refresh")
        @DatabaseField
        private Integer swipe_refresh;
        /**
         * Kept as a String; parse it before comparing it with a time.
         */
        @b_2("expiry_at")
        @DatabaseField
        private String expiry_at;
        @b_2("title")
        @DatabaseField
        private String title;
        @b_2("title2")
        @DatabaseField
        private String title2;
        @b_2("version2_5")
        @DatabaseField
        private Integer version2_5;
        @b_2("vfs")
        @DatabaseField
        private Integer vfs;
        @b_2("banner_type")
        @DatabaseField
        private String banner_type;
        /**
         * The only numeric field with a default: 0 unless a loaded value replaces it.
         */
        @b_2("multiWindows")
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

        /**
         * Returns Integer, which may be null. Check before unboxing.
         */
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
