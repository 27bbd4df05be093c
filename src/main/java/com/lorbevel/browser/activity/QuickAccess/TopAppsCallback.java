/*
 * Handles the response to the top-apps request made by TopAppsFragment. When the error code is 0
 * it rebuilds the fragment's list with the stored sponsored entries first and the fetched top apps
 * after them, and replaces the stored top apps with the fetched ones. It then pushes the list to
 * the fragment's adapter using its columnCount and saves the fragment's version to VersionStore.
 * Failures and non-zero codes change nothing.
 */
package com.lorbevel.browser.activity.QuickAccess;

import com.lorbevel.browser.activity.QuickAccess.loader.VersionStore;
import com.lorbevel.browser.beans.AppItemBean;
import com.lorbevel.browser.beans.TopAppsBean;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class TopAppsCallback implements Callback {

    final TopAppsFragment fragment;

    TopAppsCallback(TopAppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call apiCall, Response apiResponse) {
        try {
            int i;
            List<AppItemBean> appItems = new ArrayList<>();
            TopAppsBean topAppsBean = (TopAppsBean) apiResponse.body();
            if (0 == topAppsBean.getErrorCode()) {
                String str = fragment.TAG;
                List list = fragment.appController.getTopAppsNew(fragment.getContext());
                if (list != null && !list.isEmpty()) {
                    for (i = 0; i < list.size(); i++) {
                        appItems.add(new AppItemBean(AppItemBean.TYPE_SPONSORED_APPS, list.get(i)));
                    }
                }
                ArrayList<TopAppsBean.QuickAccess> topApps = topAppsBean.getData();
                if (topApps != null) {
                    // Clearing before saving makes the fetched list replace the stored one instead
                    // of adding to it; a null data field keeps the stored list.
                    fragment.appController.clearTopApps(fragment.getContext());
                    fragment.appController.saveTopApps(fragment.getContext(), topApps);
                    int size = topApps.size();
                    for (i = 0; i < size; i++) {
                        appItems.add(new AppItemBean(AppItemBean.TYPE_OTHER_APPS, topApps.get(i)));
                    }
                }
                if (!appItems.isEmpty()) {
                    fragment.adapter.updateItems(appItems, fragment.columnCount);
                    fragment.adapter.notifyDataSetChanged();
                }
                // The version is saved whenever the error code is 0, even if no items were built;
                // an exception thrown earlier, such as from a null body, skips it.
                VersionStore.getInstance().saveVersion(fragment.version);
            } else {
                String str = fragment.TAG;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call apiCall, Throwable t) {
        String str = fragment.TAG;
    }
}
