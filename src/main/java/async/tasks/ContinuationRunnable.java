/*
 * Applies a continuation to a completed task on the listener's executor and settles the listener's
 * TaskCompletionSource with its return value, or with the failure it throws.
 */
package async.tasks;

final class ContinuationRunnable implements Runnable {

    final ContinuationListener owner;
    final Task task;

    ContinuationRunnable(ContinuationListener owner, Task task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        // A canceled task skips the continuation and cancels the source, so cancellation passes
        // down the chain; failed tasks still reach then().
        if (task.isCanceled()) {
            ContinuationListener.getSource(owner).cancel();
            return;
        }

        Object result;
        try {
            result = ContinuationListener.getContinuation(owner).then(task);
        } catch (ExecutionException e) {
            // An ExecutionException gives up its Exception cause; otherwise the wrapper itself is
            // stored.
            if (e.getCause() instanceof Exception) {
                ContinuationListener.getSource(owner).setException((Exception) e.getCause());
            } else {
                ContinuationListener.getSource(owner).setException(e);
            }
            return;
        } catch (Exception e) {
            ContinuationListener.getSource(owner).setException(e);
            return;
        }

        ContinuationListener.getSource(owner).setResult(result);
    }
}
