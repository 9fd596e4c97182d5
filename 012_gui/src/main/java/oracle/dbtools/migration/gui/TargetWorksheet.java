package oracle.dbtools.migration.gui;

import oracle.dbtools.worksheet.WorksheetContext;

/**
 * The right pane of the scratch editor: the translated SQL, a worksheet of its own that can run it.
 */
public class TargetWorksheet extends AScratchWorksheet
{
    public TargetWorksheet()
    {
        super();
        // The context must exist before the pane is used, as in the source pane.
        initContext();
    }

    /**
     * Opened up so the scratch provider can write the translation into this pane.
     */
    @Override
    public WorksheetContext createWorksheetContext()
    {
        return super.createWorksheetContext();
    }
}
