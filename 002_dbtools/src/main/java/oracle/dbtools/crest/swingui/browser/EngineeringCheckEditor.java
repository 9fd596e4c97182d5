/*
 * Lets nodes of a JTree be edited in place by reusing the navigation tree renderer as the editor
 * component. Editing can always start and always stop, and the edit value is the renderer's node
 * field. Registered CellEditorListeners are kept in a set. cancelCellEditing tells them editing
 * was cancelled, and each ActionEvent passed to actionPerformed tells them editing stopped.
 */
package oracle.dbtools.crest.swingui.browser;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.TreeCellEditor;

public class EngineeringCheckEditor extends NavigationTreeRenderer implements
        TreeCellEditor, ActionListener
{
    /**
     * A HashSet, so adding the same listener twice notifies it once, and the notification order is
     * not fixed.
     */
    private Set listeners = new HashSet();
    protected CellEditorListener list;

    public Component getTreeCellEditorComponent(JTree tree, Object value,
            boolean isSelected, boolean expanded, boolean leaf, int row) {
        // Passes true for both selection and focus whatever isSelected says, so the edited node
        // always draws as selected and focused.
        return getTreeCellRendererComponent(tree, value, true, expanded, leaf,
                row, true);
    }

    /**
     * Agrees to stop without firing editingStopped; listeners hear of a stop only through
     * actionPerformed.
     */
    public boolean stopCellEditing() {
        return true;
    }

    public Object getCellEditorValue() {
        // Returns the node field inherited from NavigationTreeRenderer; no separate edited value
        // is kept here.
        return node;
    }

    public boolean isCellEditable(EventObject anEvent) {
        return true;
    }

    public boolean shouldSelectCell(EventObject anEvent) {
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
        // Copies the listeners into an array before looping, so a listener that adds or removes
        // listeners during its callback does not disturb the iteration. Each listener gets a fresh
        // ChangeEvent, and an exception from one is swallowed so the rest are still notified.
        CellEditorListener[] list = (CellEditorListener[]) listeners.toArray(new CellEditorListener[0]);
        for (int i = 0; i < list.length; i++) {
            try {
                list[i].editingStopped(new ChangeEvent(this));
            } catch (Exception ex) {
            }
        }
    }

    protected void fireEditingCanceled() {
        // Same copy, loop and swallow pattern as fireEditingStopped, but sends editingCanceled.
        CellEditorListener[] list = (CellEditorListener[]) listeners.toArray(new CellEditorListener[0]);
        for (int i = 0; i < list.length; i++) {
            try {
                list[i].editingCanceled(new ChangeEvent(this));
            } catch (Exception ex) {
            }
        }
    }

    public void actionPerformed(ActionEvent e) {
        fireEditingStopped();
    }

}
