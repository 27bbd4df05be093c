package com.lorbevel.browser.activity.QuickAccess.loader;

import com.lorbevel.browser.activity.QuickAccess.data.VersionListener;
import com.lorbevel.browser.beans.VersionBean;

/**
 * Hands a fetched table version to the registered listener once the data it describes has been
 * stored. A later register replaces the earlier listener.
 */
public class VersionStore {

    private static VersionStore instance;
    private VersionListener listener;

    public static synchronized VersionStore getInstance() {
        if (instance == null) {
            instance = new VersionStore();
        }
        return instance;
    }

    public void register(VersionListener listener) {
        this.listener = listener;
    }

    public void saveVersion(VersionBean.TableVersion version) {
        if (listener != null) {
            listener.onVersionChanged(version);
        }
    }
}
