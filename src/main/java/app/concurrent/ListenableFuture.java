package app.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * A [Future] that also provides callback methods that are called
 * when the computation is complete.
 */
public interface ListenableFuture extends Future {
	/**
	 * The listener is handed to executor, which decides the thread it runs on.
	 */
	void addListener(Runnable listener, Executor executor);
}
