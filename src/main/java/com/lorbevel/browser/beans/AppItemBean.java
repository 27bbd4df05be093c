/*
 * List item pairing a view-type code with one of two app record types, held untyped in obj.
 */
package com.lorbevel.browser.beans;

public class AppItemBean {

    public static final int TYPE_SPONSORED_APPS = 0;
    public static final int TYPE_OTHER_APPS = 1;

    int type;
    Object obj;

    public AppItemBean(int viewType, Object object) {
        type = viewType;
        obj = object;
    }

    /**
     * Unchecked cast: calling the accessor that does not match obj's class throws
     * ClassCastException, and nothing ties type to the setter last used.
     */
    public TopAppsBean.QuickAccess getAsOtherApp() {
        return (TopAppsBean.QuickAccess) obj;
    }

    public TopAppsNewBean.QuickAccess getAsSponsoredApp() {
        return (TopAppsNewBean.QuickAccess) obj;
    }

    public int getType() {
        return type;
    }

    public void setAsOtherApp(TopAppsBean.QuickAccess quickAccess) {
        obj = quickAccess;
    }

    public void setAsSponsoredApp(TopAppsNewBean.QuickAccess quickAccess) {
        obj = quickAccess;
    }

    public void setType(int type) {
        this.type = type;
    }
}
