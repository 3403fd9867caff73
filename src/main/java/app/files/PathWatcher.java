/*
 * Keeps one FileObserver per path in a static map. Create, delete and move events in that folder
 * are reported to a listener, tagged with the id of the watch.
 */
package app.files;

import android.os.FileObserver;

import java.util.HashMap;
import java.util.Map;

/**
 * Watches folders for sub-folders created, deleted or moved. One watch a path: watching it again
 * replaces the old watch.
 */
public class PathWatcher {
    private static final int EVENTS = FileObserver.CREATE | FileObserver.DELETE | FileObserver.MOVED_FROM
            | FileObserver.MOVED_TO;

    private static final Map<String, FileObserver> watches = new HashMap<>();
    private static int lastRequestId = 0;

    public static synchronized void watch(final String path, final PathListener listener) {
        // The old observer is stopped before it is replaced, so two observers never report for the
        // same path.
        FileObserver old = watches.remove(path);
        if (old != null) {
            old.stopWatching();
        }
        // Ids grow by one on every watch call, across all paths, under the class lock. The first
        // id is 1.
        final int requestId = ++lastRequestId;
        FileObserver observer = new FileObserver(path, EVENTS) {
            @Override
            public void onEvent(int event, String name) {
                // onEvent runs on the observer's own thread, not the UI thread. Events that carry
                // none of the four watched kinds are dropped here.
                if ((event & EVENTS) != 0) {
                    listener.onNodeReady(requestId, path);
                }
            }
        };
        watches.put(path, observer);
        observer.startWatching();
    }
}
