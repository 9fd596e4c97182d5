/*
 * Turns the renderer's checkbox panel into a tree cell editor, so clicking a node's checkbox sets
 * that node's selection flag. isCellEditable records the node under the mouse in the inherited
 * node field, getTreeCellEditorComponent re-renders it, and actionPerformed writes the checkbox
 * state back into that node. Editing therefore relies on node being set by a click or render
 * before the checkbox fires.
 */
package oracle.dbtools.crest.swingui.compare;

import java.awt.Component;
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

import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;

public class CompareCheckEditor extends CompareTreeRenderer implements TreeCellEditor, ActionListener {

	
	/**
	 * A HashSet holds a listener added twice only once.
	 */
	private Set listeners = new HashSet();
	protected CellEditorListener list;
	
	
	public CompareCheckEditor(boolean showCheckbox) {
		super(showCheckbox);
		cbox.addActionListener(this);
	}

	@Override
	public Component getTreeCellEditorComponent(JTree tree, Object value,
			boolean isSelected, boolean expanded, boolean leaf, int row) {
		// Always passes selected and hasFocus as true, so the edited cell draws highlighted; the
		// render call also sets node to value.
		return this.getTreeCellRendererComponent(tree, value, true, expanded,
				leaf, row, true);
	}

	@Override
	public boolean stopCellEditing() {
		// Accepts at once without notifying listeners, since actionPerformed has already applied
		// the checkbox change.
		return true;
	}

	@Override
	public Object getCellEditorValue() {
		return node;
	}

	@Override
	public boolean isCellEditable(EventObject anEvent) {
		// A null or non-mouse event leaves node as the last rendered or clicked node.
		Object obj = anEvent == null ? null : anEvent.getSource();
		if (obj instanceof JTree && anEvent instanceof MouseEvent) {
			MouseEvent me = (MouseEvent) anEvent;
			TreePath tp = ((JTree) obj).getPathForLocation(me.getX(), me.getY());
			if (tp!=null) {
				node = (CompareObjectSelection) tp.getLastPathComponent();
			}
		}
		// With no node known yet, editing is allowed.
		if(node!=null){
			return node.isEditable();
		}
		else{
			return true;
		}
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
        // Works on an array copy, and each listener gets its own try, so one listener throwing
        // does not stop the rest being notified.
        CellEditorListener[] listener = (CellEditorListener[])listeners.toArray(new CellEditorListener[0]);
        for (int i = 0; i < listener.length; i++) {
        	try{
        		listener[i].editingStopped(new ChangeEvent(this));
        	}
        	catch (Exception e) {
			}
        }
    }
	protected void fireEditingCanceled() {
        CellEditorListener[] listener = (CellEditorListener[])listeners.toArray(new CellEditorListener[0]);
        for (int i = 0; i < listener.length; i++) {
        	try{
        		listener[i].editingCanceled(new ChangeEvent(this));
        	}
        	catch (Exception e) {
			}
        }
    }

	@Override
	public void actionPerformed(ActionEvent e) {
		// Writes to whichever node the latest isCellEditable or render call stored.
		node.setSelected(cbox.isSelected());
		
	}
}
