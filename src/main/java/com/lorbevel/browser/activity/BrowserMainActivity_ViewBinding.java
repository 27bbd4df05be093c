/*
 * Connects BrowserMainActivity's view fields to views in the inflated layout, in the ButterKnife
 * binder style. The constructor looks up six views in source by id, checks their types and assigns
 * them to the activity. unbind clears the same fields and can run only once.
 */
package com.lorbevel.browser.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.micromaxinfo.browser.R;

public class BrowserMainActivity_ViewBinding implements Unbinder {
  private BrowserMainActivity target;

  public BrowserMainActivity_ViewBinding(BrowserMainActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has the wrong type, and the message names the field.
    target.mBrowserFrame = Utils.findRequiredViewAsType(source, R.id.content_frame, "field 'mBrowserFrame'", FrameLayout.class);
    target.mUiLayout = Utils.findRequiredViewAsType(source, R.id.ui_layout, "field 'mUiLayout'", ViewGroup.class);
    target.mToolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mToolbarLayout'", ViewGroup.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_view, "field 'mProgressBar'", ProgressBar.class);
    target.mSearchBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'mSearchBar'", LinearLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    BrowserMainActivity target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBrowserFrame = null;
    target.mUiLayout = null;
    target.mToolbarLayout = null;
    target.mProgressBar = null;
    target.mSearchBar = null;
    target.mToolbar = null;
  }
}
