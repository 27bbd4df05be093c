/*
 * Runnable that, when run, makes the owning task's coordinator delete the item together with its
 * file, narrowing the long id to int.
 */
package com.lorbevel.browser.activity.Download;

class DeleteDownloadTask implements Runnable {
  final DownloadTask owner;
  final long taskId;

  DeleteDownloadTask(DownloadTask owner, long taskId) {
    this.owner = owner;
    this.taskId = taskId;
  }

  @Override
  public void run() {
    owner.downloadManager.deleteItemWithFile((int)this.taskId);
  }
}
