/*
 * Shows external storage as a tree with a single root node and opens it down to the folder passed
 * in the "folder" extra. When the select button is pressed, it returns the tree's selected path.
 * Each folder whose children load puts its path in the window title.
 */
package com.zalnetro.folderselectionlibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import app.resids.LayoutIds;
import app.resids.ViewIds;
import app.tree.ChildrenListener;

import com.zalnetro.treeview.TreeView;

import java.io.File;
import java.util.ArrayList;

/**
 * Picks a folder under external storage: opened with the extra "folder", it returns the selected
 * folder in the same extra. Back returns RESULT_CANCELED.
 */
public class FolderSelectionActivity extends Activity implements ChildrenListener
{
    private TreeView treeView;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.layoutId);

        treeView = findViewById(ViewIds.folderTree);
        // The tree highlights and reports a selection only when a listener is set.
        treeView.setTreeListener(this);

        File root = Environment.getExternalStorageDirectory();
        treeView.setNodeData(new String[] { root.getName() }, new String[] { root.getPath() }, null);
        treeView.expandPath(getIntent().getStringExtra("folder"));

        findViewById(ViewIds.selectButton).setOnClickListener(v -> {
            // Whatever getSelectedPath returns, null included, goes back to the caller unchanged.
            setResult(RESULT_OK, new Intent().putExtra("folder", treeView.getSelectedPath()));
            finish();
        });
    }

    public void onChildrenLoaded(String path, ArrayList files)
    {
        // This runs once per loaded folder, so the title ends on the last folder that loaded; when
        // the screen is opened at Camera, that is Camera's path.
        setTitle(path);
    }

    public void onLoadComplete()
    {
    }
}
