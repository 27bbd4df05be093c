package com.dorvero.android.ads.common.media;

/**
 * Name and value pair; both fields start null.
 */
public class Attribute {

    public String name;   // Name of the attribute
    public String value;  // Actual value of the attribute.
}
