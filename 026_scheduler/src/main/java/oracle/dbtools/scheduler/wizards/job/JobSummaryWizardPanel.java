/*
 * Final wizard page with two read-only tabs, a summary and the generated script, both produced by
 * NewJobScriptGenerator from the shared job model. Both texts are rebuilt on every entry, so edits
 * made on earlier pages show up here.
 */
package oracle.dbtools.scheduler.wizards.job;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.dialogs.newjob.NewJobScriptGenerator;
import oracle.dbtools.scheduler.wizards.AbstractWizardPanel;

public class JobSummaryWizardPanel extends AbstractWizardPanel<JobWizardModel> {
	private JTextComponent summaryPane;
	private JTextComponent scriptPane;

	@Override
	protected void initializeUI(JobWizardModel model) {
		model.initialize();

		setLayout(new GridBagLayout());

		JTabbedPane jtabpane = new JTabbedPane();
		
		// Wrapping is off in both panes, so long script lines scroll sideways instead of folding.
		this.summaryPane = createTextPane(false);
		jtabpane.add(SchedulerArb.getString("JOB_WIZ_SUMMARY_LABEL"), new JScrollPane(summaryPane,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED));
		
		this.scriptPane = createTextPane(false);		
		jtabpane.add(SchedulerArb.getString("JOB_WIZ_SCRIPT_LABEL"), new JScrollPane(scriptPane, 
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED));

		add(jtabpane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
				new Insets(0, 0, 0, 0), 0, 0));

		// Refresh summary and script
		refreshSummary(model);
	}

	@Override
	protected void onEntry(JobWizardModel model) {
		// On the first visit this runs just after initializeUI has filled the panes, so the text
		// is generated twice. Later visits pick up the latest model values.
		refreshSummary(model);

		enableButtons(true, true, true);
	}
	
	/**
	 * Uses a separate generator for each text, both fed the job model and model.getValue().
	 */
	private void refreshSummary(JobWizardModel model) {
		this.summaryPane.setText(
				new NewJobScriptGenerator(model.getJobModel()).
				getSummary(model.getValue()));

		this.scriptPane.setText(
				new NewJobScriptGenerator(model.getJobModel()).
				getScript(model.getValue()));
	}

	private JTextComponent createTextPane(boolean wrap) {
		JTextArea pane = new JTextArea();
		pane.setLineWrap(wrap);
		pane.setWrapStyleWord(wrap);
		pane.setEditable(false);
		return pane;
	}
}
