/*
 * Job-creation dialog action that gives localized titles for the dialog and its edit pane, stores
 * class arguments for getArgs, and builds the job script by passing the dialog values to a
 * NewJobScriptGenerator over the job model.
 */
package oracle.dbtools.scheduler.dialogs.newjob;

import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.actions.ActionValues;
import oracle.dbtools.scheduler.SchedulerArb;

public class NewJobCreateAction2 extends NewJobCreateBase2 {

  private static boolean DEBUG = false;

	@Override
	public void setArgs ( String classArgs) {
		// Stores the arguments so getArgs returns them, and echoes them to standard output.
		this.classArgs = classArgs;
		System.out.println("class-args: "+ this.classArgs);
	}

  protected String getEditPaneTitle() {
    return SchedulerArb.getString("JOB_CREATE_TAB_JOB_DETAILS");
  }

  protected String getTitle() {
    return SchedulerArb.getString("JOBCREATEDIALOG_TITLE");
  }

  protected String getScript(ActionDialog.Values values) {
    // The values are cast to ActionValues, so any other ActionDialog.Values type throws
    // ClassCastException.
    return new NewJobScriptGenerator(getJobModel()).getScript( (ActionValues) values);
  }

  @Override
  public String getArgs() {
    return this.classArgs;
  }
}
