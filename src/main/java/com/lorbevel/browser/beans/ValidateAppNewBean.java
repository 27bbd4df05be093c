/*
 * Holds the JSON shapes of a validation call that sends only an id and gets back an "error" code
 * with "data" as a plain string; Request is inner, so it is created through a ValidateAppNewBean
 * instance.
 */
package com.lorbevel.browser.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ValidateAppNewBean implements Serializable {

    public class Request implements Serializable {
        @SerializedName("id")
        Integer id;

        public Request(Integer id) {
            this.id = id;
        }
    }

    public static class Response implements Serializable {
        @SerializedName("data")
        private String data;
        @SerializedName("error")
        private int error;

        public String getData() {
            return this.data;
        }

        public int getError() {
            return this.error;
        }
    }
}
