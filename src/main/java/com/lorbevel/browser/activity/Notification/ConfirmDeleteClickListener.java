/*
 * Confirm handler for delete-all: it clears storage through the controller, empties the adapter's
 * list and redraws it. It then switches the activity to its empty view based on the adapter's new
 * count, and closes the dialog.
 */
package com.lorbevel.browser.activity.Notification;

import android.app.Dialog;
import android.view.View;

class ConfirmDeleteClickListener implements View.OnClickListener {

    private final NotificationManagerActivity activity;
    private final Dialog dialog;

    ConfirmDeleteClickListener(final NotificationManagerActivity activity, final Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {

        activity.controller.clearNotifications();
        NotificationAdapter adapter = activity.adapter;
        adapter.notifications.clear();
        adapter.notifyDataSetChanged();
        activity.updateEmptyState(activity.adapter.getItemCount() == 0);
        dialog.dismiss();

    }
}
