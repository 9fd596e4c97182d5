/*
 * Shows a binning panel in a dialog that generates default bins for one column of the given data
 * type, and reports whether the user confirmed. invoke builds the panel and the dialog, refuses to
 * close while the panel's doWork fails, and runs the dialog. getResultTransformationType then
 * reads the result from that same panel, so it must only be called after invoke has built it.
 */
package oracle.dmt.dataminer.workflow.dialog.transformations;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import javax.swing.JComponent;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.workflow.dialog.build.BuildEditorLrb;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationType;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.help.HelpSystem;
import oracle.javatools.dialogs.ExceptionDialog;

public class GenerateDefaultBinsDialog {

	protected JEWTDialog _dlg;
	protected String wizName = "pasteExtended";
	/**
	 * Set once by the constructor and passed unchanged to each BinningPanel that is built.
	 */
	int dataType = TransformationTypes.DATA_TYPE_UNDEFINED;
	/**
	 * Holds the panel from the latest buildDialog call. It stays null until invoke runs, and it
	 * outlives the dialog so the result can still be read afterwards.
	 */
	private BinningPanel content;
	
    public GenerateDefaultBinsDialog(int dataType) {
		this.dataType = dataType;
	}
    
	protected JEWTDialog buildDialog(final String currentCategory, final String colName, TransformationStatisticsState state, int tabNumber) {
    	
        content = new BinningPanel(currentCategory, colName, state, dataType , tabNumber, false);

        IdeMainWindow mainWnd = Ide.getMainWindow();

        JEWTDialog dlg = new JEWTDialog(mainWnd, wizName, 7);

        dlg.setContent(content);

        dlg.setTitle(XformDialogsLrb.get("CUSTOM_BINNING_PANEL_GENERATE_DEFAULTS"));
        
        return dlg;
    }


    public boolean invoke(String currentCategory, String colName, TransformationStatisticsState state, int tabNumber) {

        boolean replied = false;
        JEWTDialog dlg;
        try {
            dlg = buildDialog(currentCategory, colName, state, tabNumber);
            dlg.setResizable(true);
            final BinningPanel panel = (BinningPanel) dlg.getContent();

            /* validate the panel before the dialog closes */
            dlg.addVetoableChangeListener(new VetoableChangeListener() {
                public void vetoableChange(PropertyChangeEvent pce)
                        throws PropertyVetoException {
                    String id = pce.getPropertyName();
                    Object val = pce.getNewValue();
                    // Only a change of the "closed" property to true is checked. Throwing
                    // PropertyVetoException when doWork returns false keeps the dialog open, so
                    // settings the panel rejects are never accepted.
                    if (id.equals("closed") && Boolean.TRUE.equals(val)) {
                        // this panel is closing
                        if (!panel.doWork()) {
                            throw new PropertyVetoException("panel", pce);
                        }
                    }
                }
            });

            HelpSystem.getHelpSystem().registerTopic((JComponent)dlg.getContent(), "dm_transform_generated_default_bins");
					
            _dlg = dlg;

            if (_dlg != null) {
                // replied keeps the dialog's outcome. It stays false if building or running the
                // dialog throws.
                replied = WizardLauncher.runDialog(_dlg);
            }

        } catch (Exception x) {
            // Handle the initialization problem here.
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), x,
                    BuildEditorLrb
                            .get("DATA_USAGE_DIALOG_FAIL_TITLE"), BuildEditorLrb
                            .get("DATA_USAGE_DIALOG_FAIL_MSG"), null);
        } finally {

            // This runs on every exit path, including after an exception, so cancel is called
            // whenever the user did not confirm or setup failed.
            if (!replied) {
                cancel();
            }
        }

        return replied;
    }

    
    /**
     * Does nothing in this class. A subclass can override it to react to a cancelled or failed
     * run.
     */
    protected void cancel() {

    }

	public TransformationType getResultTransformationType() {
	  // Throws NullPointerException if invoke has not yet built the panel.
	  return content.getResultTransformationType();
	}
}
