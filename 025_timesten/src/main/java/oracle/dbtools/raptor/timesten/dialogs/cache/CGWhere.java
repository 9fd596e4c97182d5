package oracle.dbtools.raptor.timesten.dialogs.cache;

import oracle.dbtools.raptor.controls.sqldialog.ObjectActionController;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.dialogs.TTDialog;
import oracle.dbtools.raptor.utils.DBObject;

/**
 * CGWhere is an Action class that implements actions for ObjectWhere cache group. Ex. load, flush, unload, refresh).
 * This version processes all actions via a single panel.
 */
@SuppressWarnings("serial")
public final class CGWhere extends AbstractMenuAction {
	// The action verb must be specified via setArgs.
		
    private String action = null;

    /**
     * The post-process callback is fetched before the dialog opens, and the object-action refresh
     * is blocked so the dialog drives the refresh itself.
     */
    public void launch() {
    	DBObject dbo         = getDBObject();
    	ObjectActionController.ObjectActionPostProcess oac = ObjectActionController
    	                          .getPostProcessCallback(getObjectAction(), dbo);
        setBlockOACRefresh(true);
        new TTDialog(
            dbo, 
            new CGWherePanel(dbo, action), 
            Messages.getString("CGWhere."+action), 
            String.format(Messages.getString("CGWhere.actOnTheCG"), action),
            String.format(Messages.getString("CGWhere.actOnTheCGDone"), action),
            oac
        );
    }
    /**
     * The verb must be set before launch; with null, the message keys become "CGWhere.null" and
     * the panel receives null.
     */
    public final void setArgs(String arg0) {
        action = arg0;
    }
}
