/*
 * Runnable that restarts the owning task's coordinator item for its id, but only while a network
 * is connected; otherwise it does nothing.
 */
package com.lorbevel.browser.activity.Download;

import com.lorbevel.browser.receiver.NetworkReceiver;

class ResumeDownloadTask implements Runnable {
  final DownloadTask owner;
  final long taskId;

  ResumeDownloadTask(DownloadTask owner, long taskId) {
    this.owner = owner;
    this.taskId = taskId;
  }

  @Override
  public void run() {
    if (NetworkReceiver.isNetworkConnected(owner.context)) {
      owner.downloadManager.startItem((int)this.taskId);
    }

  }
}
