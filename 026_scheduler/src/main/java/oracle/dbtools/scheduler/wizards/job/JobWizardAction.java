/*
 * Job-creation wizard built on AbstractWizardAction. It sizes the dialog at 900 by 600, picks its
 * pages from the features the job model reports, and on Finish runs the model's script processing
 * as a task. Unlike the base class, it waits for that task and reports failure to the wizard as a
 * TraversalException. A success message is then shown on the event thread.
 */
package oracle.dbtools.scheduler.wizards.job;

import java.awt.Dimension;
import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.ui.UiResources;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.dialogs.newjob.NewJobModel;
import oracle.dbtools.scheduler.wizards.AbstractWizardAction;
import oracle.dbtools.scheduler.wizards.TaskResult;
import oracle.ide.Ide;
import oracle.ide.panels.TraversalException;
import oracle.ide.wizard.FSMBuilder;
import oracle.ide.wizard.Step;
import oracle.javatools.dialogs.MessageDialog;

public class JobWizardAction extends AbstractWizardAction<JobWizardModel> {

	@Override
	public boolean useBigSize() { 
		return true; 
	}

	private Dimension _bigSize = new Dimension(900, 600);
	protected Dimension getBigSize() {
		return _bigSize;
	}

	protected boolean runDialog(JDialog dialog) {
		// Hands the dialog to the model before showing it. getModel() is non-null here because
		// launch creates the model first.
		getModel().setDialog(dialog);
		return super.runDialog(dialog);
	}
	
	@Override
	public String getTitle() {
		return SchedulerArb.getString("JOB_WIZ_TITLE");
	}

	@Override
	protected Image getImage() {
		return SchedulerArb.getImage(
				"JOB_WIZ_IMAGE");
	}

	@Override
	protected Image getLogoImage() {
		return SchedulerArb.getImage(
				"JOB_WIZ_LOGO");
	}

	@Override
	protected FSMBuilder createFSMBuilder() {
		FSMBuilder fsmBuilder = new FSMBuilder();
		List<Step> steps = new ArrayList<Step>();
		List<String> stateNames = new ArrayList<String>();

		// Job Details
		stateNames.add("DETAILS");
		steps.add(new Step(
				SchedulerArb.getString("JOB_WIZ_DETAILS_PAGE_TITLE"), 
				JobDetailsWizardPanel.class, "f1_job_details_html"));

		// Destination -- display only if feature supported
		if (getModel().getJobModel().Feature111()) {
			stateNames.add("DESTINATION");
			steps.add(new Step(
					SchedulerArb.getString("JOB_WIZ_DESTINATION_PAGE_TITLE"), 
					JobDestinationWizardPanel.class, "f1_job_destination_html"));
		}

		// Arguments
		stateNames.add("ARGUMENTS");
		steps.add(new Step(
				SchedulerArb.getString("JOB_WIZ_ARGUMENTS_PAGE_TITLE"), 
				JobArgumentsWizardPanel.class, "f1_job_arguments_html"));

		// Notification -- display only if feature supported
		if (getModel().getJobModel().Feature112()) {
			stateNames.add("NOTIFICATION");
			steps.add(new Step(
					SchedulerArb.getString("JOB_WIZ_NOTIFICATION_PAGE_TITLE"), 
					JobNotificationWizardPanel.class, "f1_job_notification_html"));
		}

		// Advanced Properties
		stateNames.add("PROPERTIES");
		steps.add(new Step(
				SchedulerArb.getString("JOB_WIZ_PROPERTIES_PAGE_TITLE"), 
				JobPropertiesWizardPanel.class, "f1_job_properties_html"));



		// Summary
		stateNames.add("SUMMARY");
		steps.add(new Step(
				SchedulerArb.getString("JOB_WIZ_SUMMARY_PAGE_TITLE"), 
				JobSummaryWizardPanel.class, "f1_job_summary_html"));

		// Build the state machine
		int i = 0;
		// Trace for four steps (DETAILS, ARGUMENTS, PROPERTIES, SUMMARY): the start state is step
		// 0, leading to ARGUMENTS. The loop adds states for indices 0 to 2, each pointing at the
		// next name. i ends at 3, giving SUMMARY as the final state.
		fsmBuilder.newStartState((Step)steps.get(i), (String)stateNames.get(i + 1));
		for (; i < steps.size() - 1; i++) {
			fsmBuilder.newState((String)stateNames.get(i), (Step)steps.get(i), (String)stateNames.get(i + 1));
		}
		fsmBuilder.newFinalState((String)stateNames.get(i), (Step)steps.get(i));

		return fsmBuilder;
	}

	@Override
	protected JobWizardModel createModel() {
		// The job model is built from the selected database object in CREATE_NEW mode and prepared
		// by setNewJobInformation before the wizard model wraps it.
		NewJobModel newJobModel =
				new NewJobModel(
						getDBObject(), 
						NewJobModel.Operation.CREATE_NEW);

		newJobModel.setNewJobInformation();

		JobWizardModel model = new JobWizardModel(newJobModel);
		// The connection may be null when no object is selected or the lookup fails; see
		// getConnection.
		model.setConnection(getConnection());

		return model;
	}
	
    protected void queueActionTask() throws TraversalException {      
    	    	
    	// This task returns its TaskResult instead of throwing, so a false status does not fail
    	// the task. The status is checked below once the result arrives.
    	RaptorTask<TaskResult> task = new RaptorTask<TaskResult>(
          UiResources.getString("PERFORM_ACTION"),
          true, 
          IRaptorTaskRunMode.MODAL_OPTIONAL) {
        
        @Override
        protected TaskResult doWork() throws TaskException {
          
          TaskResult result = new TaskResult();            
          
          commitActionTask(getModel(), result);
          
          setMessage(result.getMessage());

          return result;
         }
      };
      
      task.setCancellable(isActionTaskCancellable());
    
      RaptorTaskManager.getInstance().addTask(task);
      
	TaskResult result;
	
	try {
		// Wait for task to complete
		result = task.getResult();
	} catch(Exception e) {
		// Any exception while waiting becomes a failed result that carries the exception and its
		// localized message, so one status check covers both paths.
		result = new TaskResult();
		result.setStatus(false);
		result.setException(e);
		result.setMessage(e.getLocalizedMessage());
	}
	
    final TaskResult finalResult = result;
    
    if (!result.getStatus()) {
    	// Failure goes to the wizard's commit listener as a TraversalException with the result's
    	// message; no error dialog is shown here.
    	throw new TraversalException(result.getMessage());
    } else {
		// On success, a non-null message is shown in an information dialog posted to the event
		// thread.
		SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {
                      String message = finalResult.getMessage();
                      if (message != null) {
                          MessageDialog.information(
                            Ide.getMainWindow(), 
                            message, 
                            UiResources.getString(
                              "SUCCESS_TITLE"), 
                              null);
                        }
                    }
                });    	
    }
    
    return;
  }

	@Override
	protected void commitActionTask(JobWizardModel model, TaskResult result) {
		// processScript gets the wizard title and the shared result to fill in.
		model.processScript(getTitle(), result);
	}

	@Override
	protected void cancelActionTask(JobWizardModel model) {
		// Cancelling asks the model to stop script processing.
		model.cancelProcessScript();
	}

	@Override
	protected boolean isActionTaskBackgroundable() {
		return true;
	}

	@Override
	protected boolean isActionTaskCancellable() {
		return true;
	}

}
