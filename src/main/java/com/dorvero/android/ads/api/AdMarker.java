/*
 * Empty marker interface with no members; a type marks itself only by implementing it.
 */
package com.dorvero.android.ads.api;

public interface AdMarker {
}
