/*
 * Combo-box cell editor for choosing, on each row of a referenced key, which column of the
 * referencing table maps to that key column. For each edited row it builds a fresh list of the
 * referencing columns that FKUtilities finds compatible with the referenced column at that
 * position. It preselects the existing mapping from fkColumns when one exists for that row. A user
 * choice calls onSelectedColumnChanged, which does nothing here and is left to subclasses to
 * override.
 */
package oracle.dbtools.crest.swingui.editor.relational;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;

import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.relational.Column;

public class FKColumnsCellEditor extends DefaultCellEditor {
	private JComboBox cbox;
	private final static long serialVersionUID = -238454750200950513L;
	private KeyObject referencedKey;
	private Column[] fkColumns;
	private Collection<Column> referencingTableColumns;

	public FKColumnsCellEditor(final Collection<Column> referencingTableColumns) {
		super(new JComboBox());
		cbox = (javax.swing.JComboBox) getComponent();
		cbox.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent arg0) {
				Column column = (Column) cbox.getSelectedItem();
				if (column != null){
					onSelectedColumnChanged(column);
				}
			}
			
		});
		this.referencingTableColumns = referencingTableColumns;
	}

	/**
	 * Clears the combo selection so that no choice from a previously edited key is carried over.
	 */
	public void init(KeyObject referencedKey) {
		this.referencedKey = referencedKey;
		((JComboBox) getComponent()).setSelectedItem(null);
	}
	
	public void init(Column[] fkColumns, KeyObject referencedKey) {
		this.fkColumns = fkColumns;
		init(referencedKey);
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// The table row index doubles as the position in the referenced key, so row 2 edits the
		// mapping for the key's third column.
		Column refColumn = (Column) referencedKey.getElement(row);
		cbox.setModel(new DefaultComboBoxModel(FKUtilities.getCompatibleColumns(referencingTableColumns, refColumn)));
		// A missing or shorter fkColumns array leaves the row with nothing preselected.
		if (fkColumns != null && fkColumns.length > row){
			cbox.setSelectedItem(fkColumns[row]);
		}
		return this.cbox;
	}
	
	public void onSelectedColumnChanged(Column column){
		
	}
}
