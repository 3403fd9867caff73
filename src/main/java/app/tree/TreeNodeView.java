/*
 * Shows one folder of a folder tree as a row with an expand icon and a name, above an indented
 * container of child nodes of the same type. Setting the path builds the row, asks FolderLister
 * for the subfolders through a callback, and registers with PathWatcher, whose readiness callback
 * rebuilds the views. Listing results are dropped when the node's path has changed in the
 * meantime, and they are applied on the UI thread through post. Selection and expansion go through
 * the shared TreeView, and expandPath walks a relative path one level at a time, waiting for each
 * level's children to load.
 */
package app.tree;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.files.FileItem;
import app.files.FolderLister;
import app.files.PathListener;
import app.files.PathWatcher;
import app.resids.DimenIds;
import app.resids.DrawableIds;

import com.zalnetro.treeview.TreeView;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class TreeNodeView extends LinearLayout implements PathListener
{
    private Context context;
    private TextView nameView;
    private ImageView iconView;
    private LinearLayout childrenContainer;
    /**
     * Both start empty; the path is compared with each listing result to drop stale ones.
     */
    private String name = "", path = "";
    private boolean expanded = false;
    private TreeView treeView = null;
    private TreeNodeView parentNode = null;
    /**
     * Same object as this, so the anonymous listeners can hand the node to the tree.
     */
    private TreeNodeView self = null;
    /**
     * When non-null, only children whose lowercased name is in this list are added; null admits
     * every child.
     */
    private ArrayList<String> whiteList = null;
    /**
     * When true, children are listed only on expansion; otherwise populateChildren fills them even
     * while the node is collapsed.
     */
    private boolean shouldListOnlyOnOpen = false;

    public TreeNodeView(Context context) {
        super(context);
        this.context = context;
        this.setOrientation(LinearLayout.VERTICAL);
        this.self = this;
    }


    /**
     * Lists subfolders only to decide whether the expand icon shows; an empty result hides the
     * icon but keeps its space.
     */
    private void updateIconVisibility() {
        FolderLister.list(
                getContext(),
                path,
                FolderLister.FOLDERS,
                whiteList,
                (path, children) -> {
                    // Ignores a result for a path this node no longer shows.
                    if(!path.equals(getPath())) return;

                    iconView.post(() -> {
                        iconView.setVisibility(children.size() == 0 ? View.INVISIBLE:View.VISIBLE);
                    });
                }
        );
    }

    /**
     * Lists subfolders, then on the UI thread rebuilds the child nodes and runs the runnable last,
     * so callers such as expandPath see the new children.
     */
    private void populateChildren(final Runnable runnable){
        FolderLister.list(
                getContext(),
                path,
                FolderLister.FOLDERS,
                whiteList,
                (path, children) -> {
                    if(!path.equals(getPath())) return;
                    childrenContainer.post(() -> {
                        // A lazy, collapsed node skips the rebuild but still updates the icon and
                        // runs the runnable.
                        if(!getShouldListOnlyOnOpen() || isExpanded()){
                            childrenContainer.removeAllViews();

                            for(int i = 0; i < children.size(); i++){
                                // Names are lowercased before the check, so whitelist entries must
                                // be lowercase to match.
                                if(whiteList == null || whiteList.contains(children.get(i).getName().toLowerCase())){
                                    addChild(children.get(i));
                                }
                            }
                            iconView.setImageResource(childrenContainer.getVisibility() == View.VISIBLE ?
                                    DrawableIds.expandedIcon : DrawableIds.collapsedIcon
                            );
                        }

                        // Counts every listed folder, including those the whitelist kept out.
                        iconView.setVisibility(children.size() == 0 ? View.INVISIBLE : View.VISIBLE);
                        if(runnable != null){
                            runnable.run();
                        }
                    });
                }
        );
    }

    /**
     * Builds the row and the container on the first call; later calls keep them and reload the
     * children instead. Both paths then refresh the text, the icons, the watch registration and
     * the highlight.
     */
    private void initViews() {
        if (nameView == null || childrenContainer == null) {
            removeAllViews();

            LinearLayout line = new LinearLayout(context);
            {
                line.setOrientation(LinearLayout.HORIZONTAL);

                iconView = new ImageView(context);
                {
                    // Stays hidden until a listing shows there are subfolders.
                    iconView.setVisibility(View.INVISIBLE);
                    iconView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setExpanded(!isExpanded());
                        }
                    });
                    line.addView(iconView);
                }

                nameView = new TextView(context);
                {
                    nameView.setSingleLine();
                    nameView.setTextColor(Color.BLACK);
                    nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(DimenIds.textSizeDimen));
                    nameView.setPadding(5, 0, 0, 0);
                    nameView.setGravity(Gravity.CENTER_VERTICAL);
                    // Tags the name view with its node, so the node can be reached from the view.
                    nameView.setTag(TreeNodeView.this);
                    nameView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A click on the node that is already selected toggles its expansion
                            // and notifies the listener again; a click on any other node selects
                            // and expands it.
                            if ((getTreeView().getSelectedPath() != null) && getTreeView().getSelectedPath()
                                    .equals(getPath())) {
                                getTreeView().setSelectedNode(self);

                                setExpanded(!isExpanded());

                                if ((getTreeView() != null) && (getTreeView().getTreeListener() != null)) {
                                    getTreeView().selectNode(self, whiteList);
                                }
                            } else {
                                selectAndExpand(null);
                            }
                        }
                    });
                    line.addView(nameView);
                }
                this.addView(line);
            }

            childrenContainer = new LinearLayout(context);
            {
                childrenContainer.setOrientation(LinearLayout.VERTICAL);
                // The 30-pixel left padding indents each level under its parent.
                childrenContainer.setPadding(30, 0, 0, 0);
                // Hidden until the node is expanded.
                childrenContainer.setVisibility(View.GONE);
                setExpanded(expanded);

                updateIconVisibility();
                this.addView(childrenContainer);
            }
        } else {
            // On later calls the child list is refreshed; for a lazy, collapsed node this only
            // updates the icon.
            populateChildren(null);
        }
        nameView.setText(name);
        nameView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(DrawableIds.fileIcon), null, null,
                                                         null);
        iconView.setImageResource(expanded ? DrawableIds.expandedIcon : DrawableIds.collapsedIcon);

        // Registers this node to receive onNodeReady for its path.
        PathWatcher.watch(getPath(), self);
        getNameView().setBackgroundResource(DrawableIds.nameBackground);
        // Only the tree's selected node keeps the highlight when its views are rebuilt.
        if (getTreeView() == null || getTreeView().getSelectedNode() != self) {
            getNameView().setBackgroundDrawable(null);
        }
    }

    /**
     * Rebuilds the views on the UI thread and tells the tree it was cleared; with no tree attached
     * it only logs. The request id and path are not read here.
     */
    @Override
    public void onNodeReady(int requestId, String path) {
        if (getTreeView() != null) {
            post(new Runnable() {
                public void run() {
                    initViews();
                }
            });
            getTreeView().notifyTreeCleared();
            return;
        }
        Log.v("FileManager:TreeNode", "getTreeView() is null.");
    }

    /**
     * Adds a child that inherits this node's lazy-listing setting.
     */
    public void addChild(FileItem foldersChild) {
        insertChild(foldersChild, getShouldListOnlyOnOpen());
    }

    /**
     * Counts the nodes now in the container, which is zero before the children load.
     */
    public int getChildNodeCount() {
        return childrenContainer.getChildCount();
    }

    public String getName() {
        return name;
    }

    public TextView getNameView() {
        return nameView;
    }

    public TreeNodeView getParentNode() {
        return parentNode;
    }

    public String getPath() {
        return path;
    }

    public boolean getShouldListOnlyOnOpen() {
        return shouldListOnlyOnOpen;
    }

    public TreeView getTreeView() {
        return treeView;
    }

    public void insertChild(FileItem foldersChild, boolean accessOnlyWhenOpen) {

        final TreeNodeView childNode = new TreeNodeView(context);
        childNode.setShouldListOnlyOnOpen(accessOnlyWhenOpen);
        childNode.setTreeView(getTreeView());
        childNode.setName(foldersChild.getName());
        // setPath runs initViews, so the flag, tree and name must be set first; the child keeps a
        // null whitelist and so accepts every name.
        childNode.setPath(foldersChild.getPath());
        childNode.setParentNode(self);
        childrenContainer.addView(childNode);
        // Auto-expands a child lying on the selected path, e.g. selected /a/b/c and child /a/b, but
        // not /a/bc. A cleared (null) selection expands none.
        if (getTreeView().getSelectedPath() != null
                && (getTreeView().getSelectedPath() + "/").startsWith(foldersChild.getPath() + "/")) {
            childNode.applyExpanded(true, new Runnable() {
                public void run() {
                    // Removes the child's path plus a slash from the front of the selected path,
                    // e.g. /a/b/c with child /a/b gives c, which is expanded once the child's
                    // children load. Pattern.quote keeps regex characters in paths literal.
                    childNode.expandPath(getTreeView().getSelectedPath().replaceFirst("^" + Pattern.quote(foldersChild.getPath() + "/"), ""));
                }
            });
        }
    }

    /**
     * The cast holds because only insertChild adds views to the container.
     */
    public TreeNodeView getChildNode(int index) {
        return (TreeNodeView) childrenContainer.getChildAt(index);
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Expands this node if collapsed, records its path as selected and notifies the tree listener.
     * The callback runs at once if already expanded or if this node does not list lazily; otherwise
     * it goes to populateChildren.
     */
    public void selectAndExpand(final Runnable callback) {
        // Reads the old state before setExpanded changes it, because it decides below whether the
        // callback runs right away.
        boolean isExpanded = isExpanded();
        if (!isExpanded) {
            setExpanded(true);
            if (getShouldListOnlyOnOpen()) {
                // This listing carries the callback, so the callback runs after the children are
                // rebuilt.
                populateChildren(callback);
            }
        }
        // The selected path is recorded before the listener is told.
        getTreeView().setSelectedPath(getPath());

        if ((getTreeView() != null) && (getTreeView().getTreeListener() != null)) {
            getTreeView().selectNode(this, whiteList);
        }

        // A lazy node that was just expanded skips this step, because populateChildren runs its
        // callback.
        if ((isExpanded || !getShouldListOnlyOnOpen()) && (callback != null)) {
            callback.run();
        }
    }

    /**
     * Takes a path relative to this node, e.g. b/c. It finds the child named b, selects and
     * expands it, and once that child's children exist it continues with c inside it. Nothing
     * happens when no child name matches.
     */
    public void expandPath(String path) {
        int i = 0;
        while (i < getChildNodeCount()) {
            if (getChildNode(i).getName().equals(path.split("/")[0])) {
                // Strip only the leading path segment
                String prefix = getChildNode(i).getName() + "/";
                final String finalPath = path.startsWith(prefix) ? path.substring(prefix.length()) : path;
                final TreeNodeView child = getChildNode(i);
                child.selectAndExpand(new Runnable() {
                    public void run() {
                        if (!finalPath.equals("")) {
                            child.expandPath(finalPath);
                        }
                    }
                });
                // Only the first child with a matching name is followed.
                return;
            }
            i++;
        }
    }

    /**
     * Acts only when the state changes, so repeated calls do nothing. The runnable runs only
     * through populateChildren, so it is dropped for a node that is not lazy, for a collapse, or
     * when the state is unchanged.
     */
    public void applyExpanded(boolean expanded, Runnable runnable) {
        if (this.expanded != expanded) {
            this.expanded = expanded;
            // Before setPath has built the views, only the flag changes.
            if (childrenContainer != null) {
                childrenContainer.setVisibility(expanded ? View.VISIBLE : View.GONE);
                if (iconView != null) {
                    iconView.setImageResource(expanded ? DrawableIds.expandedIcon : DrawableIds.collapsedIcon);
                }
            }
            if (expanded && getShouldListOnlyOnOpen()) {
                populateChildren(runnable);
            }
        }
    }

    public void setExpanded(boolean expanded) {
        applyExpanded(expanded, null);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentNode(TreeNodeView parent) {
        parentNode = parent;
    }

    /**
     * Assigns the path and builds or refreshes the views, so the tree, the name and the laziness
     * should be set before this call.
     */
    public void setPath(String path) {
        this.path = path;
        initViews();
    }

    public void setShouldListOnlyOnOpen(boolean accessOnlyWhenOpen) {
        shouldListOnlyOnOpen = accessOnlyWhenOpen;
    }

    public void setTreeView(TreeView treeView) {
        this.treeView = treeView;
    }

    /**
     * Takes effect at the next listing; children already shown stay as they are.
     */
    public void setWhiteList(ArrayList<String> whiteList) {
        this.whiteList = whiteList;
    }
}
