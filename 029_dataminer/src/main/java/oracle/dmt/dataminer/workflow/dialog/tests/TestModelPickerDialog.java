package oracle.dmt.dataminer.workflow.dialog.tests;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.workflow.xmlschema.TestModelType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.dialogs.WizardLauncher;

/**
 * Picks the models a test node tests; the test panel reads the choice from the picker panel once
 * the dialog is confirmed.
 */
public class TestModelPickerDialog
{
    protected TestModelPickerPanel _panel;

    /**
     * Returns true only when the dialog is confirmed. Each call builds a new panel, and getPanel
     * gives the latest one, so read the choice from it after this returns.
     */
    public boolean invoke(Context context, TestModelPanel parent, TestModelType models)
    {
        JEWTDialog dlg = new JEWTDialog(Ide.getMainWindow(), DialogsLrb.get("TEST_MODEL_PICKER_DIALOG_TITLE"), 7);
        _panel = new TestModelPickerPanel(context, parent, models);
        dlg.setContent(_panel);
        dlg.setTitle(DialogsLrb.get("TEST_MODEL_PICKER_DIALOG_TITLE"));
        dlg.setResizable(true);
        return WizardLauncher.runDialog(dlg);
    }

    public TestModelPickerPanel getPanel() {
        return _panel;
    }
}
