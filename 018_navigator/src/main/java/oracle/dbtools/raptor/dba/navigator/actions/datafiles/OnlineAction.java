/*
 * Brings the selected datafile online by emitting ALTER DATABASE DATAFILE '<path>' ONLINE, with
 * the selected object's name as the path; title and label come from resources.
 */
package oracle.dbtools.raptor.dba.navigator.actions.datafiles;

import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.ui.actions.ObjectOperationDialog;

public class OnlineAction extends ObjectOperationDialog {

    protected String getTitle() {
        return DbaNavigatorResources.getString("PLACE_ONLINE_TITLE");
    }
    
    protected String getObjectLabel() {
        return DbaNavigatorResources.getString("FILE_NAME_LABEL");
    }
    
    protected String getScript(Values values) {
        StringBuffer sb = new StringBuffer();
        sb.append("ALTER DATABASE\nDATAFILE '");
        sb.append(getObjectName());
        sb.append("'\nONLINE");
                
        return sb.toString();
    }
}
