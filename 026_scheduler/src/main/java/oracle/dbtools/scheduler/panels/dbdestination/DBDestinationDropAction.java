/*
 * Dialog that confirms dropping a database destination. createControls builds the destination's
 * quoted, optionally schema-qualified name, shows it in a read-only text box and adds a message
 * label. getScript puts that same stored name into the model for the DB_DESTINATION_DROP template.
 * getScript depends on createControls having set dbDestName first.
 */
package oracle.dbtools.scheduler.panels.dbdestination;

import java.sql.Connection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.controls.LabelActionControl;
import oracle.dbtools.raptor.ui.controls.TextBoxActionControl;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.generator.DBMSSchedulerCodeGenerator;

public class DBDestinationDropAction extends ActionDialog {

	private static final String DBDEST_NAME = "name", DROP_MSG = "msg";

	/**
	 * Set by createControls and read back by getScript; the dialog's value map is not consulted
	 * for the name.
	 */
	private String dbDestName;

	public DBDestinationDropAction() {
		super();
		// hide the script panel
		setScriptEditingEnabled(false);
	}

	@Override
	protected List<ActionControl> createControls(Connection connection) {
		try {
			dbDestName = getObjectName();
			// The name is wrapped in double quotes, e.g. DEST1 becomes "DEST1".
			dbDestName = "\"" + dbDestName + "\"";
		} catch (Exception ex) {
			// If the object name can't be read, no control list is returned.
			return null;
		}

		String dbObjectSchemaName;
		try {
			dbObjectSchemaName = getDBObjectSchemaName();
			if (dbObjectSchemaName == null) {
				dbObjectSchemaName = getDBObject().getSchemaName();
			}
			if (checkNull(dbObjectSchemaName) != null) {
				// A non-empty schema is prefixed in quotes, e.g. schema APP and name DEST1 give
				// "APP"."DEST1"; a null or empty schema leaves just the quoted name.
				dbDestName = "\"" + dbObjectSchemaName + "\"." + dbDestName;
			}
		} catch (Exception exception) {
			// the schema prefix is optional
		}

		TextBoxActionControl tc = new TextBoxActionControl(DBDEST_NAME,
				SchedulerArb.getString("DBDESTINATION_DROP_NAME_LABEL"), dbDestName);
		LabelActionControl dropMsgLbl = new LabelActionControl(DROP_MSG,
				SchedulerArb.getString("DBDESTINATION_DROP_LABEL"));
		List<ActionControl> list = new Vector<ActionControl>();

		// set destination name read only
		tc.setEditable(false);
		list.add(tc);
		list.add(dropMsgLbl);
		return list;
	}

	@Override
	protected String getScript(Values values) {
		String dbVersion = getDBObject().getDBVersion();
		DBMSSchedulerCodeGenerator myCodeGenerator = DBMSSchedulerCodeGenerator.getInstance();

		Map<String, Object> model = new TreeMap<String, Object>();
		// Uses the stored name rather than the text box value, which the user can't edit anyway.
		model.put("name", dbDestName);

		Map<String, Object> map = new TreeMap<String, Object>();
		map.put("model", model);

		String script = null;
		script = myCodeGenerator.generate(dbVersion, "DB_DESTINATION_DROP", map);
		return script;
	}

	@Override
	protected String getTitle() {
		return SchedulerArb.getString("DBDESTINATION_DROP_ACTION_TITLE");
	}

	public static String checkNull(String stg) {
		// Only the empty string is mapped to null; whitespace-only text is kept.
		if (stg != null && stg.length() == 0)
			stg = null;
		return stg;
	}

	public static String checkQuotes(String stg) {
		String myStg = checkNull(stg);
		if (myStg != null && myStg.length() > 0) {
			// Single quotes are doubled, e.g. O'X becomes O''X; empty input has already become
			// null.
			myStg = myStg.replace("'", "''");
		}
		return myStg;
	}

}
