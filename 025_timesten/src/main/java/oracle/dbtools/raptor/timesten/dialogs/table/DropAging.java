/*
 * Menu action that opens a TimesTen dialog for dropping an aging policy from the selected object,
 * with a DropAgingPanel supplying the SQL. The action word used in the dialog texts and passed to
 * the panel defaults to "table" and can be replaced through setArgs.
 */
package oracle.dbtools.raptor.timesten.dialogs.table;

import java.text.MessageFormat;

import oracle.dbtools.raptor.controls.sqldialog.ObjectActionController;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.dialogs.TTDialog;
import oracle.dbtools.raptor.utils.DBObject;

/**
 * DropAging action for TimesTen 'Drop Aging...'
 */
public final class DropAging extends AbstractMenuAction {

	/**
	 * Substituted into the dialog messages and handed to the panel.
	 */
	private String action = "table";
	
	@Override
	public void launch(){
		final DBObject dbo = this.getDBObject();
		final ObjectActionController.ObjectActionPostProcess oaCallback = ObjectActionController.getPostProcessCallback(getObjectAction(), dbo);
		// The generic refresh is blocked; the post-process callback fetched just before is passed
		// to the dialog.
		setBlockOACRefresh(true);
		new TTDialog(dbo, new DropAgingPanel(dbo,action),
				Messages.getString("DropAging.drop"), //$NON-NLS-1$
				MessageFormat.format(Messages.getString("DropAging.dropTheAging"), new Object[]{action}), //$NON-NLS-1$
				MessageFormat.format(Messages.getString("DropAging.agingPolicy"), new Object[]{action}), 
				oaCallback);//$NON-NLS-1$
	}
	public final void setArgs(String action){
		// A null argument keeps the previous value.
		if(action!= null){
			this.action = action;
		}
	}
}
