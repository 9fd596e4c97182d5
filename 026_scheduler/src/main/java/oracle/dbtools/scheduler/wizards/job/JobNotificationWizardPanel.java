/*
 * Wizard page showing the job model's notification sub-panel, filling the width with a five-pixel
 * margin.
 */
package oracle.dbtools.scheduler.wizards.job;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import oracle.dbtools.scheduler.wizards.AbstractWizardPanel;

public class JobNotificationWizardPanel extends AbstractWizardPanel<JobWizardModel> {
	@Override
	protected void initializeUI(JobWizardModel model) {
		// The shared model is initialized before its notification sub-panel is read.
		model.initialize();

		setLayout(new GridBagLayout());
		add(model.notificationPanel.getUI(), 
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
						new Insets(5, 5, 5, 5), 0, 0));
	}

	@Override
	protected void onEntry(JobWizardModel model) {
		// All three navigation buttons are enabled on each visit.
		enableButtons(true, true, true);
	}
}
