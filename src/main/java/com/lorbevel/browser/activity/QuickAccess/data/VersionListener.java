package com.lorbevel.browser.activity.QuickAccess.data;

import com.lorbevel.browser.beans.VersionBean;

/**
 * Told by VersionStore when a fetched table version is to be kept.
 */
public interface VersionListener {

    void onVersionChanged(VersionBean.TableVersion tableVersion);
}
