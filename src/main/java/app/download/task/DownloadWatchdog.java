/*
 * Timer thread for one SegmentDownloader: every 100 ms it adds to elapsed, and once elapsed
 * exceeds timeout it calls owner.cancel. The downloader calls resetTimer after each read, so only
 * a stall longer than timeout triggers it; interrupting this thread ends the loop.
 */
package app.download.task;

public class DownloadWatchdog
        extends Thread {

    protected int tickInterval = 100;

    private int timeout;
    private int elapsed;

    private SegmentDownloader owner;

    public DownloadWatchdog(int timeout, SegmentDownloader owner) {
        this.timeout = timeout;
        this.elapsed = 0;
        this.owner = owner;
    }

    public synchronized void resetTimer() {
        this.elapsed =0;
    }

    @Override public void run() {
        while(!Thread.currentThread().isInterrupted()) {
            try {
                Thread.sleep(tickInterval);
            } catch (InterruptedException e) {
                return;
            }

            synchronized(this) {
                elapsed += tickInterval;
                if (elapsed > timeout) {
                    // cancel interrupts this thread, so the next sleep throws and run returns.
                    owner.cancel();
                }
            }
        }
    }
}
