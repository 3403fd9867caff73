/*
 * Lists a folder's entries on one shared background thread and hands them to a callback on that
 * same thread. The executor is a single static single-thread executor, so listings run one at a
 * time in the order list was called. Callers must move to the UI thread themselves before touching
 * views.
 */
package app.files;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Lists folders off the UI thread. One background thread, so listings end in the order asked.
 */
public class FolderLister {
    /**
     * The kind to list that asks for sub-folders; any other lists every entry.
     */
    public static final int FOLDERS = 2;

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public interface Callback {
        void onListed(String path, List<FileItem> children);
    }

    /**
     * Hands (path, children) to callback on the background thread, children sorted by name and, when
     * whiteList is not null, only those whose lowercased name it holds.
     */
    public static void list(Context context, final String path, final int kind, final ArrayList<String> whiteList,
                            final Callback callback) {
        executor.execute(() -> {
            // listFiles gives null when the path is not a readable folder. The callback then still
            // runs, with an empty list.
            File[] files = new File(path).listFiles();
            List<FileItem> children = new ArrayList<>();
            if (files != null) {
                // The sort is by exact name, so upper-case names come before lower-case ones:
                // "Music" sorts before "apps".
                Arrays.sort(files, Comparator.comparing(File::getName));
                for (File file : files) {
                    // Only the lowercased file name is looked up, so white-list entries must be
                    // lowercase: "dcim" matches DCIM, but "DCIM" matches nothing.
                    if ((kind != FOLDERS || file.isDirectory())
                            && (whiteList == null || whiteList.contains(file.getName().toLowerCase()))) {
                        children.add(new FileItem(file));
                    }
                }
            }
            callback.onListed(path, children);
        });
    }
}
