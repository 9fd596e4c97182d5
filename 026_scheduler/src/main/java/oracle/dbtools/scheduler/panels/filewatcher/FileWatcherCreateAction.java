/*
 * Builds the scheduler dialog that creates, copies or edits a file watcher. createControls picks
 * the operation from the dialog arguments. For copy or update it first loads the existing
 * watcher's row into the instance fields, then builds input controls seeded from those fields.
 * getScript later reads the entered values, normalizes blanks to null and compares each value with
 * its loaded field to build a changes map. It then passes the model and changes to the scheduler
 * code generator under a template name chosen per operation, so createControls must run before
 * getScript. ListFileWatchersTask lists existing watchers as OWNER.NAME strings in a task without
 * a GUI.
 */
package oracle.dbtools.scheduler.panels.filewatcher;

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
import oracle.dbtools.raptor.ui.controls.BooleanCheckBoxActionControl;
import oracle.dbtools.raptor.ui.controls.DateTimeEditor;
import oracle.dbtools.raptor.ui.controls.DirectoryPathActionControl;
import oracle.dbtools.raptor.ui.controls.FileSizeActionControl;
import oracle.dbtools.raptor.ui.controls.SqlComboBoxActionControl;
import oracle.dbtools.raptor.ui.controls.TextBoxActionControl;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.generator.DBMSSchedulerCodeGenerator;
import oracle.dbtools.scheduler.panels.IdSqlComboBoxActionControl;
import oracle.dbtools.scheduler.panels.common.ActionDialogBase;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.IdentifierImpl;
import oracle.ide.Context;
import oracle.ide.help.HelpSystem;
import oracle.javatools.util.Version;

public class FileWatcherCreateAction extends ActionDialogBase
{
  public static final String OWNER = "owner";
  public static final String FILE_WATCHER_NAME = "file_watcher_name";
  public static final String ENABLED = "enabled";
  public static final String DESTINATION = "destination";
  public static final String DIRECTORY_PATH = "directory_path";
  public static final String FILE_NAME = "file_name";
  public static final String CREDENTIAL_NAME = "credential_name";
  public static final String MIN_FILE_SIZE = "min_file_size";
  public static final String STEADY_STATE_DURATION = "steady_state_duration";
  public static final String COMMENTS = "comments";
  DateTimeEditor dd;

  /**
   * When false, the owner control is kept out of the dialog list, but getScript still reads the
   * owner from ownerCtl.
   */
  boolean showOwner = false;

  /**
   * These fields hold the values loaded in createControls, or defaults for a new watcher;
   * getScript compares the entered values against them to decide what changed.
   */
  String owner = null;
  String file_watcher_name = null;
  Boolean enabled = null;
  String destination = null;
  String directory_path = null;
  String file_name = null;
  String credential_name = null;
  /**
   * Stays 0 when no row is loaded, for example for a new watcher or a failed lock.
   */
  long min_file_size = 0;
  /**
   * Starting value for a new watcher; replaced by the stored value when a row is loaded.
   */
  String steady_state_duration = "INTERVAL '1' HOUR";
  String comments = null;

  ActionControl ownerCtl = null;
  TextBoxActionControl file_watcher_nameCtl = null;
  ActionControl enabledCtl = null;
  IdSqlComboBoxActionControl destinationCtl = null;
  DirectoryPathActionControl directory_pathCtl = null;
  ActionControl file_nameCtl = null;
  IdSqlComboBoxActionControl credential_nameCtl = null;
  ActionControl min_file_sizeCtl = null;
  ActionControl steady_state_durationCtl = null;
  ActionControl commentsCtl = null;

  protected String getTitle()
  {
    return SchedulerArb.getString("FILE_WATCHER_CREATEDIALOG_TITLE");
  }

  @Override
  protected String getQuery(Connection connection, String queryName)
  {
    // The SQL text is generated for the connection's database version, so one query name can yield
    // different SQL on different versions.
    String versionS = DBUtil.getDbVersion(connection).toCanonicalString();
    String sql = DBMSSchedulerCodeGenerator.getInstance().generate(versionS, queryName, null);
    return sql;
  }

  protected boolean isCloseOnError()
  {
    return false;
  }

  @Override
  protected DatabaseQueryTask<List<String>> getListTask()
  {
    return new ListFileWatchersTask();
  }

  @Override
  protected String getObjectType()
  {
    return "SCHFILEWATCHER";
  }

  private enum Operation
  {
    CREATE_NEW, CREATE_LIKE, UPDATE
  }

  /**
   * getArgs must match an enum constant name exactly, otherwise valueOf throws
   * IllegalArgumentException.
   */
  private Operation getOperation()
  {
    return Operation.valueOf(getArgs());
  }

  protected List<ActionControl> createControls(Connection connection)
  {

    HashMap bindMap = new HashMap();
    Operation op = getOperation();

    // Lookup failures fall back to the text "null" rather than stopping the dialog from opening.
    String objectName;
    try
    {
      objectName = getObjectName();
    }
    catch (Exception e)
    {
      objectName = "null";
    }
    String schemaName;
    try
    {
      schemaName = getDBObjectSchemaName();
      if (schemaName == null)
      {
        schemaName = getDBObject().getSchemaName();
      }
    }
    catch (Exception e)
    {
      schemaName = "null";
    }
    // OBJECT_OWNER is bound for every operation because the destination and credential list
    // queries below reuse bindMap.
    bindMap.put("OBJECT_OWNER", schemaName);

    if (op != Operation.CREATE_NEW)
    {

      // If the lock is not obtained, loading is skipped silently and the fields keep their nulls
      // and defaults.
      if (Connections.getInstance().lock(connection))
      {
        ResultSetWrapper rsw = null;
        try
        {
          bindMap.put("OBJECT_NAME", objectName);
          DBUtil dbUtil = DBUtil.getInstance(connection);
          // Makes query errors throw, so they reach the catch below and are logged instead of
          // being lost.
          dbUtil.setRaiseError(true);
          rsw = dbUtil.executeOracleQuery(getQuery(connection, "FILE_WATCHER_DATA"), bindMap);
          if (rsw != null)
          {
            ResultSet rs = rsw.getResultSet();
            // Only the first row is used; the break leaves the loop after it.
            while (rs.next())
            {
              owner = rs.getString("OWNER");
              // The name is cleared for CREATE_LIKE; UPDATE keeps the name of the watcher being updated.
              file_watcher_name = (op == Operation.UPDATE ? objectName : "");
              String tmp = rs.getString("DESTINATION_OWNER");
              // Builds a quoted, optionally qualified name, e.g. owner SYS and destination D1 give
              // "SYS"."D1"; a null owner with a null destination gives NULL.
              destination = (tmp == null ? "" : "\"" + tmp + "\".");
              tmp = rs.getString("DESTINATION");
              destination += (tmp == null ? "NULL" : "\"" + tmp + "\"");
              directory_path = rs.getString("DIRECTORY_PATH");
              file_name = rs.getString("FILE_NAME");
              tmp = rs.getString("CREDENTIAL_OWNER");
              // A null credential name becomes the text "null" in quotes, which checkNull later
              // treats as no value.
              credential_name = (tmp == null ? "" : "\"" + tmp + "\".");
              tmp = rs.getString("CREDENTIAL_NAME");
              credential_name += "\"" + tmp + "\"";
              min_file_size = rs.getLong("MIN_FILE_SIZE");
              steady_state_duration = rs.getString("STEADY_STATE_DURATION");
              comments = rs.getString("COMMENTS");

              // Boolean.valueOf yields true only for "true" in any case; any other text or null
              // gives false.
              enabled = Boolean.valueOf(rs.getString("ENABLED"));
              break;
            }
          }
        }
        catch (Exception e)
        {
          // Logs the first stack frame as the message; the dialog still opens with whichever
          // fields were set before the failure.
          Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);

        }
        finally
        {
          if (rsw != null)
          {
            rsw.close();
          }
          // Unlocking in finally releases the connection even when the query fails.
          Connections.getInstance().unlock(connection);
        }
      }
    }
    else
    {
      // A new watcher defaults to the selected object's schema and starts enabled.
      owner = schemaName;
      enabled = Boolean.TRUE;
    }

    // The three branches build the same controls, except that UPDATE uses a plain text box for the
    // owner and makes owner and name read-only.
    switch (op)
    {
    case CREATE_NEW:
      ownerCtl = new SqlComboBoxActionControl(OWNER, SchedulerArb.getString("FILE_WATCHER_OWNER_LABEL"), connection, getQuery(connection, "SCHEMAS_LIST"), null, owner);
      file_watcher_nameCtl = new TextBoxActionControl(FILE_WATCHER_NAME, SchedulerArb.getString("FILE_WATCHER_FILE_WATCHER_NAME_LABEL"), file_watcher_name);
      destinationCtl = new IdSqlComboBoxActionControl(DESTINATION, SchedulerArb.getString("FILE_WATCHER_DESTINATION_LABEL"), connection, getQuery(connection, "FILE_WATCHER_DB_DEST_LIST"),
          bindMap, destination);
      directory_pathCtl = new DirectoryPathActionControl(DIRECTORY_PATH, SchedulerArb.getString("FILE_WATCHER_DIRECTORY_PATH_LABEL"), directory_path, 0);
      file_nameCtl = new TextBoxActionControl(FILE_NAME, SchedulerArb.getString("FILE_WATCHER_FILE_NAME_LABEL"), file_name);
      credential_nameCtl = new IdSqlComboBoxActionControl(CREDENTIAL_NAME, SchedulerArb.getString("FILE_WATCHER_CREDENTIAL_NAME_LABEL"), connection,
          getQuery(connection, "FILE_WATCHER_CRED_LIST"), bindMap, credential_name);
      min_file_sizeCtl = new FileSizeActionControl(MIN_FILE_SIZE, SchedulerArb.getString("FILE_WATCHER_MIN_FILE_SIZE_LABEL"), min_file_size);
      steady_state_durationCtl = new TextBoxActionControl(STEADY_STATE_DURATION, SchedulerArb.getString("FILE_WATCHER_STEADY_STATE_DURATION_LABEL"), steady_state_duration);
      enabledCtl = new BooleanCheckBoxActionControl(ENABLED, SchedulerArb.getString("FILE_WATCHER_ENABLED_LABEL"), enabled, false);
      commentsCtl = new TextBoxActionControl(COMMENTS, SchedulerArb.getString("FILE_WATCHER_COMMENTS_LABEL"), comments);
      break;
    case CREATE_LIKE:
      ownerCtl = new SqlComboBoxActionControl(OWNER, SchedulerArb.getString("FILE_WATCHER_OWNER_LABEL"), connection, getQuery(connection, "SCHEMAS_LIST"), null, owner);
      file_watcher_nameCtl = new TextBoxActionControl(FILE_WATCHER_NAME, SchedulerArb.getString("FILE_WATCHER_FILE_WATCHER_NAME_LABEL"), file_watcher_name);
      destinationCtl = new IdSqlComboBoxActionControl(DESTINATION, SchedulerArb.getString("FILE_WATCHER_DESTINATION_LABEL"), connection, getQuery(connection, "FILE_WATCHER_DB_DEST_LIST"),
          bindMap, destination);
      directory_pathCtl = new DirectoryPathActionControl(DIRECTORY_PATH, SchedulerArb.getString("FILE_WATCHER_DIRECTORY_PATH_LABEL"), directory_path, 0);
      file_nameCtl = new TextBoxActionControl(FILE_NAME, SchedulerArb.getString("FILE_WATCHER_FILE_NAME_LABEL"), file_name);
      credential_nameCtl = new IdSqlComboBoxActionControl(CREDENTIAL_NAME, SchedulerArb.getString("FILE_WATCHER_CREDENTIAL_NAME_LABEL"), connection,
          getQuery(connection, "FILE_WATCHER_CRED_LIST"), bindMap, credential_name);
      min_file_sizeCtl = new FileSizeActionControl(MIN_FILE_SIZE, SchedulerArb.getString("FILE_WATCHER_MIN_FILE_SIZE_LABEL"), min_file_size);
      steady_state_durationCtl = new TextBoxActionControl(STEADY_STATE_DURATION, SchedulerArb.getString("FILE_WATCHER_STEADY_STATE_DURATION_LABEL"), steady_state_duration);
      enabledCtl = new BooleanCheckBoxActionControl(ENABLED, SchedulerArb.getString("FILE_WATCHER_ENABLED_LABEL"), enabled, false);
      commentsCtl = new TextBoxActionControl(COMMENTS, SchedulerArb.getString("FILE_WATCHER_COMMENTS_LABEL"), comments);
      break;
    case UPDATE:
      ownerCtl = new TextBoxActionControl(OWNER, SchedulerArb.getString("FILE_WATCHER_OWNER_LABEL"), owner);
      file_watcher_nameCtl = new TextBoxActionControl(FILE_WATCHER_NAME, SchedulerArb.getString("FILE_WATCHER_FILE_WATCHER_NAME_LABEL"), file_watcher_name);
      destinationCtl = new IdSqlComboBoxActionControl(DESTINATION, SchedulerArb.getString("FILE_WATCHER_DESTINATION_LABEL"), connection, getQuery(connection, "FILE_WATCHER_DB_DEST_LIST"),
          bindMap, destination);
      directory_pathCtl = new DirectoryPathActionControl(DIRECTORY_PATH, SchedulerArb.getString("FILE_WATCHER_DIRECTORY_PATH_LABEL"), directory_path, 0);
      file_nameCtl = new TextBoxActionControl(FILE_NAME, SchedulerArb.getString("FILE_WATCHER_FILE_NAME_LABEL"), file_name);
      credential_nameCtl = new IdSqlComboBoxActionControl(CREDENTIAL_NAME, SchedulerArb.getString("FILE_WATCHER_CREDENTIAL_NAME_LABEL"), connection,
          getQuery(connection, "FILE_WATCHER_CRED_LIST"), bindMap, credential_name);
      min_file_sizeCtl = new FileSizeActionControl(MIN_FILE_SIZE, SchedulerArb.getString("FILE_WATCHER_MIN_FILE_SIZE_LABEL"), min_file_size);
      steady_state_durationCtl = new TextBoxActionControl(STEADY_STATE_DURATION, SchedulerArb.getString("FILE_WATCHER_STEADY_STATE_DURATION_LABEL"), steady_state_duration);
      enabledCtl = new BooleanCheckBoxActionControl(ENABLED, SchedulerArb.getString("FILE_WATCHER_ENABLED_LABEL"), enabled, false);
      commentsCtl = new TextBoxActionControl(COMMENTS, SchedulerArb.getString("FILE_WATCHER_COMMENTS_LABEL"), comments);
      ownerCtl.setEditable(false);
      file_watcher_nameCtl.setEditable(false);
      break;
    }

    List<ActionControl> controls = new ArrayList<ActionControl>();
    // When the owner is hidden, a fresh text box holding the loaded owner replaces ownerCtl, so
    // getScript can still read it; it is not added to the list.
    if (showOwner)
    {
      controls.add(ownerCtl);
    }
    else
    {
      ownerCtl = new TextBoxActionControl(OWNER, SchedulerArb.getString("FILE_WATCHER_OWNER_LABEL"), owner);
    }
    // The list order sets the order in which the controls are handed to the dialog.
    controls.add(file_watcher_nameCtl);
    controls.add(enabledCtl);
    controls.add(destinationCtl);
    controls.add(directory_pathCtl);
    controls.add(file_nameCtl);
    controls.add(credential_nameCtl);
    controls.add(min_file_sizeCtl);
    controls.add(steady_state_durationCtl);
    controls.add(commentsCtl);

    return controls;
  }

  protected String getScript(ActionDialog.Values values)
  {

    Operation op = getOperation();

    // Uses the database object's version string here, while getQuery uses the connection's
    // version.
    String versionS = getDBObject().getDBVersion();
    DBMSSchedulerCodeGenerator generator = DBMSSchedulerCodeGenerator.getInstance();

    String sql = null;

    // The owner is read from the control rather than from values, since the owner control may not
    // be part of the dialog.
    String owner = checkNull(new IdentifierImpl(ownerCtl.getValue().get()).getId(Boolean.valueOf(true)));
    String file_watcher_name = checkNull(new IdentifierImpl(values.get(FILE_WATCHER_NAME)).getId(Boolean.valueOf(true)));
    String enabled = checkNull(values.get(ENABLED));
    String destination = checkNull(values.get(DESTINATION));
    String directory_path = checkNull(values.get(DIRECTORY_PATH));
    String file_name = checkNull(values.get(FILE_NAME));
    String credential_name = checkNull(values.get(CREDENTIAL_NAME));
    // The file size is read under the "/Bytes" sub-key of the size control.
    String min_file_size = checkNull(values.get(MIN_FILE_SIZE + "/Bytes"));
    String steady_state_duration = checkNull(values.get(STEADY_STATE_DURATION));
    String comments = checkNull(values.get(COMMENTS));

    // TreeMap keeps the keys sorted for the generator.
    Map model = new TreeMap();
    model.put(OWNER, owner);
    model.put(FILE_WATCHER_NAME, file_watcher_name);
    model.put(ENABLED, enabled);
    model.put(DESTINATION, destination);
    model.put(DIRECTORY_PATH, directory_path);
    model.put(FILE_NAME, file_name);
    model.put(CREDENTIAL_NAME, credential_name);
    model.put(MIN_FILE_SIZE, min_file_size);
    model.put(STEADY_STATE_DURATION, steady_state_duration);
    model.put(COMMENTS, comments);
    Map changes = new TreeMap();
    // Each flag is true when the entered value differs from the loaded one; see equals for how
    // nulls count.
    changes.put(OWNER, !equals(owner, this.owner));
    changes.put(FILE_WATCHER_NAME, !equals(file_watcher_name, this.file_watcher_name));
    changes.put(ENABLED, !equals(enabled, this.enabled));
    changes.put(DESTINATION, !equals(destination, this.destination));
    changes.put(DIRECTORY_PATH, !equals(directory_path, this.directory_path));
    changes.put(FILE_NAME, !equals(file_name, this.file_name));
    changes.put(CREDENTIAL_NAME, !equals(credential_name, this.credential_name));
    changes.put(MIN_FILE_SIZE, !equals(min_file_size, Long.valueOf(this.min_file_size)));
    changes.put(STEADY_STATE_DURATION, !equals(steady_state_duration, this.steady_state_duration));
    changes.put(COMMENTS, !equals(comments, this.comments));

    Map<String, Object> data = new TreeMap<String, Object>();
    data.put("model", model);
    data.put("changes", changes);
    switch (op)
    {
    case CREATE_NEW:
      sql = generator.generate(versionS, "FILE_WATCHER_CREATE", data);
      break;
    case CREATE_LIKE:
      sql = generator.generate(versionS, "FILE_WATCHER_CREATE_LIKE", data);
      break;
    case UPDATE:
      sql = generator.generate(versionS, "FILE_WATCHER_UPDATE", data);
      break;
    }

    return sql;
  }

  /**
   * Returns true only when both are non-null and equal, so a null on either side counts as a
   * change; for example, a blank comment entered (null after checkNull) against a loaded null
   * comment is still marked changed.
   */
  private static Boolean equals(Object o1, Object o2)
  {
    if (o1 != null && o2 != null)
    {
      return o1.equals(o2);
    }
    return Boolean.FALSE;
  }

  // Blank, null and "null" values are all treated as no value
  private static String checkNull(String id)
  {
    String checkedId = id;
    // Trimming is used only for the test; a non-blank value is returned untrimmed.
    if (id != null
        && (id.trim().length() == 0 || id.trim().equalsIgnoreCase("null") || id.trim().equalsIgnoreCase("\"null\"")))
    {
      checkedId = null;
    }
    return checkedId;
  }

  @Override
  public boolean isEnabled(Context context)
  {
    // The action is enabled only when DBUtil.checkVersion passes for version 11 on the object's
    // connection and the base class also allows it.
    Version version = new Version("11");
    return (DBUtil.checkVersion(getDBObject().getConnection(), null, version) && super.isEnabled(context));
  }

  protected void initializeValues(JEWTDialog dlg)
  {

    // ORs bit 4 into the existing mask, so the buttons already set are kept.
    dlg.setButtonMask(dlg.getButtonMask() | 4);

    // Attaches the dialog's help topic to its content panel.
    HelpSystem.getHelpSystem().registerTopic((JComponent) dlg.getContent(), "f1_newFileWatcherDialog_html");

  }

  /**
   * Supplies the existing watcher names to the base dialog through getListTask; it runs on the
   * selected object's connection.
   */
  private class ListFileWatchersTask extends DatabaseQueryTask<List<String>>
  {

    public ListFileWatchersTask()
    {
      super("ListFileWatchersTask", IRaptorTaskRunMode.NO_GUI, false, false);
    }

    public String getConnectionName()
    {
      return FileWatcherCreateAction.this.getDBObject().getConnectionName();
    }

    public String getQuery()
    {
      DBMSSchedulerCodeGenerator generator = DBMSSchedulerCodeGenerator.getInstance();
      String v = FileWatcherCreateAction.this.getDBObject().getDBVersion();
      String sql = generator.generate(v, "FILE_WATCHER_LIST", null);
      return sql;
    }

    @Override
    protected List<String> doWork() throws TaskException
    {
      List<String> list = new Vector<String>();
      Connection conn = FileWatcherCreateAction.this.getDBObject().getConnection();
      // Locks through the connection resolver; the outer finally unlocks it even if the query or
      // the reading fails.
      DBUtil.getConnectionResolver().lock(conn);
      try
      {
        ResultSetWrapper rsw = DBUtil.getInstance(conn).executeOracleQuery(getQuery(), null);
        try
        {
          ResultSet rs = rsw.getResultSet();
          while (rs.next())
          {
            // Joins owner and name with a dot and no quoting, e.g. SCOTT and FW1 give SCOTT.FW1.
            String job_name = rs.getString("OWNER") + "." + rs.getString("FILE_WATCHER_NAME");
            list.add(job_name);
          }
        }
        catch (Exception ex)
        {
          // Any error while reading rows is rethrown as a TaskException; the inner finally still
          // closes the result set.
          throw new TaskException(ex);
        }
        finally
        {
          rsw.close();
        }
      }
      finally
      {
        DBUtil.getConnectionResolver().unlock(conn);
      }
      return list;
    }

  }
}
