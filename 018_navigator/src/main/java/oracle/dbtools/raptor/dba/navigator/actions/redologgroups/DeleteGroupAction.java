/*
 * Produces the ALTER DATABASE DROP LOGFILE GROUP statement for the selected redo log group. The
 * group is identified by the inherited object name with its first character removed.
 */
package oracle.dbtools.raptor.dba.navigator.actions.redologgroups;

import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.actions.ObjectOperationDialog;

/**
 * Action dialog that drops a redo log group.
 */
public class DeleteGroupAction extends ObjectOperationDialog
{
    public DeleteGroupAction()
    {
    }


    protected String getTitle()
    {
        return DbaNavigatorResources.getString("DELETE_GROUP_TITLE");
    }


    protected String getObjectLabel()
    {
        return DbaNavigatorResources.getString("GROUP_LABEL");
    }


    protected String getObjectName()
    {
        // substring(1) drops the leading character, so "G3" would become "3". getScript appends
        // this trimmed value directly after DROP LOGFILE GROUP.
        return (super.getObjectName()).substring(1);
    }


    protected String getScript(ActionDialog.Values values)
    {
        StringBuffer buf = new StringBuffer();
        
        // Alter database command
        buf.append("ALTER DATABASE\n");
        buf.append("DROP LOGFILE GROUP ");
        buf.append(getObjectName());

        return buf.toString();
    }
}
