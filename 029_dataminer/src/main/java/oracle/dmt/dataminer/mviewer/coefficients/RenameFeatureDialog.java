/*
 * Shows a rename dialog for a feature and checks the new label before the dialog may close. The
 * caller passes the current label, gets the result of the dialog run, and then reads the trimmed
 * label from getCurrentName.
 */
package oracle.dmt.dataminer.mviewer.coefficients;

import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.dialogs.WizardLauncher;
import oracle.javatools.dialogs.MessageDialog;

/**
 * Asks for a feature's new label. Closing checks that the label is not empty and that no other
 * feature of the model has it.
 */
public class RenameFeatureDialog {
	private final JTextField _name = new JTextField(30);

	public boolean invoke(Context context, final CoefViewerState state, final String currentName) {
		_name.setText(currentName);
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JLabel label = new JLabel(CoefficientsLrb.get("FEATURE_RENAME_TO_LABEL"));
		label.setLabelFor(_name);
		_name.getAccessibleContext().setAccessibleDescription(CoefficientsLrb.get("FEATURE_RENAME_TO_LABEL_ADA"));
		panel.add(label);
		panel.add(_name);
		final JEWTDialog dlg = new JEWTDialog(Ide.getMainWindow(), CoefficientsLrb.get("FEATURE_RENAME_FEATURE"), 7);
		dlg.setContent(panel);
		dlg.setTitle(CoefficientsLrb.get("FEATURE_RENAME_FEATURE"));
		dlg.addVetoableChangeListener(new VetoableChangeListener() {
			public void vetoableChange(PropertyChangeEvent pce) throws PropertyVetoException {
				// Only a change of the closed property to true is checked; every other change,
				// including a close with false, passes.
				if (!"closed".equals(pce.getPropertyName()) || !Boolean.TRUE.equals(pce.getNewValue()))
					return;
				String name = getCurrentName();
				String error = null;
				if (name.length() == 0)
					error = "FEATURE_NAME_EMPTY";
				else if (!name.equals(currentName) && state.getTargetPredictions().contains(name))
					error = "FEATURE_NAME_ALEADY_USED";
				if (error != null) {
					MessageDialog.error(dlg, CoefficientsLrb.get(error), CoefficientsLrb.get("FEATURE_ERROR_TITLE"), null);
					// The veto keeps the dialog open after the message, so the label can be
					// corrected.
					throw new PropertyVetoException(error, pce);
				}
			}
		});
		return WizardLauncher.runDialog(dlg);
	}

	/**
	 * The label entered.
	 */
	public String getCurrentName() {
		// Trimmed, so a label of only spaces counts as empty in the closing check.
		return _name.getText().trim();
	}
}
