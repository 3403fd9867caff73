/*
 * Backs a continuation that returns another Task. onComplete runs ChainRunnable on the executor,
 * which registers this listener on the returned task; onSuccess, onFailure and onCanceled then
 * copy that task's outcome into the source.
 */
package async.tasks;

import java.util.concurrent.Executor;

final class ForwardingListener implements OnCanceledListener,
        OnSuccessListener,
        OnFailureListener,
        TaskListener {

    private final Executor executor;
    private final Continuation continuation;
    private final TaskCompletionSource source;

    public ForwardingListener(Executor executor,
                              Continuation continuation,
                              TaskCompletionSource source) {
        this.executor = executor;
        this.continuation = continuation;
        this.source = source;
    }

    static Continuation getContinuation(ForwardingListener owner) {
        return owner.continuation;
    }

    static TaskCompletionSource getSource(ForwardingListener owner) {
        return owner.source;
    }

    /**
     * Receives the returned task's result and settles the outer source with it.
     */
    @Override
    public final void onSuccess(Object result) {
        source.setResult(result);
    }

    @Override
    public final void onComplete(Task task) {
        ChainRunnable chainRunnable = new ChainRunnable(this, task);
        executor.execute(chainRunnable);
    }

    /**
     * Cancellation of the returned task cancels the source rather than failing it.
     */
    @Override
    public final void onCanceled() {
        source.cancel();
    }

    /**
     * ChainRunnable also calls this directly when the continuation returns null.
     */
    @Override
    public final void onFailure(Exception e) {
        source.setException(e);
    }
}
