/*
 * Runs a Callable on whatever executor Tasks.submit hands it to, and settles the
 * TaskCompletionSource with the returned value or the thrown failure.
 */
package async.tasks;

import java.util.concurrent.Callable;

final class CallableRunnable implements Runnable {

    final TaskCompletionSource source;
    final Callable callable;

    CallableRunnable(TaskCompletionSource source, Callable callable) {
        this.source = source;
        this.callable = callable;
    }

    @Override
    public final void run() {
        try {
            source.setResult(callable.call());
        } catch (Exception e) {
            source.setException(e);
        } catch (Throwable ex) {
            source.setException(new RuntimeException(ex));
        }
    }
}
