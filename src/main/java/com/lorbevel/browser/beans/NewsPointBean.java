/*
 * Gson target for a feed reply with a status string, a list of items and a pg block. The classes
 * have only getters, so every value comes from Gson setting the private fields by reflection.
 */
package com.lorbevel.browser.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NewsPointBean implements Serializable {


    @SerializedName("status")
    private String status;
    /**
     * Null, not empty, when the reply has no items key.
     */
    @SerializedName("items")
    private List<ItemsEntity> items;
    @SerializedName("pg")
    private PgEntity pg;

    public String getStatus() {
        return status;
    }

    public List<ItemsEntity> getItems() {
        return items;
    }

    public PgEntity getPg() {
        return pg;
    }

    public static class ItemsEntity implements Serializable {
        @SerializedName("dl")
        private String dl;
        @SerializedName("pn")
        private String pn;
        @SerializedName("mwu")
        private String mwu;
        @SerializedName("images")
        private List<String> images;
        @SerializedName("hl")
        private String hl;

        public String getDl() {
            return dl;
        }

        public String getPn() {
            return pn;
        }

        public String getMwu() {
            return mwu;
        }

        public List<String> getImages() {
            return images;
        }

        public String getHl() {
            return hl;
        }
    }

    /**
     * Its three int fields read as 0 when the JSON omits them, so an absent value and a sent 0
     * look the same.
     */
    public static class PgEntity implements Serializable {
        @SerializedName("pp")
        private int pp;
        @SerializedName("tp")
        private int tp;
        @SerializedName("cp")
        private int cp;

        public int getPp() {
            return pp;
        }

        public int getTp() {
            return tp;
        }

        public int getCp() {
            return cp;
        }
    }
}
