package async.tasks;

import java.util.concurrent.Executor;

final class SuccessListener implements TaskListener {

    private final Object lock = new Object();
    private final Executor executor;
    private OnCompleteListener completeListener;

    public SuccessListener(Executor executor, OnCompleteListener completeListener) {
        this.executor = executor;
        this.completeListener = completeListener;
    }

    static OnCompleteListener getCompleteListener(SuccessListener owner) {
        return owner.completeListener;
    }

    static Object getLock(SuccessListener owner) {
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

        executor.execute(new SuccessRunnable(this, task));
    }
}
