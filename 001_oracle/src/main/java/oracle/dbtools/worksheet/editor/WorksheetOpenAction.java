/*
 * Menu action that opens the worksheet wizard for the selected object's name; setArgs ignores its
 * argument.
 */
package oracle.dbtools.worksheet.editor;

import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;

public class WorksheetOpenAction extends AbstractMenuAction {
    @Override
    public void launch() {
        try {
            WorksheetOpenController.openWorksheetWizard(getDBObject().getObjectName());
        } catch (Exception e) {
        }
    }

    @Override
    public void setArgs(String args) {

    }

}
