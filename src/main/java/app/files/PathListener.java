/*
 * Callback for a watched folder's change, carrying the watch's id.
 */
package app.files;

public interface PathListener {
    /**
     * Called when the watched path changed; requestId names the watch.
     */
    void onNodeReady(int requestId, String path);
}
