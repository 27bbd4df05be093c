/*
 * Runs the clear-data settings screen: five rows (cache, history, cookies, web storage,
 * everything) each open a confirmation dialog built from one popup layout, with its own title,
 * message and confirm/cancel listener pair. The listeners get this fragment and read its activity,
 * dataController and handler fields, which onCreateView sets, so it must run before any dialog is
 * used. Cookie clearing is queued by its listener onto the shared executor, which calls
 * clearCookies. clearHistory and clearCookies then post codes 1 and 2 to ClearResultHandler, which
 * shows the matching message on the main thread.
 */
package com.lorbevel.browser.activity.Settings;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.lorbevel.browser.activity.dialog.DialogHelper;
import com.lorbevel.browser.controller.HistoryManager;
import com.micromaxinfo.browser.R;

import browser.data.CacheUtils;
import app.util.AppUtils;

public class ClearDataFragment extends Fragment implements View.OnClickListener {


    /**
     * These four views are reassigned each time onClick builds a dialog, so they always point at
     * the most recently built dialog's views.
     */
    private TextView titleView;

    private TextView messageView;

    private TextView cancelButton;

    private TextView confirmButton;

    /**
     * These rows are looked up in onCreateView; the five clear rows route their clicks to this
     * fragment's onClick, while backButton, taken from the toolbar, has its own listener.
     */
    LinearLayout clearCookiesButton;

    LinearLayout backButton;

    LinearLayout clearAllButton;

    LinearLayout clearCacheButton;

    LinearLayout clearWebStoreButton;

    LinearLayout clearHistoryButton;

    Toolbar toolbar;

    /**
     * Host captured in onCreateView. Some listeners and the background clear methods read this
     * instead of getActivity(), which returns null once the fragment is detached.
     */
    Activity activity;

    /**
     * ClearResultHandler bound to the main looper; it turns codes 1 and 2 from clearHistory and
     * clearCookies into user messages.
     */
    Handler handler;

    /**
     * History store handed to CacheUtils.clearHistory here and in ClearAllConfirmListener.
     */
    HistoryManager dataController;

    View rootView;

    // Runs off the main thread; the handler reports the result.
    void clearHistory() {
        // The fragment may be detached by the time the executor runs this, so the host captured
        // in onCreateView is used. Message 1 is sent only after clearing has run.
        if (this.activity != null) {
            CacheUtils.clearHistory(this.activity, this.dataController);
            // Code 1 is the history case in ClearResultHandler, so changing either side alone
            // would drop the history message.
            this.handler.sendEmptyMessage(1);
        }
    }

    // Runs off the main thread; the handler reports the result.
    void clearCookies() {
        // Same guard as clearHistory: with no captured host, no cookies are cleared and no message
        // is sent.
        if (this.activity != null) {
            CacheUtils.clearCookies(this.activity);
            // Code 2 must match the cookies case in ClearResultHandler. As with history, the message
            // is sent only after clearing has run.
            this.handler.sendEmptyMessage(2);
        }
    }

    /**
     * This is the only place activity, dataController and handler are assigned, so the clear
     * methods and listeners depend on it having run for the current view.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_clear_history, container, false);
        // Uses getActivity() directly because the activity field is only set on the next line.
        this.dataController = HistoryManager.getInstance(getActivity());
        this.activity = getActivity();
        this.toolbar = (Toolbar) this.rootView.findViewById(R.id.toolbar);
        this.clearCacheButton = (LinearLayout) this.rootView.findViewById(R.id.clearCache);
        this.clearHistoryButton = (LinearLayout) this.rootView.findViewById(R.id.clearHistory);
        this.clearCookiesButton = (LinearLayout) this.rootView.findViewById(R.id.clearCookies);
        this.clearWebStoreButton = (LinearLayout) this.rootView.findViewById(R.id.clearWebStore);
        this.clearAllButton = (LinearLayout) this.rootView.findViewById(R.id.clearAll);
        // Built here on the main thread with Handler's no-looper constructor, so it binds to the
        // main looper and handles messages there even when they are sent from the executor.
        this.handler = new ClearResultHandler(this.activity);
        // Searched inside the toolbar, not the root view.
        this.backButton = this.toolbar.findViewById(R.id.back);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A tap that arrives after the fragment is detached is ignored rather than
                // dereferencing a null activity.
                if (!(ClearDataFragment.this.getActivity() == null)) {
                    ClearDataFragment.this.getActivity().onBackPressed();
                }
            }
        });
        // All five rows share one listener, and onClick tells them apart by view id.
        this.clearCacheButton.setOnClickListener(this);
        this.clearHistoryButton.setOnClickListener(this);
        this.clearCookiesButton.setOnClickListener(this);
        this.clearWebStoreButton.setOnClickListener(this);
        this.clearAllButton.setOnClickListener(this);
        return this.rootView;
    }

    /**
     * Each tap builds a new Dialog from popup_item. The branches differ only in the title and
     * message strings, the listener pair, and whether a null window stops the dialog from showing.
     * A detached fragment or an unknown id does nothing.
     */
    public void onClick(View view) {
        Dialog dialog;
        switch (view.getId()) {
            // Cache: the confirm listener clears the WebView cache right in its click, with no
            // executor or handler message.
            case R.id.clearCache:
                if (getActivity() != null) {
                    dialog = new Dialog(getActivity());
                    View inflate = getActivity().getLayoutInflater().inflate(R.layout.popup_item, null);
                    dialog.setContentView(inflate);
                    this.confirmButton = (TextView) inflate.findViewById(R.id.confirm_button);
                    this.cancelButton = (TextView) inflate.findViewById(R.id.cancel_popup);
                    AppUtils.applyTheme();
                    this.confirmButton.setTextColor(getResources().getColor(R.color.micromax_orange));
                    this.cancelButton.setTextColor(getResources().getColor(R.color.micromax_orange));
                    this.titleView = (TextView) inflate.findViewById(R.id.title);
                    this.messageView = (TextView) inflate.findViewById(R.id.message);
                    // Message and title text are loaded through
                    // AppUtils.setTextFromSettingsResource, with this fragment as the source.
                    AppUtils.setTextFromSettingsResource(this, R.string.dialog_cache, this.messageView);
                    AppUtils.setTextFromSettingsResource(this, R.string.title_clear_cache, this.titleView);
                    // Each listener gets the fragment and this dialog, so it can reach the
                    // fragment's fields and dismiss the right dialog.
                    this.confirmButton.setOnClickListener(new ClearCacheConfirmListener(this, dialog));
                    this.cancelButton.setOnClickListener(new ClearCacheCancelListener(this, dialog));
                    // Only the transparent background waits on a window; sizing and showing happen
                    // even if getWindow() returns null.
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    }
                    DialogHelper.fitDialogWidth(getActivity(), dialog);
                    dialog.show();
                    return;
                }
                return;
            // Everything: the confirm listener clears cache, history, cookies and web storage
            // together and shows a single message.
            case R.id.clearAll:
                if (getActivity() != null) {
                    dialog = new Dialog(getActivity());
                    View inflate = getActivity().getLayoutInflater().inflate(R.layout.popup_item, null);
                    dialog.setContentView(inflate);
                    this.confirmButton = (TextView) inflate.findViewById(R.id.confirm_button);
                    this.cancelButton = (TextView) inflate.findViewById(R.id.cancel_popup);
                    AppUtils.applyTheme();
                    this.confirmButton.setTextColor(getResources().getColor(R.color.micromax_orange));
                    this.cancelButton.setTextColor(getResources().getColor(R.color.micromax_orange));
                    this.titleView = (TextView) inflate.findViewById(R.id.title);
                    this.messageView = (TextView) inflate.findViewById(R.id.message);
                    AppUtils.setTextFromSettingsResource(this, R.string.dialog_all_data, this.messageView);
                    AppUtils.setTextFromSettingsResource(this, R.string.title_clear_all_data, this.titleView);
                    this.confirmButton.setOnClickListener(new ClearAllConfirmListener(this, dialog));
                    this.cancelButton.setOnClickListener(new ClearAllCancelListener(this, dialog));
                    // Here sizing and showing sit inside the window check, so with a null window
                    // the dialog is built but never shown; the cookie and history branches follow
                    // the same rule.
                    if ((!(dialog.getWindow() == null)) && !(getActivity() == null)) {
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        DialogHelper.fitDialogWidth(getActivity(), dialog);
                        dialog.show();
                        return;
                    }
                    return;
                }
                return;
            // Cookies: the confirm listener queues clearCookies on the executor and closes the
            // dialog, and the result message arrives later through handler code 2.
            case R.id.clearCookies:
                if (getActivity() != null) {
                    dialog = new Dialog(getActivity());
                    View inflate = getActivity().getLayoutInflater().inflate(R.layout.popup_item, null);
                    dialog.setContentView(inflate);
                    this.confirmButton = (TextView) inflate.findViewById(R.id.confirm_button);
                    this.cancelButton = (TextView) inflate.findViewById(R.id.cancel_popup);
                    AppUtils.applyTheme();
                    this.confirmButton.setTextColor(getResources().getColor(R.color.micromax_orange));
                    this.cancelButton.setTextColor(getResources().getColor(R.color.micromax_orange));
                    this.titleView = (TextView) inflate.findViewById(R.id.title);
                    this.messageView = (TextView) inflate.findViewById(R.id.message);
                    AppUtils.setTextFromSettingsResource(this, R.string.dialog_cookies, this.messageView);
                    AppUtils.setTextFromSettingsResource(this, R.string.title_clear_cookies, this.titleView);
                    this.confirmButton.setOnClickListener(new ClearCookiesConfirmListener(this, dialog));
                    this.cancelButton.setOnClickListener(new ClearCookiesCancelListener(this, dialog));
                    if ((!(dialog.getWindow() == null)) && !(getActivity() == null)) {
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        DialogHelper.fitDialogWidth(getActivity(), dialog);
                        dialog.show();
                        return;
                    }
                    return;
                }
                return;
            // History: confirm and cancel use ExecuteAndDismissListener and DismissDialogListener,
            // built from this fragment and the dialog like the other pairs.
            case R.id.clearHistory:
                if (getActivity() != null) {
                    dialog = new Dialog(getActivity());
                    View inflate = getActivity().getLayoutInflater().inflate(R.layout.popup_item, null);
                    dialog.setContentView(inflate);
                    this.confirmButton = (TextView) inflate.findViewById(R.id.confirm_button);
                    this.cancelButton = (TextView) inflate.findViewById(R.id.cancel_popup);
                    AppUtils.applyTheme();
                    this.confirmButton.setTextColor(getResources().getColor(R.color.micromax_orange));
                    this.cancelButton.setTextColor(getResources().getColor(R.color.micromax_orange));
                    this.titleView = (TextView) inflate.findViewById(R.id.title);
                    this.messageView = (TextView) inflate.findViewById(R.id.message);
                    AppUtils.setTextFromSettingsResource(this, R.string.title_clear_history, this.titleView);
                    AppUtils.setTextFromSettingsResource(this, R.string.dialog_history, this.messageView);
                    this.confirmButton.setOnClickListener(new ExecuteAndDismissListener(this, dialog));
                    this.cancelButton.setOnClickListener(new DismissDialogListener(this, dialog));
                    if ((!(dialog.getWindow() == null)) && !(getActivity() == null)) {
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        DialogHelper.fitDialogWidth(getActivity(), dialog);
                        dialog.show();
                        return;
                    }
                    return;
                }
                return;
            // Web storage: the confirm listener clears storage inside its click and shows the
            // storage-cleared message.
            case R.id.clearWebStore:
                if (getActivity() != null) {
                    dialog = new Dialog(getActivity());
                    View inflate = getActivity().getLayoutInflater().inflate(R.layout.popup_item, null);
                    dialog.setContentView(inflate);
                    this.confirmButton = (TextView) inflate.findViewById(R.id.confirm_button);
                    this.cancelButton = (TextView) inflate.findViewById(R.id.cancel_popup);
                    AppUtils.applyTheme();
                    this.confirmButton.setTextColor(getResources().getColor(R.color.micromax_orange));
                    this.cancelButton.setTextColor(getResources().getColor(R.color.micromax_orange));
                    this.titleView = (TextView) inflate.findViewById(R.id.title);
                    this.messageView = (TextView) inflate.findViewById(R.id.message);
                    AppUtils.setTextFromSettingsResource(this, R.string.title_clear_web_storage, this.titleView);
                    AppUtils.setTextFromSettingsResource(this, R.string.dialog_web_storage, this.messageView);
                    this.confirmButton.setOnClickListener(new ClearWebStorageConfirmListener(this, dialog));
                    this.cancelButton.setOnClickListener(new ClearWebStorageCancelListener(this, dialog));
                    // As in the cache branch, only the background depends on the window; sizing
                    // and showing run either way.
                    if (!(dialog.getWindow() == null) && !(getActivity() == null)) {
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    }
                    DialogHelper.fitDialogWidth(getActivity(), dialog);
                    dialog.show();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Being a static nested class, it keeps only the Activity it was given and no reference to the
     * fragment. Code 1 shows the history-cleared message, code 2 the cookies-cleared message, and
     * any other code shows nothing.
     */
    private static class ClearResultHandler extends Handler {

        final Activity activity;

        public ClearResultHandler(Activity activity) {
            this.activity = activity;
        }

        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    AppUtils.showMessage(activity, R.string.message_clear_history);
                    break;
                case 2:
                    AppUtils.showMessage(activity, R.string.message_cookies_cleared);
                    break;
                default:
                    break;
            }
            // Handler's own handleMessage is an empty hook, so passing every message on adds
            // nothing for codes 1 and 2.
            super.handleMessage(message);
        }
    }
}
