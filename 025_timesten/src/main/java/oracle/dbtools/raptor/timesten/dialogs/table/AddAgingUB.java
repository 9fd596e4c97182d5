/*
 * Menu action that opens a TimesTen dialog with an AddAgingUBPanel to add usage-based aging to the
 * selected object. The action string, "table" by default, serves as the panel mode and fills the
 * localized title and description patterns.
 */
package oracle.dbtools.raptor.timesten.dialogs.table;

import java.text.MessageFormat;

import oracle.dbtools.raptor.controls.sqldialog.ObjectActionController;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.dialogs.TTDialog;
import oracle.dbtools.raptor.utils.DBObject;

public final class AddAgingUB extends AbstractMenuAction  
{
    private String action = "table"; //$NON-NLS-1$


    /** 
     * Dialog command - Add Usage-based Aging
     */ 
    public void launch()
    {
        DBObject cn = getDBObject();
        ObjectActionController.ObjectActionPostProcess pp = ObjectActionController.getPostProcessCallback(getObjectAction(),cn);
        setBlockOACRefresh(true);

        new TTDialog(cn,
        		new oracle.dbtools.raptor.timesten.dialogs.table.AddAgingUBPanel(cn,action),
        		Messages.getString("AddAgingUB.addUsageBased"), //$NON-NLS-1$
        		MessageFormat.format(Messages.getString("AddAgingUB.addUasageBasedAgingToA"),action), //$NON-NLS-1$
        		MessageFormat.format(Messages.getString("AddAgingUB.usageBasedAgingOn"),action),
        		pp);
    }

    public final void setArgs(String arg)
    {
        // A null argument keeps the current value, so the panel and message patterns never receive
        // a null action.
        if (arg != null) action = arg;
    }

}
