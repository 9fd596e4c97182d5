/*
 * Runs one stored query, looked up under the key TestCase2, on the connection of the shared
 * SqlTuningCommon object. It holds the Connections lock while the statement and result set are
 * open, reads no rows, passes caught errors to ExceptionHandler and returns true either way.
 */
package oracle.dbtools.worksheet.commands.sqltuningadvisor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.ExceptionHandler;

public class SqlTuningTestCases {
  /**
   * Takes the advisor's SqlTuningCommon so the query runs on the same connection as the rest of
   * the workflow.
   */
  public SqlTuningTestCases(SqlTuningAdvisor stAdvisor) {
    setSqlTuningAdvisor(stAdvisor);
    setSqlTuningCommon(stAdvisor.getSqlTuningCommon());
  }

  /**
   * Returns true whether or not the lock is obtained or the query succeeds; a failed lock skips
   * the query.
   */
  public boolean executeTestCase_1() {
    String sqlText = getSqlTuningCommon().getQuery(getSqlTuningCommon().getConnection(),
                                                   getSqlTuningCommon().getQueryKey("TestCase2"));
    Statement stmt = null;
    ResultSet rset = null;
    if (Connections.getInstance().lock(getSqlTuningCommon().getConnection())) {
      try {
        stmt = getSqlTuningCommon().getConnection().createStatement();
        rset = stmt.executeQuery(sqlText);
      } catch (SQLException sqle) {
        ExceptionHandler.handleException(sqle);
      } finally {
        if (rset != null) {
          try {
            rset.close();
          } catch (Exception e) {
            ExceptionHandler.handleException(e);
          }
        }
        if (stmt != null) {
          try {
            stmt.close();
          } catch (Exception e) {
            ExceptionHandler.handleException(e);
          }
        }
        // Unlocking in finally releases the connection even when closing the statement fails.
        Connections.getInstance().unlock(getSqlTuningCommon().getConnection());

      }
    }
    return true;
  }

  public SqlTuningCommon getSqlTuningCommon() {
    return m_STCommon;
  }

  public void setSqlTuningCommon(SqlTuningCommon m_stcommon) {
    this.m_STCommon = m_stcommon;
  }

  public SqlTuningAdvisor getSqlTuningAdvisor() {
    return m_STAdvisor;
  }

  public void setSqlTuningAdvisor(SqlTuningAdvisor m_stadvisor) {
    this.m_STAdvisor = m_stadvisor;
  }

  private SqlTuningCommon m_STCommon = null;
  private SqlTuningAdvisor m_STAdvisor = null;

}
