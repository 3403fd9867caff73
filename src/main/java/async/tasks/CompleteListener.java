/*
 * Forwards a task's completion to an OnCompleteListener by posting a CompleteRunnable on the given
 * executor. CompleteRunnable reads the listener field and lock through the static getters. The
 * null check here and the call there are therefore guarded by one lock.
 */
package async.tasks;

import java.util.concurrent.Executor;

final class CompleteListener implements TaskListener {

    private final Object lock = new Object();
    private final Executor executor;
    private OnCompleteListener completeListener;

    public CompleteListener(Executor executor, OnCompleteListener completeListener) {
        this.executor = executor;
        this.completeListener = completeListener;
    }

    static OnCompleteListener getCompleteListener(CompleteListener owner) {
        return owner.completeListener;
    }

    static Object getLock(CompleteListener owner) {
        return owner.lock;
    }

    /**
     * Fires on every completion, whether successful, failed or canceled. The null check avoids
     * posting a runnable that would do nothing.
     */
    @Override
    public final void onComplete(Task task) {
        synchronized (lock) {
            if (completeListener == null) {
                return;
            }
        }

        // The listener is called on the executor's thread, not on the thread that completed the
        // task.
        executor.execute(new CompleteRunnable(this, task));
    }
}
