/*
 * Delivers a failed task's exception to an OnFailureListener on a chosen executor. onComplete
 * passes on only tasks that are neither successful nor canceled, and FailureRunnable reads the
 * listener through the static accessors.
 */
package async.tasks;

import java.util.concurrent.Executor;

final class FailureListener implements TaskListener {

    private final Object lock = new Object();
    private final Executor executor;
    private OnFailureListener failureListener;

    public FailureListener(Executor executor, OnFailureListener failureListener) {
        this.executor = executor;
        this.failureListener = failureListener;
    }

    static OnFailureListener getFailureListener(FailureListener owner) {
        return owner.failureListener;
    }

    static Object getLock(FailureListener owner) {
        return owner.lock;
    }

    @Override
    public final void onComplete(Task task) {
        // A canceled task is not successful either, so it is excluded here explicitly;
        // cancellation is delivered through CancelListener.
        if (task.isSuccessful() || task.isCanceled()) {
            return;
        }
        // The lock covers only this null check; FailureRunnable checks again under it before
        // calling back.
        synchronized (lock) {
            if (failureListener == null) {
                return;
            }
        }

        executor.execute(new FailureRunnable(this, task));
    }
}
