/*
 * Shows a dialog around a ThresholdPanel for setting a custom threshold on a ROCTabPanelState.
 * invoke builds the dialog through overridable hooks for panel, title and header. It adds a
 * listener that vetoes closing until the panel validates and writes its values into the state,
 * then runs the dialog. A false result or an exception calls the cancel hook.
 */
package oracle.dmt.dataminer.tviewer.roc;

import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import oracle.bali.ewt.dialog.DialogHeader;
import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.tviewer.TestViewerLrb;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.util.Assert;
import oracle.javatools.icons.OracleIcons;

/**
 * This class creates a dialog to just set the threshold.
 */
public class ThresholdDialog {
	/**
	 * Name and title use the same resource key.
	 */
	private static final String _WIZARD_NAME = TestViewerLrb
			.get("CUSTOM_THRESHOLD_DIALOG");
	private static final String _DIALOG_TITLE = TestViewerLrb
		    .get("CUSTOM_THRESHOLD_DIALOG");
	private static final String _DIALOG_HEADER = 
			TestViewerLrb.get("CUSTOM_THRESHOLD_DIALOG_HEADER");

	protected JEWTDialog _dlg;
	private ROCTabPanelState _state;

	public ThresholdDialog(ROCTabPanelState state) {
		_state = state;
	}

	/**
	 * Build a dialog that contains the ThresholdPanel component
	 * 
	 * @return JEWTDialog
	 */
	protected JEWTDialog buildDialog() {
		ThresholdPanel tpanel = buildPanel();

		IdeMainWindow ideMainWindow = Ide.getMainWindow();
		JEWTDialog dlg = new JEWTDialog(ideMainWindow, _WIZARD_NAME,
				7);
		dlg.setContent(tpanel);
		dlg.setTitle(getDialogTitle());
		DialogHeader dlgHeader = new DialogHeader();
		dlgHeader.setHeaderDescription(getHeaderDescription());
		dlg.setDialogHeader(dlgHeader);
		return dlg;
	}

	protected String getDialogTitle() {
		return _DIALOG_TITLE;
	}
	
	protected String getHeaderDescription() {
		return _DIALOG_HEADER;
	}

	/**
	 * Returns true only when a state exists and runDialog reports OK; a null state logs a message
	 * and returns false without showing anything.
	 */
	public boolean invoke() {
		boolean ok = false;

		if (_state != null) {
			try {

				JEWTDialog dlg = buildDialog();
				dlg.setResizable(true);
				ThresholdPanel panel = (ThresholdPanel) dlg.getContent();
				final ThresholdPanel tpanel = panel;
				dlg.addVetoableChangeListener(new VetoableChangeListener() {
					public void vetoableChange(PropertyChangeEvent e)
							throws PropertyVetoException {
						String propertyName = e.getPropertyName();
						Object o = e.getNewValue();
						// Only a change of "closed" to true is checked; vetoing it rejects the
						// close whenever validateAndWriteToState fails, and a passing call has
						// already written to the state.
						if (propertyName.equals("closed")
								&& Boolean.TRUE.equals(o)) {
							// Validate sub-panels
							if (!tpanel.validateAndWriteToState(_state)) {
								throw new PropertyVetoException("panel", e);
							}
						}
					}
				});

				_dlg = dlg;

				if (dlg != null) {
					ok = WizardLauncher.runDialog(dlg);
				}
			} catch (Exception ex) {
				Assert.printStackTrace(ex);
			} finally {
				// Runs on both a false result and an exception, so subclasses can undo partial
				// work in cancel.
				if (!ok) {
					this.cancel();
				}
			}
		} else {
			Assert
					.println("Failed to create a valid BaliWizardState for wizard "
							+ this);
		}

		return ok;
	}

	protected void cancel() {
		// do nothing
	}

	protected ThresholdPanel buildPanel() {
		return new ThresholdPanel(_state);
	}

	/**
	 * Subclass hook for a header image taken from the warning icon.
	 */
	protected Image getHeaderImage() {
		return (Image) OracleIcons.getIcon("warning.png");
	}
}
