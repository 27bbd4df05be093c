/*
 * Shows a confirm-delete dialog for one download row. The dialog's title is the item's file name.
 * OK asks the adapter's listener to remove the download by its id and then closes the dialog;
 * Cancel only closes it. The adapter supplies both the context the dialog is built on and the
 * listener that does the removal.
 */
package com.lorbevel.browser.activity.Download;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.micromaxinfo.browser.R;
import app.download.item.DownloadItem;

class DeleteClickListener implements View.OnClickListener {
    final DownloadingAdapter adapter;
    final DownloadItem item;

    DeleteClickListener(DownloadingAdapter adapter, DownloadItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        final Dialog dialog = new Dialog(adapter.context);
        View dialogView = LayoutInflater.from(adapter.context).inflate(R.layout.popup_item, null);
        dialog.setContentView(dialogView);

        TextView popupOK = dialogView.findViewById(R.id.confirm_button);
        TextView popupCancel = dialogView.findViewById(R.id.cancel_popup);
        // All of these ids must exist in popup_item.
        TextView popupTitle = dialogView.findViewById(R.id.title);
        TextView popupMessage = dialogView.findViewById(R.id.message);
        popupTitle.setText(item.fileName);

        popupMessage.setText("Do you want to delete this file?");
        popupOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Removal goes by id alone, so only the id of the item captured at construction
                // matters here; the dialog is dismissed after the call returns.
                adapter.listener.removeDownload(item.id);
                dialog.dismiss();
            }
        });
        popupCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                dialog.dismiss();
            }
        });

        // A transparent window background keeps the default dialog frame from showing around the
        // inflated layout.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }
}
