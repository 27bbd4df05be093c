/*
 * Handles the server reply to the services request started by ServicesFragment.onVersionChanged.
 * It writes a new list to the database and the fragment's adapter, and stops the refresh spinner
 * on every path. It reads the fragment's package-private fields directly.
 */
package com.lorbevel.browser.activity.QuickAccess.services;

import com.lorbevel.browser.activity.QuickAccess.loader.VersionStore;
import com.lorbevel.browser.beans.ServicesBean;

import java.util.ArrayList;

import app.cache.DatabaseHelper;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ServicesResponseCallback implements Callback {
    final ServicesFragment fragment;

    ServicesResponseCallback(ServicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            ServicesBean bean = (ServicesBean) response.body();
            // Error 0 means success; any other code only stops the spinner.
            switch (bean.getError()) {
                case 0: {
                    ArrayList<ServicesBean.DataBean> services = bean.getData();
                    // A missing or empty list keeps the cached services and leaves the stored
                    // version unchanged.
                    if (services != null && services.size() > 0) {
                        // Old rows are cleared before saving, so the table then holds only this
                        // response.
                        DatabaseHelper.getInstance(fragment.getContext()).clearServices();
                        fragment.controller.saveServices(fragment.getContext(), services);
                        fragment.adapter.setData(services);
                        fragment.adapter.notifyDataSetChanged();
                        // The version is saved last, after the data has been stored and shown.
                        VersionStore.getInstance().saveVersion(fragment.tableVersion);
                    }
                    fragment.refreshLayout.setRefreshing(false);
                    break;
                }
                default: {
                    fragment.refreshLayout.setRefreshing(false);
                }
            }


        } catch (Exception e) {
            // A null body or any exception while storing ends up here, and the spinner is still
            // stopped.
            fragment.refreshLayout.setRefreshing(false);
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call call, Throwable throwable) {
        // On a network failure, the cached data and the stored version stay unchanged.
        fragment.refreshLayout.setRefreshing(false);
    }
}
