/*
 * Shows a vertical column of root TreeNodeView rows built from parallel name and path arrays. It
 * tracks one selected node, whose name view gets a highlight background. Callers supply data
 * through setNodeData or setNodeDataWithWhiteList, which store the arrays and rebuild the rows.
 * expandPath then walks a path down from the matching root, and an optional ChildrenListener is
 * told about selections and completed loads.
 */
package com.zalnetro.treeview;

import app.resids.DrawableIds;
import app.tree.ChildrenListener;
import app.tree.TreeNodeView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class TreeView extends LinearLayout
{
	private ChildrenListener treeListener;
	/**
	 * Reset to the first root path whenever data is set. Setting it to null also clears the
	 * highlighted node.
	 */
	private String selectedPath = "";
	private TreeNodeView selectedNode = null;
	private TreeNodeView[] rootNodes;
	private String[] paths;
	private String[] names;
	private boolean shouldListOnlyOnOpen = true;
	private ArrayList whiteList = null;
	private Context context;
	public TreeView(Context context, AttributeSet attrs) 
	{
	    super(context, attrs);          
	    this.context = context;
	    this.setOrientation(LinearLayout.VERTICAL);
	}
	
	public void clearSelection()
	{
		if(selectedNode != null)
		{
			selectedNode.getNameView().setBackgroundDrawable(null);						
		}
		
		selectedNode = null;		
	}
	
	/**
	 * Appends a trailing slash before matching, then treats each root in one of two ways. A root
	 * whose path equals the result is selected and expanded directly. A root whose path plus "/"
	 * is a prefix receives the remainder instead. For example, root "/sdcard" and path
	 * "/sdcard/DCIM" give "/sdcard/DCIM/" and the remainder "DCIM/". That remainder goes to the
	 * node's own expandPath through the Runnable passed to selectAndExpand.
	 */
	public void expandPath(String path)
	{
		if(rootNodes != null)
		{
			if(!path.endsWith("/"))
				path += "/";
			
			for(int i =  0 ; i < rootNodes.length ; i++)
			{
				if(path.equals(rootNodes[i].getPath()))
				{
					rootNodes[i].selectAndExpand(null);
					rootNodes[i].setExpanded(true);
				}
				else if(path.startsWith(rootNodes[i].getPath() + "/"))
				{
					final TreeNodeView node = rootNodes[i];
					final String relativePath = path.substring(rootNodes[i].getPath().length() + 1);
					
					rootNodes[i].selectAndExpand(new Runnable(){public void run(){node.expandPath(relativePath);}});
					rootNodes[i].applyExpanded(true , null);
				}
			}
		}
	}

	/**
	 * Removes the previous node's background before highlighting the new one, so at most one name
	 * view is highlighted. Passing null just clears the highlight.
	 */
	public void setSelectedNode(TreeNodeView node) 
	{
		if(selectedNode != null)
		{
			selectedNode.getNameView().setBackgroundDrawable(null);
		}
		
		selectedNode = node;
		
		if(node != null)
		{
			selectedNode.getNameView().setBackgroundResource(DrawableIds.nameBackground);
		}
	}
	
	public void notifyTreeCleared()
	{
		if(getTreeListener() != null)
		{
			getTreeListener().onLoadComplete();
		}
	}
	
	public void selectNode(TreeNodeView node , ArrayList whiteList){
		 // Highlights the node first, then reports its path and the given whitelist to the
		 // listener, if one is set.
		 setSelectedNode(node);
		 if(getTreeListener() != null)
		 {
			// node must be non-null whenever a listener is set, since its path is read here.
			getTreeListener().onChildrenLoaded(node.getPath(), whiteList);
		 }

		
	}
	
	public void setNodeData(String[] names, String[] paths , Runnable runWhenDone)
	{
		setNodeDataWithWhiteList(names, paths, null, runWhenDone);
	}
	/**
	 * paths and names are matched by index. paths must have at least one entry, and names at least as
	 * many as paths.
	 */
	public void setNodeDataWithWhiteList(String[] names, String[] paths , ArrayList whiteList, Runnable runWhenDone)
	{
		this.whiteList = whiteList;
		this.paths = paths;
		this.names = names;
		// Resets the selected path to the first root on every data change, before the rows are
		// rebuilt.
		selectedPath = paths[0];
		buildNodes(runWhenDone);
	}
	public TreeNodeView[] getRootNodes() {
		return rootNodes;
	}

	public TreeNodeView getSelectedNode() {
		return selectedNode;
	}

	public String getSelectedPath() {
		return selectedPath;
	}
	
	

	public boolean getShouldListOnlyOnOpen() {
		return shouldListOnlyOnOpen;
	}

	public ChildrenListener getTreeListener() {
		return treeListener;
	}

	
	/**
	 * Discards all current rows and creates one parentless node per path. Each node gets the
	 * list-on-open flag, the name with the same index, and the shared whitelist. runWhenDone runs
	 * synchronously once the last row is added.
	 */
	public void buildNodes(Runnable runWhenDone)
	{		
		removeAllViews();
		
		rootNodes = new TreeNodeView[paths.length];
		
		for(int i = 0 ; i < paths.length ; i++)
		{
			rootNodes[i] = new TreeNodeView(context);
			rootNodes[i].setShouldListOnlyOnOpen(getShouldListOnlyOnOpen());
			rootNodes[i].setTreeView(this);
			rootNodes[i].setName(names[i]);
			rootNodes[i].setWhiteList(whiteList);
			rootNodes[i].setPath(paths[i]);
			rootNodes[i].setParentNode(null);
			addView(rootNodes[i]);
		}
		
		if(runWhenDone != null){
			runWhenDone.run();
		}
	}
	
	public void setSelectedPath(String value) {
		selectedPath = value;
		
		if(value == null)
		{
			clearSelection();
		}
		
	}

	public void setShouldListOnlyOnOpen(boolean shouldListOnlyOnOpen) {
		this.shouldListOnlyOnOpen = shouldListOnlyOnOpen;
	}

	public void setTreeListener(ChildrenListener treeListener) {
		this.treeListener = treeListener;
	}
}
