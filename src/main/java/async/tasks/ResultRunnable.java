/*
 * Calls the SuccessValueListener's callback with the task's result on that listener's executor,
 * holding its lock and checking again for null.
 */
package async.tasks;

final class ResultRunnable implements Runnable {

    final SuccessValueListener owner;
    final Task task;

    ResultRunnable(SuccessValueListener owner, Task task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (SuccessValueListener.getLock(owner)) {
            if (SuccessValueListener.getSuccessListener(owner) != null) {
                // The result is read only here, after SuccessValueListener has seen that the task
                // succeeded.
                SuccessValueListener.getSuccessListener(owner).onSuccess(task.getResult());
            }
        }
    }
}
