/*
 * Shows a screen of five rows: cache, history, cookies, web storage and all data. Each row opens a
 * confirmation dialog before anything is cleared. onCreate finds the rows and makes the activity
 * their shared click listener, and onClick builds a dialog from one popup layout with row-specific
 * strings and listener classes. The static clearHistory and clearCookies methods do the work
 * through CacheUtils and then post a result code to resultHandler. ResultHandler turns that code
 * into a message on the activity. Both static methods read fields that onCreate sets, so they
 * depend on onCreate having run first.
 */
package com.lorbevel.browser.activity.Settings;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import browser.data.CacheUtils;
import app.util.AppUtils;
import com.lorbevel.browser.activity.ThemableBrowserActivity;
import com.lorbevel.browser.activity.dialog.DialogHelper;
import com.lorbevel.browser.controller.HistoryManager;
import com.micromaxinfo.browser.R;

public class ClearDataActivity extends ThemableBrowserActivity implements OnClickListener {
    LinearLayout backButton;
    /**
     * History store from HistoryManager.getInstance. It is set in onCreate and passed to
     * CacheUtils.clearHistory.
     */
    HistoryManager dataController;
    private TextView messageText;
    private TextView titleText;
    Toolbar toolbar;
    /**
     * Created in onCreate. clearHistory and clearCookies post to it, and either throws
     * NullPointerException if called before that.
     */
    Handler resultHandler;

    /**
     * The five row views. Each one is registered with this activity as its click listener, and
     * onClick tells them apart by id.
     */
    LinearLayout clearCacheButton;
    LinearLayout clearHistoryButton;
    LinearLayout clearCookiesButton;
    LinearLayout clearWebStoreButton;
    LinearLayout clearAllButton;
    /**
     * These point at the buttons of the dialog built most recently; every onClick branch
     * overwrites them and the title and message fields.
     */
    private TextView cancelButton;
    private TextView confirmButton;

    /**
     * Turns result codes into messages on the activity. It uses Handler's no-argument constructor,
     * so it is bound to the looper of the thread that built it, the main thread here because
     * onCreate creates it. Messages are therefore handled there whichever thread posts them.
     */
    private static class ResultHandler extends Handler {
        final Activity activity;

        public ResultHandler(Activity activity) {
            this.activity = activity;
        }

        
        public void handleMessage(Message msg) {
            // Code 1 follows history clearing and code 2 follows cookie clearing. Any other code
            // shows nothing and only reaches the base handler.
            switch (msg.what) {
                case 1:
                    AppUtils.showMessage(this.activity, R.string.message_clear_history);
                    break;
                case 2:
                    AppUtils.showMessage(this.activity, R.string.message_cookies_cleared);
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Clears history through CacheUtils using this activity's HistoryManager, then posts code 1 so
     * ResultHandler shows the history message.
     */
    static void clearHistory(ClearDataActivity activity) {
        CacheUtils.clearHistory(activity, activity.dataController);
        activity.resultHandler.sendEmptyMessage(1);
    }

    /**
     * Same pattern for cookies: CacheUtils does the clearing, then code 2 is posted for the
     * cookies message.
     */
    static void clearCookies(ClearDataActivity activity) {
        CacheUtils.clearCookies(activity);
        activity.resultHandler.sendEmptyMessage(2);
    }

    @Override
            public void onClick(View view) {
                switch(view.getId()) {
                    case R.id.clearCache:
                        {
                            // A new Dialog is built on each tap; none is kept or reused between
                            // taps.
                            final Dialog dialog = new Dialog(this);
                            LayoutInflater inflater = getLayoutInflater();
                            // The layout is inflated with a null parent and then becomes the
                            // dialog's whole content view.
                            View dialogView = inflater.inflate(R.layout.popup_item, null);
                            dialog.setContentView(dialogView);
                            confirmButton = dialogView.findViewById(R.id.confirm_button);
                            cancelButton = dialogView.findViewById(R.id.cancel_popup);
                            AppUtils.getAppName();
                            // Both buttons take the same color resource.
                            int color = getResources().getColor(R.color.micromax_orange);
                            confirmButton.setTextColor(color);
                            cancelButton.setTextColor(color);
                            titleText = dialogView.findViewById(R.id.title);
                            messageText = dialogView.findViewById(R.id.message);

                            AppUtils.setTextFromResource(this, R.string.dialog_cache, messageText);
                            AppUtils.setTextFromResource(this, R.string.title_clear_cache, titleText);
                            // The confirm and cancel listeners each receive this activity and the
                            // dialog they belong to.
                            confirmButton.setOnClickListener(new ClearCacheListener(this, dialog));
                            cancelButton.setOnClickListener(new ClearDataCancelListener(this, dialog));

                            Window dialogWindow = dialog.getWindow();
                            // In this branch the transparent background, the width fit and show
                            // all sit inside the window check, so without a window no dialog
                            // appears.
                            if (dialogWindow != null) {
                                dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
                                DialogHelper.fitDialogWidth(this, dialog);
                                dialog.show();
                            }
                            break;
                        }
                    case R.id.clearAll:
              {
                            final Dialog dialog = new Dialog(this);
                            LayoutInflater inflater = getLayoutInflater();
                            View dialogView = inflater.inflate(R.layout.popup_item, null);
                            dialog.setContentView(dialogView);
                            confirmButton = dialogView.findViewById(R.id.confirm_button);
                            cancelButton = dialogView.findViewById(R.id.cancel_popup);
                            AppUtils.getAppName();
                            int color = getResources().getColor(R.color.micromax_orange);
                            confirmButton.setTextColor(color);
                            cancelButton.setTextColor(color);
                            titleText = dialogView.findViewById(R.id.title);
                            messageText = dialogView.findViewById(R.id.message);

                            // Same layout and steps as the cache dialog, with the all-data strings
                            // and listener classes.
                            AppUtils.setTextFromResource(this,R.string.dialog_all_data,messageText);
                            AppUtils.setTextFromResource(this,R.string.title_clear_all_data,titleText);
                            confirmButton.setOnClickListener(new ClearAllDataListener(this,dialog));
                            cancelButton.setOnClickListener(new ClearDialogDismissListener(this,dialog));

                            Window dialogWindow = dialog.getWindow();
                            // As in the cache branch, show runs only when the dialog has a window.
                            if (dialogWindow != null) {
                                dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
                                DialogHelper.fitDialogWidth(this, dialog);
                                dialog.show();
                            }

                            break;
                        }
                    case R.id.clearHistory:
                    {
                        final Dialog dialog = new Dialog(this);
                        LayoutInflater inflater = getLayoutInflater();
                        View dialogView = inflater.inflate(R.layout.popup_item, null);
                        dialog.setContentView(dialogView);
                        confirmButton = dialogView.findViewById(R.id.confirm_button);
                        cancelButton = dialogView.findViewById(R.id.cancel_popup);
                        AppUtils.getAppName();
                        int color = getResources().getColor(R.color.micromax_orange);
                        confirmButton.setTextColor(color);
                        cancelButton.setTextColor(color);
                        titleText = dialogView.findViewById(R.id.title);
                        messageText = dialogView.findViewById(R.id.message);

                        // History dialog strings; title and message are set in the reverse order
                        // of the branches above, which changes nothing shown.
                        AppUtils.setTextFromResource(this, R.string.title_clear_history, titleText);
                        AppUtils.setTextFromResource(this,R.string.dialog_history,messageText);
                        // The confirm listener for history is a different class from the one used
                        // for cookies below.
                        confirmButton.setOnClickListener(new ClearDataAsyncConfirmListener(this, dialog));
                        cancelButton.setOnClickListener((new ClearHistoryCancelListener(this,dialog)));

                        Window dialogWindow = dialog.getWindow();
                        // Here the window check covers only the background; width fitting and show
                        // run even without a window.
                        if (dialogWindow != null) {
                            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
                        }
                        DialogHelper.fitDialogWidth(this, dialog);
                        dialog.show();

                        break;
                    }
                    case R.id.clearCookies:
                    {
                        final Dialog dialog = new Dialog(this);
                        LayoutInflater inflater = getLayoutInflater();
                        View dialogView = inflater.inflate(R.layout.popup_item, null);
                        dialog.setContentView(dialogView);
                        confirmButton = dialogView.findViewById(R.id.confirm_button);
                        cancelButton = dialogView.findViewById(R.id.cancel_popup);
                        AppUtils.getAppName();
                        int color = getResources().getColor(R.color.micromax_orange);
                        confirmButton.setTextColor(color);
                        cancelButton.setTextColor(color);
                        titleText = dialogView.findViewById(R.id.title);
                        messageText = dialogView.findViewById(R.id.message);
                        // Cookie dialog strings and listeners; the show logic below matches the
                        // history branch.
                        AppUtils.setTextFromResource(this, R.string.dialog_cookies, messageText);
                        AppUtils.setTextFromResource(this, R.string.title_clear_cookies, titleText);
                        confirmButton.setOnClickListener(new ClearDataConfirmListener(this, dialog));
                        cancelButton.setOnClickListener((new ClearDataDismissListener(this,dialog)));

                        Window dialogWindow = dialog.getWindow();
                        if (dialogWindow != null) {
                            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
                        }

                        DialogHelper.fitDialogWidth(this, dialog);
                        dialog.show();
                        break;
                    }
                    case R.id.clearWebStore:
                    {
                        final Dialog dialog = new Dialog(this);
                        LayoutInflater inflater = getLayoutInflater();
                        View dialogView = inflater.inflate(R.layout.popup_item, null);
                        dialog.setContentView(dialogView);
                        confirmButton = dialogView.findViewById(R.id.confirm_button);
                        cancelButton = dialogView.findViewById(R.id.cancel_popup);
                        AppUtils.getAppName();
                        int color = getResources().getColor(R.color.micromax_orange);
                        confirmButton.setTextColor(color);
                        cancelButton.setTextColor(color);
                        titleText = dialogView.findViewById(R.id.title);
                        messageText = dialogView.findViewById(R.id.message);

                        // Web storage dialog strings; like the history and cookie branches, it
                        // shows even when no window is returned.
                        AppUtils.setTextFromResource(this, R.string.title_clear_web_storage, titleText);
                        AppUtils.setTextFromResource(this, R.string.dialog_web_storage, messageText);
                        confirmButton.setOnClickListener(new ConfirmWebStorageClearListener(this, dialog));
                        cancelButton.setOnClickListener((new ClearDataCloseListener(this,dialog)));

                        Window dialogWindow = dialog.getWindow();
                        if (dialogWindow != null) {
                            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
                        }

                        DialogHelper.fitDialogWidth(this, dialog);
                        dialog.show();
                        break;
                    }
                }
            }

            /**
             * Wires the screen in this order: content, black status bar, history store, the rows,
             * the result handler and the back row. dataController and resultHandler are set before
             * any row listener is attached, so no dialog can be opened until both exist.
             */
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_clear_browser);
                Window window = getWindow();
                // The status bar color is set through the activity window after the content view
                // is in place.
                window.setStatusBarColor(ContextCompat.getColor(ClearDataActivity.this, R.color.black));

                dataController = HistoryManager.getInstance(this);
                toolbar = (Toolbar) findViewById(R.id.toolbar);
                clearCacheButton = (LinearLayout)this.findViewById(R.id.clearCache);
                clearHistoryButton = (LinearLayout)this.findViewById(R.id.clearHistory);
                clearCookiesButton = (LinearLayout)this.findViewById(R.id.clearCookies);
                clearWebStoreButton = (LinearLayout)this.findViewById(R.id.clearWebStore);
                clearAllButton = (LinearLayout)this.findViewById(R.id.clearAll);

                // Built here on the main thread so that result messages from the static clear
                // methods are handled on it.
                resultHandler = new ResultHandler(ClearDataActivity.this);
                // The back row sits inside the toolbar, so it is found through the toolbar view.
                backButton = (LinearLayout)toolbar.findViewById(R.id.back);
                backButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });
                // All five rows share this activity as listener, so a new row needs both a
                // registration here and a case in onClick.
                clearCacheButton.setOnClickListener(this);
                clearHistoryButton.setOnClickListener(this);
                clearCookiesButton.setOnClickListener(this);
                clearWebStoreButton.setOnClickListener(this);
                clearAllButton.setOnClickListener(this);
            }

}
