/*
 * Runs a continuation that returns a further Task, then registers the ForwardingListener on that
 * task, so the listener's source settles with the returned task's outcome rather than the
 * continuation's own value.
 */
package async.tasks;

final class ChainRunnable implements Runnable {

    final ForwardingListener owner;
    final Task task;

    ChainRunnable(ForwardingListener owner, Task task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        Task then;
        try {
            then = (Task) ForwardingListener.getContinuation(owner).then(task);
        } catch (ExecutionException e) {
            // An ExecutionException is unwrapped so the source fails with its underlying
            // Exception; a cause that is null or not an Exception leaves the wrapper itself.
            if (e.getCause() instanceof Exception) {
                ForwardingListener.getSource(owner).setException((Exception) e.getCause());
            } else {
                ForwardingListener.getSource(owner).setException(e);
            }
            return;
        } catch (Exception e) {
            ForwardingListener.getSource(owner).setException(e);
            return;
        }

        // There is no task to chain onto, so the source fails with a NullPointerException instead.
        if (then == null) {
            owner.onFailure(new NullPointerException("Continuation returned null"));
            return;
        }
        // forward the outcome of the returned task to this listener's source

        then.addOnSuccessListener(TaskExecutors.IMMEDIATE, owner);
        then.addOnFailureListener(TaskExecutors.IMMEDIATE, owner);
        then.addOnCanceledListener(TaskExecutors.IMMEDIATE, owner);
    }
}
