/*
 * Turns the compare tree renderer into an editor so the check box beside each node can be toggled
 * in place. A mouse event picks the node under the pointer in isCellEditable, and the same
 * renderer code then draws the editing cell. The check box action writes its state back to that
 * node. When the tree asks for the editor value, the editor finds the enclosing
 * EngineeringCompareDialog and enables or disables its engineer button from checkSelected().
 */
package oracle.dbtools.crest.swingui.engineeringcompare;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.engineering.EngineeringObjectSelection;

/**
 *         The class implements the editing state of a tree to handle the selection and deselection
 *         of check boxes so that only a selected group can be used.
 */
public class CompareCheckEditor extends CompareTreeRenderer implements TreeCellEditor, ActionListener {
    /**
     * Raw set, so adding the same listener twice keeps one entry and the order of notification is
     * not fixed.
     */
    private Set listeners = new HashSet();
    protected CellEditorListener list;

    public CompareCheckEditor(boolean showCheckbox) {
        super(showCheckbox);
        // Clicks on the inherited check box reach actionPerformed, which updates the current node.
        cbox.addActionListener(this);
    }

    public Component getTreeCellEditorComponent(JTree tree, Object value,
                                                boolean isSelected,
                                                boolean expanded,
                                                boolean leaf, int row) {

        // The selected and focus flags are always passed as true, so the cell being edited is
        // drawn highlighted whatever isSelected says.
        return getTreeCellRendererComponent(tree, value, true, expanded, leaf,
                row, true);
    }

    public Object getCellEditorValue() {
        // Runs before the node is handed back, so the dialog button reflects the new check state
        // when editing ends.
        enableEngineerButton();
        return node;
    }

    private void enableEngineerButton() {
        if(node instanceof ModelIdObjectSelection) {
            boolean selected = ((ModelIdObjectSelection)node).checkSelected();
            String msg = "checkSelected() is " + selected;
            String name = Messages.getString("EngineeringCompareDialog.Engineer");
            // The search starts from the shared panel, which must already sit inside the dialog's
            // component tree for the button to change.
            Container parent = getParentDialog(panel);
            if(parent != null && parent instanceof EngineeringCompareDialog) {
                ((EngineeringCompareDialog)parent).enableButton(name, selected);
            }
        }
    }

    /**
     * Returns the first container, itself included, that is an EngineeringCompareDialog, else the
     * topmost ancestor reached, so callers must check the type; a panel not yet added anywhere
     * returns itself.
     */
    private Container getParentDialog(Container container) {
        if(container instanceof EngineeringCompareDialog) {
            return container;
        }
        Container parent = container.getParent();
        if(parent == null) {
            return container;
        }
        return getParentDialog(parent);
    }


    public boolean stopCellEditing() {
        // Always accepts the stop without firing editingStopped.
        return true;
    }

    public boolean isCellEditable(EventObject event) {
        // Only mouse events from a JTree move the node; other events keep whichever node was last
        // rendered or clicked.
        if (event instanceof MouseEvent && event.getSource() instanceof JTree) {
            MouseEvent mouseEvent = (MouseEvent) event;
            TreePath tPath = ((JTree) event.getSource()).getPathForLocation(mouseEvent.getX(), mouseEvent.getY());
            if (tPath != null) {
                // Every tree node must be an EngineeringObjectSelection, since the cast throws
                // otherwise.
                node = (EngineeringObjectSelection) tPath.getLastPathComponent();
            }
        }
        // With no node rendered or clicked yet, editing is allowed.
        if (node != null) {
            return node.isEditable();
        } else {
            return true;
        }
    }

    public boolean shouldSelectCell(EventObject event) {
        return true;
    }

    public void cancelCellEditing() {
        fireEditingCanceled();
    }

    public void addCellEditorListener(CellEditorListener l) {
        listeners.add(l);
    }

    public void removeCellEditorListener(CellEditorListener l) {
        listeners.remove(l);
    }

    protected void fireEditingStopped() {
        // Iterating over a copy lets a listener remove itself during notification without breaking
        // the loop.
        CellEditorListener[] l = (CellEditorListener[]) listeners
                .toArray(new CellEditorListener[0]);
        for (int i = 0; i < l.length; i++) {
            // Each listener gets a fresh event, and an exception from one is swallowed so the rest
            // are still called.
            try {
                l[i].editingStopped(new ChangeEvent(this));
            } catch (Exception e) {

            }
        }
    }

    protected void fireEditingCanceled() {
        CellEditorListener[] l = (CellEditorListener[]) listeners
                .toArray(new CellEditorListener[0]);
        for (int i = 0; i < l.length; i++) {
            try {
                l[i].editingCanceled(new ChangeEvent(this));
            } catch (Exception e) {

            }
        }
    }

    public void actionPerformed(ActionEvent e) {
        // Relies on node having been set by the last render or click before the check box fires.
        node.setSelected(cbox.isSelected());
    }

}
