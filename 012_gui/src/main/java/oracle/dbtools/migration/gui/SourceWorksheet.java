package oracle.dbtools.migration.gui;

import java.util.ArrayList;

import oracle.dbtools.worksheet.ActionProvider;
import oracle.dbtools.worksheet.WorksheetContext;

/**
 * The left pane of the scratch editor: the source SQL, with the providers' translate actions on
 * its toolbar.
 */
public class SourceWorksheet extends AScratchWorksheet
{
    public SourceWorksheet(ArrayList<ActionProvider> providers)
    {
        super();
        // The context (and its temp node) must exist before the GUI is built by the toolbar.
        initContext();
        // The providers are added only after initContext, because the toolbar they add to needs
        // the context.
        addActionProvider(providers);
    }

    /**
     * Opened up so the scratch provider can reach the editor of this pane.
     */
    @Override
    public WorksheetContext createWorksheetContext()
    {
        // Same behaviour as the parent; only made public here.
        return super.createWorksheetContext();
    }
}
