/*
 * Takes the selected datafile offline by emitting ALTER DATABASE DATAFILE '<path>' OFFLINE, using
 * the selected object's name as the path; the title and label come from resources.
 */
package oracle.dbtools.raptor.dba.navigator.actions.datafiles;

import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.ui.actions.ObjectOperationDialog;

public class OfflineAction extends ObjectOperationDialog {

    protected String getTitle() {
        return DbaNavigatorResources.getString("TAKE_OFFLINE_TITLE");
    }
    
    protected String getObjectLabel() {
        return DbaNavigatorResources.getString("FILE_NAME_LABEL");
    }
    
    protected String getScript(Values values) {
        StringBuffer sb = new StringBuffer();
        sb.append("ALTER DATABASE\nDATAFILE '");
        sb.append(getObjectName());
        sb.append("'\nOFFLINE");
                
        return sb.toString();
    }
}
