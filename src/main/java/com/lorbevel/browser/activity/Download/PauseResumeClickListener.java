/*
 * Handles the pause/resume button on a downloading row. With a network, it compares the button's
 * current drawable with the resume icon through their constant states: a match asks the adapter's
 * listener to resume the item, anything else asks it to pause. Without a network it only refreshes
 * the adapter so the rows redraw from current data.
 */
package com.lorbevel.browser.activity.Download;

import android.view.View;

import com.micromaxinfo.browser.R;
import app.download.item.DownloadItem;
import app.util.AppUtils;

class PauseResumeClickListener implements View.OnClickListener {
  final DownloadingAdapter adapter;
  final DownloadingAdapter.DownloadingViewHolder holder;
  final DownloadItem item;

  PauseResumeClickListener(DownloadingAdapter adapter, DownloadingAdapter.DownloadingViewHolder holder, DownloadItem item) {
    this.adapter = adapter;
    this.holder = holder;
    this.item = item;
  }

  @Override
  public void onClick(View view) {
    if (AppUtils.isNetworkAvailable(adapter.context)) {
      if (holder.pauseResumeImage.getDrawable().getConstantState().equals(adapter.context.getResources().getDrawable(R.drawable.ic_resume).getConstantState())) {
        adapter.listener.resumeDownload(item.id);
      } else {
        adapter.listener.pauseDownload(item.id);
      }
    } else {
      adapter.notifyDataSetChanged();
    }

  }
}
