/*
 * Retrofit callback for the campaign request that QuickAccessDataLoader.loadCarousels sends when
 * the stored scan value is 0. A body with error code 0 and a non-empty data list goes to the
 * shared CampaignLoader, built from the loader's context. Any other reply is dropped, and a
 * failure is only logged under the loader's tag.
 */
package com.lorbevel.browser.activity.QuickAccess;

import android.util.Log;

import com.lorbevel.browser.activity.QuickAccess.loader.CampaignLoader;
import com.lorbevel.browser.beans.CampaignBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

class CampaignCallback implements Callback<CampaignBean>  {

    final QuickAccessDataLoader owner;

    CampaignCallback(QuickAccessDataLoader adapter) {
        owner = adapter;
    }

    @Override
    public void onResponse(Call<CampaignBean> apicall, Response<CampaignBean> response) {
        CampaignBean bean = response.body();
        if (bean != null && bean.getError() == 0) {
            List campaigns = bean.getData();
            if (campaigns != null && !campaigns.isEmpty()) {
                CampaignLoader loader = CampaignLoader.getInstance(owner.context);
                // The carousel list argument stays null on this path; ScandidCategoryCallback
                // fills that argument and leaves this one null.
                loader.loadCampaigns(campaigns, null);
            }
        }
    }

    @Override
    public void onFailure(Call<CampaignBean> apicall, Throwable raw) {
        Log.d(owner.TAG, "Failure");
    }
}
