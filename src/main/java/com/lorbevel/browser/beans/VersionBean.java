/*
 * Holds a Gson-parsed reply with an "error" code and a "tableVersion" object of settings, and maps
 * TableVersion to the TableVersion table through ORMLite so the settings can be stored and read
 * back. The TableVersion constructor fills defaults, and these stay in place for any field that
 * the JSON omits or that has no column, because both libraries create the object with that
 * no-argument constructor before setting fields. Several getters expose a setting under a name
 * that differs from both its field and its JSON key.
 */
package com.lorbevel.browser.beans;

import com.google.gson.annotations.SerializedName;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

public class VersionBean implements Serializable {
    @SerializedName("error")
    private Integer error;
    @SerializedName("tableVersion")
    private TableVersion tableVersion;

    public Integer getError() {
        return this.error;
    }

    public TableVersion getTableVersion() {
        return this.tableVersion;
    }

    public void setError(Integer error) {
        this.error = error;
    }

    @DatabaseTable(tableName = "TableVersion")
    public static class TableVersion implements Serializable {

        @DatabaseField
        @SerializedName("app_ad")
        private Integer app_ad;
        @DatabaseField
        @SerializedName("ad_positionNew")
        private String adPosition;
        @DatabaseField
        @SerializedName("ad_url_countNew")
        private Integer ad_url_count;
        @DatabaseField
        @SerializedName("ad_urlsNew")
        private String ad_urls;
        @DatabaseField
        @SerializedName("app_launch_page")
        private Integer app_launch_page;
        @DatabaseField
        @SerializedName("apps_ad_pos")
        private Integer apps_ad_position;
        @DatabaseField
        @SerializedName("banner_ad")
        private Integer banner_ad;
        @DatabaseField
        @SerializedName("cmversion")
        private String cmVersion;
        @DatabaseField
        @SerializedName("cpversion")
        private String cpVersion;
        /**
         * Unlike most fields here, this one has no DatabaseField annotation, and neither do fast_download,
         * news_options, scandid_carousel, scandid_carousel2 and search_bar.
         */
        @SerializedName("dau2_timer")
        private Integer dau2_timer;
        /**
         * With no column, this value exists only in a Gson-parsed object; an object loaded from
         * the table has it null.
         */
        @SerializedName("fast_download")
        private Integer fast_download;
        @DatabaseField
        @SerializedName("hsversion")
        private String hsVersion;
        @DatabaseField
        @SerializedName("iad_app_close")
        private Integer iad_app_close;
        @DatabaseField
        @SerializedName("iad_app_launch")
        private Integer iad_app_launch;
        @DatabaseField
        @SerializedName("iad_count")
        private Integer iad_count;
        @DatabaseField
        @SerializedName("iad_show_timer")
        private Integer iad_show_timer;
        @DatabaseField
        @SerializedName("iad_time")
        private String iad_time;
        @DatabaseField
        @SerializedName("int_adspot_ids")
        private String int_adspot_ids;
        @DatabaseField
        @SerializedName("maxVersion")
        private String maxAppVersion;
        @DatabaseField
        @SerializedName("minVersion")
        private String minAppVersion;
        @DatabaseField
        @SerializedName("native_ad_count")
        private Integer native_ad_count;
        @DatabaseField
        @SerializedName("native_adspot_ids")
        private String native_adspot_ids;
        @SerializedName("news_options")
        private String news_options;
        @DatabaseField
        @SerializedName("no_of_adsNew")
        private Integer noOfAds;
        @DatabaseField
        @SerializedName("pv_layout")
        private Integer pv_layout;
        @DatabaseField
        @SerializedName("pv_urls")
        private String pv_urls;
        @DatabaseField
        @SerializedName("qsversion")
        private String qsVersion;
        /**
         * Also without a column, so an object read from the table keeps the constructor's 0 here
         * and in scandid_carousel2.
         */
        @SerializedName("scandid_carousel")
        private Integer scandid_carousel;
        /**
         * The only primitive field and the only field of TableVersion with a setter, so it is
         * never null and a missing key leaves 0.
         */
        @SerializedName("scandid_carousel2")
        private int scandid_carousel2;
        @SerializedName("search_bar")
        private Integer search_bar;
        @DatabaseField
        @SerializedName("services_ad")
        private Integer services_ad;
        /**
         * srVersion is filled from the "enversion" key, not from a key named after the field.
         */
        @DatabaseField
        @SerializedName("enversion")
        private String srVersion;
        @DatabaseField
        @SerializedName("subcategory_ad")
        private Integer subcategory_ad;
        @DatabaseField
        @SerializedName("taversion")
        private String taVersion;
        @DatabaseField
        @SerializedName("tanversion")
        private String tanVersion;

        public TableVersion() {
            // All nine version strings, min and max app version included, start as "0", so a new
            // object, or one parsed without those keys, reports "0" rather than null.
            String str = "0";
            this.hsVersion = str;
            this.qsVersion = str;
            this.taVersion = str;
            this.tanVersion = str;
            this.cpVersion = str;
            this.cmVersion = str;
            this.srVersion = str;
            this.minAppVersion = str;
            this.maxAppVersion = str;
            // The default adPosition list on the next line has five comma-separated entries, which
            // matches noOfAds of 5.
            this.noOfAds = Integer.valueOf(5);
            this.adPosition = "1,5,10,15,20";
            this.iad_count = Integer.valueOf(2);
            // Unlike iad_count, the interstitial time default is the String "60", and
            // getInterstitial_ad_time returns it unparsed.
            this.iad_time = "60";
            this.iad_show_timer = Integer.valueOf(0);
            this.apps_ad_position = Integer.valueOf(8);
            // Copies the Integer 0 assigned to iad_show_timer above, so this line must stay after
            // that assignment or scandid_carousel starts as null.
            this.scandid_carousel = this.iad_show_timer;
            this.scandid_carousel2 = 0;
        }

        public String getAdPosition() {
            return this.adPosition;
        }

        public Integer getAd_url_count() {
            return this.ad_url_count;
        }

        public String getAd_urls() {
            return this.ad_urls;
        }

        public Integer getApp_launch_page() {
            return this.app_launch_page;
        }

        public Integer getAppsAdPosition() {
            return this.apps_ad_position;
        }

        public String getCmVersion() {
            return this.cmVersion;
        }

        public String getCpVersion() {
            return this.cpVersion;
        }

        public Integer getDau2_timer() {
            return this.dau2_timer;
        }

        public Integer getFast_download() {
            return this.fast_download;
        }

        public String getHsVersion() {
            return this.hsVersion;
        }

        public Integer getIad_appClose() {
            return this.iad_app_close;
        }

        public Integer getIad_appLaunch() {
            return this.iad_app_launch;
        }

        /**
         * Returns app_launch_page, the same field that getApp_launch_page returns, not an iad_
         * field.
         */
        public Integer getIad_launch_page() {
            return this.app_launch_page;
        }

        public Integer getIad_show_timer() {
            return this.iad_show_timer;
        }

        public String getInt_adspot_ids() {
            return this.int_adspot_ids;
        }

        /**
         * Exposes iad_count under a longer name; on a new object it returns 2.
         */
        public Integer getInterstitial_ad_count() {
            return this.iad_count;
        }

        public String getInterstitial_ad_time() {
            return this.iad_time;
        }

        public String getMaxAppVersion() {
            return this.maxAppVersion;
        }

        public String getMinAppVersion() {
            return this.minAppVersion;
        }

        public Integer getNative_ad_count() {
            return this.native_ad_count;
        }

        public String getNative_adspot_ids() {
            return this.native_adspot_ids;
        }

        public String getNews_options() {
            return this.news_options;
        }

        public Integer getNoOfAds() {
            return this.noOfAds;
        }

        public Integer getPv_layout() {
            return this.pv_layout;
        }

        public String getPv_urls() {
            return this.pv_urls;
        }

        public String getQsVersion() {
            return this.qsVersion;
        }

        public Integer getScandid_carousel() {
            return this.scandid_carousel;
        }

        public int getScandid_carousel2() {
            return this.scandid_carousel2;
        }

        public Integer getSearch_bar() {
            return this.search_bar;
        }

        public String getSrVersion() {
            return this.srVersion;
        }

        public String getTaVersion() {
            return this.taVersion;
        }

        public String getTanVersion() {
            return this.tanVersion;
        }

        /**
         * Returns the raw Integer from app_ad rather than a boolean, and null when neither the
         * JSON nor the row held a value, so unboxing it in a condition then throws
         * NullPointerException; the other three is methods below behave the same way.
         */
        public Integer isAppAdEnabled() {
            return this.app_ad;
        }

        public Integer isBannerAdEnabled() {
            return this.banner_ad;
        }

        public Integer isServicesAdEnabled() {
            return this.services_ad;
        }

        public Integer isServicesSubCategoryAdEnabled() {
            return this.subcategory_ad;
        }

        public void setScandid_carousel2(int scandid_carousel2) {
            this.scandid_carousel2 = scandid_carousel2;
        }
    }
}
