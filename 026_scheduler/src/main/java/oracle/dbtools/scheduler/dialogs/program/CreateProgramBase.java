/*
 * Shared base for the create-program dialogs. createEditPane creates the program model,
 * controller, name validator and template wrapper once, then resolves the database object from the
 * IDE context and stores its connection name, schema and version in package-visible fields. It
 * then calls the subclass's initEditPane. Subclass tasks attach modelChanges and the
 * stored-procedure listener to the model, and onCommandComplete detaches both. A background list
 * task returns existing programs as OWNER.PROGRAM_NAME strings. isEnabled allows the action only
 * on database version 10 or later.
 */
package oracle.dbtools.scheduler.dialogs.program;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.MessageFormat;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.backgroundTask.utils.DatabaseQueryTask;
import oracle.dbtools.raptor.oviewer.base.ViewerNode;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.editors.common.NameValidationPropertyChangeListener;
import oracle.dbtools.scheduler.generator.DBMSSchedulerCodeGenerator;
import oracle.dbtools.scheduler.panels.common.AbstractActionDialogBase;
import oracle.dbtools.scheduler.panels.program.ProgramPropertyPanelController;
import oracle.dbtools.scheduler.panels.program.ProgramPropertyPanelModel;
import oracle.dbtools.scheduler.panels.program.ProgramPropertyPanelModelChangeListener;
import oracle.dbtools.scheduler.panels.program.ProgramPropertyPanelModelTemplateWrapper;
import oracle.dbtools.scheduler.panels.program.ProgramPropertyPanelStoredProcUpdateListener;
import oracle.ide.Context;
import oracle.ide.model.Node;
import oracle.javatools.util.Version;

/**
 * Common code between CreateProgramAction and CreateLikeProgramAction
 */
public abstract class CreateProgramBase extends AbstractActionDialogBase
{
  /**
   * Collects the property changes made after a subclass's clear task attaches it. getScript passes
   * it to the generator as "changes".
   */
  ProgramPropertyPanelModelChangeListener modelChanges = new ProgramPropertyPanelModelChangeListener();

  /*
   * This class keeps this model in sync with stored proc changes.
   */
  ProgramPropertyPanelStoredProcUpdateListener storedProcUpdateListener;
  // hold the model for the program properties panel. actionscriptprovider uses
  // this to run the generator
  // and updates all changes to it.
  ProgramPropertyPanelModel model = null;

  /**
   * These fields are set by createEditPane and initEditPane and are read by the subclasses and
   * their anonymous tasks.
   */
  DBObject dbObj = null;
  Node node = null;
  ViewerNode viewerNode = null;
  Context ctxt = null;
  String connectionName = null;
  String schema = null;
  String version = null;

  protected abstract JComponent initEditPane();

  @Override
  protected boolean isCloseOnError()
  {
    // never close this dialog on error.
    return false;
  }

  ProgramPropertyPanelModelTemplateWrapper templateModel;
  ProgramPropertyPanelController controller;
  List<String> deleted;
  List<String> added;

  /**
   * Checks the program_name property and stores the resulting message, or null, back on the model.
   */
  private class NameValidationListener extends NameValidationPropertyChangeListener
  {
    public NameValidationListener()
    {
      super("program_name");
    }

    @Override
    protected boolean validateImpl()
    {
      String msg = null;
      String value = model.getProgram_name();

      // A null or empty name produces no message, which clears any earlier one. Example: a name
      // containing a double quote gets the quote message, and a 31-character name gets the length
      // message with 30 filled in.
      if (value != null && value.length() > 0)
      {
        if (value.contains("\""))
        {
          msg = SchedulerArb.getString("VALIDATION_CANNOT_CONTAIN_DOUBLE_QUOTE");
        }
        else if (value.length() > 30)
        {
          msg = MessageFormat.format(SchedulerArb.getString("VALIDATION_CANNOT_BE_GREATER_THAN_N_BYTES"), Integer.valueOf(30));
        }
      }

      model.setProgram_nameValidMsg(msg);

      // Returns true exactly when a message was set, that is, when the name failed a check.
      return msg != null;
    }
  }

  @Override
  protected String getObjectType()
  {
    return "SCHPROGRAM";
  }

  @Override
  protected DatabaseQueryTask<List<String>> getListTask()
  {
    return new ListTask();
  }

  @Override
  protected JComponent createEditPane(Connection conn)
  {
    // The model, controller, validator and wrapper are built only on the first call. Later calls
    // reuse them and do not add a second validation listener.
    if (model == null)
    {
      model = new ProgramPropertyPanelModel();
      // intialise program_type radio button
      model.setProgram_type(ProgramPropertyPanelModel.PROG_TYPE_PLSQL_BLOCK);
      controller = new ProgramPropertyPanelController(model);

      model.addPropertyChangeListener(new NameValidationListener());

      // create the template wrapper
      templateModel = new ProgramPropertyPanelModelTemplateWrapper();
      templateModel.setModel(model);
    }

    // This label is returned if there is no database object or no connection name.
    JComponent ret = new JLabel("Failed to create panel");

    try
    {
      // capture context
      ctxt = getContext();
      node  = ctxt.getNode();
      
      if (node instanceof ViewerNode)
      {
        viewerNode = (ViewerNode)node;
        dbObj = viewerNode.getDBObject();
      }
      else
      {
        // Non-viewer nodes carry the database object as a context property. The cast yields null
        // if the property is absent.
        dbObj = (DBObject)ctxt.getProperty("ObjectAction.DBOBJECT");
      }

      if (dbObj != null)
      {
        connectionName = dbObj.getConnectionName();
        schema = dbObj.getSchemaName();
        version = dbObj.getDBVersion();

        // The listener is created even without a connection name, so onCommandComplete may find it
        // set while the panel was never built.
        storedProcUpdateListener = new ProgramPropertyPanelStoredProcUpdateListener(connectionName, version, model);
        // only build the panel when there is a connection
        if(connectionName != null){        
          ret = initEditPane();
        }
      }
    }
    catch (Throwable t)
    {
      // On any failure, the panel is replaced by a read-only text area showing the stack trace.
      JTextArea out = new JTextArea();
      ret = out;
      StringWriter str = new StringWriter();
      PrintWriter wrt = new PrintWriter(str);
      t.printStackTrace(wrt);
      wrt.close();

      out.setText(str.getBuffer().toString());

      out.setEditable(false);
    }

    return ret;
  }

  @Override
  protected void onCommandComplete()
  {
    // Detaches the listeners that the subclass clear task attached, so later model edits are no
    // longer recorded.
    if (model != null)
    {
      if (storedProcUpdateListener != null)
      {
        model.removePropertyChangeListener(storedProcUpdateListener);
      }
      if (modelChanges != null)
      {
        model.removePropertyChangeListener(modelChanges);
      }
    }
  }

  @Override
  public boolean isEnabled(Context arg0)
  {
    // requires database version 10 or later
    boolean supported = true;
    Version version10 = new Version("10");
    Connection conn = getDBObject().getConnection();
    // Below version 10, super.isEnabled is never called because of the short-circuit on supported.
    if (!DBUtil.checkVersion(conn, null, version10))
    {
      supported = false;
    }
    return supported && super.isEnabled(arg0);
  }

  private class ListTask extends DatabaseQueryTask<List<String>>
  {

    public ListTask()
    {
      // Runs without a GUI.
      super("ListTask", IRaptorTaskRunMode.NO_GUI, false, false);
    }

    public String getConnectionName()
    {
      return getDBObject().getConnectionName();
    }

    @Override
    public String getQuery()
    {
      return DBMSSchedulerCodeGenerator.getInstance().generate(getDBObject().getDBVersion(), "PROGRAM_LIST", null);
    }

    @Override
    protected List<String> doWork() throws TaskException
    {
      List<String> list = new Vector<String>();
      Connection cnt = getDBObject().getConnection();
      // The connection is locked for the whole query. The finally block unlocks it whether the
      // query succeeds or throws.
      DBUtil.getConnectionResolver().lock(cnt);
      try
      {
        DBUtil util = DBUtil.getInstance(cnt);

        // Makes query errors throw, so they reach the catch block and are wrapped in a
        // TaskException.
        util.setRaiseError(true);
        ResultSetWrapper resultSetWrapper = util.executeOracleQuery(getQuery(), null);
        try
        {
          ResultSet rs = resultSetWrapper.getResultSet();
          while (rs.next())
          {
            // Each row becomes an owner-qualified name, e.g. OWNER "HR" and PROGRAM_NAME "NIGHTLY"
            // give "HR.NIGHTLY".
            list.add(rs.getString("OWNER")+"."+rs.getString("PROGRAM_NAME"));
          }
        }
        finally
        {
          // The result set is closed before the connection is unlocked, even when reading a row
          // fails.
          resultSetWrapper.close();
        }
      }
      catch (Exception ex)
      {
        throw new TaskException(ex);
      }
      finally
      {
        DBUtil.getConnectionResolver().unlock(cnt);
      }

      return list;
    }

  }

}
