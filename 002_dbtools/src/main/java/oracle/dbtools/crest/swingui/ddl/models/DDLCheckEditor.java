/*
 * Makes the check-box tree cells editable. Editing reuses the inherited renderer's panel, and a
 * click on the check box writes its state back into the node that was last rendered.
 * getTreeCellEditorComponent delegates to the renderer, which sets the shared node field and the
 * check-box state; actionPerformed then copies the check-box state into that node. Listeners are
 * kept in a HashSet, so adding the same listener twice registers it only once.
 */
package oracle.dbtools.crest.swingui.ddl.models;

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

public class DDLCheckEditor extends DDLNavigationTreeRenderer implements TreeCellEditor, ActionListener {

    private Set listeners = new HashSet();

    protected CellEditorListener list;

    public DDLCheckEditor() {
        super();
        // The check box is created by the superclass, so it already exists when this editor
        // registers itself as its action listener.
        cbox.addActionListener(this);

    }

    @Override
    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded,
            boolean leaf, int row) {

        // isSelected and hasFocus are passed as true, so the edited cell is always drawn
        // highlighted. The call also sets node and the check-box state for this value.
        return getTreeCellRendererComponent(tree, value, true, expanded, leaf, row, true);
    }

    @Override
    public boolean stopCellEditing() {
        return true;
    }

    @Override
    public Object getCellEditorValue() {
        // Returns the selection node itself, which actionPerformed has already updated in place.
        return node;
    }

    @Override
    public boolean isCellEditable(EventObject anEvent) {
        return true;
    }

    @Override
    public boolean shouldSelectCell(EventObject anEvent) {
        return true;
    }

    @Override
    public void cancelCellEditing() {

        fireEditingCanceled();
    }

    @Override
    public void addCellEditorListener(CellEditorListener l) {
        listeners.add(l);

    }

    @Override
    public void removeCellEditorListener(CellEditorListener l) {
        listeners.remove(l);

    }

    protected void fireEditingStopped() {
        // Notification runs over an array copy, so a listener can add or remove listeners during
        // the loop without disturbing the HashSet iteration.
        CellEditorListener[] temp = (CellEditorListener[]) listeners.toArray(new CellEditorListener[0]);
        for (int i = 0; i < temp.length; i++) {
            try {
                // Each listener gets a fresh event. Any exception it throws is caught, so the
                // remaining listeners are still notified.
                temp[i].editingStopped(new ChangeEvent(this));
            } catch (Exception e) {
            }
        }
    }

    protected void fireEditingCanceled() {

        CellEditorListener[] temp = (CellEditorListener[]) listeners.toArray(new CellEditorListener[0]);
        for (int i = 0; i < temp.length; i++) {
            try {
                temp[i].editingCanceled(new ChangeEvent(this));
            } catch (Exception e) {
            }

        }
    }

    public void actionPerformed(ActionEvent e) {
        // node is the value from the most recent getTreeCellEditorComponent or render call. The
        // click therefore applies to whichever row was requested last.
        node.setSelected(cbox.isSelected());

    }

}
