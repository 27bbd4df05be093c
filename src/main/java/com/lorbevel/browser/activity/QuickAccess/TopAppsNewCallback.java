/*
 * Handles the response to the news request from TopAppsFragment, the counterpart of
 * TopAppsCallback for sponsored apps. When the error code is 0 it replaces the stored sponsored
 * list with the fetched one. It then builds the list as fetched sponsored entries followed by the
 * stored top apps and pushes it to the fragment's adapter with its columnCount. Unlike
 * TopAppsCallback it saves no version, and failures or non-zero codes change nothing.
 */
package com.lorbevel.browser.activity.QuickAccess;

import com.lorbevel.browser.beans.AppItemBean;
import com.lorbevel.browser.beans.TopAppsNewBean;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class TopAppsNewCallback implements Callback {

    final TopAppsFragment fragment;

    TopAppsNewCallback(TopAppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call apiCall, Response apiResponse) {
        int i;
        try {
            List<AppItemBean> appItems = new ArrayList<>();
            TopAppsNewBean topAppsNewBean = (TopAppsNewBean) apiResponse.body();
            if (0 == topAppsNewBean.getErrorCode()) {
                String str = fragment.TAG;
                ArrayList<TopAppsNewBean.QuickAccess> topAppsNew = topAppsNewBean.getData();
                // A null data field keeps the stored sponsored list but adds none of it, so only
                // stored top apps are shown then.
                if (topAppsNew != null) {
                    fragment.appController.clearTopAppsNew(fragment.getContext());
                    fragment.appController.saveTopAppsNew(fragment.getContext(), topAppsNew);
                    int size = topAppsNew.size();
                    for (i = 0; i < size; i++) {
                        appItems.add(new AppItemBean(AppItemBean.TYPE_SPONSORED_APPS, topAppsNew.get(i)));
                    }
                }
                List list = fragment.appController.getTopApps(fragment.getContext());
                if (list != null && !list.isEmpty()) {
                    for (i = 0; i < list.size(); i++) {
                        appItems.add(new AppItemBean(AppItemBean.TYPE_OTHER_APPS, list.get(i)));
                    }
                }
                if (!appItems.isEmpty()) {
                    fragment.adapter.updateItems(appItems, fragment.columnCount);
                    fragment.adapter.notifyDataSetChanged();
                    return;
                }
                return;
            }
            String str = fragment.TAG;
        } catch (Exception e) {
            // Exceptions are printed and dropped, such as a null body, or a null adapter when the
            // fragment's view was never created.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call apiCall, Throwable t) {
        String str = fragment.TAG;
    }
}
