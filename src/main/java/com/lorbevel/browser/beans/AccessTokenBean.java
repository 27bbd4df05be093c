/*
 * Gson model of the access-token reply: the nested Response reads the keys "acessToken", "expires"
 * and "message" exactly as spelled there.
 */
package com.lorbevel.browser.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AccessTokenBean implements Serializable
{

    public static class Response implements  Serializable {
        @SerializedName("acessToken")
        private String acessToken;
        /**
         * Boxed Long, so it is null when the key is absent and unboxing it then throws.
         */
        @SerializedName("expires")
        private Long expires;
        @SerializedName("message")
        private String message;

        public String getAcessToken() {
            return acessToken;
        }

        public Long getExpires() {
            return expires;
        }

        public String getMessage() {
            return message;
        }
    }


}
