/*
 * Delivers a task's cancellation to an OnCanceledListener on a chosen executor. onComplete drops
 * every task that was not canceled, and CancelRunnable later reaches the listener and lock through
 * the static accessors.
 */
package async.tasks;

import java.util.concurrent.Executor;

final class CancelListener implements TaskListener {

    private final Object lock = new Object();
    private final Executor executor;
    private OnCanceledListener canceledListener;

    public CancelListener(Executor executor, OnCanceledListener canceledListener) {
        this.executor = executor;
        this.canceledListener = canceledListener;
    }

    static OnCanceledListener getCanceledListener(CancelListener owner) {
        return owner.canceledListener;
    }

    static Object getLock(CancelListener owner) {
        return owner.lock;
    }

    @Override
    public final void onComplete(Task task) {
        if (!task.isCanceled()) {
            return;
        }
        // The lock is held only for this null check; the callback runs later on the executor,
        // where CancelRunnable checks the listener again under the same lock.
        synchronized (lock) {
            if (canceledListener == null) {
                return;
            }
        }

        executor.execute(new CancelRunnable(this));
    }
}
