/*
 * Empty marker type for the injection component; callers cast it to DaggerAppComponent to reach
 * the inject methods.
 */
package com.lorbevel.browser.app;

public interface AppComponent {
}
