/*
 * Menu action that opens the dialog for switching a table's aging on or off. launch wraps a
 * ChangeStateOnOffPanel in a TTDialog, passes the post-process callback from
 * ObjectActionController and blocks the controller's own refresh. The action word fills the panel
 * and the dialog's texts.
 */
package oracle.dbtools.raptor.timesten.dialogs.table;

import java.text.MessageFormat;

import oracle.dbtools.raptor.controls.sqldialog.ObjectActionController;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.dialogs.TTDialog;
import oracle.dbtools.raptor.utils.DBObject;

public final class ChangeStateOnOff extends AbstractMenuAction {
	
	private String action = "table";

	public void launch() {
		final DBObject dbo = getDBObject();
		
		ObjectActionController.ObjectActionPostProcess callback = ObjectActionController.getPostProcessCallback(getObjectAction(),dbo);
		setBlockOACRefresh(true);
	    new TTDialog (dbo,new ChangeStateOnOffPanel(dbo,action),
	    Messages.getString("ChangeStateOnOff.changeStateOnOff"), MessageFormat.format(Messages.getString("ChangeStateOnOff.changeTheAgingStateOfA"),action),MessageFormat.format(Messages.getString("ChangeStateOnOff.theAgigStateOn"),action),callback); //$NON-NLS-1$
	}

	/**
	 * A null argument keeps the current word, initially "table".
	 */
	public final void setArgs(String args) {
		if (args != null) action = args;
	}

}
