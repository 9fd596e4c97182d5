package oracle.dmt.dataminer.controls;

import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 * Tree selection model that prevents mixed node selection in a JTree.
 * 
 * A selection is accepted when all selected paths share the same parent,
 * or when they all share the same container ancestor.
 **/
public class PeerTreeSelectionModel extends DefaultTreeSelectionModel {

    private JTree _tree;
    protected boolean updatingListSelectionModel;

    public PeerTreeSelectionModel(JTree tree) {
        super();

        _tree = tree;
        this.createListToTreeSelectionModelWrapper();
    }

    // Only accepts a set of selections that are homogeneous: either all
    // paths have the same parent or they share the same container ancestor.
    // Otherwise the selection is left unchanged.
    @Override
    public void setSelectionPaths(TreePath[] treePaths) {

        // Null or null-containing arrays leave the current selection unchanged.
        if (treePaths == null || this.hasNullPaths(treePaths)) {
            return;
        }

        // No paths to check, let the default implementation handle it.
        if (treePaths.length == 0) {
            super.setSelectionPaths(treePaths);
            return;
        }

        // Siblings: OK
        TreePath firstPathParent = treePaths[0].getParentPath();
        // Pairs at the root level have null parents, and two null parents count as equal.
        if (areParentsEqual(treePaths, firstPathParent)) {
            super.setSelectionPaths(treePaths);
            return;
        }

        // The ancestor is taken from the first path only, and every other path must match it.
        TreePath commonAncestorPath = this.getContainerAncestorPath(treePaths[0]);

        if (this.areContainerAncestorsEqual(treePaths, commonAncestorPath)) {
            // Same container ancestor: OK
            super.setSelectionPaths(treePaths);

        } else {
            // Mixed selection: reject the whole set.
            return;
        }
    }

    // Paths added to the selection (a control-click adds one) are kept only if they fit it.
    @Override
    public void addSelectionPaths(TreePath[] treePaths) {
        this.canAddSelectionPaths(treePaths);
    }

    // Adds the path to the selection if it fits the current selection.
    protected boolean canAddSelectionPath(TreePath treePath) {
        TreePath[] treePaths = new TreePath[1];
        treePaths[0] = treePath;
        return this.canAddSelectionPaths(treePaths);
    }

    // Adds the paths and returns true if they fit the current selection,
    // otherwise returns false without changing the selection.
    private boolean canAddSelectionPaths(TreePath[] treePaths) {

        if (treePaths == null || treePaths.length == 0 || this.hasNullPaths(treePaths)) {
            return false;
        }

        // The first selected path sets the rule that new paths must match.
        TreePath firstSelectionIndex = this.getSelectionPath();
        if (firstSelectionIndex == null) {
            // With nothing selected, any non-null paths are accepted.
            super.addSelectionPaths(treePaths);
            return true;
        }

        TreePath firstPathParent = firstSelectionIndex.getParentPath();
        if (areParentsEqual(treePaths, firstPathParent)) {
            // Siblings: OK
            super.addSelectionPaths(treePaths);
            return true;
        }

        TreePath commonAncestorPath = this.getContainerAncestorPath(firstSelectionIndex);

        if (this.areContainerAncestorsEqual(treePaths, commonAncestorPath)) {
            // Same container ancestor: OK
            super.addSelectionPaths(treePaths);
            return true;

        } else {
            // Mixed selection: reject.
            return false;
        }
    }

    // True if every path has the given parent (both null counts as equal).
    private boolean areParentsEqual(TreePath[] treePaths, TreePath firstPathParent) {
        for (int treePathIndex = 0; treePathIndex < treePaths.length; ++treePathIndex) {
            TreePath nextTreePath = treePaths[treePathIndex];
            TreePath parentPathToTest = nextTreePath.getParentPath();
            if (firstPathParent != null && parentPathToTest != null) {
                if (!parentPathToTest.equals(firstPathParent))
                    return false;
            } else if (!(firstPathParent == null && parentPathToTest == null)) {
                // Only one of them is null.
                return false;
            }
        }

        return true; //All parents are equal. 
    }

    // A null common ancestor is taken to be not homogeneous.
    private boolean areContainerAncestorsEqual(TreePath[] treePaths, TreePath commonAncestorPath) {

        // Because isContainerAncestorPath always returns false, this ancestor is always null, so
        // only sibling selections ever pass.
        if (commonAncestorPath == null) {
            return false;
        }

        for (int treePathIndex = 0; treePathIndex < treePaths.length; ++treePathIndex) {
            TreePath nextTreePath = treePaths[treePathIndex];
            TreePath ancestorPathToTest = this.getContainerAncestorPath(nextTreePath);
            if (commonAncestorPath != null && ancestorPathToTest != null) {
                if (!ancestorPathToTest.equals(commonAncestorPath))
                    return false;
            } else if (!(commonAncestorPath == null && ancestorPathToTest == null)) {
                return false;
            }
        }

        return true; //All paths are equal. 
    }

    // Walks up the parents of the path and returns the first one that is
    // a container, or null if there is none.
    private TreePath getContainerAncestorPath(TreePath treePath) {

        TreePath currentLevelPath = treePath;
        // Starts at the parent, so a path never counts as its own container.
        TreePath firstCommonAncestor = currentLevelPath.getParentPath();

        while ((firstCommonAncestor != null)) {
            if (this.isContainerAncestorPath(firstCommonAncestor))
                return firstCommonAncestor;
            else
                firstCommonAncestor = firstCommonAncestor.getParentPath();
        }

        return null;
    }

    // Determines whether the path represents a container; currently no path does.
    private boolean isContainerAncestorPath(TreePath treePath) {
        // Always false, so getContainerAncestorPath always returns null.
        return false;
    }

    private boolean hasNullPaths(TreePath[] treePaths) {
        for (int treePathIndex = 0; treePathIndex < treePaths.length; ++treePathIndex) {
            if (treePaths[treePathIndex] == null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setSelectionMode(int mode) {
        super.setSelectionMode(mode);
    }
    
    public int getMinSelectionIndex()
    {
        // Reads the row selection of listSelectionModel rather than the paths.
        return listSelectionModel.getMinSelectionIndex();
    }
    
    public int getMaxSelectionIndex()
    {
        return listSelectionModel.getMaxSelectionIndex();
    }
    /**
     * This listener keeps the selection model in sync with the selection
     * model of our list.
     *
     */
    public void createListToTreeSelectionModelWrapper() {
        // Tree selection is kept in step with row selection through this listener.
        ListSelectionModel lsm = this.getListSelectionModel();
        lsm.addListSelectionListener(this.createListSelectionListener());
    }

    ListSelectionModel getListSelectionModel() {
        return listSelectionModel;
    }

    @Override
    public void resetRowSelection() {
        // Guards against re-entry, because syncing rows can fire list events that would call back
        // into this model.
        if (!updatingListSelectionModel) {
            updatingListSelectionModel = true;
            try {
                super.resetRowSelection();
            } finally {
                updatingListSelectionModel = false;
            }
        }
    }

    protected ListSelectionListener createListSelectionListener() {
        return new ListSelectionHandler();
    }

    /**
     * If necessary, updates the selected paths to match the current
     * selection state of the list.
     */
    protected void updateSelectedPathsFromSelectedRows() {
        if (!updatingListSelectionModel) {
            updatingListSelectionModel = true;
            try {
                int min = listSelectionModel.getMinSelectionIndex();
                int max = listSelectionModel.getMaxSelectionIndex();

                // Paths are rebuilt from the selected rows in order, so the earliest selected row
                // sets the rule for the rest.
                clearSelection();
                if (min != -1 && max != -1) {
                    for (int counter = min; counter <= max; counter++) {
                        if (listSelectionModel.isSelectedIndex(counter)) {
                            TreePath selPath = _tree.getPathForRow(counter);

                            if (selPath != null) {
                                // Rows whose path cannot be selected are removed from the list selection.
                                if (false == this.canAddSelectionPath(selPath)) {
                                    // Rejected rows are dropped from the list, and this change
                                    // does not recurse because of the flag.
                                    listSelectionModel.removeSelectionInterval(counter, counter);
                                }
                            }
                        }
                    }
                }
            }
            finally {
                updatingListSelectionModel = false;
            }
        }
    }


    class ListSelectionHandler implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            PeerTreeSelectionModel.this.updateSelectedPathsFromSelectedRows();
        }
    }
}
