/*
 * Holds a category-split carousel response. Gson reads a status and an object whose keys are
 * category names, and parses each category into a ScandidBean of the same shape as the flat
 * carousel response. Only getters exist, so instances are filled by Gson reflection alone.
 */
package com.lorbevel.browser.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ScandidCategoryBean implements Serializable
{

    /**
     * Primitive, so a missing "status" key reads as 0.
     */
    @SerializedName("status")
    private int status;

    @SerializedName("categoryWiseCarousels")
    private CategoryWiseCarouselsBean categoryWiseCarousels = null;

    public CategoryWiseCarouselsBean getCategoryWiseCarousels()
    {
        return categoryWiseCarousels;
    }

    public int getStatus()
    {
        return status;
    }

    public static class CategoryWiseCarouselsBean implements Serializable
    {

        @SerializedName("All")
        private ScandidBean All;
        @SerializedName("Mobiles")
        private ScandidBean Mobiles;
        @SerializedName("Electronics")
        private ScandidBean Electronics;
        /**
         * Several JSON keys contain spaces, ampersands or apostrophes, which cannot be Java names,
         * so SerializedName maps them onto these fields; a category absent from the JSON leaves
         * its field null.
         */
        @SerializedName("Home & Kitchen")
        private ScandidBean homeKitchen;
        @SerializedName("Men's Fashion")
        private ScandidBean menFashion;
        @SerializedName("Women's Fashion")
        private ScandidBean womenFashion;
        @SerializedName("Kids & Toys")
        private ScandidBean kidsToys;


        public ScandidBean getAll()
        {
            return All;
        }

        public ScandidBean getElectronics()
        {
            return Electronics;
        }

        public ScandidBean getHomeKitchen()
        {
            return homeKitchen;
        }

        public ScandidBean getKidsToys()
        {
            return kidsToys;
        }

        public ScandidBean getMenFashion()
        {
            return menFashion;
        }

        public ScandidBean getMobiles()
        {
            return Mobiles;
        }

        public ScandidBean getWomenFashion()
        {
            return womenFashion;
        }

    }
}
