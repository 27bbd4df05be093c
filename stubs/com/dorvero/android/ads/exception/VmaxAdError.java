package com.dorvero.android.ads.exception;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ad SDK's missing error value (not served by any registry): a code, title and
 * description. getErrorList holds one shared instance per code the SDK reports; callers fill in
 * the description before handing it on.
 */
public class VmaxAdError {
    private static Map<String, VmaxAdError> errorList;

    private String errorCode;
    private String errorTitle;
    private String errorDescription;

    public VmaxAdError() {
    }

    VmaxAdError(String code, String title) {
        errorCode = code;
        errorTitle = title;
    }

    public static synchronized Map<String, VmaxAdError> getErrorList() {
        if (errorList == null) {
            errorList = new HashMap<String, VmaxAdError>();
            errorList.put("1001", new VmaxAdError("1001", "No fill"));
            errorList.put("1002", new VmaxAdError("1002", "Network error"));
            errorList.put("1010", new VmaxAdError("1010", "Rendering error"));
            errorList.put("1012", new VmaxAdError("1012", "View error"));
        }
        return errorList;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorTitle(String errorTitle) {
        this.errorTitle = errorTitle;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    @Override
    public String toString() {
        return errorCode + " " + errorTitle + ": " + errorDescription;
    }
}
