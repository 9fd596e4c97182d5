/*
 * Serves both editing a job and creating a new job like an existing one, with the mode chosen by
 * the class argument string. setArgs stores that string, and getTitle and getScript branch on
 * whether it equals CREATE_LIKE. Script text is delegated to NewJobScriptGenerator over the job
 * model.
 */
package oracle.dbtools.scheduler.dialogs.newjob;

import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.actions.ActionValues;
import oracle.dbtools.scheduler.SchedulerArb;

public class NewJobEditAction2 extends NewJobCreateBase2 {
    
	private static boolean DEBUG = false;
	
    private String objectName = null;
    private String schema  = null;
    
    @Override
        public void setArgs(String s) {
            this.classArgs = s;
            System.out.println("+++ "+"class-args: "+this.classArgs);
        }
    
        protected String getEditPaneTitle() {
            return SchedulerArb.getString("JOB_CREATE_TAB_JOB_DETAILS");
        }
    
        /**
         * classArgs must be set through setArgs before this runs; a null value throws here.
         */
        protected String getTitle() {
            if (classArgs.equals("CREATE_LIKE")) {
                return SchedulerArb.getString("JOBCREATELIKEDIALOG_TITLE");
            }
            else {
                return SchedulerArb.getString("JOBCREATEEDIRDIALOG_TITLE");
            }
        }
    
        /**
         * CREATE_LIKE calls the generator's getScript, any other value its getEditScript; a fresh
         * generator is built over getJobModel() on each call.
         */
        protected String getScript(ActionDialog.Values values) {
            
            String script;
            
            if (classArgs.equals("CREATE_LIKE")) {
                script = new NewJobScriptGenerator(getJobModel()).getScript((ActionValues) values);
            }
            else {
                script = new NewJobScriptGenerator(getJobModel()).getEditScript((ActionValues) values);
            }
            return script;
        }
    
    @Override
    public String getArgs() {
        return this.classArgs;
    }
}
