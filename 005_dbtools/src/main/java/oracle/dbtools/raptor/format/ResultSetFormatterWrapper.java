/*
 * Feeds the rows of a JDBC ResultSet to the inherited m_formatter. Construction records column
 * names and starting widths, either read from the result set's metadata or passed in ready-made,
 * and can limit output to m_exportCols, a list of zero-based column indexes in output order. print
 * walks the cursor once: it calls start, then startRow, printColumn for each column and endRow for
 * each row, and finally end, stopping early if cancelled. close then releases the result set.
 */
package oracle.dbtools.raptor.format;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskProgressUpdater;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.jdbc.OracleResultSet;

public class ResultSetFormatterWrapper extends ResultsFormatterWrapper {

    private ResultSet m_rs;
    private ResultSetMetaData m_meta;
    private String m_sql;
    private int[] m_dataTypes;
    /**
     * Null means every column in metadata order; otherwise entry i is the zero-based source column
     * written as output column i.
     */
    private ArrayList<Integer> m_exportCols = null;

  protected ResultSetFormatterWrapper () {
  }

  public ResultSetFormatterWrapper (ResultSet rs) {
    setResultSet(rs);
  }

  /**
   * Uses the given names, sizes and types as they are and reads no metadata, so m_meta stays null
   * with this constructor.
   */
  public ResultSetFormatterWrapper(ResultSet rs,ArrayList<Integer> exportCols,
		  List<String> names, int[] colSizes,int[] dataTypes,String sql) {
	    m_rs = rs;
	    m_sql = sql;
	    m_exportCols = exportCols;
	    setColumnNames(names);
	    setColumnSizes(colSizes);
	    m_dataTypes = dataTypes;
  }

  public ResultSetFormatterWrapper (ResultSet rs,ArrayList<Integer> exportCols,String sql) {
    m_sql = sql;
    m_exportCols = exportCols;
    setResultSet(rs);
  }

  public ResultSetFormatterWrapper (ResultSet rs,ArrayList<Integer> exportCols) {
    m_exportCols = exportCols;
    setResultSet(rs);
  }


  /**
   * Widths start at 25 for date and time columns and at the name length otherwise; for example,
   * column ID of type NUMBER gets 2, and CREATED of type DATE gets 25.
   */
  protected void setResultSet(ResultSet rs) {
    m_rs = rs;
    String tabSelect = ""; //$NON-NLS-1$
    try {
      // Metadata comes from the result set itself.
      m_meta = m_rs.getMetaData();
      // One slot more than the output columns; the loop never fills the last slot, so it stays 0.
      int[] colSizes = m_exportCols==null?new int[m_meta.getColumnCount() + 1]:new int[m_exportCols.size() + 1];
      List<String> names = new ArrayList<String>();

      int colcount = 0;
      if (m_exportCols==null) {
    	  colcount = m_meta.getColumnCount();
      }else{
    	  colcount = m_exportCols.size();
      }
      for (int i = 0; i < colcount; i++) {
        if (m_exportCols==null) {
            String name = m_meta.getColumnName(i + 1);
            names.add(name);
            switch (m_meta.getColumnType(i + 1)) {
            case Types.TIMESTAMP:
            case Types.TIME:
            case Types.DATE:
              colSizes[i] = 25;
              break;
            default:
              colSizes[i] = name.length();
            }
          }else{
              // Adding 1 turns the zero-based export index into JDBC's one-based column number.
              String name = m_meta.getColumnName(m_exportCols.get(i)+1);
              names.add(name);
              switch (m_meta.getColumnType(m_exportCols.get(i)+1)) {
              case Types.TIMESTAMP:
              case Types.TIME:
              case Types.DATE:
                colSizes[i] = 25;
                break;
              default:
                colSizes[i] = name.length();
              }
          }
      }
      setColumnNames(names);
      setColumnSizes(colSizes);
    }
    catch (SQLException e) {
      ExceptionHandler.handleException(e);
    }
  }

  @Override
  public Connection getConnection () {
    Connection result = null;
    try {
      // Returns null when the statement or connection lookup throws.
      result = m_rs.getStatement().getConnection();
    }
    catch (SQLException e) {}
    return result;
  }

  @Override
  public int getDataType(int col) throws SQLException {
	  if (m_exportCols==null){
		  return m_meta.getColumnType(col + 1);
	  }else{

		  if (m_dataTypes==null){
			  return m_meta.getColumnType(m_exportCols.get(col) + 1);
		  }else{
			  return m_dataTypes[col];
		  }
	  }
    }

  @Override
  public int print() throws IOException{
    int rowCount = 0;
    try {
      // An ExecutionException that escapes the updater-aware print is dropped, and 0 is returned.
      rowCount = print(null);
    }
    catch (ExecutionException e) {}
    return rowCount;
  }

  @Override
  public String getSQL () {
    return m_sql;
  }

  @Override
  public int print (IRaptorTaskProgressUpdater updater) throws IOException, ExecutionException {
    int rowCount = 0;
    m_formatter.start();
    try {

      // Cancellation is checked before each row: through the updater when there is one, otherwise
      // by polling the interrupt flag.
      while (m_rs != null && m_rs.next()) {
        // break if we're canceled
        if (updater != null) {
          updater.checkCanProceed();
        }
        else if (isInterrupted()) {
          // Cancels the running statement and leaves the loop; rowCount keeps the number of the
          // last row printed.
          m_rs.getStatement().cancel();
          break;
        }
        m_formatter.log(Messages.getString("ResultSetFormatterWrapper.1") + m_rs.getRow()); //$NON-NLS-1$
        m_formatter.startRow();

        Object value = null;
        if (m_exportCols==null){
	        for (int i = 0; i < m_meta.getColumnCount(); i++) {
	          // Oracle result sets are read as Oracle-native objects; any other driver goes
	          // through plain getObject.
	          if (m_rs instanceof OracleResultSet){
	        	  value = ((OracleResultSet)m_rs).getOracleObject(i + 1);
	          }else{
	              value = m_rs.getObject(i + 1);
	          }

	          // The output position is passed for both index arguments.
	          m_formatter.printColumn (value, i, i);
	        }
        }else{
            for (int i = 0; i < m_exportCols.size(); i++) {
                if (m_rs instanceof OracleResultSet){
    	        	  value = ((OracleResultSet)m_rs).getOracleObject(m_exportCols.get(i) + 1);
    	        }else{
    	              value = m_rs.getObject(m_exportCols.get(i) + 1);
    	        }
                m_formatter.printColumn (value, i, i);
            }
        }
        m_formatter.endRow();
        // Uses the cursor's row number, not a separate counter, so after three rows it holds 3.
        rowCount = m_rs.getRow();
      }
    }
    catch (ExecutionException e) {
      try {
        if (m_rs != null) {
          m_rs.getStatement().cancel();
        }
      }
      catch (Exception ex) {
        ExceptionHandler.handleException(ex);
      }
    }
    catch (SQLException e) {
      ExceptionHandler.handleException(e);
    }
    catch (IOException e) {
      ExceptionHandler.handleException(e);
    }
    // Runs after each caught exception too, so start and end stay paired for those failures.
    m_formatter.end();
    return rowCount;
  }

  @Override
  public void close () {
    if (m_rs != null) {
      // Errors while closing are ignored.
      try {m_rs.close();} catch (Exception e) {}
    }
  }

}
