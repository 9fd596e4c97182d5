/*
 * Abstract base for a dialog that creates, edits or copies a scheduler job around one shared
 * NewJobModel. launch builds the model from the operation parsed out of getArgs. createEditPaneTab
 * then loads either the existing job's data or new-job defaults into the model and builds the edit
 * tab. createAdditionalTabs adds the other tabs according to the model's feature flags and
 * registers each one as a listener of the edit tab. ListTask separately fetches the existing jobs
 * as OWNER.JOB_NAME strings.
 */
package oracle.dbtools.scheduler.dialogs.newjob;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.backgroundTask.utils.DatabaseQueryTask;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialogTab;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.generator.DBMSSchedulerCodeGenerator;
import oracle.dbtools.scheduler.panels.common.ActionDialogBase;
import oracle.ide.Context;
import oracle.ide.help.HelpSystem;
import oracle.javatools.util.Version;

public abstract class NewJobCreateBase2 extends ActionDialogBase {

	/**
	 * Replaced on every launch and shared by every tab; it is null until launch runs.
	 */
	protected NewJobModel model;

	protected NewJobCreateActionDialogTab_EditProperties editTab = null;
	protected NewJobCreateActionDialogTab_Destination destinationTab = null;
	protected NewJobCreateActionDialogTab_JobArguments jobArgumentsTab = null;
	protected NewJobCreateActionDialogTab_Notification notificationTab = null;
	protected NewJobCreateActionDialogTab_AdvancedProperties advancedPropertiesTab = null;
	/**
	 * Filled by createAdditionalTabs in display order: destination, arguments, notification,
	 * advanced properties.
	 */
	protected List<ActionDialogTab> additionalTabsList = null;

	protected String classArgs = null;

	List<String> deleted;
	List<String> added;
	
	protected NewJobModel getJobModel() {
		return model;
	}

	@Override
	protected  DatabaseQueryTask<List<String>> getListTask() {
		return new ListTask();
	}
	/**
	 * Lists the jobs as OWNER.JOB_NAME.
	 */
	private class ListTask extends DatabaseQueryTask<List<String>> {

		public ListTask(){
			super("ListTask", IRaptorTaskRunMode.NO_GUI, false, false);
		}

		@Override
		public  String getConnectionName() {
			return getDBObject().getConnectionName();
		}


		@Override
		public  String getQuery() {

			DBMSSchedulerCodeGenerator codeGenerator = DBMSSchedulerCodeGenerator.getInstance();
			// Picks the JOB_LIST template for the connection's database version; a null model is
			// passed because the listing query takes no parameters.
			String script = codeGenerator.generate(getDBObject().getDBVersion(), "JOB_LIST", null);

			return script;

		}


		@Override
		protected List<String> doWork() throws TaskException {
			// Get the object's raptor connection
			List<String> list = new Vector();
			Connection connection = getDBObject().getConnection();
			// The connection stays locked for the whole query, and the finally block unlocks it
			// even when the query or a row read throws.
			DBUtil.getConnectionResolver().lock(connection);
			try {
				DBUtil dbUtil = DBUtil.getInstance(connection);
				// Query failures are raised as exceptions, and the catch below wraps each one in a
				// TaskException.
				dbUtil.setRaiseError(true);

				ResultSetWrapper rsw = dbUtil.executeOracleQuery(getQuery(), null);
				try {
					ResultSet rs = rsw.getResultSet();
					while (rs.next()) {
						// Names are joined without quoting, e.g. owner HR and job NIGHTLY give
						// "HR.NIGHTLY".
						list.add(rs.getString("OWNER") + "." + rs.getString("JOB_NAME"));
					};
				} finally  {
					rsw.close();
				}
			} catch (Exception e) {
				throw new TaskException(e);
			} finally {
				DBUtil.getConnectionResolver().unlock(connection);
			}
			return list;
		}
	}

	@Override
	public boolean isEnabled(Context context) {
		Version compatVersion = new Version("10");
		// The version check runs first, and the superclass check is skipped when the version check
		// fails.
		return DBUtil.checkVersion(getDBObject().getConnection(),null, compatVersion) && super.isEnabled(context);
	}

	@Override	
	public void launch() {
		// Built before the superclass launch; getOperation must match an Operation constant name
		// exactly, or valueOf throws IllegalArgumentException.
		model = new NewJobModel(getDBObject(), getOperation());
		super.launch();
	}

	protected String getObjectType() {
		return "SCHNEWJOB";
	}

	protected void onCommandComplete() {

	}

	@Override
	protected ActionDialogTab createEditPaneTab() {

		// EDIT, COPY or any other non-create operation loads the existing job's settings,
		// arguments, notifications and destinations into the model.
		if (model.getOperation() != NewJobModel.Operation.CREATE_NEW) {
			// We don't fetch old values unless we're editing or copy job
			model.setPreviousJobInformation();
			model.setPreviousJobParallelInstanceData();
			model.setPreviousJobJobArgsData();
			model.setPreviousJobNotificationInformation();
			model.setPreviousJobDestinationInformation();
		}
		else{
			model.setNewJobInformation();
		}

		// editTab must be set here before createAdditionalTabs and initializeValues run, because
		// both call into it.
		editTab = new NewJobCreateActionDialogTab_EditProperties(null, defaultEditPaneTabTitle(), model);
		return editTab;
	}


	/**
	 * This will setup the additional tabs (based on db version)
	 */

	protected List<ActionDialogTab>  createAdditionalTabs() {

		System.out.println("createAdditionalTabs .....Enter.");
		// A fresh list is built on each call, so it holds two to four tabs depending on Feature111
		// and Feature112.
		additionalTabsList = new ArrayList<ActionDialogTab>();

		if (model.Feature111()) {
			destinationTab = new NewJobCreateActionDialogTab_Destination("job_destination_panel", SchedulerArb.getString("JOB_CREATE_TAB_DESTINATION"), model);
			additionalTabsList.add(destinationTab);
		}

		jobArgumentsTab = new NewJobCreateActionDialogTab_JobArguments("job_arguments_panel", SchedulerArb.getString("JOB_CREATE_TAB_JOB_ARGUMENTS"), model);
		additionalTabsList.add(jobArgumentsTab);

		if (model.Feature112()) {
			notificationTab = new NewJobCreateActionDialogTab_Notification("job_email_notification_panel", SchedulerArb.getString("JOB_CREATE_TAB_EMAIL_NOTIFICATION"), model);
			additionalTabsList.add(notificationTab);

		}

		advancedPropertiesTab = new NewJobCreateActionDialogTab_AdvancedProperties("job_advanced_properties_panel", SchedulerArb.getString("JOB_CREATE_TAB_ADVANCED_PROPERTIES"), model);
		additionalTabsList.add(advancedPropertiesTab);

		for (ActionDialogTab dt : additionalTabsList) {

			

			// Each extra tab listens to the edit tab; if editTab is still null, this throws
			// NullPointerException.
			editTab.addListener(dt);

		}

		System.out.println("createAdditionalTabs .....Exit.");

		return additionalTabsList;
	}


	@Override
	protected List<ActionControl> createControls(Connection conn) {
		// No generic action controls are built; the dialog's content comes from the tabs instead.
		return null;
	}

	@Override
	public abstract String getArgs();

	protected NewJobModel.Operation getOperation() {
		return NewJobModel.Operation.valueOf(getArgs());
	}

	@Override
	protected void initializeValues(JEWTDialog jdial) {

		System.out.println("NewjobCreateBase2.initializeValues .....start.");

		editTab.setEditOptions();

		System.out.println("NewjobCreateBase2.initializeValues .....Exit.");

		// Bitwise OR keeps the buttons already in the mask and adds bit 4.
		jdial.setButtonMask(jdial.getButtonMask() | 4);

		HelpSystem.getHelpSystem().registerTopic((JComponent) jdial.getContent(), "f1_job_details_html");
	}


	@Override
	protected boolean isCloseOnError() {
		// Returning false keeps the dialog open when the command fails.
		return false;
	}
}
