/*
 * Holds listeners waiting for a task and calls each one when dispatch runs, removing it from the
 * queue as it goes.
 */
package async.tasks;

import java.util.ArrayDeque;
import java.util.Queue;

final class ListenerQueue {

    private final Object lock = new Object();
    /**
     * Created lazily on the first enqueue; until then dispatch returns at once.
     */
    private Queue queue;

    private boolean completed;

    public final void enqueue(TaskListener task) {
        synchronized (lock) {
            if (queue == null) {
                queue = new ArrayDeque();
            }
            queue.add(task);
        }
    }

    public final void dispatch(Task task) {
        TaskListener callback;

        synchronized (lock) {
            // completed works as a busy flag: a dispatch that arrives while another is draining
            // returns immediately, and the running loop picks up anything enqueued meanwhile.
            if (queue == null || completed) {
                return;
            }
            completed = true;
        }
        while (true) {
            synchronized (lock) {
                // Each listener is polled under the lock but called outside it, so a callback can
                // enqueue more listeners without blocking.
                callback = (TaskListener) queue.poll();
                if (callback == null) {
                    // Cleared once the queue is empty, so listeners enqueued later are delivered
                    // by the next dispatch.
                    completed = false;
                    return;
                }
            }
            callback.onComplete(task);
        }
    }
}
