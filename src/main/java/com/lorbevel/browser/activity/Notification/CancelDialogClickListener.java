/*
 * Cancel handler for the delete-all confirmation: it only dismisses the dialog it was built with,
 * leaving stored notifications and the list unchanged.
 */
package com.lorbevel.browser.activity.Notification;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the delete confirmation dialog without deleting.
 */
class CancelDialogClickListener implements View.OnClickListener {
    private final NotificationManagerActivity activity;
    private final Dialog dialog;

    CancelDialogClickListener(final NotificationManagerActivity activity, final Dialog dialog) {

        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {

        dialog.dismiss();
    }
}
