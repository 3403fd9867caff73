package async.tasks;

import common.Checks;

/**
 * Calls the FailureListener's callback with the task's exception, on that listener's executor and
 * under its lock.
 */
final class FailureRunnable implements Runnable {

    final FailureListener owner;
    final Task task;

    FailureRunnable(FailureListener owner, Task task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (FailureListener.getLock(owner)) {
            if (FailureListener.getFailureListener(owner) != null) {
                // This runs only after FailureListener saw the task as neither successful nor
                // canceled, so an exception is expected.
                FailureListener.getFailureListener(owner).onFailure((Exception) Checks.ensureNotNull(task.getException()));
            }
        }
    }
}
