package oracle.dmt.dataminer.repository;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ApplyResult
  extends Result
{
    
  /**
   * The name of apply result table.
   */
  private String _applyResultTable;
    
  /**
   * Counter used only while the static fields below initialise, so each index is one more than the
   * previous in declaration order.
   */
  private static int _start_index = 0;

  /**
   * Column indexes 0 to 4 in declaration order: name 0, function 1, algorithm 2, creation time 3,
   * attribute name 4; reordering these lines renumbers them.
   */
  public static int _RESULT_NAME_IDX           = _start_index++;
  public static int _MINING_FUNCTION_IDX       = _start_index++;
  public static int _MINING_ALGORITHM_IDX      = _start_index++;
  public static int _CREATION_TIME_IDX         = _start_index++;
  public static int _ATTRIBUTE_NAME_IDX        = _start_index++;
  
  /**
   * Constructor.
   *
   * @param name The object name.
   * @param id The id of this object.
   * @param parentId The parent id of this object.
   */
  public ApplyResult(String name, BigDecimal id, BigDecimal parentId)
  {
    super(name, id,parentId);
  }
  
  @Override
  public void loadResultObject(ResultSet resultSet) throws SQLException
  {
    super.loadResultObject(resultSet);
    // Clearing the cached table name after each load makes the next call to geApplyResultTable
    // look it up again.
    _applyResultTable = null;
  }

  private void loadApplyResultTable(Connection conn) throws SQLException
  {
    
  }
  
  public static List<ApplyResult> getApplyResults(Connection conn,
                                                  BigDecimal activityID, BigDecimal applyID)
  {
    List<ApplyResult> applyResults = new ArrayList<ApplyResult>();
        
    return applyResults;
  }
  
  /**
   * Returns the name of apply result table.
   *
   * @return The name of apply result table.
   */
  public String geApplyResultTable(Connection conn) throws SQLException
  {
    // load the result table name if it is not already initialized
    if (_applyResultTable == null)
      {
        // The name is loaded lazily and cached; while the loader leaves it null, every call
        // retries and returns null.
        loadApplyResultTable(conn);
      }
    
    return _applyResultTable;
  }
    
  /**
   * Get the latest apply result for all objects in a space.
   *
   * @param spaceId The space id.
   * @return A list of apply results.
   */
    public static synchronized List<ApplyResult> getLatestApplyResults(Connection conn, 
        BigDecimal spaceId)
  {
        // Synchronized on the class, so concurrent callers run this one at a time; the result is
        // always a new list.
        List<ApplyResult> applyResults = new ArrayList<ApplyResult>();
        
        return applyResults;
  }

}
