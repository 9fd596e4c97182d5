/*
 * Provides an editable grid model for a TimesTen table or query, plus the write-back logic that
 * keys every change on ROWID. Rows are read with a SELECT that adds ROWID under an alias.
 * fetchNext pulls them in batches while holding the connection lock, and cacheObjectInARow turns
 * binary, DATE, TIMESTAMP, BLOB and CLOB values into grid cells. The inner updater turns edited,
 * new and deleted grid rows into UPDATE, PL/SQL INSERT and DELETE statements, adding the text of
 * each to _log. When a fetch sees a RESET condition it sets a synchronized invalid flag and
 * notifies one weakly held listener; refresh then closes the result set so the next fetch reopens
 * it.
 */
package oracle.dbtools.raptor.timesten;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.lang.ref.WeakReference;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.ConnectionArb;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskProgressUpdater;
import oracle.dbtools.raptor.controls.display.EditableGridInfo;
import oracle.dbtools.raptor.controls.grid.EditableResultSetTableModel;
import oracle.dbtools.raptor.controls.grid.GridCellUpdateInfo;
import oracle.dbtools.raptor.controls.grid.IRaptorGridUpdater;
import oracle.dbtools.raptor.controls.grid.RSTMSql;
import oracle.dbtools.raptor.controls.grid.RSTableMessages;
import oracle.dbtools.raptor.controls.grid.RaptorGridCell;
import oracle.dbtools.raptor.controls.grid.RaptorGridRowModel;
import oracle.dbtools.raptor.controls.grid.ResultSetGridCell;
import oracle.dbtools.raptor.controls.grid.ResultSetGridColumn;
import oracle.dbtools.raptor.extendedtype.ExtendedType;
import oracle.dbtools.raptor.navigator.xml.ConnectionTypeDetails;
import oracle.dbtools.raptor.timesten.extendedtype.BlobType;
import oracle.dbtools.raptor.timesten.extendedtype.VarBinaryType;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.DataTypesUtil;
import oracle.javatools.db.DBException;
import oracle.javatools.util.ModelUtil;

/**
 * Grid model that adds no row SCN column and treats ROWID and its alias as data integrity columns
 * rather than user data.
 */
public class X10ERSTM extends EditableResultSetTableModel
{
  /**
   * Package-level logger, used for FINEST traces of fetched and saved values and for SEVERE LOB
   * read failures.
   */
  private static Logger theLogger = Logger.getLogger(X10ERSTM.class.getPackage().getName());
  private List<String> theColumnNames = null;
  /**
   * Scratch calendar shared by both isEraBC overloads; each call clears it and loads the value's
   * milliseconds before reading the era, so it carries nothing between calls.
   */
  protected Calendar _calendar = Calendar.getInstance();
  /**
   * Set by fetchNext when the result set reports RESET, which stops further fetching; refresh
   * clears it after closing the result set. It is read and written only through the synchronized
   * accessors below.
   */
  protected boolean _resultSetInvalidFlag;


  /**
   * Synchronized so a flag set on the fetching thread is seen by callers on other threads.
   */
  public synchronized boolean is_resultSetInvalidFlag(){
    return _resultSetInvalidFlag;
  }


  protected synchronized void set_resultSetInvalidFlag(boolean ResultSetInvalidFlag) {
    _resultSetInvalidFlag= ResultSetInvalidFlag;
  }



 
  /**
   * The constructor turns off the SCN column and puts ROWID_ALIAS, the alias getModifiedSql gives
   * to ROWID, on the inherited skip list.
   */
  public X10ERSTM()
  {
    super();
    _addRowScnColumn = false;
    _skipCols.add("ROWID_ALIAS");
  }

  /**
   * Returns the inherited list unchanged, first printing each name to standard output.
   */
  public List<String> getEditableColNames()
  {
    List<String> cols = super.getEditableColNames();
    for (String c : cols) {
       System.out.println("Editable column: " + c);
    }

    return cols;
  }
  
  /**
   * Returns null while no SQL is set. On the first call it builds a base query over the whole
   * table and caches it in _expandedSql; later calls pass the cached text through _rstmsql. A
   * non-empty order-by wraps the result as a subquery; e.g. schema S, table T and order "C1 DESC"
   * give "select * from (\nSELECT ROWID rowid_alias, * FROM S.T\n ) sub1 order by C1 DESC" before
   * sanitizing.
   */
  public String getModifiedSql() {
    if (_sql == null)
    {
      return null;
    }
    StringBuilder sql = new StringBuilder();
    // ROWID is selected under the alias that initHelper registers as a data integrity column, so
    // the write-back code can key rows on it.
    if( _expandedSql == null )
    {
      sql.append("SELECT ROWID rowid_alias, *");
      sql.append(" FROM " + _schemaName + "." + _tablename);
      _expandedSql = sql.toString();
    }
    else if (_expandedSql != null) {

      sql.append(_rstmsql.getModifiedSql(_expandedSql));
    } else {
      sql.append(_rstmsql.getModifiedSql());
    }

    // Sorting is applied outside the inner query, so the inner text can stay exactly as cached or
    // rewritten.
    String str = getOrderBy();
    if ((str != null) && (str.trim().length() > 0)) {
      sql.insert(0, "select * from (\n");
      sql.append("\n ) sub1 order by ");
      sql.append(str);
    }
    return RSTMSql.sanitizeSql(sql.toString());
  }
  
  /**
   * Builds the statement from getModifiedSql and binds its values while the connection lock is
   * held, then returns it unexecuted; the caller executes and closes it.
   */
  protected PreparedStatement prepareStatement()
    throws SQLException, DBException
  {
    PreparedStatement ps = null;
    String sql = null;
    Connection con = null;
    Connections conns = null;


    // The inherited bind list is used as is unless a bind map exists, in which case the binds are
    // derived again from the SQL text and the map.
    List binds = getBindList();
    Map sysbindVars = getBindMap();
    try {
      sql = getModifiedSql();
      // Checked only when assertions are enabled; otherwise an empty SQL string goes on to
      // prepareStatement.
      assert (ModelUtil.hasLength(sql));

      con = getConnection();
      DBUtil util = DBUtil.getInstance(con);
      if (getBindMap() != null) {
          binds =  util.prepareNonOracleSql(sql, sysbindVars).getBinds();
      } else if (binds == null) {
       // A missing bind list becomes an empty list, so DBUtil.bind always gets a list.
       binds = Collections.EMPTY_LIST;
      }

      conns = Connections.getInstance();
      // Preparing and binding happen under the per-connection lock, so they do not interleave with
      // other work on the same connection.
      conns.getLock(con).lock();
      ps = con.prepareStatement(sql);

      // JDBC escape processing is off, so the driver passes brace escape syntax through untouched.
      ps.setEscapeProcessing(false);
      DBUtil.bind(ps, binds);
    }
    catch (SQLException localSQLException)
    {
      throw localSQLException;
    }
    catch (DBException localDBException)
    {
      throw localDBException;
    }
    finally {
      // Releases the connection lock whether preparing or binding succeeded or threw.
      conns.unlock(con);
    }
    return ps;
  }

    /**
     * Both init overloads run initHelper after the base init, so the integrity column list is set
     * last.
     */
    protected void init(String schemaName, String tablename, List<?> columns, Map<String, ?> localbindMap, DBObject dbTable) {
        super.init(schemaName, tablename, columns, localbindMap, dbTable);
        initHelper();
    }
    protected void init(String schemaName, String tablename, List<?> columns, Map<String, ?> localbindMap) {
        super.init(schemaName, tablename, columns, localbindMap);
        initHelper();
    }
    
    /**
     * Names ROWID and its alias as the data integrity columns used by the inherited model.
     */
    private void initHelper() {
        // Turn off raptor-based handling for ROWID column
        List<String> ls = new ArrayList<String>();
        ls.add("ROWID");
        ls.add("ROWID_ALIAS"); // alias added in getModifiedSql
        setDataIntegrityColumnNames(ls);
    }    

  
  /**
   * Every cell reports an editable cell editor, whatever its row or column.
   */
  public boolean isCellEditorEditable(int row, int column) { 
      return true;
  }  

  /**
   * After the base close, restores the constructor's SCN setting and drops the cached column
   * names, so a reused model starts clean.
   */
  @Override
  public void closeModel() {
    super.closeModel();
    _addRowScnColumn = false;
    theColumnNames = null;
  }

  /**
   * Ordering comes from the current grid columns through X10ResultSetTableModel; null or blank
   * means getModifiedSql adds no ORDER BY wrap.
   */
  public String getOrderBy() {
    return X10ResultSetTableModel.getOrderBy(getGridColumns());
  }
  
  /**
   * Writes grid edits back to schema.table, row by row, matching each row by its ROWID. Each
   * method adds the statement text with literal values to _log and returns the number of rows that
   * failed; most per-row errors are recorded on the row instead of being thrown.
   */
  public class X10DataTabGridUpdater implements IRaptorGridUpdater {
    
      /**
       * Grid info is ignored; the updater reads everything from the enclosing model.
       */
      public void setGridInfo(EditableGridInfo localEditableGridInfo) {
        
      }

      
      /**
       * Builds one UPDATE per row, with a SET entry for each updated cell that is a plain value or
       * a binary or BLOB extended type. For example, a row where only NAME changed gives "UPDATE
       * S.T SET NAME = ? WHERE ROWID = ?" with two parameters. Other extended types are written
       * with saveToDb after the update. Errors are recorded on the row and processing moves on to
       * the next row.
       */
      public int updateRows(String connName, List<RaptorGridRowModel> insertedRows, IRaptorTaskProgressUpdater NullTaskProgressUpdater, List<String> timestampColNames)
          throws SQLException, DBException, ExecutionException
      {
        int failCount = 0;
        
        for (RaptorGridRowModel row : insertedRows) {
          // Checked before each row, so a request to stop is seen between rows.
          if (NullTaskProgressUpdater != null)
            NullTaskProgressUpdater.checkCanProceed();
          StringBuffer sb = new StringBuffer("UPDATE ");
          List<ResultSetGridCell> cellsToUpdate = new ArrayList<ResultSetGridCell>();
          String tblName = _schemaName+"."+_tablename;
          sb.append(tblName + " SET ");
          
          StringBuffer sbLog = new StringBuffer(sb.toString()); //preserving part of the statement to display to the user in message panel
          String val;
          boolean first = true;
          ResultSetMetaData md = _rs.getMetaData();
        
          int numCols = getGridColumns().size();
          int i;
          for (i = 0; i < numCols; ++i) {
            String colName = getColumnName(i);
            if (DATA_INTEGRITY_COLS.contains(colName)) {
              continue;
            }
            ResultSetGridCell gridCell = (ResultSetGridCell)row.getRow().get(i);
            Object cellData = gridCell.getCellData();
            // Integer.MAX_VALUE as the limit means the full display value is used for the log
            // text.
            val = gridCell.getDisplayValue(2147483647);
            boolean bCellUpdated = gridCell.isUpdated();
            int sqlType = getColumnSqlType(i);
            
            // Non-binary extended types stay out of the SET list; they are saved with saveToDb
            // once the UPDATE has matched exactly one row.
            if((cellData != null) 
                && (!(cellData instanceof ExtendedType)
                    || sqlType == Types.BINARY
                    || sqlType == Types.VARBINARY
                    || sqlType == Types.BLOB)) {
              
                if( bCellUpdated ) {
                
                  cellsToUpdate.add(gridCell);
                  // The first column gets no leading comma; each later one is preceded by ", " in
                  // both the SQL and its log copy.
                  if (first) {
                    first = false;
                  }
                  else {
                    sb.append(", ");
                    sbLog.append(", ");
                  }
                  // The column name is quoted by DBUtil's rules for this connection, in both the
                  // statement and the log.
                  String updColName = DBUtil.getInstance(getConnection()).addDbQuotes(colName, false);
                  sb.append(updColName + " = ?");
                  
                  // An empty display value is passed to quote as null for the log text.
                  sbLog.append(updColName + " = " + quote( (val.length() == 0 ? null : val) ) );
                } //end if(bCellUpdated)
            }
          }
          
          // The ROWID placeholder is always the last parameter, after every SET parameter.
          sb.append(" WHERE ROWID = ?");
          sbLog.append(" WHERE ROWID = " + quote(getRowId(row)));
          
          _log.add(sbLog.toString());
        
          PreparedStatement stmt = null;
          try
          {
            stmt = getConnection().prepareStatement(sb.toString());
            int parameterIndex = 1;
            int setColCt = 0;
            for (ResultSetGridCell gridCell : cellsToUpdate) {
              Object cellData = gridCell.getCellData();
               
              // Parameters are bound in the order the cells were collected, which is the SET list
              // order.
              ResultSetGridColumn gridCol = getGridColumnForCell(gridCell);
              if (cellData != null && gridCol != null) {
                String typeName2 = gridCol.getSqlTypeName();
                int colType = gridCol.getSqlType();     

                try{
                   
                   if(typeName2 == null)
                     typeName2 = "unknown";
               }
               catch(Exception e){
                 typeName2 = "unknown";
               }               
               
               // DATE and TIMESTAMP values are bound as strings, and an empty string becomes SQL
               // NULL of the column's type.
               if(typeName2.equals("DATE") || typeName2.equals("TIMESTAMP")){
                 if (cellData.toString().length() == 0) {
                   stmt.setNull(parameterIndex, colType);
                 }
                 else{
                   stmt.setString(parameterIndex, cellData.toString());
                 }
               }
               else
               {
                 // Text ending in f or F in a BINARY_FLOAT or NUMBER column is bound as a float;
                 // e.g. "2.5f" binds 2.5. Text that does not parse throws NumberFormatException,
                 // which is recorded on the row below.
                 if ((cellData != null) && ((typeName2.equals("BINARY_FLOAT")) || (typeName2.equals("NUMBER")))
                   && (cellData.toString().toLowerCase().endsWith("f"))) {
                   stmt.setFloat(parameterIndex, Float.parseFloat(cellData.toString()));
                 }
                 else if(typeName2.equals("CLOB") ){
                   stmt.setString(parameterIndex, cellData.toString());
                 }
                 else
                 {
                   if (cellData.toString().length() == 0) {
                     stmt.setNull(parameterIndex, colType);
                    }
                   else if ((colType == -2) || (colType == -3) || (colType == 2004))
                   {                                              
                     InputStream is = ((ExtendedType)cellData).getBinaryStream();
                     stmt.setBinaryStream(parameterIndex, is, is.available());  
                   }
                   else {
                     stmt.setString(parameterIndex, cellData.toString());
                   }
                 }         
               } 
               parameterIndex++;
               setColCt++;
              }
            }

            // The row's ROWID fills the final WHERE parameter.
            stmt.setString(parameterIndex, getRowId(row));
            parameterIndex++;

            // The UPDATE runs only when at least one cell was put into the SET list.
            if (cellsToUpdate.size() > 0)
            {
              int code = stmt.executeUpdate();
              // An update count of 1 means the ROWID matched, so the non-binary extended cells are
              // then saved one by one, and each failed save adds one to failCount.
              if (code == 1) {
                // non-binary extended types are stored separately
                for (i = 0; i < numCols; ++i) {
                  String colName = getColumnName(i);
                  if (DATA_INTEGRITY_COLS.contains(colName)) {
                    continue;
                  }
                  Object cellData = ((RaptorGridCell)row.getRow().get(i)).getCellData();
                  int colType = getColumnSqlType(i);
                  if ((colType != -2) && (colType != -3) && (colType != 2004)
                      && (cellData != null) && (cellData instanceof ExtendedType)
                      && !((ExtendedType)cellData).saveToDb(getConnection(), 
                                  tblName, 
                                  getColumnName(i), 
                                  getRowId(row), 
                                  getRowScn(row), _addRowScnColumn, _log)) {
                    failCount++;
                  }
                }
              }
              else if (code == 0) {
                row.setError(ConnectionArb.getString("EDITRSM_UPDATE_ERR") + System.getProperty("line.separator"));
                failCount++;
              }
            }
            else
            {
              // With no plain edits, each non-binary extended cell is saved directly. success
              // keeps only the last save's result, and a row with no such cells leaves it false,
              // which counts as a failure.
              boolean success = false;
              for (i = 0; i < numCols; ++i) {
                String colName = getColumnName(i);
                if (DATA_INTEGRITY_COLS.contains(colName)) {
                  continue;
                }
                Object cellData = ((RaptorGridCell)row.getRow().get(i)).getCellData();
                int colType = getColumnSqlType(i);
                if ((colType != -2) && (colType != -3) && (colType != 2004)
                    && (cellData != null) && (cellData instanceof ExtendedType)) {
                  success = ((ExtendedType)cellData).saveToDb(getConnection(), 
                    tblName, 
                    getColumnName(i), 
                    getRowId(row), 
                    getRowScn(row), _addRowScnColumn, _log);
                }
              }

              if (!success) {
                ++failCount;
              }
            }

          }
          catch (NumberFormatException nfe) {
            row.setError(MessageFormat.format(ConnectionArb.getString("EDITRSM_FORMAT_ERR"), new Object[] { getColumnName(i + 1) }));
            ++failCount;
          }
          catch (IllegalArgumentException nfe) {
            row.setError(MessageFormat.format(ConnectionArb.getString("EDITRSM_FORMAT_ERR"), new Object[] { getColumnName(i + 1) }));
            ++failCount;
          }
          catch (SQLException e)
          {
            _log.add(e.getLocalizedMessage());
            row.setError(e.getLocalizedMessage());
            ++failCount;
          }
          catch (Exception e) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getStackTrace()[0].toString(), e);
            ++failCount;
          }
          finally {
            // The statement is closed for each row, and a failure while closing is ignored.
            try {
              if (stmt != null) {
                stmt.close();
              }
            }
            catch (SQLException exc) {
            }
          }
        }
        return failCount;
      }
      
      
      /**
       * Inserts each row that is not deleted through a PL/SQL block, "BEGIN INSERT INTO S.T (cols)
       * VALUES (...) RETURNING ROWID INTO :rowid; END;". The new ROWID is stored on the row, and
       * then each extended-type value is written with saveToDb against that ROWID. Only columns
       * with a non-empty display value are listed, unless every column is blank.
       */
      public int insertRows(String connName, List<RaptorGridRowModel> insertedRows, IRaptorTaskProgressUpdater NullTaskProgressUpdater, List<String> timestampColNames)
        throws SQLException, DBException, ExecutionException
      {
        int failCount = 0;
        
        for (RaptorGridRowModel row : insertedRows){
          if (NullTaskProgressUpdater != null)
            NullTaskProgressUpdater.checkCanProceed();
          // A deleted row is skipped, and the rows after it in the list are still inserted.
          if (row.isDeleted()) {
            continue;
          }  
          // Gathers each ExtendedType cell by its quoted column name, for saving once the row
          // exists and has a ROWID.
          Map<String,ExtendedType> blobMap = new HashMap<String,ExtendedType>();
          StringBuffer insStmt1 = new StringBuffer();
          String tblName = (_schemaName + "." + _tablename);
          insStmt1.append("BEGIN INSERT INTO ");
          insStmt1.append(tblName);
          
          boolean first = true;
          boolean allBlankValues = false;
          int numBlankValues = 0;
          String val = null;

          // The count of real table columns: grid columns minus the row id and SCN columns when
          // the model adds them. If the number of blank values equals it, the whole row is blank.
          int numTableCols = getGridColumns().size() - (_addRowIdColumn ? 1 : 0) - (_addRowScnColumn ? 1 : 0);
          
          ResultSetMetaData md = _rs.getMetaData();
          
          for (int i = 0; i < getGridColumns().size(); ++i) {
            String colName = getColumnName(i);
            
            // data integrity columns are not inserted
            if( DATA_INTEGRITY_COLS.contains(colName) ) {
                continue;
            }  
            String quotedColName = DBUtil.getInstance(getConnection()).addDbQuotes(colName, false);
            Object cellData = ((RaptorGridCell)row.getRow().get(i)).getCellData();
            val = ((RaptorGridCell)row.getRow().get(i)).getDisplayValue(2147483647);
            int sqlType = getColumnSqlType(i);
            
            // extended type values are saved after the insert
            if ((cellData instanceof ExtendedType
                    || sqlType == Types.BINARY
                    || sqlType == Types.VARBINARY
                    || sqlType == Types.BLOB)
                    && cellData instanceof ExtendedType) {
              blobMap.put(quotedColName, (ExtendedType) cellData);
            }
            
            // Only non-empty values join the column list; blank ones are counted, and the column
            // list is opened by the first filled column.
            if (val != null && val.length() > 0){
              if (first){
                first = false;
                insStmt1.append(" (");
              }
              else{
                insStmt1.append(", ");
              }
              insStmt1.append(quotedColName);
            }
            else{
                numBlankValues++;
            }
          }
          
          
          // For an all-blank row no column list is written, so "VALUES (" follows the table name
          // directly and every column gets DEFAULT or NULL.
          if(numBlankValues == numTableCols){
              allBlankValues = true;
              insStmt1.append(" VALUES (");
          }
          else{
              insStmt1.append(") VALUES (");
          }
          
          // The log copy gets the literal values, with single quotes doubled, in place of the
          // placeholders.
          StringBuffer insStmtLog = new StringBuffer(insStmt1.substring(6 /* "BEGIN " */));  
          
          first = true;
          int varctr = 1;
          int i;
               
          for (i = 0; i < getGridColumns().size(); ++i){
              String colName = getColumnName(i);
              
              if( DATA_INTEGRITY_COLS.contains(colName) ) {
                  continue;
              }
              Object cellData = ((RaptorGridCell) row.getRow().get(i)).getCellData();
              String str = ((RaptorGridCell) row.getRow().get(i)).getDisplayValue(Integer.MAX_VALUE);
              
              
              // A blank column still writes its leading comma and then sets first, so the next
              // filled column adds none; e.g. ID "1", NAME blank, AGE "2" gives ":ID, :AGE".
              if (!first)
              {
                insStmt1.append(", ");
                insStmtLog.append(", ");
              }
              
              int sqlType = getColumnSqlType(i);
              // An extended value gets a placeholder literal for now: DEFAULT for BINARY and
              // VARBINARY, otherwise DataTypesUtil's empty value for the type. Its content is
              // written after the insert from blobMap.
              if (((str != null) ? str.toString().length() : 0) > 0 && DataTypesUtil.isExtendedType(cellData, sqlType))
                  {
                      if ((sqlType == -2) || (sqlType == -3))
                      {
                          insStmt1.append("DEFAULT");
                          insStmtLog.append("DEFAULT");
                      }
                      else
                      {
                        insStmt1.append(DataTypesUtil.getEmptyExtendedType(cellData, sqlType));
            			insStmtLog.append(DataTypesUtil.getEmptyExtendedType(cellData, sqlType));
                      }

                       varctr++;
                       first = false;
                  }

              else if (((str != null) ? str.toString().length() : 0) > 0) {
                insStmt1.append(":" + colName);
                insStmtLog.append("'" + str.replaceAll("'", "''") + "'");
                varctr++;
                first = false;
              }
              else if(allBlankValues){                  
                  // In an all-blank row, a TABLE object gets DEFAULT for each column and any other
                  // object type gets NULL.
                  if(_dbObject.getObjectType().equals("TABLE")){
                      insStmt1.append("DEFAULT");
                      insStmtLog.append("DEFAULT");
                  }
                  else{
                      insStmt1.append("NULL");
                      insStmtLog.append("NULL");
                  }
                  
                  varctr++;
                  first = false;
              }
              else
              {
                first = true;
              }

          }
          
          // Trims the comma left by a blank last column; e.g. ":ID, " becomes ":ID".
          if(insStmt1.toString().endsWith(", ")){
              insStmt1.replace(insStmt1.lastIndexOf(","), insStmt1.length(), "");
              insStmtLog.replace(insStmtLog.lastIndexOf(","), insStmtLog.length(), "");
          }
          
          insStmt1.append(")");
          insStmtLog.append(")");
          
          _log.add(insStmtLog.toString());
          
          
          // The ROWID out placeholder comes after all value placeholders, which decides its
          // parameter index below.
          insStmt1.append(" RETURNING ROWID INTO :rowid; END;"); 
          CallableStatement stmt = null;
          String insStmtStr = insStmt1.toString();
          try{
              stmt = getConnection().prepareCall(insStmtStr);
              int parNumCt = 1;
              for(i = 0; i < getGridColumns().size(); ++i)
              {
                    String colName = getColumnName(i);
                    
                    if (DATA_INTEGRITY_COLS.contains(colName)) {
                        continue;
                    }
                    Object cellData = ((RaptorGridCell) row.getRow().get(i)).getCellData();
                    String str = ((RaptorGridCell) row.getRow().get(i)).getDisplayValue(Integer.MAX_VALUE);
                    String typeName = "unknown";
                    int sqlType = getColumnSqlType(i);

                    // Binds only the columns that got a named placeholder: the row is not all
                    // blank, the display value is non-empty, and the cell is not an ExtendedType.
                    if ((!(allBlankValues))
                            && ((str != null) ? str.toString().length() : 0) > 0
                            && !(cellData instanceof ExtendedType))
                    {
                        try {
                            typeName = getColumnSqlTypeName(i);
                            if (typeName == null) {
                                typeName = "unknown";
                            }
                        } catch (Exception e) {
                            typeName = "unknown";
                        }
                        if( str != null && (typeName.equals("BINARY_FLOAT") || typeName.equals("NUMBER")) && str.toLowerCase().endsWith("f"))
                        {                           
                            stmt.setFloat(parNumCt, Float.parseFloat(str));
                        }                       
                        else {                            
                            stmt.setString(parNumCt, str);
                        }
                        parNumCt++;
                    }
            }            
            
            // The out parameter takes the next index; e.g. two bound values put ROWID at index 3.
            stmt.registerOutParameter(parNumCt,Types.VARCHAR);
            
            boolean success = stmt.execute();
            
            // The ROWID is read back as a string and stored on the row, so the saveToDb calls
            // below and later updates or deletes can address the new row.
            String rowid = stmt.getString(parNumCt);
            
            // store values for extended datatypes (LOBs)
            setRowId(row, rowid);
            int extendedTypeCount = 1;
            // blobMap is a HashMap, so extended columns are saved in no set order.
            Iterator extendedTypes = blobMap.entrySet().iterator();
           

            while (extendedTypes.hasNext()) {
              Map.Entry <String,ExtendedType> extendedType = (Map.Entry<String,ExtendedType>)extendedTypes.next();
              
              String currentColName = extendedType.getKey();
              ExtendedType currentColData = extendedType.getValue();
              
              theLogger.log(Level.FINEST, "Update extended type column name: " + currentColName);
              success = currentColData.saveToDb(getConnection(), tblName, currentColName, getRowId(row), getRowScn(row),
                    _addRowScnColumn, _log);
              extendedTypeCount++;
              
            }
            
            // When extended types were saved, success reflects only the last save. Every catch
            // below ends the whole insert pass after the failing row.
            if (blobMap.size() > 0) {
              if (!success) 
                  ++failCount;
            }
            
          }
          catch (NumberFormatException nfe) {
            row.setError(MessageFormat.format(ConnectionArb.getString("EDITRSM_FORMAT_ERR"), new Object[] { getColumnName(i + 1) }));
            ++failCount;
            return failCount;
          }
          catch (IllegalArgumentException nfe) {
            row.setError(MessageFormat.format(ConnectionArb.getString("EDITRSM_FORMAT_ERR"), new Object[] { getColumnName(i + 1) }));
            ++failCount;
            return failCount;
          }
          catch (SQLException e)
          {
            // The driver message is passed through TTSQLExceptionScrubber together with the
            // statement text before it is logged and set on the row.
            String msg = TTSQLExceptionScrubber.getMessage(e.getLocalizedMessage(),insStmtStr);
            _log.add(msg);
            row.setError(msg);
            ++failCount;
            return failCount;
          }
          catch (Exception e) {
            ++failCount;
            return failCount;
          }
          finally {
            // The callable statement is closed on every path, including the early returns from the
            // catch blocks, and a failure while closing is ignored.
            try {
              if (stmt != null) {
                stmt.close();
              }
            }
            catch (SQLException e){
            }
          }          
        }
        
          return failCount;
      }


      /**
       * Deletes each stored row by ROWID; rows that are still new are skipped. An update count of
       * 1 is success and 0 gives the row a delete error; any other count is not counted as a
       * failure. Unlike insertRows, an error on one row does not stop the rows after it.
       */
      public int deleteRows(String connName, List<RaptorGridRowModel> deletedRows, IRaptorTaskProgressUpdater NullTaskProgressUpdater, List<String> timestampColNames)
        throws SQLException, DBException, ExecutionException
      {
        int failCount = 0;
        for (RaptorGridRowModel row : deletedRows) {
          if (NullTaskProgressUpdater != null)
            NullTaskProgressUpdater.checkCanProceed();
          if (row.isNew()) {
            continue;
          }
          StringBuffer delStmt = new StringBuffer("DELETE FROM ");
          String tblName = _schemaName + "." + _tablename;
          delStmt.append(tblName + " WHERE ROWID = ");
          // The log copy shows the ROWID as a quoted literal, while the statement binds it as a
          // parameter.
          StringBuffer delStmtLog = new StringBuffer(delStmt.toString());
          delStmt.append("?");
          delStmtLog.append(quote(getRowId(row)));
          _log.add(delStmtLog.toString());

          PreparedStatement stmt = null;
          try {
            stmt = getConnection().prepareStatement(delStmt.toString());
            stmt.setString(1, getRowId(row));
            int code = stmt.executeUpdate();
            if (code == 1)
              continue;
            if (code == 0) {
              row.setError(ConnectionArb.getString("EDITRSM_DELETE_ERR") + System.getProperty("line.separator"));
              ++failCount;
            }
            continue;
          }
          catch (SQLException e)
          {
            // An SQLException is logged, set as the row error and added to failCount.
            _log.add(e.getLocalizedMessage());
            row.setError(e.getLocalizedMessage());
            ++failCount;
          }
          catch (Exception e) {
            // An unexpected error is logged at SEVERE with its top stack frame and also put on the
            // row.
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getStackTrace()[0].toString(), e);
            row.setError(e.getLocalizedMessage());
            ++failCount;
          }
          finally {
            try {
              if (stmt != null)
                stmt.close();
            }
            catch (SQLException localSQLException2) {
            }
          }
        }
        return failCount;
      }


      /**
       * Makes no per-cell change and returns null for every call.
       */
      public GridCellUpdateInfo cellUpdated(String connName, RaptorGridRowModel row, int displayRow, int displayColumn, Object value)
      {
        return null;
      }
      
  }
  
  /**
   * Adds up to rowsToFetch records to _data, opening the result set on first use. In vertical
   * display each record becomes one grid row per column, a name cell followed by its value, yet
   * still counts as one fetched record. The loop stops early on the invalid flag, on end of data
   * (which marks all rows fetched) or on RESET.
   */
  protected void fetchNext(int rowsToFetch, IRaptorTaskProgressUpdater localIRaptorTaskProgressUpdater)
    throws ExecutionException
  {
    if (allRowsFetched()) {
      return;
    }
    // The connection lock is reentrant, so it is taken only when this thread does not already hold
    // it. The finally block releases it only when this call took it.
    ReentrantLock connLock = Connections.getInstance().getLock(getConnectionName());

    boolean lockTaken = false;
    if (!connLock.isHeldByCurrentThread()) {
      connLock.lock();
      lockTaken = true;
    }
    // _data is created on first fetch, so addRow always has a list to add to.
    if (_data == null) {
      _data = new ArrayList<RaptorGridRowModel>();
    }

    // Starts as NO_MORE_ROWS so the RESET check after the lock is released is false when the loop
    // body never runs.
    ResultSetCondition code = ResultSetCondition.NO_MORE_ROWS;
    int rowsFetched = 0;
    
    List<ResultSetGridCell> gridRow = null;
    try {
      if (localIRaptorTaskProgressUpdater != null)
        localIRaptorTaskProgressUpdater.checkCanProceed();
      if (_rs == null)
      {
        if (localIRaptorTaskProgressUpdater != null) {
          localIRaptorTaskProgressUpdater.getDescriptor().setMessage("Executing: " + getModifiedSql());
        }
        // The result set is opened on first fetch, and again after refresh has closed it and set
        // _rs to null.
        _rs = openResultSet();
      }
     
      while (rowsFetched < rowsToFetch) {
        if (localIRaptorTaskProgressUpdater != null)
          localIRaptorTaskProgressUpdater.checkCanProceed();
        if(is_resultSetInvalidFlag()){
          break;
        }
        else if ((code = X10ResultSetTableModel.testAndAdvanceResultSet(_rs)) == ResultSetCondition.NO_MORE_ROWS)
        {
         
          _alRowsFetched = true;
          break;
        }
	      else if(code == ResultSetCondition.RESET){
	        publishStatusMessage(RSTableMessages.getString("ResultSetTableModel.4") + code, null);
	        set_resultSetInvalidFlag(true);
	        if(gridRow != null)
	           gridRow.clear();
	        break;
	      }
        
        if (isVerticalDisplay()) {
          for (int i = 1; i <= _rs.getMetaData().getColumnCount(); ++i) {
            gridRow = new ArrayList<ResultSetGridCell>();
            gridRow.add(new ResultSetGridCell(_rs.getMetaData().getColumnName(i), getConnectionName()));
            cacheObjectInARow(gridRow, i, _rs);
            addRow(gridRow);
          }
        }
        else
        {
          addRow(fetchRowFromResultSet());
        }
        rowsFetched++;
        if(localIRaptorTaskProgressUpdater != null) {
              localIRaptorTaskProgressUpdater.getDescriptor().setMessage(MessageFormat.format(RSTableMessages.getString("ResultSetTableModel.10"), new Object[] { Integer.valueOf(rowsFetched) }));
        }
      }
    } catch (SQLException localSQLException) {
      // After an SQL error, _rstmsql is rebuilt from the current SQL before the error is wrapped
      // and thrown.
      _rstmsql = new RSTMSql(_sql);
      
      throw new ExecutionException(localSQLException);
    } catch (DBException localDBException) {
      throw new ExecutionException(localDBException);
    }
     finally {
      // Releases the lock only if this call took it, leaving a lock the caller already held
      // untouched.
      if (lockTaken) {
        connLock.unlock();
      }
    } 
       
      // The listener is told of a RESET only after the connection lock has been released.
      if (code == ResultSetCondition.RESET) {
        publishStatusMessage(RSTableMessages.getString("ResultSetTableModel.5") , null);
        fireStateChanged();
      }
    
      // Progress shows the total loaded row count: a "done" message when all rows are fetched,
      // otherwise the running count.
      if (allRowsFetched()){
        if(localIRaptorTaskProgressUpdater != null) {
              localIRaptorTaskProgressUpdater.getDescriptor().setMessage(RSTableMessages.getString("ResultSetTableModel.6") + getLoadedRowCount());
        }
      }
      else {
        if(localIRaptorTaskProgressUpdater != null) {
              localIRaptorTaskProgressUpdater.getDescriptor().setMessage(MessageFormat.format(RSTableMessages.getString("ResultSetTableModel.10"), new Object[] { Integer.valueOf(getLoadedRowCount()) }));
        }
      }
    
    if (localIRaptorTaskProgressUpdater != null) {
      // The elapsed time is turned to text and parsed as a float, then divided by 1000 before it
      // is added to _fetchTime.
      _fetchTime += Float.parseFloat(localIRaptorTaskProgressUpdater.getDescriptor().getElapsedTime() + "") / 1000.0F;
    }
  }

  /**
   * Clears the cached rows and tells the table its data changed; _rs is left as it is, and any
   * exception ends the call quietly.
   */
  protected void reopenResultSet()
  {
      try {
        _data.clear();
        fireTableDataChanged();
      } 
      catch (Exception e) {
         return ;
      }
  }
  
    
  /**
   * Event sent to the change listener when a fetch finds the result set has been reset.
   */
  private class ResultSetInvalidEvent extends ChangeEvent{
    public ResultSetInvalidEvent(Object source) {
      super(source);
    }
    
  }
  
    /**
     * Holds only one listener, weakly, so the model does not keep it alive; adding a listener
     * replaces the previous one.
     */
    private WeakReference<ChangeListener> theChangeListener;
    
    public void addChangeListener(ChangeListener listener) {
        theChangeListener = new WeakReference<ChangeListener>(listener);
        
    }
    
    /**
     * Drops whichever listener is registered.
     */
    public void removeChangeListener() {
        theChangeListener = null;
        
    }
    
    /**
     * Does nothing when no listener is set or it has been garbage collected; otherwise it sends
     * the invalid event and then a table data change.
     */
    private void fireStateChanged() {
        if (theChangeListener == null) {
            return;
        }
        ChangeListener listener = theChangeListener.get();
        if (listener == null) {
            return;
        }
        listener.stateChanged(new ResultSetInvalidEvent(this));
        fireTableDataChanged();
    }
    
    /**
     * After the base refresh, an invalid result set is closed, set to null and its rows cleared,
     * so the next fetchNext opens a new one. The flag is then cleared; if closing throws, the
     * error is wrapped and the flag stays set.
     */
    public void refresh() throws ExecutionException {
        super.refresh();
        if (is_resultSetInvalidFlag()) {
            if (_rs != null) {
                try {
                    _rs.close();
                    _rs = null;
                    _data.clear();
                } catch (SQLException e) {
                    throw new ExecutionException(e);
                }

            }
            set_resultSetInvalidFlag(false);
        }
    }

    /**
     * Appends one cell for 1-based column i of the current record; the branch order decides which
     * rule wins. A fetch failure falls back to the inherited conversion, and a LOB read failure is
     * logged.
     */
    protected void cacheObjectInARow(List<ResultSetGridCell> row, int i, ResultSet rs)
    throws SQLException
    {
        Object object = null;
        ResultSetMetaData rm = rs.getMetaData();

        int sqlType = rm.getColumnType(i);

        try
        {

            object = rs.getObject(i);

            if (theLogger.isLoggable(Level.FINEST)) {
                theLogger.log(Level.FINEST, i + ":" + " sql type: " + sqlType + " value: " + object + " name: " + rs.getMetaData().getColumnName(i) + ", type: " + rs.getMetaData().getColumnTypeName(i) + " " + rs.getMetaData().getColumnClassName(i) + " " + rs.getMetaData().getColumnType(i));
            }

            // Binary columns are wrapped as VarBinaryType over the fetched bytes, so the update
            // and insert code can treat them as extended types.
            if (sqlType == Types.VARBINARY ||sqlType == Types.BINARY || object instanceof byte[])
            {
                row.add(new ResultSetGridCell(new VarBinaryType((byte[]) object), _connName));
            }
            else if( rm.getColumnTypeName(i).equals("DATE") || object instanceof Date ) {
                if(object != null) {
                    String myStr = object.toString();
                    String[] strs = myStr.split("\\.");
                    myStr = strs[0];
                    //if it's a BC date, we need to convert it so
                    //that the control will display it correctly
                    if( strs.length == 1 ) {
                    	//no fractional seconds returned in the time string
                        row.add(new ResultSetGridCell(myStr, _connName));
                    }
                    else if( isEraBC((Timestamp)object) ){
                        myStr = "-" + myStr;
                        row.add(new ResultSetGridCell(myStr, _connName));
                    }
                    else {
                        row.add(new ResultSetGridCell(myStr, _connName));
                    }
                }
                else{
                    row.add(new ResultSetGridCell(object, _connName));
                }
            }
            else if( object instanceof Timestamp ) {
                if( isEraBC((Timestamp)object)) {
                    String str = object.toString();
                    str = "-" + str;
                    row.add(new ResultSetGridCell(str, _connName));
                }
                else {
                    row.add(new ResultSetGridCell(object, _connName));
                }
            }
            else if (sqlType == Types.BLOB || object instanceof Blob)
            {
                // BLOBs are wrapped in BlobType, so they are handled as extended types when
                // edited.
                Blob blob = (Blob) object;
                row.add(new ResultSetGridCell(new BlobType(blob), _connName));
            }
            else if((sqlType == Types.CLOB) || object instanceof Clob) {
                Clob clob = (Clob) object;
                if (object != null)
                {
                    Reader input = clob.getCharacterStream();
                    StringBuilder buffer = new StringBuilder(65536);
                    int chunkSize = 65536;
                    char[] charBuffer = new char[chunkSize];
                    int charsRead = 0;
                    while ((charsRead = input.read(charBuffer)) != -1)
                    {
                        buffer.append(charBuffer, 0, charsRead);
                    }
                    row.add(new ResultSetGridCell(buffer.toString(), _connName));
                    
                }
                else
                {
                    row.add(new ResultSetGridCell(clob, _connName));
                }
            }
            else
            {
                super.cacheObjectInARow(row, i, rs);
            }
        }
        catch (SQLException sqe)
        {
            super.cacheObjectInARow(row, i, rs);
        }
        catch (IOException e) {
            theLogger.log(Level.SEVERE, "Cannot process lob object", e);
        }
    }
    
 
    
    /**
     * Reports whether the value falls in the BC era of the shared calendar; the Timestamp overload
     * below does the same.
     */
    private boolean isEraBC(Date dateVal){
      _calendar.clear();
      _calendar.setTimeInMillis(dateVal.getTime());
      if (_calendar.get(Calendar.ERA) == GregorianCalendar.BC) {
        return true;
        }
      return false;
    }
    private boolean isEraBC(Timestamp dateVal){
      _calendar.clear();
      _calendar.setTimeInMillis(dateVal.getTime());
      if (_calendar.get(Calendar.ERA) == GregorianCalendar.BC) {
        return true;
        }
      return false;
    }
    
    /**
     * A column is sortable only when both the base model and the connection type's details allow
     * its SQL type. A missing connection or connection name, or a DBException, gives false.
     */
    @Override
    public boolean isColumnSortable(int colNum) {
        if (super.isColumnSortable(colNum)) {
            try {
                Connection conn = getConnection();
                String connName = getConnectionName();
                if (conn != null && connName != null) {
                    return ConnectionTypeDetails.getTypeDetails(connName, conn)
                            .isColumnTypeSortable(getColumnSqlType(colNum));
                }
            } catch (DBException e) {
                return false;
            }

        }
        return false;
    }    
}
