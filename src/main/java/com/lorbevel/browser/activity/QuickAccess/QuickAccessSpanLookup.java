/*
 * Span sizes for a grid feed: strings, regional app rows, city rows, news ads and progress items
 * take 4 spans, and every other item takes 1, so plain entries sit side by side.
 */
package com.lorbevel.browser.activity.QuickAccess;

import androidx.recyclerview.widget.GridLayoutManager;

import com.lorbevel.browser.beans.NewsAdItemBean;

import java.util.ArrayList;

class QuickAccessSpanLookup extends GridLayoutManager.SpanSizeLookup {

    final ArrayList items;

    QuickAccessSpanLookup(HomeFeedAdapter adapter, ArrayList list) {
        items = list;
    }

    @Override
    public int getSpanSize(int position) {
        // A position past the end of the list gets 0 instead of throwing.
        if (position >= items.size()) {
            return 0;
        } else {
            if (items.get(position) instanceof String ||
                    items.get(position) instanceof HomeFeedAdapter.RegionalAppsItem ||
                    items.get(position) instanceof HomeFeedAdapter.CityItem ||
                    items.get(position) instanceof NewsAdItemBean ||
                    items.get(position) instanceof HomeFeedAdapter.ProgressItem)
                return 4;
            return 1;
        }
    }
}
