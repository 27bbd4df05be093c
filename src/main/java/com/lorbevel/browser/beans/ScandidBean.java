/*
 * Carries a carousel response from the server: Gson fills the count, the status and the list of
 * carousels, and each CarouselList entry can also be stored as a row of the Scandid table through
 * ORMLite. The outer object itself is not a table and lives only while the response is handled.
 */
package com.lorbevel.browser.beans;

import com.google.gson.annotations.SerializedName;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

public class ScandidBean implements Serializable
{
    /**
     * Count as reported by the server; it is held separately from the size of carouselList.
     */
    @SerializedName("noOfCarousels")
    private Integer noOfCarousels;
    @SerializedName("status")
    private Integer status;
    /**
     * Stays null when the JSON has no "carouselList" key.
     */
    @SerializedName("carouselList")
    private ArrayList<CarouselList> carouselList = null;

    public ArrayList<CarouselList> getCarouselList()
    {
        return carouselList;
    }

    public Integer getNoOfCarousels()
    {
        return noOfCarousels;
    }

    public Integer getStatus()
    {
        return status;
    }

    public void setCarouselList(ArrayList<CarouselList> carouselList)
    {
        this.carouselList = carouselList;
    }

    public void setNoOfCarousels(Integer noOfCarousels)
    {
        this.noOfCarousels = noOfCarousels;
    }

    public void setStatus(Integer status)
    {
        this.status = status;
    }


    /**
     * One carousel item, serving both as a Gson target and as a Scandid row; both libraries create
     * it through the implicit no-argument constructor.
     */
    @DatabaseTable(tableName = "Scandid")
    public static class CarouselList implements Serializable
    {
        /**
         * Has no JSON name annotation, so Gson matches it only by the key "type"; setType lets a
         * caller fill it before the row is stored.
         */
        @DatabaseField
        private String type;

        /**
         * Generated by the database on insert, while JSON also supplies an "id" value into the
         * same field.
         */
        @DatabaseField(generatedId = true)
        @SerializedName("id")
        private Integer id;

        @DatabaseField
        @SerializedName("title")
        private String title;

        @DatabaseField
        @SerializedName("carousel_img")
        private String carouselImg;

        /**
         * JSON key "carousel_img_web" is held apart from carouselImg, so each image URL gets its
         * own column.
         */
        @DatabaseField
        @SerializedName("carousel_img_web")
        private String carouselImgWeb;

        @DatabaseField
        @SerializedName("redirectURL")
        private String redirectURL;


        public String getCarouselImg()
        {
            return carouselImg;
        }

        public String getCarouselImgWeb()
        {
            return carouselImgWeb;
        }

        public Integer getId()
        {
            return id;
        }

        public String getRedirectURL()
        {
            return redirectURL;
        }

        public String getTitle()
        {
            return title;
        }

        public String getType()
        {
            return type;
        }


        public void setCarouselImg(String carouselImg)
        {
            this.carouselImg = carouselImg;
        }

        public void setCarouselImgWeb(String carouselImgWeb)
        {
            this.carouselImgWeb = carouselImgWeb;
        }

        public void setId(Integer id)
        {
            this.id = id;
        }

        public void setRedirectURL(String redirectURL)
        {
            this.redirectURL = redirectURL;
        }

        public void setTitle(String title)
        {
            this.title = title;
        }

        public void setType(String type)
        {
            this.type = type;
        }

    }
}
