package com.lorbevel.browser.beans;

import c.d.b.a0.b_2;

import java.io.Serializable;

public class AccessTokenBean implements Serializable
{

    /**
     * Fields have getters only, so values arrive through the annotated fields. expires is a boxed
     * Long and may be null, so check before unboxing.
     */
    public static class Response implements  Serializable {
        @b_2("acessToken")
        private String acessToken;
        @b_2("expires")
        private Long expires;
        @b_2("message")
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
