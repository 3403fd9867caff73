/*
 * Callback contract for a path's loaded file list and a separate completion signal.
 */
package app.tree;

import java.util.ArrayList;

public interface ChildrenListener {
	void onChildrenLoaded(String path, ArrayList files);
	void onLoadComplete();
}
