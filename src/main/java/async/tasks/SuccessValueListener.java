/*
 * Delivers a successful task's result to an OnSuccessListener on a chosen executor. onComplete
 * lets only successful tasks through, and ResultRunnable later reaches the listener and lock
 * through the static accessors.
 */
package async.tasks;

import java.util.concurrent.Executor;

final class SuccessValueListener implements TaskListener {

    private final Object lock = new Object();
    private final Executor executor;
    private OnSuccessListener successListener;

    public SuccessValueListener(Executor executor, OnSuccessListener successListener) {
        this.executor = executor;
        this.successListener = successListener;
    }

    static OnSuccessListener getSuccessListener(SuccessValueListener owner) {
        return owner.successListener;
    }

    static Object getLock(SuccessValueListener owner) {
        return owner.lock;
    }

    @Override
    public final void onComplete(Task task) {
        // Failed and canceled tasks are dropped silently here.
        if (!task.isSuccessful()) {
            return;
        }
        // The lock covers only this null check; ResultRunnable checks again under it before
        // calling back.
        synchronized (lock) {
            if (successListener == null) {
                return;
            }
        }

        executor.execute(new ResultRunnable(this, task));
    }
}
