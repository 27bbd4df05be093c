/*
 * Shows the subcategory list passed in the fragment arguments in a one-column grid backed by
 * SubcategoryAdapter, and logs a screen-landing event chosen from the first subcategory's name.
 * onDestroyView detaches the adapter's shared ad view before the fragment's views are torn down.
 */
package com.lorbevel.browser.activity.QuickAccess;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbevel.browser.beans.QuickServicesBean;
import com.micromaxinfo.browser.R;

import java.util.List;

import app.analytics.FirebaseEvents;

public class SubcategoryFragment extends Fragment {
    RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    SubcategoryAdapter adapter;
    List<QuickServicesBean.QuickAccess.SubcategoryBean> subcategories;
    String bigImageUrl;
    Integer webViewStatus;
    Integer swipeRefresh;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subcategory, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.subCategoryRecycler);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Reads the serialized subcategory list, the header image URL and two ints; getInt
            // yields 0 for a missing key.
            subcategories = (List<QuickServicesBean.QuickAccess.SubcategoryBean>) bundle.getSerializable("SubcategoryList");
            bigImageUrl = bundle.getString("BigImageUrl");
            webViewStatus = bundle.getInt("WebViewStatus");
            swipeRefresh = bundle.getInt("SwipeRefresh");
        }

        // A span count of 1 gives a single column.
        layoutManager = new GridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SubcategoryAdapter(getContext());
        // The argument order maps swipeRefresh to windowMode, webViewStatus to launchType, and
        // bigImageUrl to the header title. Data is set before setAdapter, so no change
        // notification is needed.
        adapter.setSubcategoryData(swipeRefresh, webViewStatus, bigImageUrl, subcategories);
        recyclerView.setAdapter(adapter);

        // The first subcategory name is matched exactly against "PNR Status" and "Mobile
        // Recharge", then tested for the substrings "Card", "Wynk" and "Youtube" in that order.
        // The first match wins, and no match logs nothing; for example, "Ration Card" logs
        // "Government".
        if (subcategories.get(0).getName().equals("PNR Status")) {
            FirebaseEvents.logSelectContent(-1, "Train_Screen", "Screen_Landing");
        } else if (subcategories.get(0).getName().equals("Mobile Recharge")) {
            FirebaseEvents.logSelectContent(-1, "Recharge_Screen", "Screen_Landing");
        } else if (subcategories.get(0).getName().contains("Card")) {
            FirebaseEvents.logSelectContent(-1, "Government", "Screen_Landing");
        } else if (subcategories.get(0).getName().contains("Wynk")) {
            FirebaseEvents.logSelectContent(-1, "Music_Screen", "Screen_Landing");
        } else if (subcategories.get(0).getName().contains("Youtube")) {
            FirebaseEvents.logSelectContent(-1, "Video_Screen", "Screen_Landing");
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // Keeps the ad view from staying attached to the hierarchy being destroyed.
        if (adapter != null) {
            adapter.removeAdView();
        }
        super.onDestroyView();
    }

}
