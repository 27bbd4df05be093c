package app.cache;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import app.config.AppFlags;
import app.task.Disposable;
import app.task.ListenerDispatcher;
import app.task.ResultListener;
import app.util.AppUtils;

import com.lorbevel.browser.activity.dialog.DialogHelper;
import com.lorbevel.browser.view.BrowserTab;
import com.micromaxinfo.browser.R;

/**
 * Takes saved tab state bundles one by one through onNext, then opens the start-up tabs in onComplete
 * and signals completion through the callback.
 */
class TabRestoreTask extends ResultListener {

	final Activity activity;
	final String url;
	final Disposable callback;
	final CacheStore manager;

	TabRestoreTask(CacheStore manager, Activity activity, String url, Disposable callback) {
		this.manager = manager;
		this.activity = activity;
		this.url = url;
		this.callback = callback;
	}

	@Override
	public void onNext(Object next) {

		Bundle bundle = (Bundle) next;
		// Each item is one saved tab bundle. The tab is created blank and gets its id from TAB_ID.
		BrowserTab tab = manager.newTab(activity, "", false, false);

		// try to retrieve the VIEW URL
		String url = bundle.getString("URL_KEY");
		tab.setTabId(bundle.getInt("TAB_ID"));

		// restore its state
		if (url == null || tab.getWebView() == null) {
			// With the outer test, state is restored only when the bundle has no URL_KEY and the
			// tab has a WebView.
			if (tab.getWebView() != null) {
				tab.getWebView().restoreState(bundle);
			}
		} else {
			tab.getWebView().loadUrl(url);
		}

	}

	@Override
	public void onComplete() {

		// handle URL passed in intent
		if (url != null) {
			// handle URL if one was provided
			if (url.startsWith("file://")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
					activity);
				builder.setCancelable(true);
				builder.setTitle(R.string.title_warning);
				builder.setMessage(R.string.message_blocked_local);
				builder.setOnDismissListener(
					new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							// Runs however the dialog closes. A blank tab is added only if none
							// exists yet, then start-up completes.
							if (manager.tabList.isEmpty()) {
								manager.newTab(activity, null, false, true);
							}
							manager.finishInitialization();
							((ListenerDispatcher)callback).complete();
						}
					});
				builder.setNegativeButton(android.R.string.cancel, null);
				builder.setPositiveButton(R.string.action_open, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						manager.newTab(activity, url, false, true);
					}
				});
				AlertDialog dialog = builder.show();
				DialogHelper.fitDialogWidth(activity, dialog);
			} else {
				// open the URL in a new tab
				manager.newTab(activity, url, false, true);
				// Guarantees at least one tab even if the newTab call above added none.
				if (manager.tabList.isEmpty()) {
					manager.newTab(activity, null, false, true);
				}
				manager.finishInitialization();
				((ListenerDispatcher)callback).complete();
			}
		} else {// no URL send, start normally
			// Default to open a new tab if no tabs were opened
			if (manager.tabList.isEmpty()) {
				manager.newTab(activity, null, false, true);
			} else {
				activity.getApplicationContext();
				// At or above the maximum count, the oldest tab (index 0) is dropped first.
				if (manager.tabList.size() >= AppUtils.getMaxTabCount()) {
					manager.deleteTab(0);
				}

				// If there's still room for more tabs and there's an empty 'new tab', don't open another one
				activity.getApplicationContext();
				if (manager.tabList.size() < AppFlags.maxTabs) {
					String tabHtml = null;
					BrowserTab t = manager.getLastTab();
					if (t != null) {
						tabHtml = t.getUrl();
					}
					// A blank tab is added only when the last tab's content is known and lacks the
					// empty-page markup. A null last tab or null content adds nothing.
					if (tabHtml != null && !tabHtml.contains("<html><body></body></html>")) {
						manager.newTab(activity, null, false, true);
						activity.getApplicationContext();
						// Integer division: with maxTabs 7, more than 3 tabs after adding drops
						// the oldest.
						if (manager.tabList.size() > AppFlags.maxTabs / 2) {
							manager.deleteTab(0);
						}
					}
				}
			}
			// In every branch finishInitialization runs before onComplete.
			manager.finishInitialization();
			((ListenerDispatcher)callback).complete();
		}

	}

}
