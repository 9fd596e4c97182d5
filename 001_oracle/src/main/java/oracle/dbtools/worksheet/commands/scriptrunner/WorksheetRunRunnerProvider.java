/*
 * Relaxes the enablement check for both run providers by dropping the connection requirement: only
 * an idle worksheet and a non-empty editor are needed. The check still toggles the editor's
 * editability by busy state.
 */
package oracle.dbtools.worksheet.commands.scriptrunner;

import oracle.dbtools.worksheet.WorksheetContext;

public abstract class WorksheetRunRunnerProvider extends DBCommandRunnerProvider {

    @Override
    public boolean checkActionEnabled(String action, WorksheetContext worksheetContext) {
        boolean enabled;

        boolean anybusy = worksheetContext.isBusy();
        worksheetContext.getEditor().setEditable(!anybusy);
        boolean hasSql = worksheetContext.getEditor().getDocument().getLength() > 0;
        enabled = !anybusy && hasSql;

        return enabled;
    }

}
