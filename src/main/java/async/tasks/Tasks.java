package async.tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import common.Checks;

public abstract class Tasks {

    /**
     * Creates a task that is executed on the given executor and is complete
     * when the given callback returns.
     */
    public static Task submit(Executor executor, Callable callback) {
        // The callback is handed to the executor right away. The returned task completes after the
        // callback has run.
        Checks.checkNotNull(executor, "Executor must not be null");
        Checks.checkNotNull(callback, "Callback must not be null");
        TaskCompletionSource tcs = new TaskCompletionSource();
        executor.execute(new CallableRunnable(tcs, callback));
        return tcs;
    }

    /**
     * Creates a task that has completed with a given exception.
     */
    public static Task forException(Exception exception) {
        // Both factories return tasks that are already complete, so listeners added later see the
        // outcome at once.
        TaskCompletionSource source = new TaskCompletionSource();
        source.setException(exception);
        return source;
    }

    /**
     * Creates a task that has completed with a result.
     */
    public static Task forResult(Object result) {
        TaskCompletionSource source = new TaskCompletionSource();
        source.setResult(result);
        return source;
    }
}
