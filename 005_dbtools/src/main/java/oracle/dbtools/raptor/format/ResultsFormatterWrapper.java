/*
 * Data source behind a ResultsFormatter. Subclasses fill in the column names and sizes, provide
 * the connection, the SQL and the JDBC column types, and run the row loop in their print methods.
 * The formatter is attached through setParent when the formatter's setDataProvider is called.
 * interrupt only raises a flag, and subclasses poll it through isInterrupted.
 */
package oracle.dbtools.raptor.format;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskProgressUpdater;
import oracle.dbtools.raptor.utils.DataTypesUtil;

public abstract class ResultsFormatterWrapper {

  private List<String> m_colNames;
  private int []m_sizes;
  /**
   * Set from a cancel path, which may run on another thread, and read by the print loop.
   */
  private transient boolean m_interrupted;
  
  protected IResultFormatter m_formatter;

  protected ResultsFormatterWrapper() {
  }
  
  /*
   * This method is package private to insure it isn't used
   * outside the framework.
   */
  void setParent(IResultFormatter parent) {
  	m_formatter = parent;
  }


  protected void setColumnNames(List<String> colNames) {
    m_colNames = colNames;
  }
  
  protected void setColumnSizes(int[] sizes) {
    m_sizes = sizes;
  }

  public abstract Connection getConnection();
  public void close() {
  }

  public abstract int getDataType(int column) throws SQLException;
  
  public abstract int print() throws IOException;
  public abstract int print(IRaptorTaskProgressUpdater updater) throws IOException, ExecutionException;
  
  /**
   * Any failure gives an empty name, including a list that was never set or an index out of range.
   */
  public String getColumnName(int index) {
    String ret; 
    try {
      ret = m_colNames.get(index);
    } catch(Exception e) {
      ret = "";
    }
    return ret;
  }

  /**
   * Throws if setColumnSizes was not called or if the index is out of range.
   */
  public int getColumnSize(int index) {
    return m_sizes[index];
  }

  /**
   * Requires setColumnNames to have been called first.
   */
  public int getColumnCount() {
    return m_colNames.size();
  }
  
  /**
   * Read-only view that reflects later changes to the underlying list.
   */
  public List<String> getColumnNames() {
    return Collections.unmodifiableList(m_colNames);
  }

  public void interrupt() {
      m_interrupted = true;
  }
  
  protected boolean isInterrupted() {
     return m_interrupted;
  }

  
  /**
   * If stringValue fails for any reason, the raw value is returned.
   */
  public Object getValue(Object val ){
    // return value unaltered, but get a string version if possible
    try{
      return DataTypesUtil.stringValue(val, getConnection());
    }catch(Exception e){
      return val;
    }
  }

  public abstract String getSQL();
  
}
