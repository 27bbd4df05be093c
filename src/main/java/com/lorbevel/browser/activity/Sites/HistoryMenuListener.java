/*
 * Handles a choice in the long-press menu built by HistoryFragment: index 0 deletes, 1 shares and
 * 2 starts selection. Each choice applies to the row the adapter reports as long-pressed. The
 * dialog is dismissed after every choice, including an index outside 0 to 2.
 */
package com.lorbevel.browser.activity.Sites;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lorbevel.browser.beans.HistoryBean;

class HistoryMenuListener implements AdapterView.OnItemClickListener {
    final HistoryFragment fragment;
    final Dialog dialog;

    HistoryMenuListener(HistoryFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // Stays -1 if the adapter throws while reporting the long-pressed row.
        int position = -1;

        try {
            position = fragment.adapter.getLongPressPosition();
        } catch (Exception e) {
            e.getLocalizedMessage();
        }

        switch (i) {
            case 0:
                fragment.deleteHistoryItem(position);
                break;
            case 1:
                // Shares the entry's title as the subject and its URL as the text through the
                // system chooser. Nothing happens when no item is returned.
                HistoryBean facebookBean = fragment.adapter.getItem(position);
                if (facebookBean != null) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    intent.putExtra(Intent.EXTRA_SUBJECT, facebookBean.getTitle());
                    intent.putExtra(Intent.EXTRA_TEXT, facebookBean.getUrl());
                    fragment.startActivity(Intent.createChooser(intent, "Share link!"));
                    fragment.adapter.notifyDataSetChanged();
                }

                break;

            case 2:
                fragment.adapter.setupSelectionViews();
                fragment.adapter.toggleSelection(position);
                fragment.adapter.notifyDataSetChanged();
                break;

        }

        dialog.dismiss();

    }
}
