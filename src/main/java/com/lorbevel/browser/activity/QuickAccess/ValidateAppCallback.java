/*
 * Retrofit callback for QuickAccessPagerAdapter.revalidateApp. It only logs the server's error
 * code, or "Failure" on a network error, under the adapter's tag, and stores nothing, so a
 * revalidation never changes the app id or the settings.
 */
package com.lorbevel.browser.activity.QuickAccess;

import android.util.Log;

import com.lorbevel.browser.beans.ValidateAppBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ValidateAppCallback implements Callback<ValidateAppBean.Response> {

    final QuickAccessPagerAdapter owner;

    ValidateAppCallback(QuickAccessPagerAdapter adapter) {
        owner = adapter;
    }


    @Override
    public void onResponse(Call<ValidateAppBean.Response> apicall,
                          Response<ValidateAppBean.Response> response) {
        try {
            ValidateAppBean.Response appResponseBean = response.body();
            // Both branches log the same code; a null body throws here and is printed by the
            // catch.
            if (appResponseBean.getError() == 0) {
                Log.d(owner.TAG, Integer.toString(appResponseBean.getError()));
            } else {
                Log.d(owner.TAG, Integer.toString(appResponseBean.getError()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<ValidateAppBean.Response> apicall, Throwable raw) {
        Log.d(owner.TAG, "Failure");
    }

}
