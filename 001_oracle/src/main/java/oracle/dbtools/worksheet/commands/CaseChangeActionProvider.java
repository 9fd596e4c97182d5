package oracle.dbtools.worksheet.commands;

import oracle.dbtools.raptor.refactor.CaseConverter;
import oracle.dbtools.worksheet.ActionProvider;
import oracle.dbtools.worksheet.WorksheetAction;
import oracle.dbtools.worksheet.WorksheetContext;
import oracle.dbtools.worksheet.WorksheetResultPanel;
import oracle.dbtools.worksheet.WorksheetTaskWrapper;

/**
 * Provides the single case change action; it contributes no result panels.
 */
public class CaseChangeActionProvider implements ActionProvider<Void>
{
    public static final String CASECNG_CMD = "Worksheet.CaseChange";
    private static final WorksheetAction CASECNG_ACTION = WorksheetAction.createWorksheetAction(CASECNG_CMD, WorksheetAction.ActionType.BOTH,
            3, 0);

    public CaseChangeActionProvider()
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
     * The case change action is always enabled.
     * 
     * @return <code>true</code>, always
     */
    @Override
    public boolean checkActionEnabled(String arg0, WorksheetContext context)
    {
        return true;
    }

    /**
     * Converts the case of the editor text when the case change command is requested.
     * 
     * @return <code>null</code>
     */
    @Override
    public WorksheetTaskWrapper<Void> doAction(String command, WorksheetContext context)
    {
        // Only the case change command converts the editor text; any other command does nothing
        // and still returns null.
        if (CASECNG_CMD.equals(command))
        {
            CaseConverter.convert(context.getEditor());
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
        return CASECNG_ACTION;
    }

    @Override
    public int getActionsCount()
    {
        return 1;
    }

}
