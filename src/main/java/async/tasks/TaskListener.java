/*
 * Callback that ListenerQueue calls with the task on dispatch, removing each entry from the queue
 * as it runs.
 */
package async.tasks;

interface TaskListener {

    void onComplete(Task task);
}
