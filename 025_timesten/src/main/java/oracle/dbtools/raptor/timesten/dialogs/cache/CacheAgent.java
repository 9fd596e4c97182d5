/*
 * Menu action that opens the cache agent dialog. An argument starting with Start selects the
 * start/stop panel and its messages; any other argument selects the cache admin user panel. launch
 * reads the value that setArgs stored, and parm starts as "", so an unset argument takes the
 * admin-user path. The post-process callback goes to the dialog, and the action's own refresh is
 * blocked.
 */
package oracle.dbtools.raptor.timesten.dialogs.cache;

import oracle.dbtools.raptor.controls.sqldialog.ObjectActionController;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.dialogs.TTDialog;
import oracle.dbtools.raptor.utils.DBObject;

/**
 * Action class to handle actions for 'Cache Agent' in navigator
 *
 */
@SuppressWarnings("serial")
public final class CacheAgent extends AbstractMenuAction {
    String parm = "";    
         
    public void launch() {
    	DBObject dbo         = getDBObject();
        boolean startStop    = parm.startsWith("Start");
        String msg           = startStop ? Messages.getString("CacheAgent.startingStoppingTheCahceAgent") :  Messages.getString("CacheAgent.settingTheCacheAdminUser");
        String title         = startStop ? Messages.getString("CacheAgent.startingStoppingTheCahceAgent") : Messages.getString("CacheAgent.setTheCacheAdminUser");
        ObjectActionController.ObjectActionPostProcess oac = ObjectActionController .getPostProcessCallback(getObjectAction(), dbo);
        setBlockOACRefresh(true);
        new TTDialog(dbo, new CacheAgentPanel(dbo, parm), msg, title, "#0#.", oac);
    }
    
    public final void setArgs(String arg0) {
        parm = arg0;
    }
    
   
}
