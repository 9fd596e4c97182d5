/*
 * Implements the worksheet action-provider contract with nothing in it: it has no actions and no
 * panels, and every action check answers disabled.
 */
package oracle.dbtools.worksheet.commands;

import oracle.dbtools.worksheet.ActionProvider;
import oracle.dbtools.worksheet.WorksheetAction;
import oracle.dbtools.worksheet.WorksheetContext;
import oracle.dbtools.worksheet.WorksheetResultPanel;
import oracle.dbtools.worksheet.WorksheetTaskWrapper;

public class IdentifyStatementResultProvider implements ActionProvider<Void>
{

    @Override
    public boolean checkActionEnabled(String arg0, WorksheetContext arg1)
    {
        // no controls
        return false;
    }

    @Override
    public WorksheetTaskWrapper<Void> doAction(String arg0, WorksheetContext arg1)
    {
        // and no actions
        return null;
    }

    @Override
    public WorksheetAction getActionAt(int arg0)
    {
        // Returns null for every index, which matches an action count of zero, so a caller bounded
        // by getActionsCount never reaches this method.
        return null;
    }

    @Override
    public int getActionsCount()
    {
        // no actions here
        return 0;
    }

    @Override
    public WorksheetResultPanel getPanelAt(int arg0)
    {
        // no panels here
        return null;
    }

    @Override
    public int getPanelCount()
    {
        // no panels here
        return 0;
    }
}
