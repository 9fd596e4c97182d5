/*
 * Builds a three-field dialog (owner, name, comments) for creating a schedule, creating one like
 * an existing schedule, or updating one, with the mode parsed from the action arguments.
 * createControls loads the starting values into the owner, schedule_name and comments fields and
 * builds the controls from them. getScript compares the entered values with those fields to mark
 * changes, then renders the create or update template. getScript depends on createControls having
 * run first, as its change flags compare against the fields that method sets.
 */
package oracle.dbtools.scheduler.panels.schedule;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.controls.SqlComboBoxActionControl;
import oracle.dbtools.raptor.ui.controls.TextBoxActionControl;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.generator.DBMSSchedulerCodeGenerator;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.IdentifierImpl;
import oracle.ide.help.HelpSystem;

public class ScheduleCreateAction extends ActionDialog {
	/**
	 * Starting values read from the database; they stay null when no row is found, the lock is not
	 * taken or the query fails.
	 */
	String owner = null;
	String schedule_name = null;
	String comments = null;

	protected String getTitle() {
		return SchedulerArb.getString("SCHEDULECREATEDIALOG_TITLE");
	}

	private enum Operation {
		CREATE_NEW   ,
		CREATE_LIKE  ,
		UPDATE;
	}

	private Operation getOperation() {
		// getArgs must be exactly "CREATE_NEW", "CREATE_LIKE" or "UPDATE"; any other text makes
		// valueOf throw.
		return Operation.valueOf(getArgs());
	}

	@Override
	protected String getQuery(Connection conn, String queryKey) {
		String version = DBUtil.getDbVersion(conn).toCanonicalString();
		return  DBMSSchedulerCodeGenerator.getInstance().generate (version, queryKey, null);
	}

	@Override
	protected List<ActionControl> createControls(Connection connection) {
		Operation operation = getOperation();
		String objectName;
		// If the name or owner cannot be read, the literal string "null" is used and sent as the
		// query parameter.
		try {
			objectName = getObjectName();
		} catch (Exception e) {
			objectName = "null";
		}
		String objectOwner;
		try {
			objectOwner = getDBObjectSchemaName();
		} catch (Exception e) {
			objectOwner = "null";
		}

		if(operation != Operation.CREATE_NEW) {
			// The query runs only when the connection lock is obtained; unlock in finally releases
			// it even if the query throws.
			if (Connections.getInstance().lock(connection)) {
				ResultSetWrapper rsw = null;

				try {
					// query the existing schedule's details
					Map parameters = new HashMap <String,String>();
					parameters.put("OBJECT_NAME", objectName);
					parameters.put("OBJECT_OWNER", objectOwner);
					DBUtil db = DBUtil.getInstance(connection);
					// With errors raised, a failed query reaches the catch below, which logs the
					// first stack frame as a warning and leaves the fields unchanged, so the
					// dialog still opens.
					db.setRaiseError(true); // don't catch error
					rsw = db.executeOracleQuery(getQuery(connection, "SCHEDULE_DATA"), parameters);
					if(rsw!=null) {
						ResultSet rs = rsw.getResultSet();
						// Only the first row is read.
						if (rs.next()) {
							owner = rs.getString("OWNER");    
							schedule_name = rs.getString("SCHEDULE_NAME");    
							comments = rs.getString("COMMENTS");    
						}
					} 
				} catch (Exception e) {
					Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
				} finally {
					if (rsw != null) {
						rsw.close();
					}
					Connections.getInstance().unlock(connection);

				}
			}

		} else {

			if (Connections.getInstance().lock(connection)) {
				ResultSetWrapper rsw = null;

				try {
					// query the current schema
					Map parameters = new HashMap <String,String>();
					DBUtil db = DBUtil.getInstance(connection);
					db.setRaiseError(true); // don't catch error
					// For a new schedule, the "user" column of the first SCHEMAS_LIST row becomes
					// the owner baseline used by getScript.
					rsw = db.executeOracleQuery(getQuery(connection, "SCHEMAS_LIST"), parameters);
					if(rsw!=null) {
						ResultSet rs = rsw.getResultSet();
						if (rs.next()) {
							owner = rs.getString("user");    
						}
					} 
				} catch (Exception e) {
					Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
				} finally {
					if (rsw != null) {
						rsw.close();
					}
					Connections.getInstance().unlock(connection);

				}
			}

		}

		ActionControl            owner_control                  = null;
		TextBoxActionControl     schedule_name_control          = null;
		TextBoxActionControl     comments_control               = null;

		// UPDATE shows owner and name read-only; CREATE_LIKE offers a schema list preselected with
		// the loaded owner and a blank name; CREATE_NEW preselects the context object's owner
		// instead of the queried one.
		switch (operation) {
		case UPDATE:
			owner_control              = new TextBoxActionControl(SchedulePropertyPanelModel.OWNER, SchedulerArb.getString("CREDENTIALPANEL_SCHEMA_LABEL"), owner);
			owner_control.setEditable(false);
			schedule_name_control      = new TextBoxActionControl(SchedulePropertyPanelModel.NAME, SchedulerArb.getString("CREDENTIALPANEL_NAME_LABEL"), schedule_name);
			schedule_name_control.setEditable(false);
			comments_control           = new TextBoxActionControl(SchedulePropertyPanelModel.COMMENTS, SchedulerArb.getString("CREDENTIALPANEL_DESC_LABEL"), comments );
			break;

		case CREATE_LIKE:
			owner_control              = new SqlComboBoxActionControl(SchedulePropertyPanelModel.OWNER, SchedulerArb.getString("CREDENTIALPANEL_SCHEMA_LABEL"), connection, getQuery(connection, "SCHEMAS_LIST"), null, owner);
			schedule_name_control      = new TextBoxActionControl(SchedulePropertyPanelModel.NAME, SchedulerArb.getString("CREDENTIALPANEL_NAME_LABEL"), "");
			comments_control           = new TextBoxActionControl(SchedulePropertyPanelModel.COMMENTS, SchedulerArb.getString("CREDENTIALPANEL_DESC_LABEL"), comments);
			break;

		case CREATE_NEW:
			owner_control              = new SqlComboBoxActionControl(SchedulePropertyPanelModel.OWNER, SchedulerArb.getString("CREDENTIALPANEL_SCHEMA_LABEL"), connection, getQuery(connection, "SCHEMAS_LIST"), null, objectOwner);
			schedule_name_control      = new TextBoxActionControl(SchedulePropertyPanelModel.NAME, SchedulerArb.getString("CREDENTIALPANEL_NAME_LABEL"), schedule_name);
			comments_control           = new TextBoxActionControl(SchedulePropertyPanelModel.COMMENTS, SchedulerArb.getString("CREDENTIALPANEL_DESC_LABEL"), comments );
			break;
		}

		List<ActionControl> controls = new ArrayList<ActionControl> ();
		controls.add (owner_control);
		controls.add (schedule_name_control);
		controls.add (comments_control);
		return controls;
	}
	
	@Override
	protected String getScript(final Values values) {
		Operation operation = getOperation();
		String version = getDBObject().getDBVersion();
		DBMSSchedulerCodeGenerator generator = DBMSSchedulerCodeGenerator.getInstance();

		String strOwner               = values.get(SchedulePropertyPanelModel.OWNER);
		String strName                = values.get(SchedulePropertyPanelModel.NAME);
		String strComments             = values.get(SchedulePropertyPanelModel.COMMENTS);

		// Empty owner and name become null; others are trimmed and passed through
		// IdentifierImpl.getId before going into the template.
		if (strOwner != null && strOwner.length() == 0) {
			strOwner = null;
		}

		if (strName != null && strName.length() == 0) {
			strName = null;
		}
		if (strOwner != null) {
			strOwner   = strOwner.trim();
			strOwner = (new IdentifierImpl(strOwner)).getId();
		}
		if (strName != null) {
			strName = strName.trim();
			strName = (new IdentifierImpl(strName)).getId();
		}

		Map model_map = new TreeMap ();
		model_map.put   (SchedulePropertyPanelModel.OWNER, strOwner);
		model_map.put   (SchedulePropertyPanelModel.NAME, strName);
		model_map.put   (SchedulePropertyPanelModel.COMMENTS, strComments);		

		Map changes_map = new TreeMap ();
		// A field is flagged as changed unless both values are non-null and equal, so an owner
		// left null against a null baseline still counts as changed.
		changes_map.put   (SchedulePropertyPanelModel.OWNER,   ! equals(strOwner, owner));
		changes_map.put   (SchedulePropertyPanelModel.NAME, ! equals(strName, schedule_name));
		changes_map.put   (SchedulePropertyPanelModel.COMMENTS, ! equals(strComments, comments));
		Map templateData = new TreeMap ();
		templateData.put   ("model", model_map);
		templateData.put   ("changes", changes_map);

		String sql = null;

		// Both create modes share "SCHEDULE_CREATE"; only UPDATE uses "SCHEDULE_UPDATE".
		switch (operation) {

		case UPDATE:
			sql = generator.generate (version, "SCHEDULE_UPDATE", templateData);
			break;

		case CREATE_LIKE:
			sql = generator.generate (version, "SCHEDULE_CREATE", templateData);
			break;

		case CREATE_NEW:
			sql = generator.generate (version, "SCHEDULE_CREATE", templateData);
			break;
		default:
			break;
		}      
		return sql;
	}

	/**
	 * Returns FALSE when either side is null, so two nulls are treated as different.
	 */
	private static Boolean equals(Object a, Object b) {
		if (a == null || b == null) {
			return Boolean.FALSE;
		}

		return a.equals(b);

	}

	@Override
	protected void initializeValues(JEWTDialog dialog) {
		// Keeps the buttons already in the mask, adds 4, and registers the help topic on the
		// dialog content.
		dialog.setButtonMask(dialog.getButtonMask() | 4);
		HelpSystem.getHelpSystem().registerTopic((JComponent)dialog.getContent(), "f1_newScheduleDialog_html");	
	}

}
