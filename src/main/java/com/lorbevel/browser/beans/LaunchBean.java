/*
 * Request and Response carry a launch call's body and reply for Gson: Request sends one appId, and
 * Response exposes a data string and an int error that reads 0 when omitted.
 */
package com.lorbevel.browser.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LaunchBean implements Serializable {
    public class Request implements Serializable {

        @SerializedName("appId")
        Integer appId;

        public Request(Integer appId) {
            this.appId = appId;
        }
    }

    public static class Response implements Serializable {

        @SerializedName("data")
        private String data;

        @SerializedName("error")
        private int error;

        public String getData() {
            return data;
        }

        public int getError() {
            return error;
        }

    }
}
