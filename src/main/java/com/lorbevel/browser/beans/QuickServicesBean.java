/*
 * Holds a quick-services server response and the rows it is stored as. Gson fills the outer object
 * from JSON with a list under "data" and an integer under "error", and each list entry is a
 * QuickAccess that ORMLite can also persist as a row of the QuickServices table. A QuickAccess
 * carries its subcategories twice: as a plain list read from JSON, and as a foreign collection
 * that ORMLite fills from the QSSubcategoryList table, whose rows point back through their
 * quickAccess_id column. Storing subcategories therefore needs the parent row created first, then
 * each SubcategoryBean linked with setQuickAccess before it is created.
 */
package com.lorbevel.browser.beans;

import com.google.gson.annotations.SerializedName;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

public class QuickServicesBean implements Serializable
{
    /**
     * Empty constructor; Gson uses a no-argument constructor like this one when it creates the
     * object from JSON.
     */
    public QuickServicesBean()
    {

    }

    /**
     * Entries from the JSON "data" array; stays null if the key is absent, since nothing
     * initializes it.
     */
    @SerializedName("data")
    private ArrayList<QuickAccess> data;
    /**
     * Boxed, so a response without an "error" key leaves it null rather than 0; callers comparing
     * it should allow for null.
     */
    @SerializedName("error")
    private Integer error;

    public ArrayList<QuickAccess> getData()
    {
        return data;
    }

    /**
     * Returns the raw "error" value; the getter name differs from the JSON key but reads the same
     * field.
     */
    public Integer getErrorCode()
    {
        return error;
    }

    public void setData(ArrayList<QuickAccess> data)
    {
        this.data = data;
    }

    public void setErrorCode(Integer errorCode)
    {
        this.error = errorCode;
    }

    /**
     * One quick-service entry, used both as a Gson target and as a row of the QuickServices table;
     * ORMLite builds the rows it reads through the no-argument constructor below.
     */
    @DatabaseTable(tableName = "QuickServices")
    public static class QuickAccess implements Serializable
    {

        /**
         * The database generates this key when a row is created; the same field also receives the
         * "id" value from JSON, and getID and setID read and write it.
         */
        @DatabaseField(generatedId = true)
        @SerializedName("id")
        private Integer id;

        @DatabaseField
        @SerializedName("default_image_url")
        private String image_url;

        @DatabaseField
        @SerializedName("launch_url")
        private String launch_url;

        /**
         * Kept in the field title although the JSON key is "name".
         */
        @DatabaseField
        @SerializedName("name")
        private String title;

        @DatabaseField
        @SerializedName("category")
        private String category;

        @DatabaseField
        @SerializedName("position")
        private Integer position;

        @DatabaseField
        @SerializedName("country")
        private String country;

        @DatabaseField
        @SerializedName("state")
        private String state;

        @DatabaseField
        @SerializedName("multimedia")
        private Integer multimedia;

        @DatabaseField
        @SerializedName("big_default_image_url")
        private String big_default_image_url;

        @DatabaseField
        @SerializedName("big_name")
        private String big_name;

        @DatabaseField
        @SerializedName("iad_close")
        private Integer iad_close;

        @DatabaseField
        @SerializedName("interstitial_ad")
        private Integer interstitial_ad;

        /**
         * JSON key "webview" lands in web_view_status and is read back through getWeb_view_status.
         */
        @DatabaseField
        @SerializedName("webview")
        private Integer web_view_status;

        @DatabaseField
        @SerializedName("banner_ad")
        private Integer banner_ad;

        @DatabaseField
        @SerializedName("swipe_refresh")
        private Integer swipe_refresh;

        /**
         * JSON key "vfs" is held in videoFullScreen.
         */
        @DatabaseField
        @SerializedName("vfs")
        private Integer videoFullScreen;

        /**
         * Starts at 0 and stays 0 when the JSON has no "version2_5" key, because Gson keeps field
         * initializers when it builds objects through the no-argument constructor.
         */
        @DatabaseField
        @SerializedName("version2_5")
        private Integer version2_5 = 0;

        @DatabaseField
        @SerializedName("launch_intent")
        private Integer launch_intent;


        /**
         * Has no JSON name annotation, so Gson matches it only by the field name "version"; it
         * defaults to 1.0, and setVersion can change it before the row is stored.
         */
        @DatabaseField
        private Double version = 1.0;

        /**
         * Initialized from version2_5, which is declared above and so already holds 0 when this
         * initializer runs; after that the two fields are independent, so a JSON "multiWindows"
         * value changes only this one.
         */
        @DatabaseField
        @SerializedName("multiWindows")
        private Integer multiWindows = version2_5;

        //list in database
        @ForeignCollectionField
        private ForeignCollection<SubcategoryBean> subcategoryForeignCollection;


        //list which comes from server
        @SerializedName("sub_category")
        private ArrayList<SubcategoryBean> subcategory;

        public QuickAccess()
        {
        }

        public Integer getBanner_ad()
        {
            return banner_ad;
        }

        public String getBig_default_image_url()
        {
            return big_default_image_url;
        }

        public String getBig_name()
        {
            return big_name;
        }


        public String getCategory()
        {
            return category;
        }

        public String getCountry()
        {
            return country;
        }


        public Integer getID()
        {
            return id;
        }

        public String getImageURL()
        {
            return image_url;
        }

        /**
         * Reads iad_close, filled from JSON key "iad_close"; the OnStart counterpart reads the
         * field filled from "interstitial_ad".
         */
        public Integer getInterstitial_ad_OnClose()
        {
            return iad_close;
        }

        public Integer getInterstitial_ad_OnStart()
        {
            return interstitial_ad;
        }

        public String getLaunchURL()
        {
            return launch_url;
        }

        public Integer getLaunch_intent()
        {
            return launch_intent;
        }

        public Integer getMultiWindows()
        {
            return multiWindows;
        }

        public Integer getMultimedia()
        {
            return multimedia;
        }

        public Integer getPosition()
        {
            return position;
        }

        public String getStateName()
        {
            return state;
        }

        /**
         * List parsed from the JSON "sub_category" key; it has no database annotation, so it is
         * not written with the row and is null on objects ORMLite reads back.
         */
        public ArrayList<SubcategoryBean> getSubcategory()
        {
            return subcategory;
        }

        /**
         * Filled by ORMLite when this row is read from the database, holding the SubcategoryBean
         * rows whose quickAccess_id matches this row's id.
         */
        public ForeignCollection<SubcategoryBean> getSubcategoryForeignCollection()
        {
            return subcategoryForeignCollection;
        }

        public Integer getSwipe_refresh()
        {
            return swipe_refresh;
        }

        public String getTitle()
        {
            return title;
        }

        public Double getVersion()
        {
            return version;
        }

        public Integer getVersion2_5()
        {
            return version2_5;
        }

        public Integer getVideoFullScreen()
        {
            return videoFullScreen;
        }

        public Integer getWeb_view_status()
        {
            return web_view_status;
        }


        public void setBig_default_image_url(String big_default_image_url)
        {
            this.big_default_image_url = big_default_image_url;
        }

        public void setBig_name(String big_name)
        {
            this.big_name = big_name;
        }

        public void setCategory(String category)
        {
            this.category = category;
        }

        public void setCountry(String country)
        {
            this.country = country;
        }

        public void setID(Integer ID)
        {
            this.id = ID;
        }

        public void setImageURL(String imageURL)
        {
            this.image_url = imageURL;
        }

        public void setLaunchURL(String launchURL)
        {
            this.launch_url = launchURL;
        }

        public void setPosition(Integer position)
        {
            this.position = position;
        }

        public void setStateName(String state)
        {
            this.state = state;
        }

        public void setSubcategory(ArrayList<SubcategoryBean> subcategory)
        {
            this.subcategory = subcategory;
        }

        public void setSubcategoryForeignCollection(ForeignCollection<SubcategoryBean> subcategoryForeignCollection)
        {
            this.subcategoryForeignCollection = subcategoryForeignCollection;
        }


        public void setTitle(String title)
        {
            this.title = title;
        }

        public void setVersion(Double version)
        {
            this.version = version;
        }

        /**
         * Subcategory row in QSSubcategoryList; it is parsed from the "sub_category" JSON array
         * and, once linked to a parent, stored with a foreign key to QuickServices.
         */
        @DatabaseTable(tableName = "QSSubcategoryList")
        public static class SubcategoryBean implements Serializable
        {

            /**
             * Foreign key column quickAccess_id holding the parent's id; with foreignAutoRefresh,
             * ORMLite loads the full parent QuickAccess whenever a subcategory is read, not just
             * its id. Gson leaves it null, so setQuickAccess must be called before the row is
             * created to tie it to a parent.
             */
            @DatabaseField(columnName = "quickAccess_id", foreign = true, foreignAutoRefresh = true)
            private QuickAccess quickAccess;

            /**
             * Generated by the database like the parent's id, and also filled from the JSON "id"
             * key.
             */
            @DatabaseField(generatedId = true)
            @SerializedName("id")
            private Integer id;

            @DatabaseField
            @SerializedName("name")
            private String name;

            @DatabaseField
            @SerializedName("default_image_url")
            private String default_image_url;

            @DatabaseField
            @SerializedName("launch_url")
            private String launch_url;

            public SubcategoryBean()
            {
            }

            public String getDefault_image_url()
            {
                return default_image_url;
            }

            public Integer getId()
            {
                return id;
            }

            public String getLaunch_url()
            {
                return launch_url;
            }

            public String getName()
            {
                return name;
            }

            public QuickAccess getQuickAccess()
            {
                return quickAccess;
            }

            public void setDefault_image_url(String default_image_url)
            {
                this.default_image_url = default_image_url;
            }

            public void setId(Integer id)
            {
                this.id = id;
            }

            public void setLaunch_url(String launch_url)
            {
                this.launch_url = launch_url;
            }

            public void setName(String name)
            {
                this.name = name;
            }

            /**
             * Links this subcategory to its parent row; the parent should already hold its
             * generated id, since that id is what gets written to quickAccess_id.
             */
            public void setQuickAccess(QuickAccess quickAccess)
            {
                this.quickAccess = quickAccess;
            }


        }

    }
}
