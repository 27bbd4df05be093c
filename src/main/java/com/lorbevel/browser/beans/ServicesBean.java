/*
 * Describes a services response parsed by Gson: an "error" code and a "data" list of DataBean
 * entries, each of which is also an ORMLite row of the NewServices table. No setters exist, so
 * values reach the fields only through Gson or ORMLite reflection and are read back through the
 * getters.
 */
package com.lorbevel.browser.beans;

import com.google.gson.annotations.SerializedName;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

public class ServicesBean implements Serializable {

    public ArrayList<DataBean> getData() {
        return data;
    }

    /**
     * Null when the response has no "data" key.
     */
    @SerializedName("data")
    private ArrayList<DataBean> data = null;

    public int getError()
    {
        return error;
    }

    /**
     * Primitive, so a missing "error" key reads as 0.
     */
    @SerializedName("error")
    private int error;

    /**
     * Every numeric field here is a primitive int, so any flag missing from the JSON reads as 0
     * rather than null; the implicit no-argument constructor serves both Gson and ORMLite.
     */
    @DatabaseTable(tableName = "NewServices")
    public static class DataBean implements Serializable {
        /**
         * The database generates this key on insert; Gson also writes the server's "id" into the
         * same field.
         */
        @SerializedName("id")
        @DatabaseField(generatedId = true)
        private int id;

        @SerializedName("name")
        @DatabaseField
        private String name;

        @SerializedName("launch_url")
        @DatabaseField
        private String launch_url;

        @SerializedName("image_url")
        @DatabaseField
        private String image_url;

        @SerializedName("category")
        @DatabaseField
        private String category;

        @SerializedName("country")
        @DatabaseField
        private String country;

        @SerializedName("state")
        @DatabaseField
        private String state;

        @SerializedName("position")
        @DatabaseField
        private int position;

        /**
         * is_banner and banner_ad come from two different JSON keys and are stored in separate
         * columns.
         */
        @SerializedName("is_banner")
        @DatabaseField
        private int is_banner;

        @SerializedName("banner_ad")
        @DatabaseField
        private int banner_ad;

        /**
         * Taken from the JSON key "iad_start", whereas the QuickAccess beans read their start flag
         * from "interstitial_ad".
         */
        @SerializedName("iad_start")
        @DatabaseField
        private int iad_start;

        @SerializedName("iad_close")
        @DatabaseField
        private int iad_close;

        @SerializedName("multimedia")
        @DatabaseField
        private int multimedia;

        @SerializedName("adblock")
        @DatabaseField
        private int adblock;


        @SerializedName("install_type")
        @DatabaseField
        private int install_type;


        @SerializedName("launch_intent")
        @DatabaseField
        private int launch_intent;

        /**
         * The JSON key here is "multi_windows" with an underscore, unlike the "multiWindows" key
         * read by QuickServicesBean.QuickAccess.
         */
        @SerializedName("multi_windows")
        @DatabaseField
        private int multi_windows;

        @SerializedName("vfs")
        @DatabaseField
        private int vfs;

        @SerializedName("webview")
        @DatabaseField
        private int webview;

        public int getAdblock() {
            return adblock;
        }

        public int getBanner_ad() {
            return banner_ad;
        }

        public String getCategory() {
            return category;
        }

        public String getCountry() {
            return country;
        }

        public int getIad_close() {
            return iad_close;
        }

        public int getIad_start() {
            return iad_start;
        }

        public int getId() {
            return id;
        }

        public String getImage_url() {
            return image_url;
        }

        public int getInstall_type() {
            return install_type;
        }

        public int getIs_banner() {
            return is_banner;
        }

        public int getLaunch_intent() {
            return launch_intent;
        }

        public String getLaunch_url() {
            return launch_url;
        }

        public int getMulti_windows() {
            return multi_windows;
        }

        public int getMultimedia() {
            return multimedia;
        }

        public String getName() {
            return name;
        }

        public int getPosition() {
            return position;
        }

        public String getState() {
            return state;
        }

        public int getVfs() {
            return vfs;
        }

        public int getWebview() {
            return webview;
        }
    }
}
