/*
 * Wraps a File so a tree node can show its last name segment and read its full path.
 */
package app.files;

import java.io.File;

/**
 * One folder, as a tree node shows it.
 */
public class FileItem {
    private final File file;

    public FileItem(File file) {
        this.file = file;
    }

    public String getName() {
        return file.getName();
    }

    public String getPath() {
        return file.getPath();
    }
}
