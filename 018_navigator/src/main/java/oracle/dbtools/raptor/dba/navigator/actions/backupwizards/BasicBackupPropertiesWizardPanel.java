package oracle.dbtools.raptor.dba.navigator.actions.backupwizards;

import java.awt.BorderLayout;
import java.util.Collections;

import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.controls.PropertyPanelActionControl;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;

/**
 * The first page of the backup wizard: where the backup goes (disk, tape, or both) and that device's settings.
 */
public class BasicBackupPropertiesWizardPanel extends DefaultTraversablePanel {
    private static final long serialVersionUID = 1L;

    public BasicBackupPropertiesWizardPanel() {
        setLayout(new BorderLayout());
    }

    public void onEntry(TraversableContext tc) {
        // The model's controls are laid out the first time, and keep their values after.
        if (getComponentCount() == 0) {
            // The model is the one launch put under MODEL. The cast fails unless the wizard's
            // model is a BasicBackupModel.
            BasicBackupModel model = (BasicBackupModel)tc.get(AbstractWizardAction.MODEL);
            // Only the backup operation control is laid out, placed north so it keeps its
            // preferred height.
            add(new PropertyPanelActionControl(Collections.<ActionControl>singletonList(model.getBackupOp())).getUI(), BorderLayout.NORTH);
        }
    }
}
