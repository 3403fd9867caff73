/*
 * Tests the folder picker on a real folder tree under external storage. It covers opening down to
 * a given folder and returning it, selecting and toggling by tapping, text size on a dense screen,
 * listing before opening, refreshing when a folder appears, and filtering by a white list. The
 * @Before tree holds DCIM/Camera/Trips, Empty, Music and a plain file notes.txt, so the expected
 * children of each level are known. Listing runs in the background, so most checks poll with
 * Waits.until before asserting.
 */
package com.zalnetro.folderselectionlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import app.resids.DimenIds;
import app.resids.ViewIds;
import app.tree.TreeNodeView;

import com.zalnetro.mirror.Waits;
import com.zalnetro.treeview.TreeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FolderSelectionActivityTest {
    private File root;
    private File camera;

    @Before
    public void makeFolders() throws Exception {
        root = Environment.getExternalStorageDirectory();
        camera = new File(root, "DCIM/Camera");
        // mkdirs also creates DCIM and Camera. It returns false if the folder already exists,
        // which would fail the setup.
        assertTrue(new File(camera, "Trips").mkdirs());
        assertTrue(new File(root, "Empty").mkdirs());
        assertTrue(new File(root, "Music").mkdirs());
        assertTrue(new File(root, "notes.txt").createNewFile());
    }

    /**
     * setup runs the activity through create, start and resume, so listing has already begun when
     * this returns.
     */
    private static Activity open(File folder) {
        Intent intent = new Intent().putExtra("folder", folder.getPath());
        return Robolectric.buildActivity(FolderSelectionActivity.class, intent).setup().get();
    }

    /**
     * Names come in the node's current child order, which is what the sort checks rely on.
     */
    private static List<String> childNames(TreeNodeView node) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < node.getChildNodeCount(); i++) {
            names.add(node.getChildNode(i).getName());
        }
        return names;
    }

    private static TreeNodeView child(TreeNodeView node, String name) {
        return node.getChildNode(childNames(node).indexOf(name));
    }

    /**
     * The expander is the first view inside the node's first child. The tests depend on that
     * layout.
     */
    private static View expander(TreeNodeView node) {
        return ((ViewGroup) node.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void opensDownToTheFolderAndReturnsIt() {
        Activity activity = open(camera);
        TreeView tree = activity.findViewById(ViewIds.folderTree);
        // The wait lasts until the walk reaches Camera and selects it.
        Waits.until(() -> camera.getPath().equals(tree.getSelectedPath()));

        TreeNodeView top = tree.getRootNodes()[0];
        assertEquals(root.getName(), top.getName());
        // notes.txt is left out because it is a plain file, and the folders come sorted by name.
        assertEquals(Arrays.asList("DCIM", "Empty", "Music"), childNames(top));
        TreeNodeView dcim = child(top, "DCIM");
        assertTrue(dcim.isExpanded());
        assertSame(child(dcim, "Camera"), tree.getSelectedNode());
        // The title is Camera's path, so Camera was the last folder to load.
        assertEquals(camera.getPath(), activity.getTitle().toString());

        activity.findViewById(ViewIds.selectButton).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(camera.getPath(), shadow.getResultIntent().getStringExtra("folder"));
    }

    @Test
    public void tappingANameSelectsAndTogglesIt() {
        Activity activity = open(root);
        TreeView tree = activity.findViewById(ViewIds.folderTree);
        TreeNodeView top = tree.getRootNodes()[0];
        // Empty has no sub-folders, so once it is listed its expander turns invisible. DCIM keeps
        // a visible one.
        Waits.until(() -> childNames(top).contains("Music") && expander(child(top, "Empty")).getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, expander(child(top, "DCIM")).getVisibility());

        TreeNodeView dcim = child(top, "DCIM");
        // The first tap on a name both selects and expands the node. DCIM holds only Camera.
        dcim.getNameView().performClick();
        Waits.until(() -> dcim.getChildNodeCount() == 1);
        assertTrue(dcim.isExpanded());
        assertSame(dcim, tree.getSelectedNode());
        assertEquals(dcim.getPath(), tree.getSelectedPath());

        // The second tap collapses the node at once but keeps the selection.
        dcim.getNameView().performClick();
        assertFalse(dcim.isExpanded());
        assertSame(dcim, tree.getSelectedNode());

        // With nothing selected, opening DCIM by its expander lists Camera but leaves it closed.
        tree.setSelectedPath(null);
        expander(dcim).performClick();
        Waits.until(() -> dcim.getChildNodeCount() == 1);
        assertFalse(child(dcim, "Camera").isExpanded());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void namesKeepTheirSizeOnDenseScreens() {
        Activity activity = open(root);
        TreeView tree = activity.findViewById(ViewIds.folderTree);
        // getDimension already gives pixels for the xhdpi density. Equal sizes therefore show that
        // the node applies the dimension only once.
        float size = activity.getResources().getDimension(DimenIds.textSizeDimen);
        assertEquals(size, tree.getRootNodes()[0].getNameView().getTextSize(), 0.01f);
    }

    @Test
    public void expandingAPathGoesOnInFoldersThatListAtOnce() {
        Activity activity = open(root);
        TreeView tree = activity.findViewById(ViewIds.folderTree);
        // Turning off list-only-on-open and setting the data again rebuilds the tree so that
        // folders list before they are opened. The wait then sees Books among the unopened top
        // node's children.
        tree.setShouldListOnlyOnOpen(false);
        tree.setNodeData(new String[] { root.getName() }, new String[] { root.getPath() }, null);
        TreeNodeView top = tree.getRootNodes()[0];
        assertTrue(new File(root, "Books").mkdir());
        Waits.until(() -> childNames(top).contains("Books"));

        // Checked with no wait: the walk has already opened DCIM and selected it.
        tree.expandPath(camera.getPath());
        assertTrue(child(top, "DCIM").isExpanded());
        assertEquals(new File(root, "DCIM").getPath(), tree.getSelectedPath());
    }

    @Test
    public void aNewFolderAppearsAndTheTreeStaysOpen() {
        Activity activity = open(camera);
        TreeView tree = activity.findViewById(ViewIds.folderTree);
        TreeNodeView top = tree.getRootNodes()[0];
        Waits.until(() -> camera.getPath().equals(tree.getSelectedPath()));

        // A folder created while the tree is open should show up in the top listing.
        assertTrue(new File(root, "Books").mkdir());

        // The test also waits for the selected node to be attached to a window, so the checks
        // below see the tree after the refresh.
        Waits.until(() -> childNames(top).contains("Books") && tree.getSelectedNode().isAttachedToWindow());
        TreeNodeView dcim = child(top, "DCIM");
        // The refresh keeps DCIM open and Camera selected.
        assertTrue(dcim.isExpanded());
        assertSame(child(dcim, "Camera"), tree.getSelectedNode());
        assertEquals(camera.getPath(), tree.getSelectedPath());
    }

    @Test
    public void whiteListShowsOnlyListedNames() {
        Activity activity = open(root);
        TreeView tree = activity.findViewById(ViewIds.folderTree);

        // The names are lowercase because listing compares lowercased file names. Empty is not on
        // the list, so it must not appear.
        tree.setNodeDataWithWhiteList(new String[] { root.getName() }, new String[] { root.getPath() },
                new ArrayList<>(Arrays.asList("dcim", "music")), null);
        TreeNodeView top = tree.getRootNodes()[0];
        // Expanding starts the listing, and the wait ends once any child arrives.
        top.setExpanded(true);
        Waits.until(() -> top.getChildNodeCount() > 0);
        assertEquals(Arrays.asList("DCIM", "Music"), childNames(top));
    }
}
