/*
 * Runs on CompleteListener's executor and calls its listener with the finished task. It holds that
 * listener's lock so that no other holder of the lock runs alongside the call.
 */
package async.tasks;

final class CompleteRunnable implements Runnable {

    final CompleteListener owner;
    final Task task;

    CompleteRunnable(CompleteListener owner, Task task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (CompleteListener.getLock(owner)) {
            // The lock keeps the listener field read and the call consistent.
            if (CompleteListener.getCompleteListener(owner) != null) {
                CompleteListener.getCompleteListener(owner).onComplete(task);
            }
        }
    }
}
