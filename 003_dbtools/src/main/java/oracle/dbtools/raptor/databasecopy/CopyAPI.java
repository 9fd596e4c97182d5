package oracle.dbtools.raptor.databasecopy;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.datatools.core.BaseDataFormat;
import oracle.dbtools.raptor.ddl.DDLFormat;
import oracle.dbtools.raptor.dialogs.databasecopy.DatabaseCopyArb;
import oracle.dbtools.raptor.export.data.DataMover;
import oracle.dbtools.raptor.extract.models.ExtractDataFormat;
import oracle.dbtools.raptor.extract.models.ExtractListModel;
import oracle.dbtools.raptor.extract.models.ExtractObject;
import oracle.dbtools.raptor.navigator.impl.DatabaseNode;
import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.dbtools.raptor.scriptrunner.utils.ScriptUtils;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.config.EnvironOptions;
import oracle.ide.editor.EditorManager;
import oracle.ide.editor.OpenEditorOptions;
import oracle.ide.model.Element;
import oracle.ide.model.TextNode;
import oracle.ide.net.URLFactory;
import oracle.ide.util.IdeUtil;
import oracle.javatools.dialogs.MessageDialog;

/**
 * Performs the database copy operation.
 * 
 */
public abstract class CopyAPI
{

  private static final long serialVersionUID = 1L;    
  private final static Logger LOGGER = Logger.getLogger(CopyAPI.class.getName());
   /**
   * Contains a list of the objects to be copied.
   */
  private ExtractListModel m_listModel;
  /**
   * Connection for the source database.
   */
  private Connection m_sourceConn;
  /**
   * Connection name for the source database.
   */
  private String m_sourceConnName;
  /**
   * Connection name for the source database for display.
   */
  private String m_sourceConnDisplayName;
  /**
   * Connection for the destination database.
   */
  private Connection m_destinationConn;
  /**
   * Connection name for the destination database.
   */
  private String m_destinationConnName;
  /**
   * Connection name for the destination database for display.
   */
  private String m_destinationConnDisplayName;
  /**
   * Callback to ensure that new object in database copy are included in the DB navigator or equivalent.
   */
  private IAutoRefresh _treeRefreshCallback;
  /**
   * Used to open the copy log in an editor window at the end of the process.
   */
  private Context context;
  /**
   * The copy log file.
   */
  private File m_file;
  /**
   *  The output stream for the copy log.
   */
  private OutputStream m_fout;
  /**
   * The buffered output stream for the copy log.
   */
  private BufferedOutputStream m_bout;
  /**
   * The output writer for the copy log.
   */
  private OutputStreamWriter m_out;
  /**
   * Indicates that no copy log should be written or opened in an editor window.
   */
  private boolean _suppressLogging=false; 
  /**
   * The name of the copy log file.
   */  
  private String copyLogName;
  /**
   * The encoding for the copy log file file.  By default this is the encoding specified in the IDE preferences.
   */
  private String encoding = IdeUtil.getIdeEncoding();
  /**
   * The end-of-line character for the copy log file.  This is determined based on the operating system and preferences.
   */
  private String m_EOL;
  /**
   * Task to asynchronously run the copy operation.
   */
  private RaptorTask<Void> m_task= null;
  /**
   * Retrieves the name value pairs representing the boolean values of checkbox options in the copy dialog.
   */
  private HashMap<String, Boolean> m_selectedOptions = new HashMap<>();
  /**
   * A boolean value to reflect that the copy has been canceled.
   */
  private boolean m_cancel;
  /**
   * A boolean value to reflect that DDL should be copied.
   */
  private boolean m_isCopyDDL=false;
  /**
   * A boolean value to reflect that the destination objects should not be dropped prior to copying.
   */
  private boolean m_isNotReplaceDest=false;
  /**
   * A boolean value to reflect that the destination objects should be dropped prior to copying.
   */
  private boolean m_isReplaceDest=false;
  /**
   * A boolean value to reflect that data should be copied.
   */
  private boolean m_isCopyData=false;
  /**
   * A boolean value to reflect that a data should be truncated prior to copying. 
   */
  private boolean m_isTruncateData=false;
  /**
   * A boolean value to reflect that a original schemas should be maintained during the copy.
   */
  private boolean m_isMaintainSchemas=false;
  /**
   * A boolean value to reflect that all objects should be consolidated into a single schema.
   */
  private boolean m_isConsolidateSchemas=false;
  
  /**
   * Data copy modes.
   */
  protected final int OBJECTS_DATACOPY = 0;
  protected final int MAINTAIN_SCHEMAS_DATACOPY = 1;
  protected final int CONSOLIDATE_SCHEMAS_DATACOPY = 2;
  /**
   * Database objects collected from the navigator nodes passed to initObjectFilters.
   */
  private ArrayList<DBObject> _dndObjectList = new ArrayList<>();
  
  /**
   * Creates the copy operation with the options selected in the copy dialog.
   */
  public CopyAPI(HashMap<String, Boolean> selectedOptions) {
    // The map is kept by reference, so the option keys read in getSelectedOptions must all be
    // present when setExtractListModel is called; a missing key causes a NullPointerException on
    // unboxing.
    m_selectedOptions = selectedOptions;
  }

   
  /**
   * Initializes this class with the necessary variables.
   * 
   * @param m_listModel The list of objects to be created on the destination and possible data copied.
   */
  public void setExtractListModel(ExtractListModel m_listModel) {
    this.m_listModel = m_listModel;
    setSourceConnection(this.m_listModel.getSourceConn());
    setDestinationConnection(m_listModel.getDestConn());
    // Options must be read before the formats are set, and connections before any copy starts;
    // this method is the only place the list model is assigned, so it has to run before
    // startDatabaseCopyWithDialog.
    getSelectedOptions();
    setDDLFormat();
    setDataFormat();
  }

  /**
   * Sets the source connection.
   * @param connection The source connection.
   */
  private void setSourceConnection(Connection connection) {
    m_sourceConn = connection;
    m_sourceConnName = Connections.getInstance().getConnectionName(m_sourceConn);
    m_sourceConnDisplayName = Connections
        .getDisplayName(Connections.getInstance().getConnectionName(m_sourceConn));

  }

  /**
   * Sets the destination connection.
   * @param connection The destination connection.
   */
  private void setDestinationConnection(Connection connection) {
    m_destinationConn = connection;
    m_destinationConnName = Connections.getInstance().getConnectionName(m_destinationConn);
    m_destinationConnDisplayName = Connections
        .getDisplayName(Connections.getInstance().getConnectionName(m_destinationConn));
    
  }
  
  /**
   * Starts the database copy and refreshes the passed in _treeRefreshCallback when it finishes.
   * @see #startDatabaseCopyWithDialog()
   */   
  public synchronized void startDatabaseCopyWithDialog(IAutoRefresh _treeRefreshCallback) {
    this._treeRefreshCallback =_treeRefreshCallback; 
    this.startDatabaseCopyWithDialog();
  }

  /**
   * Asynchronously starts the database copy. 
   */
  public void startDatabaseCopyWithDialog() {
    m_cancel = false;
    // The list model is prepared and reconciled on the calling thread, before the task is queued,
    // so the background work sees a destination list matching the source.
    m_listModel.startProcess(); 
    m_listModel.reconcileDestFromSource();
    
    RaptorTask<Void> task = new RaptorTask<Void>(DatabaseCopyArb.getString("COPY_START"), true, IRaptorTaskRunMode.MODAL_OPTIONAL) {
          
        private volatile Thread m_execThread;
        @Override
        public Void doWork() {
            // The running thread is recorded so that cancel can reach it; it stays null while the
            // task is only queued, which makes cancel return false.
            m_execThread = Thread.currentThread();
            try {
                checkCanProceed();
                // The log is opened inside the task so that the timestamp in its name marks when
                // the copy actually starts.
                openLog();
                startDatabaseCopy();
                closeLog();
                // Checked again after the copy so that a cancel during the last step still reports
                // the cancelled message.
                checkCanProceed();

            }
            catch( ExecutionException ex ) {
                getDescriptor().setMessage( CopyPanelArb.getString("QUERY_CANCELLED") );
                Logger.getLogger(getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(),ex);
                // On cancellation the filters and refresh callback are reset here as well, so a
                // later copy does not reuse the nodes or callback of this one.
                initObjectFilters(null,false);
                CopyAPI.this._treeRefreshCallback=null;            
            }
            finally {
                 m_execThread = null;
             }

            return null;
        }
        
        @Override
        public boolean cancel() {
            // Read once into a local because the field is volatile and is set to null by doWork
            // when the work ends.
            Thread execThread = m_execThread;
            if( execThread != null ) {
                DBUtil.cancelExecution(execThread);  // if possible, asynchronously cancel JDBC execution;
                // The flag covers the case where the JDBC cancel has no effect; checkCancelled
                // then stops the loop before the next statement.
                CopyAPI.this.m_cancel = true;  // if not previous call will stop at next SQL step.
                execThread.interrupt();  // interrupt underlying Thread (if there is one) 
                return true;
            }
            
            // if no execution thread then probably still queued and hasn't started.
            return false;
        }
    };
    task.setCancellable(true);
    task.setPausable(false);
    task.getDescriptor().addListener( new RaptorTaskAdapter() {
        @Override
        public void taskFinished(RaptorTaskEvent e) {
            // The tree refresh and editor opening touch Swing components, so they run on the event
            // dispatch thread.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    if (_treeRefreshCallback != null)
                        _treeRefreshCallback.refresh();
                    
                    try {
                        // When logging is suppressed m_file is never created, so the editor must
                        // not be opened.
                        if (!_suppressLogging) {
                            TextNode node;
                            node = new TextNode(URLFactory.newFileURL(m_file)); 
                            context = Context.newIdeContext(node);
                            OpenEditorOptions oeo = new OpenEditorOptions(context);
                            oeo.setFlags(1);
                            EditorManager.getEditorManager().openEditor(oeo);
                        }
                    } catch (Exception ex) {
                        Logger.getLogger(getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(),ex);
                    }
                    finally {
                        // Reset in finally so that one copy's callback and filters never carry
                        // over, even when opening the log fails.
                        _treeRefreshCallback=null;                
                        initObjectFilters(null,false);
                    }
                } 
            });
        }
    });
    m_task = task;       
    RaptorTaskManager.getInstance().addTask(task);

  }
  
  /**
   * Initiates the copy operation.
   */
  protected void startDatabaseCopy() {
    // With DDL only, the second DDL list is run as well; with data copy only the first DDL list
    // runs before the subclass moves the data.
    if (isCopyDDL() && !isCopyData()) {
        databaseCopyDDLOnly();
      }
      else {
          if (isCopyDDL())
              databaseCopyDDL();
          if (isCopyData() )
              databaseCopyData();
      }
  }

  /**
   * Executes the Database Copy DDL when only DDL is copied. When replacing destination objects three
   * extract lists are executed unfiltered, otherwise two lists are executed with a filter.
   * 
   */
  protected void databaseCopyDDLOnly() {
    if (isReplaceDest()) {
        // List 4 is run first so existing destination objects are handled before lists 2 and 3
        // recreate them; filter 0 means each list runs in full.
        getExtractListAndExecuteDDL(4, 0, getDestinationConn());
        getExtractListAndExecuteDDL(2, 0, getDestinationConn());
        getExtractListAndExecuteDDL(3, 0, getDestinationConn());
    }
    else {
        // Without replacing, lists 2 and 3 are run through filter 105 instead of in full, and list
        // 4 is skipped.
        getExtractListAndExecuteDDL(2, 105, getDestinationConn());
        getExtractListAndExecuteDDL(3, 105, getDestinationConn());
    }
  }
  
  /**
   * Executes the Database Copy DDL ahead of a data copy.
   */
  protected void databaseCopyDDL() {
    if (isReplaceDest()) {
        getExtractListAndExecuteDDL(4, 0, getDestinationConn());
        // Only list 3 is left out here compared with databaseCopyDDLOnly, so it runs after no data
        // copy in this path.
        getExtractListAndExecuteDDL(2, 0, getDestinationConn());
    }
    else {
    	getExtractListAndExecuteDDL(2, 105, getDestinationConn());
    }
  }
  
  /**
   * Executes the Database Copy data operations.  This is implemented by the subclasses.
   */
  abstract void databaseCopyData();


  /**
   * Reads the selected options from the HashMap
   */
  private void getSelectedOptions() {
    m_isCopyDDL = m_selectedOptions.get("DATABASE_COPY_DDL_ENABLED").booleanValue();
    m_isNotReplaceDest = m_selectedOptions.get("DATABASE_COPY_DDL_DO_NOT_REPLACE").booleanValue();
    m_isReplaceDest = m_selectedOptions.get("DATABASE_COPY_DDL_DO_REPLACE").booleanValue();
    // The schema mode flags are only read when schema copy is selected, so both stay false
    // otherwise and the keys MAINTAIN_SCHEMAS and CONSOLIDATE_SCHEMA may then be absent.
    if (m_selectedOptions.get("DATABASE_COPY_SCHEMAS_COPY").booleanValue()) {
      m_isMaintainSchemas = m_selectedOptions.get("MAINTAIN_SCHEMAS").booleanValue();
      m_isConsolidateSchemas = m_selectedOptions.get("CONSOLIDATE_SCHEMA").booleanValue();
    }
    m_isCopyData = m_selectedOptions.get("DATABASE_COPY_DATA_ENABLED").booleanValue();
    m_isTruncateData = m_selectedOptions.get("DATABASE_COPY_DATA_TRUNCATE_ENABLED").booleanValue();
  }
  
  /**
   * Fills _dndObjectList with the database objects of the passed in navigator nodes.
   * @param dndList The navigator nodes; may be null.
   * @param suppressLogging Prevent the copy log from being written and opened in an editor at the end of the copy process.
   * 
   */
  public synchronized void initObjectFilters(ArrayList<DatabaseNode> dndList, boolean suppressLogging) {
    DBObject dbo = null; 
    // The list is rebuilt on every call, so passing null just empties it.
    _dndObjectList.clear();     
    this._suppressLogging = suppressLogging;
    if(dndList!=null) {
      for (DatabaseNode oDBNode : dndList) {
        dbo = null; 
        // Only object and PL/SQL nodes carry a database object; any other node type is silently
        // skipped.
        if (oDBNode instanceof ObjectNode) {
            dbo = new DBObject((Element) ((ObjectNode) oDBNode).getData());
        }
        else if (oDBNode instanceof PlSqlNode) {
          dbo = new DBObject((Element) ((PlSqlNode) oDBNode).getData());
        }
        if (dbo != null)
          _dndObjectList.add(dbo);
      }
    }
  }
  
  /**
   * Sets the DDL options to be used.
   */
  protected void setDDLFormat() {
    DDLFormat ddlFormat = new DDLFormat();
    ddlFormat.setPretty(false);
    // Schema names are left out of the DDL so the statements run in whatever schema the
    // destination connection uses.
    ddlFormat.setSchema(false);
    ddlFormat.setConstraint(true);
    ddlFormat.setRefConstraint(true);
    ddlFormat.setCascade(true);
    // Drop statements are generated, which the replace path relies on when list 4 is executed.
    ddlFormat.setDrop(true);
    ddlFormat.setAlter(false);    
    m_listModel.setDDLFormat(ddlFormat);
    
  }
  
  /**
   * Sets the data options to be used
   */
  private void setDataFormat() {
    ExtractDataFormat extractFormat = new ExtractDataFormat(BaseDataFormat.EXPORT_WIZARD);
    extractFormat.setFormat(BaseDataFormat.COPY);
    extractFormat.isExportEnabled(true);
    m_listModel.setDataFormat(extractFormat);
  }

  /**
   * Executes the extract list of objects on the destination connection.
   * 
   * @param listType The extract list to execute.
   * @param executionMode The filter for the list; 0 for the whole list.
   * @param destConn The connection the DDL is executed on.
   */
  protected void getExtractListAndExecuteDDL(int listType, int executionMode, Connection destConn) {
    ArrayList<ExtractObject> execList = null;
    if (executionMode == 0)
      execList = m_listModel.getList(listType);
    else
      execList = m_listModel.getList(listType, new int[] { executionMode });
    String ddl = null;
    lineStart();
    try {
      // A failure in any statement ends the whole list: the exception is logged and the remaining
      // objects are not run, but lineEnd is still written.
      for (ExtractObject eo : execList) {
    	  // Checked before each statement so a cancel rolls back the destination and stops between
    	  // statements rather than mid-statement.
    	  checkCancelled();
        setProg(DatabaseCopyArb.getString("CREATING_OBJ")+" "+eo.getDBObject().getObjectName());
    	  ddl = eo.getDDL(listType, ExtractObject.COPY_DDL);
        executeSql(ddl, destConn);
      }
    } catch (Exception ex) {
      Logger.getLogger(getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(),ex);
    }
    lineEnd();
  }

  /**
   * Moves the data of the objects in the extract list from the source to the destination connection.
   * 
   * @param listType The extract list whose data is moved.
   * @param sourceConn The connection the data is read from.
   * @param destConn The connection the data is written to.
   * @param moveOption The move option passed to the data mover.
   */
  protected void getExtractListAndCopyData(int listType, Connection sourceConn, Connection destConn, int moveOption) {
    
    ArrayList<ExtractObject> execList = null;
    // Only entries matching filter 103 have their data moved, whatever list is passed.
    execList = m_listModel.getList(listType, new int[] { 103 });
    DataMover mover;
    String finalWhere;
    DBObject dbo = null;
    ExtractObject eo;
    lineStart();
    mover = new DataMover(sourceConn, destConn);    
    // The mover writes into the same log writer, which is null when logging is suppressed.
    mover.setLogFile(m_out);
    try {
      // As with the DDL loop, one failing table stops the remaining tables and the outer lineEnd
      // still closes the section.
      for (Iterator<ExtractObject> i = execList.iterator(); i.hasNext();) {
        checkCancelled();
    	  eo = i.next();
        finalWhere = eo.getFinalWhere();

    	  dbo = eo.getDBObject();
        setProg(DatabaseCopyArb.getString("MOVING_DATA")+" "+dbo.getObjectName());
        lineStart();
        log(CopyPanelArb.getString("MOVING_DATA_MESSAGE")+dbo.getObjectName());
        mover.move(dbo, finalWhere, moveOption, true);
        lineEnd();
      }
    } catch (Exception ex) {
      Logger.getLogger(getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(),ex);
    }
    lineEnd();

  }

  /**
   * Runs the sql on the passed in destination connection.
   * 
   * @param sql The statement to run.
   * @param destConn The connection the statement is run on.
   */
  protected void executeSql(String sql, Connection destConn) {
    // The statement is logged with its terminator before it runs, so a failing statement still
    // appears in the log.
    log(sql + getTerm());
    log(ScriptUtils.runSqlReturnResult(sql, destConn));
  }
  
  /**
   * Returns the line separator.  This has the following logic to determine the homogeneous string value:
   *  - In an IDE session, defers to IDE preferences
   *  - In a Non-IDE session, or if the preference is not recognized, defers to the system line separator
   * @return m_EOL The line separator to use.
   */
  private String getTerm() {
    // The separator is computed once and cached; later preference changes do not apply to this
    // copy.
    if (m_EOL == null) {
      if (Ide.isRunning()) {
        EnvironOptions environOpts = (EnvironOptions) Ide.getSettings().getData("environment-options");
        final int highLevelValue = environOpts.getLineTerminator();

        // Preference values 1, 2 and 3 select CRLF, LF and CR; any other value falls back to the
        // system separator.
        if (highLevelValue == 1) {
          m_EOL = "\r\n";
        } else if (highLevelValue == 3) {
          m_EOL = "\r";
        } else if (highLevelValue == 2) {
          m_EOL = "\n";
        } else {
          m_EOL = System.getProperty("line.separator");
        }

      } else {
        m_EOL = System.getProperty("line.separator");
      }
    }
    return m_EOL;
  }
  
  protected void setProg(String msg) {
    RaptorTask<Void> task = null;
    // Progress is shown only after the task has been created; calls before that are ignored.
    if (m_task!=null) {
        task = m_task;
        task.getDescriptor().setMessage(msg);
    }
  }

  /**
   * Only sets the flag; unlike the task's cancel it neither interrupts the thread nor cancels JDBC
   * execution.
   */
  public void cancel() {
    m_cancel=true;
  }
  
  // log stuff
  
  
  private void openLog() {
    if(!_suppressLogging) {
      try {
        SimpleDateFormat sdf = new SimpleDateFormat("MM.dd.yyyy-HH.mm.ss"); //$NON-NLS-1$
        StringBuilder tmpdate = new StringBuilder(sdf.format(new Date()));
        // The timestamp goes down to seconds, so two copies started in the same second would use
        // the same file name.
        copyLogName = Ide.getUserSettingsDirectory()+"DatabaseCopy."+tmpdate+".log";
        
        m_file = new File(copyLogName);
        m_fout = new FileOutputStream(m_file.getPath());
        m_bout = new BufferedOutputStream(m_fout);
        // The log is written in the IDE encoding picked up when this object was created.
        m_out = new OutputStreamWriter(m_bout, encoding);
    
      } catch (IOException e) {
        // If opening fails m_out stays null, so every later log write is skipped.
        MessageDialog.information(Ide.getMainWindow(), CopyPanelArb.getString("FILE_CREATION_ERROR"), m_file.getPath()+m_file.getName(),null);  //$NON-NLS-1$
      }
    }
  }

  protected void lineStart() {
    try {
      if (m_out != null) {
        // Every lineStart is paired with a lineEnd by its callers, including the one per moved
        // table.
        m_out.write(Messages.getString("CopyAPI.169")+getTerm());
      }
    } catch (IOException e) {
      Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(),e);
    }
    
  }
  
  protected void lineEnd() {
    try {
      if (m_out != null) {
        m_out.write(Messages.getString("CopyAPI.170")+getTerm());
      }
    } catch (IOException e) {
      Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(),e);
    }
    
  }
  
  protected void lineError() {
    try {
      if (m_out != null) {
        m_out.write(Messages.getString("CopyAPI.171")+getTerm());
      }
    } catch (IOException e) {
      Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(),e);
    }
    
  }

  private void log(String s) {
    try {
      if(m_out !=null) {
        m_out.write(s+getTerm());
      }
    } catch (IOException e) {
      Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(),e);
    }
  }

  protected void closeLog() {
    try {
      if(m_out!=null) {
        // Flushed before closing so buffered log text reaches the file before the editor opens it.
        m_out.flush();
        m_out.close();
      }
    } catch (IOException ex) {
      Logger.getLogger(getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(),ex);
    }
  }

  
  /**
   * Gets whether to copy DDL objects.
   * 
   * @return the m_isCopyDDL
   */
  protected boolean isCopyDDL() {
    return m_isCopyDDL;
  }

  /**
   * Gets whether to preserve destination objects when source name conflicts exist
   * @return the m_isNotReplaceDest
   */
  protected boolean isNotReplaceDest() {
    return m_isNotReplaceDest;
  }

  /**
   * Gets whether to replace destination objects when source name conflicts exist
   * @return the m_isReplaceDest
   */
  protected boolean isReplaceDest() {
    return m_isReplaceDest;
  }

  /**
   * Gets whether to copy data.
   * 
   * @return the m_isCopyData
   */
  protected boolean isCopyData() {
    return m_isCopyData;
  }
  
  /**
   * Gets whether to truncate the destination table
   * 
   * @return the m_isTruncateData
   */
  protected boolean isTruncateData() {
    return m_isTruncateData;
  }

  /**
   * Gets the source connection.
   * 
   * @return the m_sourceConn
   */
  protected Connection getSourceConn() {
    return m_sourceConn;
  }

  /**
   * Gets the destination connection.
   * 
   * @return the m_destinationConn
   */
  protected Connection getDestinationConn() {
    return m_destinationConn;
  }

  /**
   * Gets the extract list model.
   * 
   * @return the m_listModel
   */
  protected ExtractListModel getExtractListModel() {
    return m_listModel;
  }
  

  /**
   * Gets whether to maintain schemas
   * 
   * @return the m_isMaintainSchemas
   */
  protected boolean isMaintainSchemas() {
    return m_isMaintainSchemas;
  }

  /**
   * Gets whether to consolidate schemas
   * 
   * @return the m_isConsolidateSchemas
   */
  protected boolean isConsolidateSchemas() {
    return this.m_isConsolidateSchemas;
  }
  
  /**
   * Rolls back the destination and throws an InterruptedException if the process has been interrupted or cancelled.
   * @throws InterruptedException
   */
  protected void checkCancelled() throws InterruptedException {
      // Thread.interrupted clears the interrupt flag, so the InterruptedException thrown here is
      // the only trace left of the interrupt.
      if (Thread.interrupted() || m_cancel) {
          try {
              // The destination is rolled back first so a cancelled copy leaves no uncommitted
              // changes; the exception is thrown whether or not rollback succeeds.
              m_destinationConn.rollback();
              throw new InterruptedException();
          }
          catch( SQLException se ) {
              LOGGER.severe(CopyPanelArb.getString("NO_ROLLBACK"));
              throw new InterruptedException();
          }
      }
  }
  
  /**
   * Sets the tablespace to be used at the destination.
   * @param tablespace The tablespace.
   */
  public void setDestinationTablespace(String tablespace) {
	  m_destTablespace = tablespace;
  }
  
  /**
   * Gets the tablespace to be user at the destination.
   * @return The tablespace string.
   */
  public String getDestinationTablespaceString() {
	  // The name is quoted, so it is matched case-sensitively; if no tablespace was set the text
	  // null is quoted in.
	  return " TABLESPACE \"" + m_destTablespace + "\"";
  }
  
  private String m_destTablespace = null;
}
