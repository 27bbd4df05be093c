/*
 * Handles the quick-access service response for a HomeFragment. When the body reports error code 0
 * and carries items, it replaces the stored quick-access items, redraws the fragment's adapter
 * with them plus the cached news, and records the fragment's pending version info.
 */
package com.lorbevel.browser.activity.QuickAccess;

import com.lorbevel.browser.activity.QuickAccess.loader.VersionStore;
import com.lorbevel.browser.beans.HomeAppsBean;
import com.lorbevel.browser.beans.NewsAdItemBean;
import com.lorbevel.browser.beans.NewsDataBean;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class HomeAppsCallback implements Callback {

    final HomeFragment fragment;

    HomeAppsCallback(HomeFragment frag){
        fragment = frag;
    }

    @Override
    public void onResponse(Call apiCall, Response response) {
        try {

            HomeAppsBean quickAccess = (HomeAppsBean)response.body();

            // Any exception, for example from a null body, is caught below, so the fragment keeps
            // what it already shows.
            if( quickAccess.getErrorCode() == 0 ) {

                ArrayList<HomeAppsBean.QuickAccess> quickAccessData = quickAccess.getData();
                if( !quickAccessData.isEmpty() ) {
					// News rows are rebuilt from the controller's news cache so the redraw keeps
					// the current feed below the new items.
					List<NewsDataBean> newsData = fragment.controller.getNewsCache();
					ArrayList<NewsAdItemBean> newsAdItems = new ArrayList<NewsAdItemBean>();

					for(int i = 0; i < newsData.size(); i++){
					    NewsAdItemBean adItem = new NewsAdItemBean(NewsAdItemBean.TYPE_PUBLIC_VIBE_NEWS, newsData.get(i), -1);
					    newsAdItems.add(adItem);
					}

                    fragment.controller.clearHomeApps(fragment.getContext());
                    fragment.controller.saveHomeApps(fragment.getContext(), quickAccessData);

					fragment.adapter.updateContent(quickAccessData, newsAdItems);
					fragment.adapter.notifyDataSetChanged();

                    // Saved last, so a failure in any earlier step leaves the stored version as it
                    // was.
                    VersionStore.getInstance().saveVersion(fragment.versionInfo);
                }
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call apiCall, Throwable error) {
        // Failures are ignored; the cached quick-access items stay in place.
    }

}
