package oracle.dbtools.worksheet.commands;

import oracle.dbtools.worksheet.ActionProvider;
import oracle.dbtools.worksheet.WorksheetAction;
import oracle.dbtools.worksheet.WorksheetContext;
import oracle.dbtools.worksheet.WorksheetResultPanel;
import oracle.dbtools.worksheet.WorksheetTaskWrapper;

/**
 * Provides the single clear action, which empties both the editor and the query builder.
 */
public class ClearActionProvider implements ActionProvider<Void>
{
    public static final String CLEAR_CMD = "Worksheet.Clear";
    private static final WorksheetAction CLEAR_ACTION = WorksheetAction.createWorksheetAction(CLEAR_CMD, WorksheetAction.ActionType.BOTH,
            3, 0);

    public ClearActionProvider()
    {
        super();
    }

    /**
     * No panels for this one.
     * 
     * @return <code>null</code>
     */
    @Override
    public WorksheetResultPanel getPanelAt(int i)
    {
        return null;
    }

    /**
     * No panels for this one.
     * 
     * @return zero, always
     */
    @Override
    public int getPanelCount()
    {
        return 0;
    }

    /**
     * @return <code>false</code> while the context is busy, <code>true</code> otherwise
     */
    @Override
    public boolean checkActionEnabled(String arg0, WorksheetContext context)
    {
    	// disable if context is busy
        return !context.isBusy();
    }

    /**
     * Clears the editor and the query builder when the clear command is requested.
     * 
     * @return <code>null</code>
     */
    @Override
    public WorksheetTaskWrapper<Void> doAction(String command, WorksheetContext context)
    {
        if (CLEAR_CMD.equals(command))
        {
            // Both views are emptied together so the editor and the query builder are left with
            // the same empty text.
            context.getEditor().setText("");
            context.getQueryBuilderEditPanel().setSQL("");
        }
        return null;
    }

    /**
     * Only index 0 is valid, matching the action count of 1; any other index throws.
     */
    @Override
    public WorksheetAction getActionAt(int index)
    {
        if (index != 0)
        {
            throw new ArrayIndexOutOfBoundsException();
        }
        return CLEAR_ACTION;
    }

    @Override
    public int getActionsCount()
    {
        return 1;
    }

}
