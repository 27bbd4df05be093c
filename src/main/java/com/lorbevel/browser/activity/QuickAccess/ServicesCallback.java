/*
 * Handles the response to the services request made in QuickServicesFragment.onVersionChanged and
 * writes straight into the fragment's package-private fields. When the body has error code 0 and a
 * non-empty list, it replaces the cached services, rebinds the adapter with the fragment's current
 * campaign and filtered carousel lists, and saves the fragment's tableVersion through
 * VersionStore. Every path, including failures and exceptions, stops the refresh spinner.
 */
package com.lorbevel.browser.activity.QuickAccess;

import com.lorbevel.browser.beans.QuickServicesBean;
import com.lorbevel.browser.activity.QuickAccess.loader.VersionStore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ServicesCallback implements Callback {
    final QuickServicesFragment fragment;
    ServicesCallback(QuickServicesFragment qf) {
        this.fragment = qf;
    }

    @Override
    public void onResponse(Call apiCall, Response apiResponse) {
        try {
            // Callback is used raw, so the body needs a cast. A null or mismatched body throws
            // inside the try and ends in the catch block.
            QuickServicesBean simQueryRsp = (QuickServicesBean)apiResponse.body();
            if (simQueryRsp.getErrorCode() == 0){
                String tag = fragment.logTag;
                fragment.quickAccessList = simQueryRsp.getData();
                fragment.swipeRefreshLayout.setRefreshing(false);
                if (fragment.quickAccessList != null) {
                    if(fragment.quickAccessList.size() > 0) {
                        fragment.controller.clearQuickServices(fragment.getContext());
                        fragment.controller.saveQuickServices(fragment.getContext(), fragment.quickAccessList);
                        fragment.adapter.setData(fragment.quickAccessList,fragment.campaignList,fragment.carouselListFiltered);
                        fragment.adapter.notifyDataSetChanged();
                        // The version is saved only on this path, after the new services are
                        // cached and bound.
                        VersionStore.getInstance().saveVersion(fragment.tableVersion);
                    }
                }
            }else {
                fragment.swipeRefreshLayout.setRefreshing(false);
                String tag = fragment.logTag;
            }
        }catch (Exception e){
            fragment.swipeRefreshLayout.setRefreshing(false);
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call apiCall, Throwable throwable) {
        // A network failure leaves the cached services and the adapter as they were and only stops
        // the spinner.
        fragment.swipeRefreshLayout.setRefreshing(false);
        String tag = fragment.logTag;
    }
}
