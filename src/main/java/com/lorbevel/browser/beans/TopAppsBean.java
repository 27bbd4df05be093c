/*
 * Describes a top-apps server response: Gson fills an "error" code and a "data" list of
 * QuickAccess entries, and ORMLite can also store each entry as a row of the TopApps table. This
 * QuickAccess shares its name and many JSON keys with the one in QuickServicesBean, but it is a
 * separate class with its own table. Its key is a string taken from the server rather than a
 * generated one, and it has extra launch-screen fields such as splash, theme colour, start URL and
 * orientation.
 */
package com.lorbevel.browser.beans;

import com.google.gson.annotations.SerializedName;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

public class TopAppsBean implements Serializable
{
    /**
     * Null when the response carries no "data" key.
     */
    @SerializedName("data")
    private ArrayList<QuickAccess> data;
    /**
     * Boxed, so a missing "error" key leaves it null.
     */
    @SerializedName("error")
    private Integer error;

    public ArrayList<QuickAccess> getData()
    {
        return data;
    }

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
     * Top-app entry used as both a Gson target and a TopApps row; the explicit no-argument
     * constructor lets both libraries create instances.
     */
    @DatabaseTable(tableName = "TopApps")
    public static class QuickAccess implements Serializable
    {
        /**
         * Primary key supplied by the object itself rather than generated, so the JSON "id" string
         * identifies the row and must be set before storing; two entries with the same id map to
         * one row.
         */
        @DatabaseField(id = true)
        @SerializedName("id")
        private String id;
        @DatabaseField
        @SerializedName("default_image_url")
        private String image_url;
        @DatabaseField
        @SerializedName("launch_url")
        private String launch_url;
        /**
         * Kept in the field title, filled from JSON key "name".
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

        /**
         * The Integer flags from here down to landscape have getters but no setters, so only Gson
         * or ORMLite fill them.
         */
        @DatabaseField
        @SerializedName("multimedia")
        private Integer multimedia;

        /**
         * Read back through getInterstitial_closeAd; the start counterpart reads the field filled
         * from "interstitial_ad".
         */
        @DatabaseField
        @SerializedName("iad_close")
        private Integer iad_close;
        @DatabaseField
        @SerializedName("interstitial_ad")
        private Integer interstitial_ad;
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
        @DatabaseField
        @SerializedName("install_type")
        private Integer install_type;
        @DatabaseField
        @SerializedName("launch_intent")
        private Integer launch_intent;

        /**
         * Integer flag kept in its own column next to the string orientation field; neither is
         * derived from the other.
         */
        @DatabaseField
        @SerializedName("landscape")
        private Integer landscape;

        /**
         * The strings from here to background_color have setters, like the core fields id through
         * state above, so a caller can set these values in code before storing the row.
         */
        @DatabaseField
        @SerializedName("splash_name")
        private String splash_name;

        @DatabaseField
        @SerializedName("splash_image")
        private String splash_image;

        @DatabaseField
        @SerializedName("theme_color")
        private String theme_color;

        @DatabaseField
        @SerializedName("start_url")
        private String start_url;

        @DatabaseField
        @SerializedName("orientation")
        private String orientation;

        @DatabaseField
        @SerializedName("background_color")
        private String background_color;

        public QuickAccess()
        {
        }

        public String getBackground_color()
        {
            return background_color;
        }

        public Integer getBanner_ad()
        {
            return banner_ad;
        }



        public String getCategory()
        {
            return category;
        }

        public String getCountry()
        {
            return country;
        }

        /**
         * Returns the string key; unlike the QuickServices entry, it is never generated by the
         * database.
         */
        public String getID()
        {
            return id;
        }

        public String getImageURL()
        {
            return image_url;
        }

        public Integer getInstall_type()
        {
            return install_type;
        }

        public Integer getInterstitial_closeAd()
        {
            return iad_close;
        }

        public Integer getInterstitial_startAd()
        {
            return interstitial_ad;
        }

        public Integer getLandscape()
        {
            return landscape;
        }

        public String getLaunchURL()
        {
            return launch_url;
        }

        public Integer getLaunch_intent()
        {
            return launch_intent;
        }

        public Integer getMultimedia()
        {
            return multimedia;
        }


        public String getOrientation()
        {
            return orientation;
        }

        public Integer getPosition()
        {
            return position;
        }

        public String getSplash_image()
        {
            return splash_image;
        }

        public String getSplash_name()
        {
            return splash_name;
        }

        public String getStart_url()
        {
            return start_url;
        }

        public String getStateName()
        {
            return state;
        }

        public Integer getSwipe_refresh()
        {
            return swipe_refresh;
        }

        public String getTheme_color()
        {
            return theme_color;
        }

        public String getTitle()
        {
            return title;
        }

        public Integer getVideoFullScreen()
        {
            return videoFullScreen;
        }

        public void setBackground_color(String background_color)
        {
            this.background_color = background_color;
        }



        public void setCategory(String category)
        {
            this.category = category;
        }

        public void setCountry(String country)
        {
            this.country = country;
        }

        /**
         * Sets the primary key; changing it on a stored entry makes ORMLite treat it as a
         * different row.
         */
        public void setID(String ID)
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

        public void setOrientation(String orientation)
        {
            this.orientation = orientation;
        }

        public void setPosition(Integer position)
        {
            this.position = position;
        }

        public void setSplash_image(String splash_image)
        {
            this.splash_image = splash_image;
        }

        public void setSplash_name(String splash_name)
        {
            this.splash_name = splash_name;
        }

        public void setStart_url(String start_url)
        {
            this.start_url = start_url;
        }

        public void setStateName(String state)
        {
            this.state = state;
        }

        public void setTheme_color(String theme_color)
        {
            this.theme_color = theme_color;
        }

        public void setTitle(String title)
        {
            this.title = title;
        }
    }
}
