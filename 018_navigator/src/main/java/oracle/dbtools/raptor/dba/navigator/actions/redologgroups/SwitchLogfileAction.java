/*
 * Produces the fixed ALTER SYSTEM SWITCH LOGFILE statement. The script text is the same whatever
 * values the dialog holds.
 */
package oracle.dbtools.raptor.dba.navigator.actions.redologgroups;

import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.actions.GlobalOperationDialog;

/**
 * Action dialog that switches the current redo logfile.
 */
public class SwitchLogfileAction extends GlobalOperationDialog
{
    public SwitchLogfileAction()
    {
    }

    protected String getTitle()
    {
        return DbaNavigatorResources.getString("SWITCH_LOGFILE_TITLE");
    }


    protected String getScript(ActionDialog.Values values)
    {
        // No controls or values feed into the text, so every call returns the same statement.
        StringBuffer buf = new StringBuffer();

        // Alter system switch logfile command
        buf.append("ALTER SYSTEM SWITCH LOGFILE");

        return buf.toString();
    }

}
