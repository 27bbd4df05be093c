package com.lorbevel.browser.beans;

import c.d.b.a0.b_2;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

public class ContentProviderBean implements Serializable
{

    @b_2("error")
    private Integer error;
    @b_2("data")
    private ArrayList<CPAPIs> data;

    public ArrayList<CPAPIs> getData() {
        return data;
    }

    /**
     * Reads the field annotated "error".
     */
    public Integer getErrorCode() {
        return error;
    }
    public void setData(ArrayList<CPAPIs> data) {
        this.data = data;
    }
    @DatabaseTable(tableName = "CPAPIs")
    public static class CPAPIs {
        @b_2("launch_url")
        @DatabaseField
        private String launchUrl;
        @b_2("name")
        @DatabaseField
        private String name;
        /**
         * id = true makes the received id the primary key, so two entries with the same id refer
         * to the same row.
         */
        @b_2("id")
        @DatabaseField(id = true)
        private Integer id;


        public Integer getId() {
            return id;
        }

        public String getLaunchUrl() {
            return launchUrl;
        }

        public String getName() {
            return name;
        }
        public void setId(Integer id) {
            this.id = id;
        }

        public void setLaunchUrl(String launchUrl) {
            this.launchUrl = launchUrl;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
