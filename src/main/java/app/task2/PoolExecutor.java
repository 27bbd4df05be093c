/*
 * A process-wide Executor that hands tasks to a fixed pool of four threads. Any task the pool
 * rejects is kept in a queue, and executeNext retries the oldest kept task.
 */
package app.task2;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class PoolExecutor implements Executor {

    private static final String TAG = PoolExecutor.class.getSimpleName();

    private static final PoolExecutor INSTANCE = new PoolExecutor();
    private final ExecutorService threadPool;
    /**
     * Holds rejected tasks in arrival order; the initial capacity of 1 only sizes the deque, which
     * grows as needed.
     */
    private final Queue<Runnable> pendingTasks = new ArrayDeque<>(1);

    private PoolExecutor() {
        threadPool = Executors.newFixedThreadPool(4);
    }

    public static PoolExecutor getInstance() {
        return INSTANCE;
    }

    public synchronized void executeNext() {
        if (pendingTasks.isEmpty()) {
            return;
        }
        // Resubmitting through execute means a task rejected again goes back to the end of the
        // queue.
        execute(pendingTasks.remove());
    }

    @Override
    public void execute(Runnable runnable) {
        try {
            threadPool.execute(runnable);
        } catch (RejectedExecutionException e) {
            // Keep the task until executeNext() is called
            pendingTasks.add(runnable);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // shutdownNow interrupts running tasks and drops those still waiting in the pool.
        threadPool.shutdownNow();

        super.finalize();
    }
}
