package com.dorvero.android.ads.util;

/**
 * Stand-in for the ad SDK's missing VAST element names (not served by any registry): the VAST
 * element and attribute names VastParser looks for.
 */
public interface VastXMLKeys {
    String VAST_TAG = "VAST";
    String VERSION_ATTRIB = "version";
    String ERROR = "Error";
    String AD_TAG = "Ad";
    String INLINE = "InLine";
    String WRAPPER = "Wrapper";
    String Impression_STRING_ELE = "Impression";
    String VAST_AD_TAG_URI_STRING_ELE = "VASTAdTagURI";
    String CREATIVE_ELE_LIST = "Creatives";
    String CREATIVE_ELEMENT = "Creative";
}
