/*
 * Builds a two-level JTree, checks its root through the CheckTreeManager's selection model, then
 * simulates a click on one leaf and reads the checked paths back. The expected results show a
 * checked parent counting every node below it. After the click, the parent and the clicked leaf
 * are replaced by the path to the remaining sibling alone.
 */
package oracle.dbtools.raptor.dbdiff.editor.tree;

import static org.junit.Assert.assertEquals;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

public class CheckTreeManagerTest
{
  /** The diff's object tree: a checked root checks all; clearing one object keeps its siblings checked. */
  @Test
  public void clearingOneObjectUnderACheckedRoot()
  {
    DefaultMutableTreeNode root = new DefaultMutableTreeNode("CONNECTION");
    DefaultMutableTreeNode tables = new DefaultMutableTreeNode("TABLE");
    DefaultMutableTreeNode emp = new DefaultMutableTreeNode("EMP");
    tables.add(emp);
    tables.add(new DefaultMutableTreeNode("DEPT"));
    root.add(tables);
    JTree tree = new JTree(root);
    // Row 1 is the TABLE node. Expanding it gives the leaves on-screen bounds, and getPathBounds
    // below needs those for the click.
    tree.expandRow(1);
    CheckTreeManager manager = new CheckTreeManager(tree);
    manager.getSelectionModel().addSelectionPaths(new TreePath[] { new TreePath(root) });
    // All four nodes report as checked: the root, TABLE and both leaves.
    assertEquals(4, CheckTreeManager.getAllCheckedPaths(manager, tree).size());

    TreePath empPath = new TreePath(emp.getPath());
    Rectangle box = tree.getPathBounds(empPath);
    // A single click two pixels inside the top-left corner of the leaf's row bounds.
    manager.mouseClicked(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, box.x + 2, box.y + 2, 1, false));
    assertEquals("[[CONNECTION, TABLE, DEPT]]", CheckTreeManager.getAllCheckedPaths(manager, tree).toString());
  }
}
