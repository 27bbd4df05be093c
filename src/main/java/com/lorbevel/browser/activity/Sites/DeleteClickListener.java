/*
 * Carries out a confirmed history deletion: it gathers the selected rows from the adapter, asks
 * the history fragment to delete them, leaves selection mode and has the fragment rebuild its
 * view.
 */
package com.lorbevel.browser.activity.Sites;

import android.app.Dialog;
import android.view.View;

import com.lorbevel.browser.beans.BookmarkHistoryBaseBean;
import com.lorbevel.browser.beans.HistoryBean;

import java.util.ArrayList;

class DeleteClickListener implements View.OnClickListener {
    final Dialog dialog;
    final HistoryAdapter adapter;

    DeleteClickListener(HistoryAdapter adapter, Dialog dialog) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        HistoryFragment fragment = adapter.fragment;
        HistoryAdapter _this = adapter;

        // Collects selected history rows, never headers; for a header only its stashed rows are
        // checked, because its visible rows are reached through the else branch.
        ArrayList<HistoryBean> selectedValues = new ArrayList<HistoryBean>();
        for (HistoryBean bean : _this.items) {
            if (bean.getUrl().equals("HEAD")) {
                for (HistoryBean childBean : _this.sections.get(bean.getTitle())) {
                    if (childBean.isIsSelected())
                        selectedValues.add(childBean);
                }
            } else {
                if (bean.isIsSelected())
                    selectedValues.add(bean);
            }
        }

        fragment.deleteHistoryItems(selectedValues);

        // Leaves selection mode by putting the main toolbar and tabs back in place of the
        // selection bar.
        _this.selectAllText.setText("Select all");
        _this.selectAllBar.setVisibility(View.GONE);
        _this.mainToolbar.setVisibility(View.VISIBLE);
        _this.tabLayout.setVisibility(View.VISIBLE);

        // Detaching and then reattaching recreates the fragment's view over the reduced history;
        // the dialog is dismissed only when a fragment manager is available.
        if (_this.fragment.getFragmentManager() != null) {
            androidx.fragment.app.FragmentTransaction ft = _this.fragment.getFragmentManager().beginTransaction();
            ft.detach(_this.fragment);
            // Since fragment 1.3 a detach and attach in one transaction keep the old view, so the
            // attach goes in a transaction of its own.
            ft.commit();
            ft = _this.fragment.getFragmentManager().beginTransaction();
            ft.attach(_this.fragment);
            ft.commit();
            dialog.dismiss();
        }
    }
}
