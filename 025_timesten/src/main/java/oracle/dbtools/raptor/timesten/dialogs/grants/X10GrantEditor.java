/*
 * Provides a grant editor that shows a TimesTen privileges panel in a one-page wizard dialog and
 * then fires privilege-change notifications. Both constructors keep the DBObject in their own
 * field, which grantPrivileges uses to build the panel along with the post-action callback.
 */
package oracle.dbtools.raptor.timesten.dialogs.grants;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.controls.sqldialog.ObjectActionController;
import oracle.dbtools.raptor.dialogs.grants.GenericGrantEditor;
import oracle.dbtools.raptor.dialogs.grants.GrantPrivilegesPanel;
import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Ide;
import oracle.ide.controls.Toolbar;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.util.IdeUtil;
import oracle.ide.view.View;

/**
 * Grant editor
 */
public class X10GrantEditor extends GenericGrantEditor {
    private final DBObject theDBObject;
    
    public X10GrantEditor(DBObject dbObject) {
        super(dbObject);
        theDBObject = dbObject;
    }
    
    public X10GrantEditor(View view, Toolbar toolbar, DBObject dbObject) {
        super(view, toolbar, dbObject);
        theDBObject = dbObject;
    }
    
    @Override
    public void grantPrivileges(final ObjectActionController.ObjectActionPostProcess postAction) {
        GrantPrivilegesPanel panel = new X10GrantPrivilegesPanel(theDBObject, postAction);
        JEWTDialog dialog = OnePageWizardDialogFactory.createJEWTDialog(panel, null, Messages.getString("X10GrantEditor.grant"), 10);
        // The panel is registered as a listener so it receives the dialog's button actions.
        dialog.addActionListener(panel);
        dialog.setSize(600, 300);
        // pack runs after setSize, so the dialog ends up at its packed size; its preferred size is
        // then copied from the panel.
        dialog.pack();
        dialog.setPreferredSize(panel.getPreferredSize());
        IdeUtil.centerWindow(Ide.getMainWindow(), dialog);
        // firePrivChanges is called unconditionally once setVisible returns.
        dialog.setVisible(true);

        // Fire the refresh
        firePrivChanges();
    }

}
