/*
 * Turns the category-wise carousel reply into one flat list for CampaignLoader. Each of the seven
 * categories is read in a fixed order, every item is tagged with its category label and appended,
 * and a non-empty result is passed as the second argument, with the campaign list left null. A
 * null body, a missing category or a missing list throws inside the try, so nothing at all is
 * loaded for that reply. Failures are only logged under the loader's tag.
 */
package com.lorbevel.browser.activity.QuickAccess;

import android.util.Log;

import com.lorbevel.browser.activity.QuickAccess.loader.CampaignLoader;
import com.lorbevel.browser.beans.ScandidBean;
import com.lorbevel.browser.beans.ScandidCategoryBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

class ScandidCategoryCallback implements Callback<ScandidCategoryBean>  {

    final QuickAccessDataLoader owner;

    ScandidCategoryCallback(QuickAccessDataLoader adapter) {
        owner = adapter;
    }

    @Override
    public void onResponse(Call<ScandidCategoryBean> apicall, Response<ScandidCategoryBean> response) {
        try {
            // Items keep category order: All, then Electronics, Men's Fashion, Women's Fashion,
            // Mobiles, Home & Kitchen and Kids & Toys.
            ArrayList<ScandidBean.CarouselList> carouselLists = new ArrayList<>();

            response.code();

            ScandidCategoryBean body = response.body();

            ScandidCategoryBean.CategoryWiseCarouselsBean categoryWiseCarouselsBean = body.getCategoryWiseCarousels();

            List<ScandidBean.CarouselList> all = categoryWiseCarouselsBean.getAll().getCarouselList();
            for (int i = 0; i < all.size(); i++) {
                // The type label is written onto the item objects themselves, so it travels with
                // them into CampaignLoader.
                all.get(i).setType("All");
            }
            carouselLists.addAll(all);

            List<ScandidBean.CarouselList> electronics = categoryWiseCarouselsBean.getElectronics().getCarouselList();
            for (int i = 0; i < electronics.size(); i++) {
                electronics.get(i).setType("Electronics");
            }
            carouselLists.addAll(electronics);

            List<ScandidBean.CarouselList> menFashion = categoryWiseCarouselsBean.getMenFashion().getCarouselList();
            for (int i = 0; i < menFashion.size(); i++) {
                menFashion.get(i).setType("Men's Fashion");
            }
            carouselLists.addAll(menFashion);

            List<ScandidBean.CarouselList> womenFashion = categoryWiseCarouselsBean.getWomenFashion().getCarouselList();
            for (int i = 0; i < womenFashion.size(); i++) {
                womenFashion.get(i).setType("Women's Fashion");
            }
            carouselLists.addAll(womenFashion);

            List<ScandidBean.CarouselList> mobiles = categoryWiseCarouselsBean.getMobiles().getCarouselList();
            for (int i = 0; i < mobiles.size(); i++) {
                mobiles.get(i).setType("Mobiles");
            }
            carouselLists.addAll(mobiles);

            List<ScandidBean.CarouselList> homeKitchen = categoryWiseCarouselsBean.getHomeKitchen().getCarouselList();
            for (int i = 0; i < homeKitchen.size(); i++) {
                homeKitchen.get(i).setType("Home & Kitchen");
            }
            carouselLists.addAll(homeKitchen);

            List<ScandidBean.CarouselList> kidsToys = categoryWiseCarouselsBean.getKidsToys().getCarouselList();
            for (int i = 0; i < kidsToys.size(); i++) {
                kidsToys.get(i).setType("Kids & Toys");
            }
            carouselLists.addAll(kidsToys);

            // All categories empty means the loader is not called and what it holds stays
            // unchanged.
            if (!carouselLists.isEmpty()) {
                CampaignLoader loader = CampaignLoader.getInstance(owner.context);
                // This mirrors CampaignCallback, which fills the first argument and leaves this
                // one null.
                loader.loadCampaigns(null, carouselLists);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<ScandidCategoryBean> apicall, Throwable raw) {
        Log.d(owner.TAG, "Failure");
    }
}
