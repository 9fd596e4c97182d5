/*
 * Wraps one SQL query on a named connection as an abstract grid table model whose rows come from a
 * JDBC result set. init stores the sanitized SQL, the bind values and the link columns to hide,
 * and ties the fetch size to the ARRAYFETCHSIZE setting. Rows arrive in batches through fetchNext,
 * usually run by the background task from createFetchTask. fetchNext opens the result set lazily
 * through openResultSet, which leaves statement building to subclasses, and turns each column into
 * one cell via cacheObjectInARow while holding the connection's lock. Grid columns are built once
 * from the result set metadata, after which any persisted sort is applied, and filters are
 * delegated to the RSTMSql object. closeModel unregisters the config listener and closes the
 * result set and statement through a CloseTask, run either inline or queued.
 */
package oracle.dbtools.raptor.controls.grid;

import java.awt.Color;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskProgressUpdater;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.backgroundTask.utils.DatabaseQueryTask;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.controls.display.DrillObject;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.newscriptrunner.CommandRegistry;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.nls.NLSProvider;
import oracle.dbtools.raptor.nls.OraDATEFormat;
import oracle.dbtools.raptor.nls.OracleNLSProvider;
import oracle.dbtools.raptor.query.Column;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.utils.ConnectionDetails;
import oracle.dbtools.raptor.utils.ConnectionDisconnectListener;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DisconnectVetoException;
import oracle.dbtools.raptor.utils.UniqueArrayList;
import oracle.ide.Ide;
import oracle.javatools.data.ChangeInfo;
import oracle.javatools.data.StructureChangeEvent;
import oracle.javatools.data.StructureChangeListener;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.jdbc.OracleResultSet;
import oracle.sql.DATE;
import oracle.sql.INTERVALDS;
import oracle.sql.INTERVALYM;
import oracle.sql.ROWID;
import oracle.sql.TIMESTAMP;

// this class will be used to control the data elements being fetched from the resultset
public abstract class ResultSetTableModel extends AbstractRaptorGridModel implements IResultSetTableModel {

  /**
   * SQL after RSTMSql.sanitizeSql; it is the unfiltered query counted by findTotalRows and part of
   * the persisted-settings key from getModelUniqueName.
   */
  protected String _sql;
  /**
   * Name used to get the connection lock, the JDBC connection and DBUtil, and passed to every
   * created cell.
   */
  protected String _connName;
  /**
   * Positional binds; findTotalRows uses this list when it is non-empty and only falls back to
   * _bindMap otherwise.
   */
  protected List<?> _bindList = null;
  protected Map<String, ?> _bindMap = null;
  /**
   * Null until the first fetchNext opens it and again after closeResultSet; getGridColumns can
   * only build columns while this is set.
   */
  protected ResultSet _rs;
  protected GridResultSet _grs = null;
  /**
   * Statement from prepareStatement; the fetch task's cancel() cancels it, and closeResultSet
   * cancels and closes it.
   */
  protected PreparedStatement _prepstmt;
  protected String _schemaName;
  protected String _tablename;
  // any column found matching these columns in the result set is skipped from display
  static protected final String[] LINK_COLS =
    {"SDEV_LINK_OWNER", "SDEV_LINK_NAME", "SDEV_LINK_TYPE", "SDEV_LINK_LINE"};
  /**
   * Upper-case names of columns created as skipped; it always starts with LINK_COLS, whichever way
   * it is filled.
   */
  protected final List<String> _skipCols = new ArrayList<String>();
  /**
   * At most one entry per fetched row that carries a link name; cleared each time openResultSet
   * runs.
   */
  protected final List<DrillObject> _drillUrls = new ArrayList<DrillObject>();
  /**
   * Built lazily by getGridColumns and kept afterwards, so skip and highlight changes only affect
   * columns built later.
   */
  protected ArrayList<ResultSetGridColumn> gridColumns; //result set grid columns
  protected Query _queryObj;
  /**
   * Holds the filters; fetchNext replaces it with a fresh instance on a closed connection or SQL
   * error, which drops every filter.
   */
  protected RSTMSql _rstmsql;
  /**
   * Seconds summed over fetches since the last openResultSet; each fetchNext adds the task's
   * elapsed milliseconds divided by 1000, so 2500 ms adds 2.5.
   */
  protected float _fetchTime = 0;
  /**
   * When true, getGridColumns restores the persisted sort right after building the columns.
   */
  protected boolean _autoApplyPersistedSort = true;
  /**
   * Non-null exactly while registered with DBConfig; this is what stops addFetchSizeListener from
   * registering twice.
   */
  private SqlArrayFetchSizeListener _fetchSizeListener;

   //sleepycatGrid
   public ResultSetTableModel() {
       // When the IDE was started with the argument sleepycatGrid, _data is replaced by a
       // RaptorGridRows store; otherwise it is left as is, and fetchNext creates an ArrayList if
       // it is still null.
       String []args = Ide.getIdeArgs().getArgs();
       for (int i = 0; i < args.length; i++) {
           //apply sleepycatGrid environment setting to model data.
           if( args[i].equals("sleepycatGrid")){
               _data = new RaptorGridRows();
               break;
           }
       }
       
   }
  /**
   * Must run before any fetch; the SQL is sanitized first so RSTMSql wraps the same text that is
   * executed. Each call appends LINK_COLS to _skipCols again, so a second call leaves duplicates
   * in the list, which contains() still handles.
   */
  protected void init(String sql, String connName, List<?> bindList, Map<String, ?> bindMap) {
    _sql = RSTMSql.sanitizeSql(sql);
    _rstmsql = new RSTMSql(_sql);
    _connName = connName;
    _bindList = bindList;
    _bindMap = bindMap;
    for (String lCol : LINK_COLS)
      _skipCols.add(lCol);
    // Initial fetch size from the config; SqlArrayFetchSizeListener keeps it in step with later
    // changes.
    setFetchSize(DBConfig.getInstance().getInt("ARRAYFETCHSIZE"));
    addFetchSizeListener();
  }

  /**
   * Listens for ARRAYFETCHSIZE changes, unless a listener of this model already does.
   */
  private void addFetchSizeListener() {
    if (_fetchSizeListener == null) {
      _fetchSizeListener = new SqlArrayFetchSizeListener();
      DBConfig.getInstance().addStructureChangeListener(_fetchSizeListener);
    }
  }

  /**
   *
   * @return the row count of the unfiltered query
   */
  protected int findTotalRows() {
    // Counts the plain _sql, so active filters do not reduce the result.
    return findTotalRows(false);
  }

 
  /**
   * Order matters: the superclass closes first, then the config listener is removed, then the
   * result set and statement are closed by a CloseTask. Without a task wrapper the close runs
   * synchronously on the calling thread and any exception is only logged; otherwise it is queued
   * as a NO_GUI task.
   */
  @Override
  public void closeModel() {
    super.closeModel();
    if (_fetchSizeListener != null) {
      DBConfig.getInstance().removeStructureChangeListener(_fetchSizeListener);
      _fetchSizeListener = null;
    }
    // The task takes the wrapper's task name when there is one, else a message text.
    DatabaseQueryTask task = new CloseTask(_taskWrapper != null ? _taskWrapper.getTaskName() : "" + RSTableMessages.getString("ResultSetTableModel.11"),IRaptorTaskRunMode.NO_GUI,false,false);
    if (null == _taskWrapper)
    {
        try {
            task.call();
        } catch (Exception e) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getStackTrace()[0].toString(), e);
        }

    }
    else
        RaptorTaskManager.getInstance().addTask(task);
  }

  /**
   * A refresh closes the model and fetches again, so the fetch size listener closeModel removed
   * is added back.
   */
  @Override
  public void refresh() throws ExecutionException {
    // The finally block re-registers the listener even when the refresh throws, so the fetch size
    // keeps following the config.
    try {
      super.refresh();
    } finally {
      addFetchSizeListener();
    }
  }

    /**
     * Appends up to rowsToFetch more records after the rows already in _data, reading further on
     * the same open cursor; it returns at once when all rows are fetched. The per-connection lock
     * is taken unless this thread already holds it, and released only if taken here, so nested
     * calls on a locked thread do not unlock too early.
     */
    protected void fetchNext(int rowsToFetch, IRaptorTaskProgressUpdater raptorTaskProgressUpdater) throws ExecutionException {

    if (allRowsFetched())
      return;
    
    ReentrantLock lock = Connections.getInstance().getLock(getConnectionName());    
    boolean lockedHere = false;
    // No lock means the connection is closed: data and filters are dropped and the model is marked
    // complete, so later calls return at once.
    if (lock == null) // connection is closed so do not fetch anything
    {
        //flush the data now.
        _rstmsql = new RSTMSql(_sql); // no filters as nothing else to display
        _data.clear();
        _alRowsFetched = true;
        // Table events are posted to the Swing thread because this method normally runs on a
        // background task.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                fireTableDataChanged();
                getRowHeaderModel().fireTableDataChanged();
            }
        });
        Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,MessageFormat.format(RSTableMessages.getString("ResultSetTableModel.14"), Connections.getDisplayName(getConnectionName())));
      return;
    }
    else if(!lock.isHeldByCurrentThread()) {
      lock.lock();
      lockedHere = true;
    }
    
    if (_data == null)
      _data = new ArrayList<RaptorGridRowModel>();
    int rowsCount = 0;
    try {
      // The progress updater is consulted before the query opens and before each row, so a
      // cancelled task can stop between rows.
      if (raptorTaskProgressUpdater != null)
        raptorTaskProgressUpdater.checkCanProceed();
      // Only the first call opens the result set; later calls continue reading the same cursor.
      if (_rs == null) {
        if (raptorTaskProgressUpdater != null)
          raptorTaskProgressUpdater.getDescriptor().setMessage(RSTableMessages.getString("ResultSetTableModel.13") + getModifiedSql());

        _rs = openResultSet();
      }
      // Taken once, so record n of this batch is added at index size+n; with 50 rows loaded, the
      // third new record goes to index 52.
      int size = _data.size();
      while (rowsCount < rowsToFetch) {
          
        if (raptorTaskProgressUpdater != null)
          raptorTaskProgressUpdater.checkCanProceed();
        // A null result set (prepareStatement gave no statement) is treated like the end of the
        // cursor.
        if (_rs != null && _rs.next()) {

                /*create one row per column when display layout is vertical*/
                if (this.isVerticalDisplay()){
                    int colCount = _rs.getMetaData().getColumnCount();
                    for(int i=1;i<=colCount;i++){
                        List<ResultSetGridCell> row= new ArrayList<ResultSetGridCell>();
                        String colname =_rs.getMetaData().getColumnName(i);
                        row.add(new ResultSetGridCell(colname, getConnectionName()));
                        cacheObjectInARow(row, i, _rs);
                        addRow(row, size+rowsCount);
                    }
                    rowsCount ++;
                }
                else{
                      List<ResultSetGridCell> row = fetchRowFromResultSet();
                      addRow(row, size+rowsCount);
                      rowsCount++;
                }
                
            if (raptorTaskProgressUpdater != null)
                raptorTaskProgressUpdater.getDescriptor().setMessage(MessageFormat.format(RSTableMessages.getString("ResultSetTableModel.10"), rowsCount));
            
            
        } else {
          // End of cursor: marks the model complete so the next fetchNext returns immediately.
          _alRowsFetched = true;
          break;

        }
      }

    } catch (SQLException sqle) {
      // could be that the statement was cancelled because the connection closed;
      // otherwise this is an exception that we need to report back to the user
      if (raptorTaskProgressUpdater == null || !raptorTaskProgressUpdater.getDescriptor().isCancelled()) {
        _rstmsql = new RSTMSql(_sql); // no filters as nothing else to display
        _data.clear();
        _alRowsFetched = true;
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            fireTableDataChanged();
            getRowHeaderModel().fireTableDataChanged();
          }

        });
        throw new ExecutionException(sqle);
      }

    } catch (DBException e) {
      throw new ExecutionException(e);
    } finally {
      // The unlock only happens if this method took the lock.
      if (lockedHere) {
        lock.unlock();
      }
    }

    // Final progress text reports the total loaded row count rather than this batch's count.
    if (allRowsFetched() && raptorTaskProgressUpdater != null) {
      raptorTaskProgressUpdater.getDescriptor().setMessage(RSTableMessages.getString("ResultSetTableModel.6") + getLoadedRowCount());
    } else if (raptorTaskProgressUpdater != null)
      raptorTaskProgressUpdater.getDescriptor().setMessage(MessageFormat.format(RSTableMessages.getString("ResultSetTableModel.10"), getLoadedRowCount()));

    if (raptorTaskProgressUpdater != null) {
      // The elapsed time is turned into a float through its string form and scaled from
      // milliseconds to seconds.
      _fetchTime += Float.parseFloat(raptorTaskProgressUpdater.getDescriptor().getElapsedTime() + "") / 1000.0f;
    }

  }
  
  
  

  /**
   * Reads the current row of the result set into grid cells.
   *
   * @return the cells of the row, or null when no result set is open
   * @throws java.sql.SQLException
   */
  protected List<ResultSetGridCell> fetchRowFromResultSet() throws SQLException {
    // Callers shown here only call this after _rs.next() returned true, so the null branch does
    // not arise for them.
    if (_rs == null)
      return null;
    List<ResultSetGridCell> row = new ArrayList<ResultSetGridCell>();

    //Reading all columns, including skipped ones
    for (int i = 1; i <= _rs.getMetaData().getColumnCount(); i++) {
      cacheObjectInARow(row, i, _rs);
    }

    // Called once per row, so a row with a non-null SDEV_LINK_NAME adds one drill object.
    fillDrillUrls();
    return row;

  }

  /**
   * Appends exactly one cell for column i on every path. The value is read as an Oracle object
   * when possible, falling back to getObject. Checks run in order: byte arrays become hex strings,
   * ROWIDs are rebuilt, Oracle DATE values are formatted with the connection's NLS date format,
   * TIMESTAMP and INTERVAL values are copied into new objects, and a nested cursor becomes a
   * list-of-lists table; anything else is stored as returned.
   */
  protected void cacheObjectInARow(List<ResultSetGridCell> row, int i, ResultSet _rs) throws SQLException {
    Object obj;
    OraDATEFormat d;
    try {
      // Oracle result sets return the Oracle-specific value types that the later branches test
      // for.
      if (_rs instanceof OracleResultSet)
        obj = ((OracleResultSet)_rs).getOracleObject(i);
      else
        obj = _rs.getObject(i);
    }catch (SQLException sqlex) {
      //fall back to the generic getter
      obj = _rs.getObject(i);
    }
    // Raw bytes are checked first, so any byte-array value is shown as hex, e.g. {0x0A, 0xFF}
    // gives "0AFF".
    if (obj instanceof byte[])
      row.add(new ResultSetGridCell(rawToHex(((byte[])obj)), _connName));
    else if (_rs.getMetaData().getColumnType(i) == java.sql.Types.OTHER &&
      (obj instanceof ROWID))
    {
      // The ROWID is rebuilt from the bytes of its string form rather than kept as the driver
      // returned it.
      byte[] b2 = _rs.getString(i).getBytes();
      ROWID rid = new ROWID(b2);
      row.add(new ResultSetGridCell(rid, _connName));
    } else if ((_rs.getMetaData().getColumnType(i) == oracle.jdbc.OracleTypes.DATE ||
      _rs.getMetaData().getColumnType(i) == oracle.jdbc.OracleTypes.TIMESTAMP ||
      _rs.getMetaData().getColumnType(i) == oracle.jdbc.OracleTypes.INTERVALDS ||
      _rs.getMetaData().getColumnType(i) == oracle.jdbc.OracleTypes.INTERVALYM) && (_rs instanceof OracleResultSet
      )) {
      // The type name picks the branch; matching is case-insensitive through toUpperCase.
      String colTypeName;
      colTypeName = _rs.getMetaData().getColumnTypeName(i);
      if (colTypeName.toUpperCase().equals("DATE")) {
        DATE date = ((OracleResultSet)_rs).getDATE(i);
        try {
          // The NLS provider is looked up for every DATE cell, so the date is shown in the
          // connection's current format as a string.
          OracleNLSProvider nls = (OracleNLSProvider)NLSProvider.getProvider(getConnection());

          d = nls.getOraDATEFormat();
        } catch (DBException dbException) {
          Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, dbException.getStackTrace()[0].toString(), dbException);
          d = null;
        }
        row.add(new ResultSetGridCell((date != null ? d.format(date) : null), _connName));
      } else if (colTypeName.toUpperCase().equals("TIMESTAMP")) {
        TIMESTAMP timestamp = ((OracleResultSet)_rs).getTIMESTAMP(i);
        // A new TIMESTAMP is built from the value's java.sql.Timestamp, and null stays null.
        TIMESTAMP newtimestap = timestamp != null ? new TIMESTAMP(timestamp.
            timestampValue()) : null;
        row.add(new ResultSetGridCell(newtimestap, _connName));
      } else if (colTypeName.toUpperCase().equals("INTERVALDS")) {
        INTERVALDS intervalds = ((OracleResultSet)_rs).getINTERVALDS(i);
        // The interval is copied through its byte form, and null stays null.
        INTERVALDS newintervalds = intervalds != null ? new INTERVALDS(intervalds.
            toBytes()) : null;
        row.add(new ResultSetGridCell(newintervalds, _connName));
      } else if (colTypeName.toUpperCase().equals("INTERVALYM")) {
        INTERVALYM intervalym = ((OracleResultSet)_rs).getINTERVALYM(i);
        INTERVALYM newintervalym = intervalym != null ? new INTERVALYM(intervalym.
            toBytes()) : null;
        row.add(new ResultSetGridCell(newintervalym, _connName));
      } else
        row.add(new ResultSetGridCell(obj, _connName));
    } else if (obj instanceof OracleResultSet){
        // The first inner list is the header of column names; each following list is one converted
        // cursor row.
        List<List> table = new ArrayList<List>();
        try {
            OracleResultSet cursor = (OracleResultSet)obj; 
            List header = new ArrayList();
            for (int j = 1; j <= cursor.getMetaData().getColumnCount(); j++) {
                header.add(cursor.getMetaData().getColumnName(j));
            }
            table.add(header);
            while (cursor.next()){
                List<ResultSetGridCell> cursorrow = new ArrayList<ResultSetGridCell>();
                for (int j = 1; j <= cursor.getMetaData().getColumnCount(); j++) {
                    // Recursion applies the same conversions to the cursor's cells, including
                    // cursors nested deeper.
                    cacheObjectInARow(cursorrow, j, cursor);
                }
                table.add(cursorrow);
            }
        } catch (SQLException e) {
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
        // On an SQL error while reading the cursor the table keeps the rows read so far and is
        // still added, so the cell count stays right.
        row.add(new ResultSetGridCell(table, _connName));
    }
    else
      row.add(new ResultSetGridCell(obj, _connName));
  }
  

  /* Record a drill url if the current row carries the link columns */
  protected void fillDrillUrls() {
    try {
      // A missing SDEV_LINK_NAME, OWNER or TYPE column throws, so no drill object is made;
      // SDEV_LINK_LINE alone is optional.
      String link_name = _rs.getString("SDEV_LINK_NAME");
      String link_owner = _rs.getString("SDEV_LINK_OWNER");
      String link_type = _rs.getString("SDEV_LINK_TYPE");
      String link_line = null;
      try {
        link_line = _rs.getString("SDEV_LINK_LINE");
      } catch (SQLException e) {
        // XXX: ignore since this is optional.
      }
      if (link_name != null) {
        // The space in PACKAGE BODY is replaced by a plus sign before it goes into the URL.
        if (link_type.equals("PACKAGE BODY"))
          link_type = "PACKAGE+BODY";
        // The inner call builds the URL for connection, owner and type, and the outer call adds
        // the object name to it.
        _drillUrls.add(new DrillObject(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", getConnectionName(), null, link_owner, link_type), link_name), link_line));
      }

    } catch (SQLException e) {
      // XXX: ignore exception as it just means we cannot drill.
    }
  }

  /* Convert bytes to a hex string */
  protected String rawToHex(byte[] raw) {
    // Writes two upper-case hex digits per byte, high nibble first; an empty array gives an empty
    // string.
    int ptr;
    int rawlen = raw.length;
    StringBuffer result = new StringBuffer();

    for (ptr = 0; ptr < rawlen; ptr++) {
      // Masking with 0xff turns a negative byte such as -1 into 255, so it prints as "FF" rather
      // than a sign-extended value.
      int b = raw[ptr] & 0xff;
      result.append(nibbletochar(b >>> 4));
      result.append(nibbletochar(b & 0x0f));
    }

    return result.toString();
  }

  /* Map a nibble to its hex digit */
  protected char nibbletochar(int nibble) {
    // Values 0–9 map to digits and 10–15 to A–F, e.g. 11 gives 'B'; rawToHex only passes values
    // 0–15.
    char result = '0';

    if (nibble < 10)
      result = (char)('0' + nibble);
    else if (nibble == 10)
      result = 'A';
    else if (nibble == 11)
      result = 'B';
    else if (nibble == 12)
      result = 'C';
    else if (nibble == 13)
      result = 'D';
    else if (nibble == 14)
      result = 'E';
    else if (nibble == 15)
      result = 'F';

    return result;
  }

  /*
   * Runs the prepared statement for the model's sql.
   * @return ResultSet - the result set created for the sql,
   * null means no resultset can be created for the given sql.
   */
  protected ResultSet openResultSet() throws SQLException, DBException {

    // Each new result set starts with no drill objects and zero fetch time.
    _drillUrls.clear();
    _fetchTime = 0;

    String sql = _sql;
    ScriptRunnerContext ctx = null;
    SQLCommand cmd = null;
    // SQL starting with the SCRIPTTABLE marker comment, after trimming, runs the command
    // registry's listeners around execution, as a script command would.
    if (isScriptTable(sql)) {
      // register listeners
      ctx = new ScriptRunnerContext();
      // Listener output is written to a stream that discards every byte.
      OutputStream tmp = new OutputStream() {
          public void write(int b) throws IOException {}
      };
      ctx.setOutputStreamWrapper(new BufferedOutputStream(tmp));
      ctx.consumerRuning(true);
      cmd = new SQLCommand(SQLCommand.StmtType.G_C_SQL, SQLCommand.StmtSubType.G_S_BRIDGE, SQLCommand.StmtResultType.G_R_QUERY, true);
      beforeScriptTable(sql, ctx, cmd);
    }
    _prepstmt = prepareStatement();
    // With no statement there is no result set, and fetchNext then reads no rows.
    ResultSet rs = _prepstmt != null ? _prepstmt.executeQuery() : null;
    
    // Tested against the local copy of _sql, so the end listeners fire exactly when the begin
    // listeners did.
    if (isScriptTable(sql)) {
      afterListeners(ctx, cmd);
    }
        
    return rs;
  }

  /**
   * Gives the command the SQL as both original and current text, then runs the begin listeners.
   */
  private void beforeScriptTable(String sql, ScriptRunnerContext ctx, SQLCommand cmd) throws DBException {
     cmd .setOrigSQL(sql);
     cmd.setSql(sql);
     beforeListeners(ctx, cmd);

  }

  /**
   * Fires the end listeners on this model's connection once the query has executed.
   */
  private void afterListeners(ScriptRunnerContext ctx, SQLCommand cmd) throws DBException {
      CommandRegistry.fireEndListeners(getConnection(), ctx, cmd);
  }

  /**
   * Listeners may rewrite the command; its modified SQL becomes RSTMSql's original SQL and the
   * cached modified SQL is cleared.
   */
  private void beforeListeners(ScriptRunnerContext ctx, SQLCommand cmd) throws DBException {
      CommandRegistry.fireBeginListeners(getConnection(), ctx, cmd);
      CommandRegistry.fireListeners(getConnection(), ctx, cmd);
      _rstmsql._originalSql =  cmd.getModifiedSQL();
      _rstmsql._modifiedSql = null;
  }

  /**
   * Leading whitespace is ignored, but the marker must match exactly, including case.
   */
  private boolean isScriptTable(String sql) {
    if (sql.trim().startsWith("/*SQLDEV:SCRIPTTABLE*/")) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Subclasses build the statement for the current SQL and binds; returning null makes the model
   * fetch no rows.
   */
  protected abstract PreparedStatement prepareStatement() throws SQLException,DBException;

  /**
   * Builds a clause such as "3 <dir>, 1 <dir> <nulls>" from columns with a sort parameter, ordered
   * by GridColumn's compareTo, using 1-based column positions; returns null when no column is
   * sorted. applySavedSort parses this same format.
   */
  public String getSortString() {
    StringBuilder sb = new StringBuilder();
    List<? extends GridColumn> cols = getGridColumns();
    if (cols != null) {
      List<GridColumn> sortCols = new ArrayList<GridColumn>();
      // collect the columns that carry a sort parameter
      for (GridColumn c : cols) {
        if (c.getSortParameter() != null)
          sortCols.add(c);
      }
      Collections.sort(sortCols);

      for (int i = 0;i < sortCols.size();i++) {
        GridColumn c = sortCols.get(i);
        // indexOf+1 is the column's 1-based position in the full list, which applySavedSort turns
        // back into an index with colPos-1.
        sb.append((cols.indexOf(c)+1) + " " +c.getSortParameter().getSortDir().toString());
        if(c.getSortParameter().getNullsOption() != GridColumnSortParameter.NullsOption.NONE){
            sb.append(" "+c.getSortParameter().getNullsOption());
        }
        if (i < sortCols.size() - 1) {
          sb.append(", ");
        }
      }

    }
    return sb.toString().length() != 0 ? sb.toString() : null;
  }

  /**
   * Resets the list to LINK_COLS plus the given names upper-cased; null leaves only the link
   * columns. Columns already built are not rebuilt.
   */
  public void setSkipCols(final List<String> cols) {
    _skipCols.clear();
    for (String lCol : LINK_COLS)
      _skipCols.add(lCol);

    if (cols != null)
      for (Iterator it = cols.iterator();it.hasNext();) {
        String col = (String)it.next();
        _skipCols.add(col.toUpperCase());
      }
  }

  public List<DrillObject> getDrillUrls() {
    return _drillUrls;
  }

  public String getConnectionName() {
    return _connName;
  }

  /**
   * Connection name and SQL joined with no separator; applySavedSort uses it as the key for
   * persisted settings.
   */
  public String getModelUniqueName() {
    return getConnectionName()+ _sql;
  }

  /**
   * Stays 0 until a result set is open, because getGridColumns returns null before that.
   */
  public int getColumnCount() {

    List gridCols = getGridColumns();
    final int colCount = gridCols != null ? gridCols.size() : 0;

    return colCount;
  }

  /* Returns the connection this model runs against */
  protected Connection getConnection() throws DBException {
    return Connections.getInstance().getConnection(_connName,false);
  }

  public void setBindList(List<?> bindList) {
    _bindList = bindList;
  }

  public List<?> getBindList() {
    return _bindList;
  }

  public void setBindMap(Map<String, ?> bindMap) {
    _bindMap = bindMap;
  }

  public Map<String, ?> getBindMap() {
    return _bindMap;
  }

  /**
   * The task's doWork runs fetchNext for the requested number of rows and returns the model's own
   * _data list. Its cancel() cancels the running statement and reports false only when that cancel
   * fails.
   */
  protected RaptorTask<List<RaptorGridRowModel>> createFetchTask(String taskName, boolean showProgress,
                                                                 IRaptorTaskRunMode runMode, final int numberOfRecordsToFetch) {

    RaptorTask<List<RaptorGridRowModel>> backgroundTask =
        new DatabaseQueryTask<List<RaptorGridRowModel>>(taskName, runMode,
                                                        false, true) {
      @Override
      public String getConnectionName() {
        return ResultSetTableModel.this.getConnectionName();
      }

      @Override
      public String getQuery() {
        return getModifiedSql();
      }

      @Override
      protected List<RaptorGridRowModel> doWork() throws TaskException {
        try {
          checkCanProceed();
          fetchNext(numberOfRecordsToFetch, this.getRaptorTaskProgressUpdater());
          checkCanProceed();
        } catch (ExecutionException e) {
          throw new TaskException(e);   
        }
        // The shared row list itself is returned, not a snapshot.
        return _data;
      }

      @Override
      public boolean cancel() {
        if (_prepstmt != null)
          try {
            _prepstmt.cancel();
          } catch (SQLException e) {
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            return false;
          }
        return true;
      }
    };
    return backgroundTask;
  }

  /**
   * Wraps the filtered or plain query as "SELECT COUNT(1) FROM (\n<sql>\n) sub1"; the newlines
   * keep a trailing "--" comment in the query from hiding the closing parenthesis. Binds come from
   * the list if non-empty, otherwise from the map.
   */
  protected int findTotalRows(boolean isFilter) {
    String totRows = "0";
  
    StringBuilder sb = new StringBuilder("SELECT COUNT(1) FROM (\n");
    if (isFilter)
      sb.append(getModifiedSql());
    else
      sb.append(_sql);
    
    sb.append("\n) sub1");

    // If the connection lock cannot be taken, no query runs and the result stays 0.
    if (Connections.getInstance().lock(_connName, true)) {
      try {
        DBUtil dbUtil = DBUtil.getInstance(_connName);
        if (getBindList() != null && getBindList().size() > 0)
          totRows = dbUtil.executeReturnOneCol(sb.toString(), getBindList());
        else if (getBindMap() != null && getBindMap().size() > 0) {
          totRows = dbUtil.executeReturnOneCol(sb.toString(), getBindMap());
        } else
          totRows = dbUtil.executeReturnOneCol(sb.toString(), (Map)null);
      } finally {
        Connections.getInstance().unlock(_connName);
      }
    }
    return Integer.parseInt(totRows);
  }


  
  /**
   * Returns null until a result set is open, and builds the list only once. Vertical layout gets
   * two fixed unsortable VARCHAR columns; otherwise there is one column per metadata column,
   * marked skipped when listed in _skipCols, and highlighted columns are also skipped and tinted
   * cyan. Names are then passed through aliasWithDelim with "_", sortability is set, and the saved
   * sort is applied.
   */
  public  List<ResultSetGridColumn> getGridColumns()  {
    if (gridColumns == null && _rs != null)
    {      
        gridColumns = new ArrayList<ResultSetGridColumn>();                
        if (isVerticalDisplay()) {            
            ResultSetGridColumn column = new ResultSetGridColumn(RSTableMessages.getString("ResultSetTableModel.2"),false,java.sql.Types.VARCHAR);  
            column.setSortable(false); 
            gridColumns.add(column);                       
            column = new ResultSetGridColumn(RSTableMessages.getString("ResultSetTableModel.3"),false,java.sql.Types.VARCHAR);
            column.setSortable(false); 
            gridColumns.add(column);                        
        }        
        else
        {
            try {
                    ResultSetMetaData metaData = _rs.getMetaData();
                    int colCount = metaData.getColumnCount(); 
                    for (int i = 1; i <= colCount; i++) {
                        String colName = metaData.getColumnName(i);
                        boolean skip = false;
                        if (_skipCols.contains(colName.toUpperCase()))
                            skip = true;
                        ResultSetGridColumn column = new ResultSetGridColumn(colName, skip,metaData.getColumnType(i));
                        if (_highlightCols.contains(colName.toUpperCase())) {
                            column.setSkipped(true);
                            column.setHighlightParameter(new GridColumnHighlightParameter(colName.toUpperCase(), Color.CYAN));                            
                        }                        
                        gridColumns.add(column);                        
                    }
                } catch (SQLException e) {
                    Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
                    publishStatusMessage(e.getMessage(), e);
                }
            UniqueArrayList.aliasWithDelim(gridColumns,"_");
            for(int i =0;i<gridColumns.size(); i++)
                {
                    ResultSetGridColumn col = (ResultSetGridColumn) gridColumns.get(i);
                    // Sortability must be set before applySavedSort, which only sorts sortable
                    // columns.
                    col.setSortable(isColumnSortable(i));
                }
            if (_autoApplyPersistedSort){
                /*Apply the persisted sort*/            
                applySavedSort();                        
            }
  
        }
    }                
    return gridColumns;
  }
  /**
   * Affects only columns built later, since getGridColumns applies the saved sort just once.
   */
  public void autoApplyPersistedSort(boolean autoApplyPersistedSort){
      _autoApplyPersistedSort = autoApplyPersistedSort;
  }
  /**
   * Reads the first saved sort clause for this model's unique name and parses it like
   * getSortString output. Each comma-separated part gets a sort order equal to its place in the
   * clause; inside a part, word 1 is the 1-based column, word 2 the direction and words 3–4 an
   * optional NULLS FIRST or NULLS LAST. E.g. "2 <dir>, 1 <dir> NULLS LAST" gives column index 1
   * order 1 and column index 0 order 2 with nulls last.
   */
  protected void applySavedSort(){
        /*Restore the model's persisted sort parameters*/        
        RaptorGridPersistedSettings pgs = null;
        pgs = RaptorGridPersistedSettings.loadPersistedSettings(getModelUniqueName());
        GridColumnSortParameter sortPar = null;
        if (pgs!= null){
            ArrayList clauses =  pgs.getSortClauses();
            if (clauses != null && clauses.size()>0){
                String sortClause = (String)clauses.get(0);
                if (sortClause!= null && !sortClause.equals("")){
                    StringTokenizer t = new StringTokenizer(sortClause.trim(), ",");
                    List <ResultSetGridColumn>cols = new ArrayList<ResultSetGridColumn>();                      
                    int pos8 =0;
                    while (t.hasMoreTokens() ){
                        pos8++;
                        String token = t.nextToken();
                        if (token != null && !token.equals("")){
                            ResultSetGridColumn col =null;
                            // Each part starts as ascending with no nulls option until its words
                            // say otherwise.
                            sortPar = new GridColumnSortParameter(pos8, GridColumnSortParameter.SortDir.ASCENDING,GridColumnSortParameter.NullsOption.NONE);
                            StringTokenizer colParamsToks = new StringTokenizer(token, " ");                              
                            int tok9 = 0 ;
                            sortPar.setSortOrder(pos8);
                            GridColumnSortParameter.NullsOption nullsOption = GridColumnSortParameter.NullsOption.NONE;

                            while (colParamsToks.hasMoreTokens()){
                                tok9++;
                                token = colParamsToks.nextToken();
                                switch (tok9){
                                    case 1: //column 
                                        int colPos = -1;
                                        try{
                                            colPos = Integer.parseInt(token);
                                            
                                        }
                                        catch (NumberFormatException nfe){
                                            //ignore                                                                                                        
                                        }
                                        // A non-numeric or non-positive position leaves col null,
                                        // so that part sets no sort.
                                        if (colPos>0)
                                            col = gridColumns.get(colPos-1);
                                      break;
                                     case 2: //order                                              
                                         if (token.equals(GridColumnSortParameter.SortDir.ASCENDING.toString()))
                                             sortPar.setSortDir(GridColumnSortParameter.SortDir.ASCENDING);
                                         else if (token.equals(GridColumnSortParameter.SortDir.DESCENDING.toString()))
                                             sortPar.setSortDir(GridColumnSortParameter.SortDir.DESCENDING);
                                        break;
                                    case 3: //nulls first, last
                                        if(token.equals("NULLS")){
                                            // Reads the word after NULLS directly; case 3 then
                                            // falls through to default, which only breaks.
                                            String pos = colParamsToks.nextToken();
                                            if(pos.equals("FIRST")){
                                                nullsOption = GridColumnSortParameter.NullsOption.FIRST;
                                                sortPar.setNullsOption(nullsOption);
                                            }else if (pos.equals("LAST")){
                                                nullsOption = GridColumnSortParameter.NullsOption.LAST;
                                                sortPar.setNullsOption(nullsOption);
                                            }
                                        }
                                    default:
                                        break;
                                }
                                
                            }
                            // Parts naming an unknown or unsortable column are ignored.
                            if (col != null && col.isSortable()){
                            
                                col.setSortParameter(sortPar);                    
                            }
                        }
                    }
                }
            }                                      
        }    

  }
  /**
   * Negative indexes and a model without columns report VARCHAR.
   */
  public int getColumnSqlType(int column) {
    if (column<0)
        return java.sql.Types.VARCHAR;
    List colList = getGridColumns();
    if(colList!=null){
        ResultSetGridColumn rsgc = (ResultSetGridColumn)getGridColumns().get(column);
        return  rsgc.getSqlType();
    }else{
        return java.sql.Types.VARCHAR;
    }
  }

  public GridResultSet getResultSet() throws SQLException {
    throw new RuntimeException("this feature is not yet supported. contact gridadmin");
  }

  /**
   * Needs an open result set.
   */
  public ResultSetMetaData getResultSetMetaData() throws SQLException {
    return _rs.getMetaData();
  }

  public String getSql() {
    return _sql;
  }

  /**
   * One entry per grid column, in column order, taken from getColumnSqlType.
   */
  public int[] getColumnSqlTypes() {
    int[] colTypes = new int[this.getColumnCount()];
    for (int i = 0; i < colTypes.length; i++) {
      colTypes[i] = getColumnSqlType(i);
    }
    return colTypes;

  }

  public Query getQuery() {
    return _queryObj;
  }

  @Override
  public boolean isNewGrid() {
    return true;
  }


  /**
   * Finds the Query column whose name equals the grid column's name; on duplicate names the last
   * one wins, and it returns null without a query object.
   */
  public Column getQueryColumn(int rowIndex, int columnIndex) {
    Column column = null;
    if (_queryObj != null) {

      String colName = getColumnName(columnIndex);
      // find column
      List<Column> qcolumns = (List<Column>) (List) _queryObj.getCols();
      for (Column qColumn : qcolumns) {
        if (colName.equals(qColumn.getName()))
          column = qColumn;
      }
    }
    return column;
  }
  /**
   * Updates the model's fetch size whenever the ARRAYFETCHSIZE setting changes in DBConfig.
   */
  private class SqlArrayFetchSizeListener extends StructureChangeListener {
            public void structureValuesChanged(StructureChangeEvent changeInfo) {
                 String propname = ""; //$NON-NLS-1$
                ChangeInfo[] changes = changeInfo.getChangeDetails();
                for (ChangeInfo cinfo : changes) {
                    propname = cinfo.getPropertyLocalName();
                    if ("ARRAYFETCHSIZE".equals(propname)) { //$NON-NLS-1$
                        ResultSetTableModel.this._FETCH_SIZE =
                                DBConfig.getInstance().getInt("ARRAYFETCHSIZE"); 
                    }
                }
            }
        }
    /**
     * Filter calls go to RSTMSql; before init sets it they do nothing or return null.
     */
    @Override
  public void addFilter(RaptorGridFilter rgf){
            if (_rstmsql != null)
               _rstmsql.addFilter(rgf);
   }
    @Override
    public void removeFilter(RaptorGridFilter rgf){
        if (_rstmsql != null)
         _rstmsql.removeFilter(rgf);
    }
    /**
     * Removes the filter identified by the given int, as RSTMSql resolves it.
     */
    @Override
    public void removeFilter(int connName){
        if (_rstmsql != null)
        _rstmsql.removeFilter(connName);
    }
    @Override
    public RaptorGridFilter getFilter(int connName){
        if (_rstmsql != null)
        return _rstmsql.getFilter(connName);
        return null;
    }
    @Override
    public List<RaptorGridFilter> getAllFilters(){
        if (_rstmsql != null)
        return _rstmsql.getAllFilters();
        return null;
   }
    @Override
    public void removeAllFilters() {
        if (_rstmsql != null)
            _rstmsql.removeAllFilters();
    }
    /**
     * True when any RaptorGridFilter exists or the filter clause is non-empty.
     */
    public boolean isFilterApplied(){
        List<RaptorGridFilter> filters     = getAllFilters();
        if (filters != null && filters.size()>0)
            return true;
        String strFilterClause = getFilterClause();
        if (strFilterClause !=null && !strFilterClause.equals(""))
            return true;
        return false; 
    
    }

    /**
     * Every cell counts as editable at table level; isCellEditorEditable decides whether the
     * editor really edits.
     */
    public final boolean isCellEditable(int row, int column) {
        return true;
    }

    
  /**
   * Matches by identity across every loaded row and column, so the cost grows with rows times
   * columns; returns null when the cell is not found.
   */
  public ResultSetGridColumn getGridColumnForCell(RaptorGridCell gc) {
    for (int i = 0; i < getLoadedRowCount(); i++) {
      for (int j = 0; j < getGridColumns().size(); j++) {
        if (gc == (RaptorGridCell)_data.get(i).getRow().get(j)) {
          return (ResultSetGridColumn)getGridColumns().get(j);
       }
      }
    }
    return null;
  }

  // overridden by subclasses that handle inline editing
  public boolean isCellEditorEditable(int rowIndex, int columnIndex) {
    return false;
  }

  public float getFetchTime() {
    return _fetchTime;
  }

    /**
     * Hidden query columns become skipped columns; if none are hidden, the current skip list is
     * left unchanged.
     */
    public void setQueryObject(Query queryObj) {
        this._queryObj = queryObj;
        // take all hidden columns and skip them
        ArrayList<String> skipColList = new ArrayList<String>();
        for (Column column : (List<Column>) (List) queryObj.getCols()) {
            if (column.isHidden()) {
                skipColList.add(column.getName());
            }
        }
        if (skipColList.size() > 0)
            setSkipCols(skipColList);
    }

    /**
     * Closes the model's result set and statement as a task tied to the model's connection. It
     * listens for disconnects while it runs, and a pending disconnect cancels it; tearDown removes
     * the listener again.
     */
    class CloseTask<Void> extends DatabaseQueryTask<Void> implements ConnectionDisconnectListener {

        public CloseTask(String taskName, IRaptorTaskRunMode runMode, boolean showProgress, boolean clearOnFinish) {
            super(taskName, runMode, showProgress, clearOnFinish);
        }

        @Override
        protected Void doWork() throws TaskException {
            try{
                // Registered first so a disconnect during the close reaches this task.
                Connections.getInstance().addConnectionDisconnectListener(this);
                Database db = Connections.getInstance().getDatabase(getConnectionName(), false);
                // With no live database the close is skipped, since the connection is already
                // gone.
                if (db == null || !db.isConnectionAlive()) {
                    return null;
                }
                closeResultSet();
            } catch (SQLException e) {
                Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            }catch (Exception e){
                //ignore;
            }
            return null;
        }

        @Override
        public String getConnectionName() {
            return ResultSetTableModel.this.getConnectionName();
        }

        @Override
        public String getQuery() {
            return RSTableMessages.getString("ResultSetTableModel.12");
        }

        @Override
        public void checkDisconnect(ConnectionDetails cd) throws DisconnectVetoException {
            // A pending disconnect cancels this close task instead of waiting for it.
            RaptorTaskManager.getInstance().cancelTask(this);
        }

        @Override
        public void connectionDisconnected(ConnectionDetails cd) {
        }

        @Override
        protected void tearDown() {
            super.tearDown();
            // Unregisters so the connection list does not keep this finished task.
            Connections.getInstance().removeConnectionDisconnectListener(this);
        }
    }

    
    
    /**
     * Closes the result set, then cancels and closes the statement, setting both to null so the
     * next fetchNext opens a new result set.
     */
    protected void closeResultSet() throws SQLException{
        if (_rs != null) {
            
            _rs.close();
            _rs = null;
        }
        if (_prepstmt != null) {
            _prepstmt.cancel();
            _prepstmt.close();
            _prepstmt = null;
        }  
    }
    

}
