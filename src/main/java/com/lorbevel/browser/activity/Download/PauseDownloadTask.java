/*
 * Runnable that, when run, makes the owning task's coordinator call deleteItem, not
 * deleteItemWithFile, for its id narrowed to int.
 */
package com.lorbevel.browser.activity.Download;

class PauseDownloadTask implements Runnable {
  final DownloadTask owner;
  final long taskId;

  PauseDownloadTask(DownloadTask owner, long taskId) {
    this.owner = owner;
    this.taskId = taskId;
  }

  @Override
  public void run() {
    owner.downloadManager.deleteItem((int)this.taskId);
  }
}
