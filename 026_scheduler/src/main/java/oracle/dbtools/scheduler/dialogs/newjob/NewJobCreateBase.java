/*
 * Provides the shared base for the new-job dialog. The constructor wires one property model to a
 * controller, a job-name validator and a template wrapper. createEditPane and the four
 * createEditPane_* methods repeat one pattern: find the database object from the IDE context,
 * store its connection name, schema and version in shared fields, then call the matching abstract
 * init method. If anything is thrown, the pane becomes a text area showing the stack trace.
 * ListTask loads existing jobs as OWNER.JOB_NAME strings, and isEnabled gates the action on a
 * version 10 check.
 */
package oracle.dbtools.scheduler.dialogs.newjob;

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
import oracle.dbtools.raptor.controls.CustomTabbedPane;
import oracle.dbtools.raptor.oviewer.base.ViewerNode;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.editors.common.NameValidationPropertyChangeListener;
import oracle.dbtools.scheduler.generator.DBMSSchedulerCodeGenerator;
import oracle.dbtools.scheduler.panels.common.AbstractActionDialogBase;
import oracle.dbtools.scheduler.panels.newjob.NewJobModelTemplateWrapper;
import oracle.dbtools.scheduler.panels.newjob.NewJobPropertyPanelController;
import oracle.dbtools.scheduler.panels.newjob.NewJobPropertyPanelModel;
import oracle.dbtools.scheduler.panels.newjob.NewJobPropertyPanelModelChangeListener;
import oracle.ide.Context;
import oracle.ide.model.Node;
import oracle.javatools.util.Version;

public abstract class NewJobCreateBase extends AbstractActionDialogBase {
  NewJobPropertyPanelModelChangeListener modelChanges = new NewJobPropertyPanelModelChangeListener();
  NewJobPropertyPanelModel model;
  DBObject dbObj = null;
  Node node = null;
  ViewerNode viewerNode = null;
  Context ctxt = null;
  String connectionName = null;
  String schema = null;
  String version = null;
  NewJobPropertyPanelController controller;
  NewJobModelTemplateWrapper templateModel;
  List<String> deleted;
  List<String> added;
  
  /**
   * The controller and the template wrapper are built around the same model instance, so edits
   * made through either are seen by both.
   */
  public NewJobCreateBase() {
    model = new NewJobPropertyPanelModel();
    controller = new NewJobPropertyPanelController(model);
    model.addPropertyChangeListener(new NameValidationListener());    
    templateModel = new NewJobModelTemplateWrapper();
    templateModel.setModel(model);
  }
  
  protected abstract JComponent initEditPane(Connection connection, CustomTabbedPane tp);
  
  protected abstract JComponent initEditPane_ProgramArguments(String connectionName , String version);
    
  protected abstract JComponent initEditPane_AdvancedProperties();
  
  protected abstract JComponent initEditPane_Destination(Connection connection);
  
  protected abstract JComponent initEditPane_EmailNotification();
  
  /**
   * Validates the "job_name" property against the model's current job name. A null or empty name
   * passes.
   */
  private class NameValidationListener extends NameValidationPropertyChangeListener {
    public NameValidationListener() {
      super("job_name");
    }
    
    @Override
    protected boolean validateImpl() {
      String nameErrorMsg = null;
      String value = model.getJobName();
      // The quote check runs first; the length check only runs for names without a double quote.
      if (value!=null && value.length()>0) {
        if (value.contains("\"")) {
          nameErrorMsg = SchedulerArb.getString("VALIDATION_CANNOT_CONTAIN_DOUBLE_QUOTE");
        } else if (value.length()>30) {
          nameErrorMsg = MessageFormat.format(SchedulerArb.getString("VALIDATION_CANNOT_BE_GREATER_THAN_N_BYTES"), Integer.valueOf(30));
        }
      }
      // Returns true when a rule is broken, e.g. a 31-character name sets the message with the
      // limit 30 and yields true.
      return nameErrorMsg!=null;
    }
  }
  
  @Override
  protected DatabaseQueryTask<List<String>> getListTask() {
    return new ListTask();
  }
  
  @Override
  protected String getObjectType() {
    return "SCHNEWJOB";
  }
  
  /**
   * Starts with a fallback label, which is returned unchanged if no database object or connection
   * name is found.
   */
  protected JComponent createEditPane(Connection connection) {
    
    JComponent editPane = new JLabel("Failed to create panel");
    try {  
      ctxt = getContext();
      node = ctxt.getNode();
      // Viewer nodes carry their own database object; other nodes rely on the context property,
      // whose cast throws if it holds another type.
      if (node instanceof ViewerNode) {
         viewerNode = (ViewerNode) node;
        dbObj = ((ViewerNode) node).getDBObject();
      } else {
        dbObj = (DBObject) ctxt.getProperty("ObjectAction.DBOBJECT");
      }
      if (dbObj!=null) {
        connectionName = dbObj.getConnectionName();
        schema = dbObj.getSchemaName();
        version = dbObj.getDBVersion();
        if (connectionName!=null) {
          editPane = initEditPane(connection, getTabbedPane());      
        }
      }
    } catch (Throwable t) {
      // Closing the PrintWriter flushes the trace into the StringWriter before its text is read.
      editPane = new JTextArea();
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      t.printStackTrace(pw);
      pw.close();
      ((JTextArea)editPane).setText(sw.getBuffer().toString());
    }
    return editPane;
  }
  
  /**
   * Detaches the change listener from the model; both are checked for null first.
   */
  protected void onCommandComplete() {
    if (model!=null && modelChanges!=null) {
      model.removePropertyChangeListener(modelChanges);
    }
  }
  
  @Override
  public boolean isEnabled(Context ctx) {
    Version version = new Version("10");
    // The version check runs first, and the superclass is only asked when it passes.
    return DBUtil.checkVersion(getDBObject().getConnection(), null, version) && super.isEnabled(ctx);
  }
  
  /**
   * Runs without a GUI and lists the jobs of the current database object's connection.
   */
  private class ListTask extends DatabaseQueryTask<List<String>> {
    public ListTask() {
      super("ListTask", IRaptorTaskRunMode.NO_GUI, false, false);
    }
    public String getConnectionName() {
      return getDBObject().getConnectionName();
    }
    public String getQuery() {
      // The query text comes from the "JOB_LIST" template generated for the object's database
      // version.
      return DBMSSchedulerCodeGenerator.getInstance().generate(getDBObject().getDBVersion(),"JOB_LIST",null);
    }
    @Override
    protected List<String> doWork() throws TaskException {
      List<String> foundNames = new Vector<String>();
      Connection conn = getDBObject().getConnection();
      // The connection is locked for the whole query and unlocked in the outer finally, so the
      // lock is released even when the query fails.
      DBUtil.getConnectionResolver().lock(conn);
      try {
        DBUtil dbUtil = DBUtil.getInstance(conn);
        // Makes database failures throw; the catch below wraps them in a TaskException.
        dbUtil.setRaiseError(true);
        ResultSetWrapper query = dbUtil.executeOracleQuery(getQuery(), null);
        try {
          ResultSet rs = query.getResultSet();
          while (rs.next()) {
            // Each row becomes owner and job joined by a dot, e.g. APP and NIGHTLY_LOAD give
            // "APP.NIGHTLY_LOAD".
            foundNames.add(rs.getString("OWNER") + "." + rs.getString("JOB_NAME"));
          }
        } finally {
          // The result set wrapper is closed before the connection is unlocked.
          query.close();
        }
      } catch (Exception ex) {
        throw new TaskException(ex);
      } finally {
        DBUtil.getConnectionResolver().unlock(conn);
      }
      return foundNames;
    }
  }
  
  /**
   * The index order (destination, arguments, notification, advanced) must match
   * getAdditionalPaneTitles entry by entry.
   */
  protected JComponent[] createAdditionalPanes(Connection connection) {
    JComponent[] additionalPane = new JComponent[4];
    additionalPane[0] = createEditPane_Destination(connection);
    additionalPane[1] = createEditPane_ProgramArguments(connection);
    additionalPane[2] = createEditPane_EmailNotification(connection);
    additionalPane[3] = createEditPane_AdvancedProperties(connection);
    return additionalPane;
  }
 
  /**
   * Titles in the same order as the panes from createAdditionalPanes.
   */
  protected String[] getAdditionalPaneTitles() {
    return new String[] {SchedulerArb.getString("JOB_CREATE_TAB_DESTINATION") ,
                         SchedulerArb.getString("JOB_CREATE_TAB_JOB_ARGUMENTS"), 
                         SchedulerArb.getString("JOB_CREATE_TAB_EMAIL_NOTIFICATION"), 
                         SchedulerArb.getString("JOB_CREATE_TAB_ADVANCED_PROPERTIES") };
  }
  
  
  /**
   * Repeats the context lookup of createEditPane and overwrites the same shared fields. It passes
   * the connection name and version instead of the connection.
   */
  protected JComponent createEditPane_ProgramArguments(Connection connection) {
    
    JComponent editPane = new JLabel("Failed to create Program Arguments panel");
    
    try {  
      ctxt = getContext();
      node = ctxt.getNode();
      if (node instanceof ViewerNode) {
        viewerNode = (ViewerNode) node;
        dbObj = ((ViewerNode) node).getDBObject();
      } else {
        dbObj = (DBObject) ctxt.getProperty("ObjectAction.DBOBJECT");
      }
      if (dbObj!=null) {
        connectionName = dbObj.getConnectionName();
        schema = dbObj.getSchemaName();
        version = dbObj.getDBVersion();
        if (connectionName!=null) {
          editPane = initEditPane_ProgramArguments(connectionName , version);    
        }
      }
    } catch (Throwable t) {
      editPane = new JTextArea();
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      t.printStackTrace(pw);
      pw.close();
      ((JTextArea)editPane).setText(sw.getBuffer().toString());
    }
    return editPane;
  }
  
  
  /**
   * Same lookup and error handling; the init method takes no arguments and relies on the shared
   * fields.
   */
  protected JComponent createEditPane_AdvancedProperties(Connection connection) {
    
    JComponent editPane = new JLabel("Failed to create Advanced Properties panel");
    
    try {  
      ctxt = getContext();
      node = ctxt.getNode();
      if (node instanceof ViewerNode) {
        viewerNode = (ViewerNode) node;
        dbObj = ((ViewerNode) node).getDBObject();
      } else {
        dbObj = (DBObject) ctxt.getProperty("ObjectAction.DBOBJECT");
      }
      if (dbObj!=null) {
        connectionName = dbObj.getConnectionName();
        schema = dbObj.getSchemaName();
        version = dbObj.getDBVersion();
        if (connectionName!=null) {
          editPane = initEditPane_AdvancedProperties();    
        }
      }
    } catch (Throwable t) {
      editPane = new JTextArea();
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      t.printStackTrace(pw);
      pw.close();
      ((JTextArea)editPane).setText(sw.getBuffer().toString());
    }
    return editPane;
  }
  
  
  /**
   * Same lookup and error handling; only this pane and the main pane receive the live connection.
   */
  protected JComponent createEditPane_Destination(Connection connection) {
    
    JComponent editPane = new JLabel("Failed to create Destination panel");
    
    try {  
      ctxt = getContext();
      node = ctxt.getNode();
      if (node instanceof ViewerNode) {
        viewerNode = (ViewerNode) node;
        dbObj = ((ViewerNode) node).getDBObject();
      } else {
        dbObj = (DBObject) ctxt.getProperty("ObjectAction.DBOBJECT");
      }
      if (dbObj!=null) {
        connectionName = dbObj.getConnectionName();
        schema = dbObj.getSchemaName();
        version = dbObj.getDBVersion();
        if (connectionName!=null) {
          editPane = initEditPane_Destination(connection);    
        }
      }
    } catch (Throwable t) {
      editPane = new JTextArea();
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      t.printStackTrace(pw);
      pw.close();
      ((JTextArea)editPane).setText(sw.getBuffer().toString());
    }
    return editPane;
  }
  
  /**
   * Same lookup and error handling for the notification pane; its init method takes no arguments.
   */
  protected JComponent createEditPane_EmailNotification(Connection connection) {
    
    JComponent editPane = new JLabel("Failed to create Email Notification panel");
    
    try {  
      ctxt = getContext();
      node = ctxt.getNode();
      if (node instanceof ViewerNode) {
        viewerNode = (ViewerNode) node;
        dbObj = ((ViewerNode) node).getDBObject();
      } else {
        dbObj = (DBObject) ctxt.getProperty("ObjectAction.DBOBJECT");
      }
      if (dbObj!=null) {
        connectionName = dbObj.getConnectionName();
        schema = dbObj.getSchemaName();
        version = dbObj.getDBVersion();
        if (connectionName!=null) {
          editPane = initEditPane_EmailNotification();    
        }
      }
    } catch (Throwable t) {
      editPane = new JTextArea();
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      t.printStackTrace(pw);
      pw.close();
      ((JTextArea)editPane).setText(sw.getBuffer().toString());
    }
    return editPane;
  }
}
