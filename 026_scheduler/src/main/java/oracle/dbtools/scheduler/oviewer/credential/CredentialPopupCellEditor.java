/*
 * Popup panel for editing a credential grid cell. setRowData asks a popup-mode
 * CredentialCellEditor for the component matching the row, optionally places a label above it, and
 * lays both out with GridBagLayout. getValue and isNULL delegate to that inner editor, so the
 * value read back is whatever the user left in its component; setValue only records the value.
 */
package oracle.dbtools.scheduler.oviewer.credential;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.controls.celleditor.popups.AbstractPopupCellEditor;
import oracle.dbtools.raptor.controls.grid.RaptorGridCell;
import oracle.dbtools.raptor.controls.grid.RaptorGridRowModel;
import oracle.dbtools.scheduler.SchedulerArb;

public class CredentialPopupCellEditor extends AbstractPopupCellEditor {
	
	/**
	 * Popup mode keeps the inner editor from calling getJComboBox, which needs the table that
	 * setRowData passes as null.
	 */
	transient  CredentialCellEditor cellEditor = new CredentialCellEditor(true);
	transient  Component editorComponent = null;
	transient Object cellValue = null;
	private String helpTopicId =null;
	
	public CredentialPopupCellEditor() {
		setLayout(new GridBagLayout());
	}
	

	@Override
	public Object getValue() {
		return cellEditor.getValue();
	}
	

	@Override
	public void setValue(Object cellValue) {
		this.cellValue = cellValue;
	}
	

	@Override
	public boolean isNULL() {
		// True when the inner editor's getValue is null, which happens when its component is
		// neither a text field nor a combo box.
		return (cellEditor == null ? null: cellEditor.getValue()) == null;		
	}
	

	@Override
	public JComponent getDefaultComponent() {
		// Null until setRowData first runs.
		return (JComponent)editorComponent;
	}
	
	
	@Override
	public JComponent getComponent() {
		return this;
	}

	@Override
	public void dismissPopupEditor() {
	}
	
	
	public String getHelpTopicId() {
		return helpTopicId;
	}
	
	@Override
	public String validateValue() {
		return null;
	}

	@Override
	public void setPopupDialog(JEWTDialog dialog) {
		
	}
	
	@Override
	public void setRowData(RaptorGridRowModel rowData) {
		int rowNum =0;
		JComponent comp=null;
		// Called first so getRowData below returns this row.
		super.setRowData(rowData);
		
		// The initial value is the row's cell at column 1; the row index picks the component type.
		editorComponent = this.cellEditor.getComponent(null, ((RaptorGridCell) getRowData().getRow().get(1)).getCellData(), getRowData().getRowIndex(), 1);
		
		// Clears the previous row's label and editor so repeated calls don't stack components.
		removeAll();
		
		// The label text is the WINDOWSDOMAIN cell's value, used as a resource key. A null cell
		// shows no label.
		Object tipData = ((RaptorGridCell) getRowData().getRow().get(CredentialActionUpdate.ROW_WINDOWSDOMAIN)).getCellData();
		String tip = tipData == null ? null : tipData.toString();
		if (tip != null && tip.length() > 0) {
			tip = SchedulerArb.get(tip);
		}
		// Checked again after the lookup, so the label appears only when the lookup yields
		// non-empty text.
		if (tip != null && tip.length() > 0) {
			comp = new JLabel(tip);
			// Moves the editor to grid row 1, under the label.
			rowNum++;
			add(comp, new GridBagConstraints(0, 0, 1, 1,
					1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(4, 4, 4, 4), 0, 0));
		}

		helpTopicId = "f1_extendeddataedit_html";
		add(editorComponent, new GridBagConstraints(0, rowNum, 1, 1,
				1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(4, 4, 4, 4), 0, 0));
		
		
	}

}
