/*
 * Wraps the header map of an ad response and turns single headers into typed values. Each getter
 * first checks that the map is non-null and the value non-empty, then returns the raw string, an
 * int parsed from it, or a default. The defaults differ by getter: 0, -1, an empty string or null.
 * The constructor also copies the context header into a static field that every instance shares.
 * applyOrientation turns the orientation header into an int code and passes the orientation name
 * to two optional bridge classes, which setUnityOrientation finds by reflection.
 */
package app.ads.response;

import android.text.TextUtils;

import com.dorvero.android.ads.util.Constants;
import com.dorvero.android.ads.util.Utility;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Helper class to get weel defined values from ResponseHeaders
 */
public class AdResponseHeaders implements Constants.ResponseHeaderKeys, Constants.ResponseHeaderValues {
    /**
     * Static, so each construction with a non-null map overwrites it for all instances. It holds
     * "blank_header" when the context header is missing or empty, and a null map leaves the
     * previous value in place.
     */
    public static String context;
    /**
     * Stored as the same reference the caller passed; every getter treats a null map as all
     * headers absent.
     */
    private Map<String, String> headers;

    public AdResponseHeaders(Map<String, String> headers) {
        this.headers = headers;
        if (headers != null) {
            context = TextUtils.isEmpty(headers.get("X-VSERV-CONTEXT")) ? "blank_header" : headers.get("X-VSERV-CONTEXT");
        }
    }

    public int getDelay() {
        if (headers != null && headers.containsKey("X-VSERV-DELAY") && !TextUtils.isEmpty(headers.get("X-VSERV-DELAY"))) {
            try {
                // A non-numeric value such as "5s" falls into the catch and yields 0, the same as
                // a missing header.
                return Integer.parseInt(headers.get("X-VSERV-DELAY"));
            } catch (NumberFormatException nfe) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Compares ignoring case and returns 0 for landscape, 1 for portrait and -1 for any other
     * non-empty value. For example, header "Portrait" with argument 0 returns 1. A missing or
     * empty header returns the argument unchanged and touches no bridge.
     */
    public int applyOrientation(int vmaxOrientationValue) {
        if (headers != null && !TextUtils.isEmpty(headers.get("X-VSERV-AD-ORIENTATION"))) {
            if (headers.get("X-VSERV-AD-ORIENTATION").equalsIgnoreCase("landscape")) {
                setUnityOrientation("landscape");
                vmaxOrientationValue = 0;

            } else if (headers.get("X-VSERV-AD-ORIENTATION").equalsIgnoreCase("portrait")) {
                vmaxOrientationValue = 1;
                setUnityOrientation("portrait");
            } else {
                vmaxOrientationValue = -1;
                setUnityOrientation("unspecified");
            }
        }
        return vmaxOrientationValue;
    }

    public void setUnityOrientation(String screenOrientation) {
        Class<?> class1 = null;
        Class<?> class2 = null;

        Method setOrientationMethod_forUnity = null;
        Method setOrientationMethod_forUnityIncent = null;
        try {
            Utility.showInfoLog("vmax", "Initiate setOrientation_forUnity plugin");
            // Both classes are looked up before either method runs, so a missing class skips both
            // calls. A failure after the first invoke leaves only the first bridge updated, and
            // every exception is logged and swallowed.
            class1 = Class.forName("com.dorvero.unity.plugin.android.UnityBridge");
            class2 = Class.forName("com.dorvero.unity.plugin.android.UnityBridgeIncent");
            setOrientationMethod_forUnity = class1.getDeclaredMethod("setOrientation", String.class);
            setOrientationMethod_forUnity.invoke(null, screenOrientation);
            setOrientationMethod_forUnityIncent = class2.getDeclaredMethod("setOrientation", String.class);
            setOrientationMethod_forUnityIncent.invoke(null, screenOrientation);
        } catch (Exception e) {
            Utility.showInfoLog("vmax", "Unity bridge class not found:: ");
        }
    }

    public boolean isMediaCacheDisabled(boolean isPlayable) {
        if (headers != null && headers.containsKey("X-VSERV-DISABLE-MEDIACACHE") && !TextUtils.isEmpty(headers.get("X-VSERV-DISABLE-MEDIACACHE"))) {
            // When the header is present it decides the result: 1 gives true, and any other
            // integer gives false even if isPlayable is true. Without it the result equals
            // isPlayable.
            return Integer.parseInt(headers.get("X-VSERV-DISABLE-MEDIACACHE")) == 1;
        }
        if (isPlayable) {
            return true;
        }
        return false;
    }

    public String getBody() {
        if (headers != null && headers.containsKey("X-VSERV-BODY") && !TextUtils.isEmpty(headers.get("X-VSERV-BODY"))) {
            return headers.get("X-VSERV-BODY");
        }
        // Returns an empty string, not null, when the header is absent, unlike the mediation,
        // reward and request getters below.
        return "";
    }

    public String getImpression() {
        if (headers != null && headers.containsKey("X-VSERV-IMPRESSION") && !TextUtils.isEmpty(headers.get("X-VSERV-IMPRESSION"))) {
            return headers.get("X-VSERV-IMPRESSION");
        }
        return "";
    }

    public int getRefreshRate() {
        if (headers != null && headers.containsKey("X-VSERV-AD-REFRESH-RATE") && !TextUtils.isEmpty(headers.get("X-VSERV-AD-REFRESH-RATE"))) {
            return Integer.parseInt(headers.get("X-VSERV-AD-REFRESH-RATE"));
        }
        // -1 keeps "no refresh rate sent" apart from an explicit 0.
        return -1;
    }

    public int getImageWidth() {
        if (headers != null && headers.containsKey("X-VSERV-IMAGE-WIDTH") && !TextUtils.isEmpty(headers.get("X-VSERV-IMAGE-WIDTH"))) {
            return Integer.parseInt(headers.get("X-VSERV-IMAGE-WIDTH"));
        }
        return 0;
    }

    public int getImageHeight() {
        if (headers != null && headers.containsKey("X-VSERV-IMAGE-HEIGHT") && !TextUtils.isEmpty(headers.get("X-VSERV-IMAGE-HEIGHT"))) {
            return Integer.parseInt(headers.get("X-VSERV-IMAGE-HEIGHT"));
        }
        return 0;
    }

    /** The ad's width and height as floats, for the MRAID size events. */
    public float getAdWidth() {
        // The int is widened to a float, so a width of 320 becomes 320.0f; a missing header gives
        // 0.0f.
        return getImageWidth();
    }

    public float getAdHeight() {
        return getImageHeight();
    }

    public String getMediation(){
        if(headers!=null&& headers.containsKey("X-VSERV-MEDIATION")&&!TextUtils.isEmpty(headers.get("X-VSERV-MEDIATION"))){
            return headers.get("X-VSERV-MEDIATION");
        }
        // null for a missing or empty header, so callers can test for presence.
        return null;
    }

    public String getMediationFallback(){
        if(headers!=null&& headers.containsKey("X-VSERV-MEDIATION-FALLBACK")&&!TextUtils.isEmpty(headers.get("X-VSERV-MEDIATION-FALLBACK"))){
            return headers.get("X-VSERV-MEDIATION-FALLBACK");
        }
        return null;
    }

    public String getMp(){
        if(headers!=null&& headers.containsKey("X-VSERV-MP")&&!TextUtils.isEmpty(headers.get("X-VSERV-MP"))){
            return headers.get("X-VSERV-MP");
        }
        return null;
    }

    public Map<String, String> getHeaders() {
        // Returns the map passed to the constructor, which may be null.
        return headers;
    }

    public String getReward(){
        if(headers!=null&& headers.containsKey("X-VSERV-REWARD")&&!TextUtils.isEmpty(headers.get("X-VSERV-REWARD"))){
            return headers.get("X-VSERV-REWARD");
        }
        return null;
    }

    public String getRequestId(){
        if(headers!=null&& headers.containsKey("X-VSERV-REQUEST-ID")&&!TextUtils.isEmpty(headers.get("X-VSERV-REQUEST-ID"))){
            return headers.get("X-VSERV-REQUEST-ID");
        }
        return null;
    }

    public String getAllowExtraction(){
        if(headers!=null&& headers.containsKey("X-VSERV-ALLOW-EXTRACTION")&&!TextUtils.isEmpty(headers.get("X-VSERV-ALLOW-EXTRACTION"))){
            return headers.get("X-VSERV-ALLOW-EXTRACTION");
        }
        return null;
    }
}
