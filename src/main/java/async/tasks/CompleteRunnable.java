package async.tasks;

final class SuccessRunnable implements Runnable {

    final SuccessListener owner;
    final Task task;

    SuccessRunnable(SuccessListener owner, Task task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (SuccessListener.getLock(owner)) {
            // The lock keeps the listener field read and the call consistent.
            if (SuccessListener.getCompleteListener(owner) != null) {
                SuccessListener.getCompleteListener(owner).onComplete(task);
            }
        }
    }
}
