/*
 * Wraps the tree's own cell renderer so that each row is drawn with a box at its left, and listens
 * to the tree's clicks. The check state lives only in a separate selection model, apart from the
 * tree's row selection. A path is stored once for its whole subtree, and reads walk up the parent
 * chain. Clearing a row inside a checked subtree rewrites the stored paths so that its siblings
 * stay checked.
 */
package oracle.dbtools.raptor.dbdiff.editor.tree;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import java.awt.BorderLayout;

/**
 * Gives a tree's rows check boxes. The checked paths are kept in a selection model of their own; a
 * checked path checks all below it. A click on a row's box checks or clears it.
 */
public class CheckTreeManager extends MouseAdapter {
    private DefaultTreeSelectionModel _selectionModel = new DefaultTreeSelectionModel();
    private JTree _tree;
    /**
     * Width of a check box: a click no further than this right of the row's left edge counts as a
     * click on the box.
     */
    private int _hotspot = new JCheckBox().getPreferredSize().width;

    public CheckTreeManager(JTree tree) {
        _tree = tree;
        // Lets unrelated subtrees be checked at the same time.
        _selectionModel.setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        final TreeCellRenderer renderer = tree.getCellRenderer();
        tree.setCellRenderer(new TreeCellRenderer() {
            private JCheckBox _box = new JCheckBox();

            public Component getTreeCellRendererComponent(JTree t, Object value, boolean selected, boolean expanded,
                                                          boolean leaf, int row, boolean hasFocus) {
                Component c = renderer.getTreeCellRendererComponent(t, value, selected, expanded, leaf, row, hasFocus);
                TreePath path = t.getPathForRow(row);
                // One box serves every row, so its state is set afresh on each render.
                _box.setSelected(path != null && isChecked(path));
                _box.setOpaque(false);
                JPanel panel = new JPanel(new BorderLayout());
                panel.setOpaque(false);
                panel.add(_box, BorderLayout.WEST);
                panel.add(c, BorderLayout.CENTER);
                return panel;
            }
        });
        tree.addMouseListener(this);
    }

    public TreeSelectionModel getSelectionModel() {
        return _selectionModel;
    }

    public void mouseClicked(MouseEvent e) {
        TreePath path = _tree.getPathForLocation(e.getX(), e.getY());
        // Clicks off any row, or to the right of the box, leave the state alone.
        if (path == null || e.getX() > _tree.getPathBounds(path).x + _hotspot) {
            return;
        }
        if (isChecked(path)) {
            uncheck(path);
        } else {
            // Storing the path alone checks its whole subtree, because isChecked looks upward.
            _selectionModel.addSelectionPath(path);
        }
        _tree.repaint();
    }

    /**
     * A path is checked when it or a path above it is.
     */
    private boolean isChecked(TreePath path) {
        for (TreePath p = path; p != null; p = p.getParentPath()) {
            if (_selectionModel.isPathSelected(p)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the path: a checked path above it is replaced by its other children, level by level.
     */
    private void uncheck(TreePath path) {
        if (_selectionModel.isPathSelected(path)) {
            _selectionModel.removeSelectionPath(path);
            return;
        }
        // Example: with root/A stored and root/A/B clicked, uncheck(root/A) removes root/A, then
        // root/A/C and every other child of A are added, so only B turns off. The recursion meets
        // a stored ancestor because the caller only unchecks checked paths.
        TreePath parent = path.getParentPath();
        uncheck(parent);
        Object parentNode = parent.getLastPathComponent();
        for (int i = 0; i < _tree.getModel().getChildCount(parentNode); i++) {
            Object child = _tree.getModel().getChild(parentNode, i);
            if (child != path.getLastPathComponent()) {
                _selectionModel.addSelectionPath(parent.pathByAddingChild(child));
            }
        }
    }

    /**
     * Every path of the tree that is checked, itself or through a path above it.
     */
    public static ArrayList<TreePath> getAllCheckedPaths(CheckTreeManager manager, JTree tree) {
        ArrayList<TreePath> paths = new ArrayList<TreePath>();
        Object root = tree.getModel().getRoot();
        if (root instanceof DefaultMutableTreeNode) {
            // Only trees built of DefaultMutableTreeNode are walked; any other model yields an
            // empty list.
            Enumeration<?> nodes = ((DefaultMutableTreeNode)root).preorderEnumeration();
            while (nodes.hasMoreElements()) {
                // Each node's path from the root, in preorder, so parents come before their
                // children.
                TreePath path = new TreePath(((DefaultMutableTreeNode)nodes.nextElement()).getPath());
                if (manager.isChecked(path)) {
                    paths.add(path);
                }
            }
        }
        return paths;
    }
}
