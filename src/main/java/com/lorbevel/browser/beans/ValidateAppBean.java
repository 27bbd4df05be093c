package com.lorbevel.browser.beans;

import c.d.b.a0.b_2;

import java.io.Serializable;

/**
 * Holds a Response and declares Request. Request is a non-static inner class, so building one
 * needs an enclosing ValidateAppBean instance, as in bean.new Request(...).
 */
public class ValidateAppBean implements Serializable {
    /**
     * Created eagerly, so getValidateAppResponse returns a non-null Response unless this
     * package-private field is reassigned.
     */
    Response response = new Response();

    public Response getValidateAppResponse() {
        return this.response;
    }

    /**
     * Inner, not static: every Request keeps a reference to its enclosing ValidateAppBean.
     * Serializing a Request therefore also serializes that outer bean.
     */
    public class Request implements Serializable {
        @b_2("appVersion")
        String appVersion;
        @b_2("apiVersion")
        String apiVersion;
        @b_2("brandName")
        String brandName;
        @b_2("customerName")
        String customerName;
        @b_2("deviceId")
        String deviceId;
        /**
         * A StringBuffer, not a String. The constructor stores the caller's buffer itself, so
         * later appends by the caller show up in this request.
         */
        @b_2("deviceRAM")
        StringBuffer deviceRAM;
        @b_2("downloadReferer")
        String downloadReferer;
        @b_2("downloadType")
        String downloadType;
        @b_2("email")
        String email;
        @b_2("gcmId")
        String gcmId;
        @b_2("id")
        Integer id;
        @b_2("imei")
        String imei;
        @b_2("language")
        String language;
        @b_2("latitude")
        String latitude;
        @b_2("longitude")
        String longitude;
        @b_2("mobileNumber")
        String mobileNumber;
        @b_2("modelNumber")
        String modelNumber;
        @b_2("osVersion")
        String osVersion;
        @b_2("screenSize")
        String screenSize;
        @b_2("serVersion")
        Integer serVersion;
        @b_2("state")
        String state;
        @b_2("utm_medium")
        String utmMedium;
        @b_2("utm_term")
        String utmTerm;

        /**
         * Sets only id and gcmId. Every other field stays null.
         */
        public Request(Integer id, String gcmId) {
            this.id = id;
            this.gcmId = gcmId;
        }

        /**
         * Covers nine fields. deviceId, device details, contact, location and utm fields stay
         * null.
         */
        public Request(Integer id, String appVersion, Integer serVersion, String brandName, String customerName, String gcmId, String imei, String state, String language) {
            this.id = id;
            this.appVersion = appVersion;
            this.serVersion = serVersion;
            this.brandName = brandName;
            this.customerName = customerName;
            this.gcmId = gcmId;
            this.imei = imei;
            this.state = state;
            this.language = language;
        }

        /**
         * Parameter order differs from field declaration order, for example deviceId comes before
         * gcmId and imei. Callers must pass arguments in this exact order, since many adjacent
         * parameters are Strings and a swap still compiles.
         */
        public Request(Integer id, String deviceId, String gcmId, String imei, String apiVersion, String appVersion, String modelNumber, String brandName, StringBuffer deviceRAM, String screenSize, String osVersion, String downloadType, String downloadReferer, String mobileNumber, String email, String customerName, String latitude, String longitude, String state, String language, Integer serVersion, String utmMedium, String utmTerm) {
            this.id = id;
            this.deviceId = deviceId;
            this.gcmId = gcmId;
            this.imei = imei;
            this.apiVersion = apiVersion;
            this.appVersion = appVersion;
            this.modelNumber = modelNumber;
            this.brandName = brandName;
            this.deviceRAM = deviceRAM;
            this.screenSize = screenSize;
            this.osVersion = osVersion;
            this.downloadType = downloadType;
            this.downloadReferer = downloadReferer;
            this.mobileNumber = mobileNumber;
            this.email = email;
            this.customerName = customerName;
            this.latitude = latitude;
            this.longitude = longitude;
            this.state = state;
            this.language = language;
            this.serVersion = serVersion;
            this.utmMedium = utmMedium;
            this.utmTerm = utmTerm;
        }
    }

    public static class Response implements Serializable {
        @b_2("data")
        private DataBean data;
        /**
         * Primitive int, so it reads 0 when no value was assigned.
         */
        @b_2("error")
        private int error;

        /**
         * All four fields are boxed Integers or Strings and return null when unset. Only id and
         * serverVersion have setters.
         */
        public static class DataBean {
            @b_2("customerName")
            private String customerName;
            @b_2("id")
            private Integer id;
            @b_2("notification")
            private Integer notification_status;
            @b_2("version")
            private Integer serverVersion;

            public String getCustomerName() {
                return this.customerName;
            }

            public Integer getId() {
                return this.id;
            }

            public Integer getNotification_status() {
                return this.notification_status;
            }

            public Integer getServerVersion() {
                return this.serverVersion;
            }

            public void setId(Integer id) {
                this.id = id;
            }

            public void setServerVersion(Integer serverVersion) {
                this.serverVersion = serverVersion;
            }
        }

        public DataBean getData() {
            return this.data;
        }

        public int getError() {
            return this.error;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public void setError(int error) {
            this.error = error;
        }
    }
}
