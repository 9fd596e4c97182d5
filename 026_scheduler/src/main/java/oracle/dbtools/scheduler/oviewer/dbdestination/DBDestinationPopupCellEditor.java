/*
 * Popup panel for editing a destination grid cell. setRowData gets the row's component from a
 * popup-mode DBDestinationCellEditor, adds an optional label above it, and lays both out with
 * GridBagLayout. getValue and isNULL delegate to that inner editor, and setValue only records the
 * value.
 */
package oracle.dbtools.scheduler.oviewer.dbdestination;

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

public class DBDestinationPopupCellEditor extends AbstractPopupCellEditor {
	
	/**
	 * Popup mode avoids the table-based combo helpers, since setRowData passes no table.
	 */
	transient  DBDestinationCellEditor cellEditor = new DBDestinationCellEditor(true);
	transient  JComponent editorComponent = null;
	transient Object cellValue = null;
	private String helpTopicId =null;
	
public DBDestinationPopupCellEditor() {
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
		// True when the inner editor returns null, for example an agent combo with no selected
		// item.
		return (cellEditor == null ? null: cellEditor.getValue()) == null;		
	}
	

	@Override
	public JComponent getDefaultComponent() {
		// Null until setRowData first runs.
		return editorComponent;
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
		
		// The row's cell at column 1 supplies the initial value and the row index picks the
		// component type.
		editorComponent = cellEditor.getComponent(null, ((RaptorGridCell) getRowData().getRow().get(1)).getCellData(), getRowData().getRowIndex(), 1);
		
		// Removes the previous row's components so repeated calls don't stack them.
		removeAll();
		
		// The COMMENTS cell value is used as a resource key for the label. A null cell shows no
		// label.
		Object tipData = ((RaptorGridCell) getRowData().getRow().get(DBDestinationActionUpdate.ROW_COMMENTS)).getCellData();
		String tip = tipData == null ? null : tipData.toString();
		if (tip != null && tip.length() > 0) {
			tip = SchedulerArb.get(tip);
		}
		// Checked again after the lookup, so only non-empty text produces a label.
		if (tip != null && tip.length() > 0) {
			comp = new JLabel(tip);
			// Puts the editor on grid row 1, below the label.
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
