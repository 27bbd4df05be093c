/*
 * Builds a list screen from the notifications NotificationController returns, then inserts header
 * rows into a copy before handing that copy to NotificationAdapter. The menu's delete item opens a
 * confirmation dialog whose buttons go to ConfirmDeleteClickListener and
 * CancelDialogClickListener. updateEmptyState decides whether the list or the empty view is
 * visible, both after setup and after deleting.
 */
package com.lorbevel.browser.activity.Notification;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbevel.browser.activity.ThemableBrowserActivity;
import com.lorbevel.browser.activity.dialog.DialogHelper;
import com.lorbevel.browser.beans.NotificationBean;
import com.lorbevel.browser.controller.NotificationController;
import com.micromaxinfo.browser.R;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;

/**
 * Shows stored notifications in the controller's order (newest first), under Today and Old
 * Notifications headers, with delete-all in the menu.
 */
public class NotificationManagerActivity extends ThemableBrowserActivity {
    /**
     * Package-private so ConfirmDeleteClickListener can clear storage through it and reach the
     * adapter.
     */
    NotificationController controller;
    List<NotificationBean> notifications;
    NotificationAdapter adapter;
    RecyclerView.LayoutManager layoutManager;
    LinearLayout emptyView;
    private Toolbar toolbar;
    private LinearLayout backButton;
    private TextView confirmButton;
    private TextView cancelButton;
    private RecyclerView recyclerView;
    private TextView messageView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        backButton = toolbar.findViewById(R.id.notification_back_button);
        // The toolbar's own back button takes the same path as the system back key.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        recyclerView = findViewById(R.id.notification_list);
        emptyView = findViewById(R.id.no_item);
        controller = NotificationController.getInstance(this);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Copied into a new list, so inserting header rows never changes the list object the
        // controller returned.
        List<NotificationBean> list = controller.getNotifications();
        notifications = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            notifications.add(list.get(i));
        }
        boolean todayNotification = false;
        for (int i = 0; i < notifications.size(); i++) {
            NotificationBean bean = notifications.get(i);
            // The three ranges together take times before today's start: yesterday, the day
            // before, and older. The first such item gets an Old Notifications header inserted
            // before it and the loop ends, so headers only land correctly when the list runs
            // newest first.
            if ((bean.getTime() > AppUtils.yesterdayStartMillis() && bean.getTime() < AppUtils.todayStartMillis())
                    || (bean.getTime() > AppUtils.twoDaysAgoStartMillis() && bean.getTime() < AppUtils.yesterdayStartMillis())
                    || (bean.getTime() < AppUtils.twoDaysAgoStartMillis())) {
                // the first older notification gets the header, then the headers are done
                notifications.add(i, new NotificationBean("HEAD", "Old Notifications"));
                break;
            } else if (bean.getTime() > AppUtils.todayStartMillis()) {
                if (!todayNotification) {
                    notifications.add(i, new NotificationBean("HEAD", "Today"));
                    todayNotification = true;
                }
            }
        }
        // The size is zero only when the controller returned nothing, because headers are only
        // inserted ahead of existing items.
        if (notifications == null || notifications.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        adapter = new NotificationAdapter(this, notifications);
        recyclerView.setAdapter(adapter);
        registerForContextMenu(recyclerView);
        updateEmptyState(adapter.getItemCount() == 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sites_menu_item, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.action_delete) {
            // Delete only offers the dialog when the adapter has rows.
            if (adapter.getItemCount() > 0) {
                final Dialog dialog = new Dialog(this);
                View view = getLayoutInflater().inflate(R.layout.popup_item, null);
                dialog.setContentView(view);
                confirmButton = view.findViewById(R.id.confirm_button);
                cancelButton = view.findViewById(R.id.cancel_popup);
                messageView = view.findViewById(R.id.message);
                messageView.setText("Do you want to delete all Notifications ?");
                confirmButton.setOnClickListener(new ConfirmDeleteClickListener(this, dialog));
                cancelButton.setOnClickListener(new CancelDialogClickListener(this, dialog));
                // The dialog is styled and shown only when it has a window. The transparent
                // background leaves just the popup layout visible, and fitDialogWidth adjusts the
                // dialog's width.
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    DialogHelper.fitDialogWidth(this, dialog);
                    dialog.show();
                }
            }
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Called with the adapter's count after setup and after delete-all. Only the non-empty branch
     * refreshes the adapter.
     */
    void updateEmptyState(boolean isEmpty) {
        if (isEmpty) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);

        } else {

            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu reuses sites_menu_item, so its search and select items are hidden each time it
        // is prepared.
        AppUtils.setMenuItemsVisible(menu, R.id.action_search, false, R.id.action_select, false);

        return super.onPrepareOptionsMenu(menu);
    }
}
