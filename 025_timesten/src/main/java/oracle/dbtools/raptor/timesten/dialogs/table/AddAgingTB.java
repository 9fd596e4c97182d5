/*
 * Menu action that opens a TimesTen dialog with an AddAgingTBPanel to add time-based aging to the
 * selected object. The action string, "table" by default, is both the panel mode and the value
 * placed into the localized title and description patterns.
 */
package oracle.dbtools.raptor.timesten.dialogs.table;

import java.text.MessageFormat;

import oracle.dbtools.raptor.controls.sqldialog.ObjectActionController;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.dialogs.TTDialog;
import oracle.dbtools.raptor.utils.DBObject;

public final class AddAgingTB extends AbstractMenuAction  
{
    private String action = "table"; //$NON-NLS-1$


    /** 
     * Dialog command - Add Time Based Aging
     */ 
    public void launch()
    {
        DBObject cn = getDBObject();
        ObjectActionController.ObjectActionPostProcess pp = ObjectActionController.getPostProcessCallback(getObjectAction(),cn);
        setBlockOACRefresh(true);
        new TTDialog(cn,
        		new oracle.dbtools.raptor.timesten.dialogs.table.AddAgingTBPanel(cn,action),
        		Messages.getString("AddAgingTB.addTimeBased"), //$NON-NLS-1$
        		MessageFormat.format(Messages.getString("AddAgingTB.addTimeBasedagingToA"),action), //$NON-NLS-1$
        		MessageFormat.format(Messages.getString("AddAgingTB.timeBasedagingOn"),action),
        		pp);
    }

    public final void setArgs(String arg)
    {
        // A null argument keeps the current value, so the panel and message patterns never receive
        // a null action.
        if (arg != null) action = arg;
    }
}
