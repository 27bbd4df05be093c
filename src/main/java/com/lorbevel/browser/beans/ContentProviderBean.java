/*
 * Gson model of a reply listing content-provider entries under "data", each of which is also an
 * ORMLite row in the CPAPIs table.
 */
package com.lorbevel.browser.beans;

import com.google.gson.annotations.SerializedName;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

public class ContentProviderBean implements Serializable
{

    @SerializedName("error")
    private Integer error;
    @SerializedName("data")
    private ArrayList<CPAPIs> data;

    public ArrayList<CPAPIs> getData() {
        return data;
    }

    /**
     * Returns the JSON "error" value; the getter name differs from the key.
     */
    public Integer getErrorCode() {
        return error;
    }
    public void setData(ArrayList<CPAPIs> data) {
        this.data = data;
    }
    @DatabaseTable(tableName = "CPAPIs")
    public static class CPAPIs {
        @SerializedName("launch_url")
        @DatabaseField
        private String launchUrl;
        @SerializedName("name")
        @DatabaseField
        private String name;
        /**
         * Plain id=true, not generated: the server's id is the primary key, so an entry must have
         * it set before it is stored, and entries sharing an id address one row.
         */
        @SerializedName("id")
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
