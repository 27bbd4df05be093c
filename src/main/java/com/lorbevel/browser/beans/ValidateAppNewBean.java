package com.lorbevel.browser.beans;

import c.d.b.a0.b_2;

import java.io.Serializable;

public class ValidateAppNewBean implements Serializable {

    /**
     * Inner, non-static class like ValidateAppBean.Request. It needs an enclosing
     * ValidateAppNewBean instance.
     */
    public class Request implements Serializable {
        @b_2("id")
        Integer id;

        public Request(Integer id) {
            this.id = id;
        }
    }

    public static class Response implements Serializable {
        @b_2("data")
        private String data;
        /**
         * Primitive int defaulting to 0. This Response has no setters.
         */
        @b_2("error")
        private int error;

        public String getData() {
            return this.data;
        }

        public int getError() {
            return this.error;
        }
    }
}
