/*
 * Menu action that opens a TimesTen dialog around a RepAgentPanel so the user can start or stop
 * the replication agent of the selected object. The post-process callback looked up for this
 * object action is passed to the dialog along with the panel.
 */
package oracle.dbtools.raptor.timesten.dialogs.replication;

import oracle.dbtools.raptor.controls.sqldialog.ObjectActionController;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.dialogs.TTDialog;
import oracle.dbtools.raptor.utils.DBObject;

public final class RepAgent extends AbstractMenuAction
{
    
    String parm;
    
    /** 
     * Dialog to Start or Stop the Replication Agent
     */ 
    public void launch()
    {
        DBObject cn = getDBObject();
        ObjectActionController.ObjectActionPostProcess pp = ObjectActionController.getPostProcessCallback(getObjectAction(),cn);
        setBlockOACRefresh(true);

        new oracle.dbtools.raptor.timesten.dialogs.TTDialog(cn,
        		new oracle.dbtools.raptor.timesten.dialogs.replication.RepAgentPanel(cn, parm),
                Messages.getString("RepAgent.startStopTheReplicationAgent"),
                Messages.getString("RepAgent.startOrStopTheReplicationAgent"),
                "#0#.",
                pp);
    }

    public final void setArgs(String arg)
    {
        // launch passes this value to the panel unchanged, so it stays null until setArgs runs.
        parm = arg;
    }

}
