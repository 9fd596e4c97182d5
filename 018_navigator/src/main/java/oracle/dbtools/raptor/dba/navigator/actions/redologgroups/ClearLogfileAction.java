/*
 * Produces the ALTER DATABASE CLEAR LOGFILE GROUP statement for the selected redo log group. The
 * group identifier is the inherited object name with its first character dropped.
 */
package oracle.dbtools.raptor.dba.navigator.actions.redologgroups;

import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.actions.ObjectOperationDialog;

/**
 * Action dialog that clears the logfiles of a redo log group.
 */
public class ClearLogfileAction extends ObjectOperationDialog
{
    public ClearLogfileAction()
    {
    }

    protected String getTitle()
    {
        return DbaNavigatorResources.getString("CLEAR_LOGFILE_TITLE");
    }


    protected String getObjectLabel()
    {
        return DbaNavigatorResources.getString("GROUP_LABEL");
    }


    protected String getObjectName()
    {
        // substring(1) removes the leading character, so a name such as "G3" would become "3". An
        // empty name makes substring throw StringIndexOutOfBoundsException.
        return (super.getObjectName()).substring(1);
    }

    protected String getScript(ActionDialog.Values values)
    {
        StringBuffer buf = new StringBuffer();
        
        // Alter database command
        buf.append("ALTER DATABASE\n");
        buf.append("CLEAR LOGFILE GROUP ");
        buf.append(getObjectName());

        return buf.toString();
    }



}
