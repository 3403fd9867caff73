/*
 * Queued listener that, on completion, posts a ContinuationRunnable to its executor, which applies
 * the continuation and settles the source. The static accessors let the runnable reach the private
 * continuation and source.
 */
package async.tasks;

import java.util.concurrent.Executor;

final class ContinuationListener implements TaskListener {

    private final Executor executor;
    private final Continuation continuation;
    private final TaskCompletionSource source;

    public ContinuationListener(Executor executor,
                                Continuation continuation,
                                TaskCompletionSource source) {
        this.executor = executor;
        this.continuation = continuation;
        this.source = source;
    }

    static Continuation getContinuation(ContinuationListener owner) {
        return owner.continuation;
    }

    static TaskCompletionSource getSource(ContinuationListener owner) {
        return owner.source;
    }

    /**
     * There is no state filter here: successful, failed and canceled tasks all reach the runnable,
     * which handles cancellation itself.
     */
    @Override
    public final void onComplete(Task task) {
        ContinuationRunnable continuationRunnable = new ContinuationRunnable(this, task);
        executor.execute(continuationRunnable);
    }
}
