/*
 * Dialog that drops one scheduler job. createControls builds a quoted, schema-qualified job name
 * and shows it read-only, along with a force checkbox, a defer checkbox (omitted when the database
 * version starts with "10") and a message label. getScript fills the JOB_DROP template with that
 * name and the two checkbox values. checkNull and checkQuotes are static string helpers.
 */
package oracle.dbtools.scheduler.dialogs.newjob;

import java.sql.Connection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.controls.BooleanCheckBoxActionControl;
import oracle.dbtools.raptor.ui.controls.LabelActionControl;
import oracle.dbtools.raptor.ui.controls.TextBoxActionControl;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.generator.DBMSSchedulerCodeGenerator;

public class NewJobDropAction extends ActionDialog {

	private static final String JOB_NAME = "name";
	private static final String FORCE = "force";
	private static final String DEFER = "defer";
	private static final String DROP_MSG = "msg";
	/**
	 * Set only by createControls and read by getScript, so the controls must be created before the
	 * script.
	 */
	private String jobName;
	private boolean force = false;
	private boolean defer = false;

	public NewJobDropAction() {
		super();
		setScriptEditingEnabled(false);
	}

	@Override
	protected List<ActionControl> createControls(Connection conn) {

		try {
			// quoted object name
			String ename = getObjectName();
			// E.g. object MYJOB becomes "MYJOB" wrapped in double quotes.
			jobName = "\"" + ename + "\"";
		} catch (Exception e) {
			// Without an object name, no controls are built at all.
			return null;
		}
		// If the schema lookup throws, the empty catch leaves the name unqualified.
		try {
			// default to the object's schema if none is given
			String schemaName = getDBObjectSchemaName();
			schemaName = (schemaName==null)?getDBObject().getSchemaName():schemaName;
			// An empty schema counts as none; schema HR gives "HR"."MYJOB".
			if (checkNull(schemaName) != null){
				jobName = "\"" + schemaName + "\"" + "." + jobName;
			}
		} catch (Exception e) {

		}

		TextBoxActionControl nameField = new TextBoxActionControl(JOB_NAME, SchedulerArb.getString("JOB_DROP_NAME_LABEL"), jobName);

		LabelActionControl msg = new LabelActionControl(DROP_MSG, SchedulerArb.getString("JOB_DROP_LABEL"));

		BooleanCheckBoxActionControl forceChkBox = new BooleanCheckBoxActionControl(FORCE, SchedulerArb.getString("JOB_DROP_FORCE_LABEL"), force);

		BooleanCheckBoxActionControl deferChkBox = new BooleanCheckBoxActionControl(DEFER, SchedulerArb.getString("JOB_DROP_DEFER_LABEL"), defer);

		List<ActionControl> controls = new Vector<ActionControl>();
		// The name is shown for confirmation only and cannot be changed.
		nameField.setEditable(false);
		controls.add(nameField);

		controls.add(forceChkBox);

		if (!getDBObject().getDBVersion().startsWith("10"))
			controls.add(deferChkBox);

		controls.add(msg);

		return controls;
	}

	@Override
	protected String getScript(Values values) {

		String compat = getDBObject().getDBVersion();
		DBMSSchedulerCodeGenerator codeGenerator = DBMSSchedulerCodeGenerator.getInstance();

		String forceStr = values.get(FORCE);
		String deferStr = values.get(DEFER);

		// Template parameters
		Map<String, String> param = new TreeMap<String, String>();
		// The stored jobName is used here, not the text box value.
		param.put(JOB_NAME, jobName);
		param.put(FORCE, forceStr);
		param.put(DEFER, deferStr);

		Map<String, Map<String, String>> model = new TreeMap<String, Map<String, String>>();
		// The template reads every parameter through the single key "model".
		model.put("model", param);

		String stmt = null;

		stmt = codeGenerator.generate(compat, "JOB_DROP", model);
		return stmt;
	}


	@Override
	protected String getTitle() {
		return Messages.getString("JobDropAction.77");  //$NON-NLS-1$
	}

	public static String checkNull(String str){
		// Turns an empty string into null; null and non-empty strings come back unchanged.
		return str != null && str.length() == 0 ? null : str;
	}

	public static String checkQuotes(String s){
		String str = checkNull(s);
		if (str != null && str.length() > 0){
			// Doubles each single quote for use inside a SQL literal, e.g. it's becomes it''s.
			str = str.replace("'", "''");
		}
		return str;
	}
}
