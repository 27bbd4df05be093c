/*
 * Defines the JSON shapes for an app validation call. Request carries device, install and user
 * details for Gson to serialize, and Response with its DataBean receives the reply's "error" code
 * and "data" object. ValidateAppBean itself holds only one Response, created when the bean is
 * built, and getValidateAppResponse returns that instance. Response and DataBean are static, so
 * they can be created without a ValidateAppBean.
 */
package com.lorbevel.browser.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ValidateAppBean implements Serializable {
    /**
     * Starts as an empty Response, so getValidateAppResponse on a new bean does not return null;
     * its error is 0 and its data is null until they are filled.
     */
    Response response = new Response();

    public Response getValidateAppResponse() {
        return this.response;
    }

    /**
     * Non-static, so each Request needs an enclosing ValidateAppBean, as in bean.new Request(id,
     * gcmId).
     */
    public class Request implements Serializable {
        @SerializedName("appVersion")
        String appVersion;
        @SerializedName("apiVersion")
        String apiVersion;
        @SerializedName("brandName")
        String brandName;
        @SerializedName("customerName")
        String customerName;
        @SerializedName("deviceId")
        String deviceId;
        /**
         * A StringBuffer rather than a String; the constructors store the caller's buffer itself,
         * so anything appended to it before serializing changes what Gson writes as the JSON
         * string.
         */
        @SerializedName("deviceRAM")
        StringBuffer deviceRAM;
        @SerializedName("downloadReferer")
        String downloadReferer;
        @SerializedName("downloadType")
        String downloadType;
        @SerializedName("email")
        String email;
        @SerializedName("gcmId")
        String gcmId;
        @SerializedName("id")
        Integer id;
        @SerializedName("imei")
        String imei;
        @SerializedName("language")
        String language;
        @SerializedName("latitude")
        String latitude;
        @SerializedName("longitude")
        String longitude;
        @SerializedName("mobileNumber")
        String mobileNumber;
        @SerializedName("modelNumber")
        String modelNumber;
        @SerializedName("osVersion")
        String osVersion;
        @SerializedName("screenSize")
        String screenSize;
        @SerializedName("serVersion")
        Integer serVersion;
        @SerializedName("state")
        String state;
        @SerializedName("utm_medium")
        String utmMedium;
        @SerializedName("utm_term")
        String utmTerm;

        /**
         * Sets only id and gcmId and leaves every other field null; with Gson's default of
         * skipping nulls, the JSON then holds just those two keys, e.g. {"id":3,"gcmId":"x"}.
         */
        public Request(Integer id, String gcmId) {
            this.id = id;
            this.gcmId = gcmId;
        }

        /**
         * Fills nine fields; device, location, contact and campaign details such as deviceId,
         * latitude, email and utmTerm stay null.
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
         * Fills every field of Request, but the parameter order differs from the field order, so
         * arguments must follow this signature, e.g. deviceId comes second and gcmId third.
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
        @SerializedName("data")
        private DataBean data;
        @SerializedName("error")
        private int error;

        public static class DataBean implements Serializable {
            @SerializedName("customerName")
            private String customerName;
            @SerializedName("id")
            private Integer id;
            /**
             * Named notification_status but filled from the "notification" key, just as
             * serverVersion below is filled from "version".
             */
            @SerializedName("notification")
            private Integer notification_status;
            @SerializedName("version")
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
