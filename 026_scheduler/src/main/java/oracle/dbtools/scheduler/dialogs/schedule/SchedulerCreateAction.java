/*
 * Builds the dialog that creates a new schedule, creates one modelled on an existing schedule, or
 * edits one, and turns the entered values into a script from DBMSSchedulerCodeGenerator templates.
 * The dialog's argument string names the operation. For CREATE_LIKE and EDIT, createControls loads
 * the existing schedule's row into the fields and the ScheduleWhenModel, and it keeps the loaded
 * comments in oldComments. getScript later compares against oldComments to mark what changed.
 * ListTask supplies the existing schedules as OWNER.NAME strings.
 */
package oracle.dbtools.scheduler.dialogs.schedule;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.backgroundTask.utils.DatabaseQueryTask;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.controls.TextBoxActionControl;
import oracle.dbtools.raptor.ui.panels.CardLayoutPanel;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.generator.DBMSSchedulerCodeGenerator;
import oracle.dbtools.scheduler.panels.common.ActionDialogBase;
import oracle.dbtools.scheduler.panels.schedule.ScheduleWhenActionControl;
import oracle.dbtools.scheduler.panels.schedule.ScheduleWhenModel;
import oracle.ide.Context;
import oracle.ide.help.HelpSystem;
import oracle.javatools.util.Version;
import oracle.jdbc.OracleResultSet;

public class SchedulerCreateAction extends ActionDialogBase {

  /*
   * control names
   */
  private static final String SCHEDULE_NAME = "schedule_name";
  private static final String COMMENTS = "comments";
  private static final String SCHEDULE_WHEN = "schedule_when";
  
  private String scheduleOwner;

  /**
   * Null-safe equality: two nulls are equal, one null never equals a value, and in all other cases
   * equals decides.
   */
  protected static boolean areEqual(Object obj1, Object obj2) {
    if (obj1 == obj2) {
      return true;
    } else {
      if (obj1 != null && obj2 != null) {
        if (obj1.equals(obj2)) {
          return true;
        }
      }
    }

    return false;
  }

  /*
   * Create Operations
   */
  private static enum Operation {
    CREATE_NEW,
    CREATE_LIKE,
    EDIT;
  }

  private String scheduleName;
  private String comments;
  /**
   * Holds the comments as loaded from the database, or null for a new schedule; getScript compares
   * the entered comments against it.
   */
  private String oldComments;

  private ScheduleWhenModel whenModel;
  private ScheduleWhenActionControl whenCtrl;

  public SchedulerCreateAction() {
    setScriptEditingEnabled(false);
  }

  /**
   * Enum.valueOf throws for any argument string that is not exactly one of the three operation
   * names.
   */
  private Operation getOperation() {
    return Operation.valueOf(getArgs());
  }

  /**
   * @see oracle.dbtools.raptor.ui.actions.ActionDialog#createControls(java.sql.Connection)
   */
  @Override
  protected List<ActionControl> createControls(Connection connection) {

    whenModel = new ScheduleWhenModel();
    
    Operation operation = getOperation();
    String objName = null;
    try {
      objName = getObjectName();
    } catch (Exception e2) {
      // If the lookup fails, the literal text "null" becomes the bind value for the query below.
      objName = "null";
    }
    String objSch = null;
    try {
      objSch = getDBObjectSchemaName();
    } catch (Exception e2) {
      objSch = "null";
    }
    
    
    // CREATE_LIKE and EDIT load the existing schedule, but only if the connection lock is
    // obtained; otherwise the fields start unfilled.
    if (operation != Operation.CREATE_NEW) {
      boolean locked = Connections.getInstance().lock(connection);
      if (locked) {
        ResultSetWrapper wrap = null;
        try {
          OracleResultSet rs = null;
          HashMap<String, Object> props = new HashMap<String, Object>();
          props.put("OBJECT_NAME", objName);
          props.put("OBJECT_OWNER", objSch);
          DBUtil dbutil = DBUtil.getInstance(connection);
          // Query errors are made to throw so they reach the catch below. The catch logs them with
          // the first stack frame as the message, and the dialog keeps whatever was loaded.
          dbutil.setRaiseError(true);
          wrap = dbutil.executeOracleQuery(getQuery(connection, "getScheduleData"), props);
          if (wrap != null) {
            rs = (OracleResultSet)wrap.getResultSet();
            // Only the first row is used. The name is copied only when editing, so CREATE_LIKE
            // starts without a name but with the source's comments and timing.
            if (rs.next()) {
              if (operation == Operation.EDIT)
              scheduleName = rs.getString("SCHEDULE_NAME");
              oldComments = rs.getString("COMMENTS");
              comments = oldComments;
              whenModel.initPropertiesFromRS(rs, connection);
            }
          }

        }

        catch (Exception e) {
          Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }

        finally {
          // The result is closed and the lock released even when the query fails, so the
          // connection is not left locked.
          if (wrap != null) {
            wrap.close();
          }
          Connections.getInstance().unlock(connection);
        }
      }
    }
    else {
      // A brand-new schedule starts as a repeating one.
      whenModel.initProperty(ScheduleWhenModel.Property.EVENT_TYPE, ScheduleWhenModel.EventType.REPEATING);
    }
    // Runs for every operation, after the properties loaded or set above.
    whenModel.doInitialize();

    try {
      scheduleOwner = getDBObjectSchemaName();
      if (scheduleOwner == null) {
        scheduleOwner = getDBObject().getSchemaName();
      }
    } catch (Exception e1) {
      scheduleOwner = "null";
    }

    TextBoxActionControl nameCtrl = new TextBoxActionControl(SCHEDULE_NAME, SchedulerArb.getString("SCHEDULEUPDATE_NAME_LABEL"), scheduleName);
    TextBoxActionControl commentsCtrl = new TextBoxActionControl(COMMENTS, SchedulerArb.getString("SCHEDULEUPDATE_COMMENTS_LABEL"), comments);

    whenCtrl = new ScheduleWhenActionControl(SCHEDULE_WHEN, null, CardLayoutPanel.Type.TITLE_BORDER, SchedulerArb.getString("SCHEDULEWHEN_CARD_TITLE_BORDER"), ScheduleWhenActionControl.FCOTarget.SCHEDULE,
        connection);
    whenCtrl.setModel(whenModel);
    // When editing, the name of the existing schedule is fixed; new and copied schedules need a
    // name typed in.
    nameCtrl.setEditable(operation != Operation.EDIT);
    ArrayList<ActionControl> controls = new ArrayList<ActionControl>();
    controls.add(nameCtrl);
    controls.add(commentsCtrl);
    controls.add(whenCtrl);

    return controls;
  }

  /**
   * @see oracle.dbtools.raptor.ui.actions.ActionDialog#getScript(oracle.dbtools.raptor.ui.actions.ActionDialog.Values)
   */
  @Override
  protected String getScript(Values vals) {
    Operation operation = getOperation();
    ScheduleWhenModel.EventType eventType = whenModel.getEventType();
    String version = getDBObject().getDBVersion();
    DBMSSchedulerCodeGenerator gen = DBMSSchedulerCodeGenerator.getInstance();
    String name = vals.get(SCHEDULE_NAME);
    String comments = vals.get(COMMENTS);
    String repeat_interval = vals.get(SCHEDULE_WHEN,  ScheduleWhenModel.Property.REPEAT_INTERVAL.getValueName());
    String start_date = vals.get(SCHEDULE_WHEN,  ScheduleWhenModel.Property.START_DATE.getValueName());
    String end_date = vals.get(SCHEDULE_WHEN,  ScheduleWhenModel.Property.END_DATE.getValueName());
    String event_condition = vals.get(SCHEDULE_WHEN,  ScheduleWhenModel.Property.EVENT_CONDITION.getValueName());
    String queue_spec = vals.get(SCHEDULE_WHEN,  ScheduleWhenModel.QUEUE_SPEC);
    
    // Empty text fields are treated as absent, so the templates see null rather than an empty
    // string.
    if (name != null && name.length() == 0) {
      name = null;
    }
    if (comments != null && comments.length() == 0) {
      comments = null;
    }

    Map<String, Object> model = new TreeMap<String, Object>();
    // Text values are escaped with wrapQuotes; the dates and the queue specification go in
    // unchanged.
    model.put("owner", wrapQuotes(scheduleOwner));
    model.put("name", wrapQuotes(name));
    model.put("event_condition", wrapQuotes(event_condition));
    model.put("end_date", end_date);
    model.put("start_date", start_date);
    model.put("queue_spec", queue_spec);
    model.put("comments",  wrapQuotes(comments));
    model.put("repeat_interval",  wrapQuotes(repeat_interval));
    
    Map<String, Boolean> changes = whenModel.getChanges();
    Map<String, Boolean> isnull = whenModel.getIsNull();
    // Comment tracking is added to the when-model's flags. Example: loaded comments "nightly"
    // cleared to "" become null, so COMMENTS and has_changes are true and isnull COMMENTS is true.
    // A new schedule with no comments compares null with null and records no change.
    changes.put(COMMENTS, !areEqual(oldComments, comments));
    if (!areEqual(oldComments, comments)) { changes.put("has_changes", true); }
    isnull.put(COMMENTS, comments == null);
    Map<String, Object> static_params = new TreeMap<String, Object>();
    static_params.put("schema", scheduleOwner);
    static_params.put("model", model);
    static_params.put("changes", changes);
    static_params.put("isnull", isnull);

    String result = null;
    // Editing always uses SCHEDULE_UPDATE. The other operations use the event template only when
    // the event type maps to an EVENT schedule type; a null event type falls through to
    // CREATE_SCHEDULE.
    if (operation == Operation.EDIT) {
      result = gen.generate(version, "SCHEDULE_UPDATE", static_params);
    }
    else {
      if (eventType != null && eventType.getScheduleType() == ScheduleWhenModel.ScheduleType.EVENT) {
        result = gen.generate(version, "CREATE_EVENT_SCHEDULE", static_params);
      } else {
        result = gen.generate(version, "CREATE_SCHEDULE", static_params);
      }
    }
    return result;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * oracle.dbtools.raptor.ui.actions.ActionDialog#getTitle()
   */
  @Override
  protected String getTitle() {
    if (getOperation() == Operation.EDIT) {
      return SchedulerArb.getString("SCHEDULEUPDATEDIALOG_TITLE");
    }
    return SchedulerArb.getString("SCHEDULECREATEDIALOG_TITLE");
  }

  @Override
  protected DatabaseQueryTask<List<String>> getListTask() {
    return new ListTask();
  }

  @Override
  protected String getObjectType() {
    return "SCHSCHEDULE";
  }

  @Override
  protected void initializeValues(JEWTDialog dialog) {
    // add the Help button
    dialog.setButtonMask(dialog.getButtonMask() | 4);
    HelpSystem.getHelpSystem().registerTopic((JComponent) dialog.getContent(), "f1_createScheduleDialog_html");
  }

  @Override
  protected boolean isCloseOnError() {
    return false;
  }

  /**
   * @see oracle.dbtools.raptor.ui.actions.ActionDialog#isEnabled(oracle.ide.Context)
   */
  @Override
  public boolean isEnabled(Context context) {

    Version version = new Version("10");
    // The base check runs only if the connection passes the version-10 check, since && stops at
    // the first false.
    return DBUtil.checkVersion(getDBObject().getConnection(), null, version) && super.isEnabled(context);
  }


  /**
   * Fetches existing schedules in the background without a GUI, using the SCHEDULE_LIST query for
   * the object's database version.
   */
  private class ListTask extends DatabaseQueryTask<List<String>> {

    /**
     * Constructor.
     */
    public ListTask() {
      super("ListTask", IRaptorTaskRunMode.NO_GUI, false, false);
    }

    public String getConnectionName() {
      return SchedulerCreateAction.this.getDBObject().getConnectionName();
    }

    public String getQuery() {
      String version = SchedulerCreateAction.this.getDBObject().getDBVersion();
      DBMSSchedulerCodeGenerator gen = DBMSSchedulerCodeGenerator.getInstance();
      return gen.generate(version, "SCHEDULE_LIST", null);
    }

    @Override
    protected List<String> doWork() throws TaskException {
      List<String> list = new Vector<String>();
      Connection conn = SchedulerCreateAction.this.getDBObject().getConnection();
      // The connection stays locked for the whole query. The inner finally closes the result
      // first, then the outer finally unlocks.
      DBUtil.getConnectionResolver().lock(conn);
      try {
      ResultSetWrapper theResultSet = DBUtil.getInstance(conn).executeOracleQuery(getQuery(), (Map) null);
      try {

        ResultSet rs = theResultSet.getResultSet();
        while (rs.next()) {
          // Each row becomes OWNER.SCHEDULE_NAME, e.g. HR.NIGHTLY; errors while reading rows are
          // rethrown as TaskException.
          list.add(rs.getString("OWNER") + "." + rs.getString("SCHEDULE_NAME"));
        }
      } catch (Exception e1) {
        throw new TaskException(e1);
      } finally {
        theResultSet.close();
      }
      } finally { DBUtil.getConnectionResolver().unlock(conn);}
      return list;
    }
  }
  
  private String wrapQuotes(String in) {
   
    // Doubles each single quote so the value can sit inside a SQL literal, e.g. It's becomes
    // It''s; null passes through.
    return in != null?in.replaceAll("'", "''"):in;
  }
  
}
