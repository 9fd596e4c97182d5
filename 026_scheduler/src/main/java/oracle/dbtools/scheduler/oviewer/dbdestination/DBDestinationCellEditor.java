/*
 * Builds the Swing editor for one row of the database destination grid. The agent row gets a combo
 * filled from the generator's AGENT_LIST query when the last active view is an XMLBasedEditor, run
 * on that view's connection, and a text field otherwise. The enabled row gets a true/false combo,
 * owner and name get read-only text, and other rows get plain text. A null value gives an empty
 * editable text field for any row. The built component is kept in renderer so getValue can read it
 * back.
 */
package oracle.dbtools.scheduler.oviewer.dbdestination;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.controls.celleditor.AbstractCustomCellEditor;
import oracle.dbtools.raptor.models.SQLComboxModel;
import oracle.dbtools.raptor.oviewer.xmleditor.XMLBasedEditor;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.generator.DBMSSchedulerCodeGenerator;
import oracle.ide.Ide;
import oracle.ide.view.View;

public class DBDestinationCellEditor extends AbstractCustomCellEditor {
	
	JComponent renderer=null;
	/**
	 * True when built by the popup editor, which makes combos plain JComboBox instances instead of
	 * table-based ones.
	 */
	boolean popup=false;
	
	public DBDestinationCellEditor(boolean popup){
		this.popup=popup;
	}
	
	public DBDestinationCellEditor(){
		this(false);
	}

	@Override 
	public JComponent getComponent(JTable table, Object value, int row, int col) {
		// builds the editor for the destination property shown in this row
		DBMSSchedulerCodeGenerator cgen =DBMSSchedulerCodeGenerator.getInstance();
		String tool_tip = null;
		switch (row) {
		case DBDestinationActionUpdate.ROW_OWNER:
			tool_tip = SchedulerArb.get("DB_DESTINATIONUPDATE_OWNER_TOOLTIP");
			break;
		case DBDestinationActionUpdate.ROW_NAME:
			tool_tip = SchedulerArb.get("DB_DESTINATIONUPDATE_NAME_TOOLTIP");
			break;
		case DBDestinationActionUpdate.ROW_CONNECT_INFO:
			tool_tip = SchedulerArb.get("DB_DESTINATIONUPDATE_CONNECT_INFO_TOOLTIP");
			break;
		case DBDestinationActionUpdate.ROW_AGENT:
			tool_tip = SchedulerArb.get("DB_DESTINATIONUPDATE_AGENT_TOOLTIP");
			break;
		case DBDestinationActionUpdate.ROW_ENABLED:
			tool_tip = SchedulerArb.get("DB_DESTINATIONUPDATE_ENABLED_TOOLTIP");
			break;
		case DBDestinationActionUpdate.ROW_COMMENTS:
			tool_tip = SchedulerArb.get("DB_DESTINATIONUPDATE_COMMENTS_TOOLTIP");
			break;
		}

		// Null skips every per-row branch, so even owner and name become editable empty fields.
		if (value != null) {
			if (row == DBDestinationActionUpdate.ROW_AGENT){
				// The agent list needs a connection, taken only from the last active
				// XMLBasedEditor; any other view falls back to free text.
				View view = Ide.getMainWindow().getLastActiveView();
				if (view instanceof XMLBasedEditor){
					XMLBasedEditor scriptEditor = (XMLBasedEditor) view;
					SQLComboxModel model = new SQLComboxModel(scriptEditor.getConnection(),
							cgen.generate(DBUtil.getDbVersion(scriptEditor.getConnection()).toCanonicalString(), "AGENT_LIST", null),null,(value==null)?"null":value.toString());
							// The combo's own items are replaced by the SQL-backed model on the
							// next line.
							renderer = (popup==true)?new JComboBox():getJComboBox(table, new Object[]{}, false, false);
							((JComboBox)renderer).setModel(model);
				}else{
					renderer=new JTextField((value==null)?null:value.toString());
				}
			}
			else if (row == DBDestinationActionUpdate.ROW_ENABLED){
				// The cell text is parsed with Boolean.valueOf, so "TRUE" selects true and "YES"
				// selects false.
				renderer = (popup==true)?new JComboBox(new Object[]{(Boolean)true,(Boolean) false}):getBooleanJComboBox(table,Boolean.valueOf(value.toString()), false, false);
				((JComboBox)renderer).setSelectedItem(Boolean.valueOf(value.toString()));
			}else{
				renderer=new JTextField(value.toString());
				if (row == DBDestinationActionUpdate.ROW_OWNER || row == DBDestinationActionUpdate.ROW_NAME){
					((JTextField)renderer).setEditable(false);
				}
			}
		} else {
			renderer=new JTextField();
		}
		renderer.setToolTipText(tool_tip);
		return renderer;
	}
	
	@Override
	public Object getValue() {
		if (renderer instanceof JTextField){
			return ((JTextField) renderer).getText();
		}else if (renderer instanceof JComboBox){
			// The selected item is returned as is, so the popup's enabled combo yields a Boolean,
			// not a string.
			return ((JComboBox) renderer).getSelectedItem();
		}
		// Null when no component has been built yet.
		return null;
	}
}
