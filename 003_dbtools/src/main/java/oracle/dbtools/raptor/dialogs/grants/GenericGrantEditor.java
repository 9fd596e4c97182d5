package oracle.dbtools.raptor.dialogs.grants;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.controls.sqldialog.ObjectActionController;
import oracle.dbtools.raptor.dialogs.CreateDialogArb;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.controls.Toolbar;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.view.View;

/**
 * Grants or revokes privileges on an object through the privileges panel; when shown in a view
 * with a toolbar, the view and its actions are brought up to date afterwards.
 */
public class GenericGrantEditor {
    private final View m_view;
    private final Toolbar m_toolbar;
    private final DBObject m_dbObject;

    public GenericGrantEditor(DBObject dbObject) {
        this(null, null, dbObject);
    }

    public GenericGrantEditor(View view, Toolbar toolbar, DBObject dbObject) {
        m_view = view;
        m_toolbar = toolbar;
        m_dbObject = dbObject;
    }

    public void grantPrivileges(ObjectActionController.ObjectActionPostProcess postAction) {
        run(new GrantPrivilegesPanel(m_dbObject, postAction), CreateDialogArb.getString("GenericGrantEditor.GRANT"));
    }

    public void revokePrivileges(ObjectActionController.ObjectActionPostProcess postAction) {
        GrantPrivilegesPanel panel = new GrantPrivilegesPanel(m_dbObject, postAction);
        // Set before the dialog is shown, so the grant option is already disabled.
        panel.setRevoke(true);
        run(panel, CreateDialogArb.getString("GenericGrantEditor.REVOKE"));
    }

    /**
     * The dialog is modal: runDialog returns only once it is closed.
     */
    private void run(GrantPrivilegesPanel panel, String title) {
        JEWTDialog dialog = OnePageWizardDialogFactory.createJEWTDialog(panel, null, title, JEWTDialog.BUTTON_OK | JEWTDialog.BUTTON_CANCEL);
        // the panel carries out the statement when OK is pressed
        dialog.addActionListener(panel);
        dialog.runDialog();
        // Runs whether OK or Cancel closed the dialog; without a view or toolbar it does nothing.
        firePrivChanges();
    }

    /**
     * Brings the view showing the object's privileges, and its toolbar's actions, up to date.
     */
    protected void firePrivChanges() {
        if (m_view != null) {
            m_view.updateSelection();
        }
        if (m_toolbar != null) {
            View.updateToolbarActions(m_toolbar);
        }
    }
}
