/*
 * Builds the dialog for dropping a scheduler job class and produces its script. createControls
 * works out the quoted, schema-qualified class name and shows it read-only, alongside a force
 * checkbox and a message label. getScript then puts that name and the checkbox value into a nested
 * model map. It asks the DBMS_SCHEDULER code generator for the JOB_CLASS_DROP template that
 * matches the database version. Script editing is turned off in the constructor.
 */
package oracle.dbtools.scheduler.dialogs.jobclass;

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

public class JobClassDropAction extends ActionDialog {
	private final static String JOBCLASS_NAME = "name";
	private final static String FORCE = "force";
	private final static String DROP_MSG = "msg";
	/**
	 * Initial state of the force checkbox; the value actually used comes from the dialog values in
	 * getScript.
	 */
	private boolean force = false;
	/**
	 * Set by createControls and read by getScript, so controls must be built before a script is
	 * requested. For example, object MY_CLASS in schema HR becomes "HR"."MY_CLASS".
	 */
	private String jobName = null;

	public JobClassDropAction() {
		setScriptEditingEnabled(false);

	}

	@Override
	protected List<ActionControl> createControls(Connection conn) {
		try {
			jobName = "\"" + getObjectName() + "\"";
		} catch (Exception e) {

			// Returning null instead of a list means no controls are built when the object name
			// cannot be read.
			return null;
		}
		try {
			String schemaname = getDBObjectSchemaName();
			if (schemaname == null) {
				// Falls back to the schema of the DBObject when the dialog supplies no schema
				// name.
				schemaname = getDBObject().getSchemaName();
			}
			// An empty schema name counts as absent, which leaves the name unqualified, such as
			// "MY_CLASS".
			if (checkNull(schemaname) != null) {

			jobName = "\"" + schemaname + "\"." + jobName;
			}
		} catch (Exception e) {    	  }
		
		TextBoxActionControl nameControl = new TextBoxActionControl(JOBCLASS_NAME,
				SchedulerArb.getString("JOBCLASS_DROP_NAME_LABEL"), jobName);
		LabelActionControl dropControl = new LabelActionControl(DROP_MSG,
				SchedulerArb.getString("JOBCLASS_DROP_LABEL"));
		BooleanCheckBoxActionControl forceControl = new BooleanCheckBoxActionControl(FORCE,
				SchedulerArb.getString("JOBCLASS_DROP_FORCE_LABEL"), force);
		List<ActionControl> acs = new Vector<ActionControl>();
	    nameControl.setEditable(false);
		acs.add(nameControl);
		acs.add(forceControl);
		acs.add(dropControl);

		return acs;
	}

	@Override
	protected String getScript(Values nv) {
		String oracleVersion = getDBObject().getDBVersion();
	 
		String script = null;
		DBMSSchedulerCodeGenerator gen = DBMSSchedulerCodeGenerator.getInstance();
		// The checkbox value arrives as a string keyed by FORCE and is passed to the template
		// unchanged.
		String isforce = nv.get(FORCE);
	 
		Map<String, Object> model = new TreeMap<String, Object>();
		model.put("name", jobName);
		model.put("force", isforce);
		Map<String, Object> generatorInput = new TreeMap<String, Object>();
		// The generator expects the fields nested under a "model" key rather than at the top
		// level.
		generatorInput.put("model", model);
			 script = gen.generate(oracleVersion, "JOB_CLASS_DROP", generatorInput); 
		return script;
	}

	@Override
	protected String getTitle() {

		return SchedulerArb.getString("JOBCLASS_DROP_ACTION_TITLE");
	}
    /**
     * Empty input becomes null through checkNull; otherwise each single quote is doubled for use
     * inside a SQL literal, so a'b becomes a''b.
     */
    public static String checkQuotes(String s) {
    	String text = checkNull(s);

    	if (text !=null && text.length() >0) {

    		 text = text.replace("'", "''");
    	}
    	return text;
    } 	
    /**
     * Maps only the empty string to null; null and every non-empty string are returned unchanged.
     */
    public static String checkNull(String s) {
    	String text = s;
    	if (text!=null && text.length() == 0) {
    		text =null;
    	}
    	return text;
    }
}
