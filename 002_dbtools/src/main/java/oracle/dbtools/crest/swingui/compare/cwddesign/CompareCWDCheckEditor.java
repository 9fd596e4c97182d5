/*
 * Turns the compare tree renderer into a tree cell editor, so that clicking a node's checkbox sets
 * that node's selected flag. isCellEditable records the clicked node in the inherited node field
 * and asks the node whether it may be edited. getTreeCellEditorComponent then hands back the
 * renderer's panel, and the checkbox's action writes the box state into that same node. Listeners
 * are held in a set and are told when editing is cancelled, while stopCellEditing accepts at once.
 */
package oracle.dbtools.crest.swingui.compare.cwddesign;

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

import oracle.dbtools.crest.model.design.compare.cwddesign.CompareCWDDesigns;

public class CompareCWDCheckEditor extends CompareCWDTreeRenderer implements TreeCellEditor, ActionListener{

	/**
	 * Registered CellEditorListeners; being a HashSet, adding the same listener twice keeps a
	 * single entry.
	 */
	private Set listeners = new HashSet();
	protected CellEditorListener list;


	public CompareCWDCheckEditor( boolean showCheckbox) {
		super(showCheckbox);
		// The editor listens to the inherited checkbox so every click reaches actionPerformed and
		// is applied to the current node.
		cbox.addActionListener(this);
	}
	public Component getTreeCellEditorComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row) {

		// Rendering is called with selected and hasFocus forced true, so the cell being edited
		// looks selected whatever the tree reports.
		return getTreeCellRendererComponent(tree, value, true, expanded, leaf, row, true);

	} 
	public boolean stopCellEditing() {
		return true;
	} 

	public Object getCellEditorValue() {
		return node;
	}

	public boolean isCellEditable(EventObject anEvent) {
		Object source = anEvent == null ? null : anEvent.getSource();
		if ((source instanceof JTree) && (anEvent instanceof MouseEvent)) {
			MouseEvent event = (MouseEvent)anEvent;
			// The cast assumes every node in the tree is a CompareCWDDesigns; any other node type
			// would throw ClassCastException.
			TreePath path = ((JTree)source).getPathForLocation(event.getX(), event.getY());
			if ((path != null)) {
				this.node = (CompareCWDDesigns)path.getLastPathComponent();
			}
		}
		// With no mouse event or no path under the pointer, the node left by the last render or
		// edit call decides editability.
		if (this.node != null) {
			if (this.node instanceof CompareCWDDesigns) {
				return ((CompareCWDDesigns)node).isEditable();
			}
		}
		// decision processed at render time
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
		ChangeEvent ce = new ChangeEvent(this);
		// Listeners are copied to an array first, so one that removes itself while being notified
		// does not disturb the loop; a listener's exception is caught so the rest still get the
		// event.
		CellEditorListener[] listen = (CellEditorListener[])listeners
			.toArray(new CellEditorListener[0]);
		for (int i = 0; i < listen.length; i++) {
			try {
				listen[i].editingStopped(ce);
			} catch (Exception me) {
			}
		}
	}

	protected void fireEditingCanceled() {
		ChangeEvent ce = new ChangeEvent(this);
		CellEditorListener[] listen = (CellEditorListener[])listeners
			.toArray(new CellEditorListener[0]);
		for (int i = 0; i < listen.length; i++) {
			try {
				listen[i].editingCanceled(ce);
			} catch (Exception me) {
			}
		}
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		// node here is the one recorded by isCellEditable or the latest render, so the checkbox
		// state lands on the cell being edited.
		node.setSelected(cbox.isSelected());

	}

}
