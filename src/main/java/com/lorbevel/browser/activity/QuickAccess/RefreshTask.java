/*
 * Timer task that hands each tick to a Handler, which resets the home panel's paging and then
 * reloads its feed on the handler's thread.
 */
package com.lorbevel.browser.activity.QuickAccess;

import android.os.Handler;

import java.util.TimerTask;

class RefreshTask extends TimerTask {

    final HomeFragment panel;
    final Handler uiHandler;

    RefreshTask(HomeFragment panel, Handler uiHandler) {
        this.panel = panel;
        this.uiHandler = uiHandler;
    }

    @Override
    public void run() {
        // The timer runs this on its own thread, so the panel calls are posted to the handler.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    panel.resetPaging();
                    panel.loadFeedForLanguage(false, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
