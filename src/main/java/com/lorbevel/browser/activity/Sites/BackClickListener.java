/*
 * Click handler that sends a tap on its view to the sites activity's back handling, as if back
 * were pressed.
 */
package com.lorbevel.browser.activity.Sites;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final SitesActivity activity;

    BackClickListener(SitesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
