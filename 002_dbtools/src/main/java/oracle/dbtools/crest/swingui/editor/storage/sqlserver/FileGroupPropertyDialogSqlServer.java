/*
 * Shows a SQL Server filegroup's name, state and comment. The constructor lays out the dialog and
 * then loads the values through initProperties. Editing the name is disabled for the filegroup
 * whose name matches the localized "primary" text. setProperties writes the name, the selected
 * state and the comment back to the filegroup.
 */
package oracle.dbtools.crest.swingui.editor.storage.sqlserver;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.FileGroupSqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class FileGroupPropertyDialogSqlServer extends AbstractSqlServerPropertyDialog {

	private FileGroupSqlServer fileGroup;
	private JComboBox cbState;
	
	public FileGroupPropertyDialogSqlServer(ApplicationView view, StorageDesign design, 
			StorageObject object) {
		super(view, design, object);
		fileGroup = (FileGroupSqlServer)object;
		
		setHeight(120);		
		initCommentsView();		
		pack();
		
		CommonUtil.centerOnScreen(this);
		initProperties();
	}

	@Override
	public String getCaption() {
		return Messages.getString("FileGroupPropertyDialogSqlServer.FilegroupProperties");
	}
	
	@Override
	protected void initGeneralView() {
		super.initGeneralView();
		initState();
	}

	public void initProperties() {
		initCaption(fileGroup.getName());
		tfName.setText(fileGroup.getName());
		// The match ignores case and is made against the localized message text, not a fixed
		// string.
		if(fileGroup.getName().equalsIgnoreCase(Messages.getString("FileGroupPropertyDialogSqlServer.primary"))){
			tfName.setEnabled(false);
		}
		// If the stored state is not one of the choices, the combo keeps its first choice, and
		// setProperties later writes that choice back.
		cbState.setSelectedItem(fileGroup.getState());
		
		getCommentsList().insert(fileGroup.getComment(), 0);	
	}

	private void initState() {
		JLabel label = new JLabel(Messages.getString("FileGroupPropertyDialogSqlServer.State"));
		general.add(label);
		
		cbState = new JComboBox(FileGroupSqlServer.getStateChoices());
		setBG(cbState);		
		cbState.setPreferredSize(tfName.getPreferredSize());
		// The state is shown but cannot be changed, so setProperties writes back the value
		// selected when the dialog was filled.
		cbState.setEnabled(false);
		general.add(cbState);
		setLabelConstraints(label, 50);		
		setObjectConstraints(cbState, 50);
	}

	protected void setProperties() {
        if (fileGroup!=null) {
        	fileGroup.setName(tfName.getText());
        	fileGroup.setState((String)cbState.getSelectedItem());                		
        	fileGroup.setComment(getCommentsList().getText());
        }
	}
	
}
