package com.lorbevel.browser.activity.QuickAccess.loader;

import com.lorbevel.browser.beans.VersionBean;

/**
 * Told by HomeAppsLoader about each fetched table version and by CarouselLoader when the content
 * providers have been fetched.
 */
public interface HomeAppsListener {

    void onFetchFinished();

    void onVersionChanged(VersionBean.TableVersion oldVersion, VersionBean.TableVersion newVersion);
}
