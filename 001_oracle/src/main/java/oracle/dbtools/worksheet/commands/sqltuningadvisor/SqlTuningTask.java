/*
 * Runs the database steps of a SQL tuning workflow against the connection held by a shared
 * SqlTuningCommon object. These steps check the owner's privilege, list existing task and SQL set
 * names, create, execute, poll and drop a tuning task, and create and load a SQL tuning set. Every
 * query text comes from SqlTuningCommon.getQuery with a key from getQueryKey, and the names, owner
 * and scripts it uses are read from that same object, so callers must set them there before
 * calling. Each database call sits between Connections lock and unlock on that connection, and a
 * failed lock skips the call and returns the default result. Caught exceptions go to
 * ExceptionHandler rather than being rethrown, and every action method returns true whatever the
 * outcome.
 */
package oracle.dbtools.worksheet.commands.sqltuningadvisor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OraclePreparedStatement;

public class SqlTuningTask {
  /**
   * Stores the advisor and takes its SqlTuningCommon, whose connection and settings every method
   * here reads; the advisor must not be null or this line throws.
   */
  public SqlTuningTask(SqlTuningAdvisor stAdvisor) {
    setSqlTuningAdvisor(stAdvisor);
    setSqlTuningCommon(stAdvisor.getSqlTuningCommon());
  }

  /**
   * Returns true only when the privilege query, bound with the owner name, yields a row whose
   * first column equals ADVISOR ignoring case. It returns false when the lock is not obtained, no
   * wrapper comes back, or no row matches.
   */
  public boolean checkOwnerPrivileges() {
    String sqlText = getSqlTuningCommon().getQuery(getSqlTuningCommon().getConnection(),
                                                   getSqlTuningCommon().getQueryKey("privilege_sql"));
    Map bindValues = new HashMap();
    ResultSet rset = null;
    ResultSetWrapper wrapper = null;
    boolean val = false;
    bindValues.clear();
    // The key OWNER names the placeholder in the stored query that DBUtil fills from this map.
    bindValues.put("OWNER", getSqlTuningCommon().getOwnerName());
    if (Connections.getInstance().lock(getSqlTuningCommon().getConnection())) {

      try {
        DBUtil db = DBUtil.getInstance(getSqlTuningCommon().getConnection());
        db.setRaiseError(false);
        wrapper = db.executeQuery(sqlText, bindValues);
        if (wrapper != null) {
          rset = wrapper.getResultSet();
          while (rset.next()) {
            if (rset.getString(1).equalsIgnoreCase("ADVISOR")) {
              val = true;
              // The first matching row settles the answer, so the remaining rows are not read.
              break;
            }
          }
        }
      } catch (SQLException sqle) {
        ExceptionHandler.handleException(sqle);
      } finally {
        if (wrapper != null) {
          wrapper.close();
        }
        if (rset != null) {
          try {
            rset.close();
          } catch (Exception e) {
            ExceptionHandler.handleException(e);
          }
        }
        // Unlocking in finally releases the connection even when the query or a close throws.
        Connections.getInstance().unlock(getSqlTuningCommon().getConnection());
      }
    }
    return val;
  }

  /**
   * Collects the first column of every row of the task name query in result order. The list is
   * empty when the lock is not obtained, and rows read before an error are kept.
   */
  public ArrayList<String> getAllTuningTaskNames() {
    String sqlText = getSqlTuningCommon().getQuery(getSqlTuningCommon().getConnection(),
                                                   getSqlTuningCommon().getQueryKey("taskName_sql"));
    Statement stmt = null;
    ResultSet rset = null;
    ArrayList<String> val = new ArrayList<String>();
    if (Connections.getInstance().lock(getSqlTuningCommon().getConnection())) {
      try {
        stmt = getSqlTuningCommon().getConnection().createStatement();
        rset = stmt.executeQuery(sqlText);
        while (rset.next()) {
          val.add(rset.getString(1));
        }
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
        Connections.getInstance().unlock(getSqlTuningCommon().getConnection());

      }
    }
    return val;
  }

  /**
   * Same pattern as getAllTuningTaskNames, using the SQL set name query.
   */
  public ArrayList<String> getAllSqlSetNames() {
    String sqlText = getSqlTuningCommon().getQuery(getSqlTuningCommon().getConnection(),
                                                   getSqlTuningCommon().getQueryKey("sqlSetName_sql"));
    Statement stmt = null;
    ResultSet rset = null;
    ArrayList<String> val = new ArrayList<String>();
    if (Connections.getInstance().lock(getSqlTuningCommon().getConnection())) {
      try {
        stmt = getSqlTuningCommon().getConnection().createStatement();
        rset = stmt.executeQuery(sqlText);
        while (rset.next()) {
          val.add(rset.getString(1));
        }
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
        Connections.getInstance().unlock(getSqlTuningCommon().getConnection());

      }
    }
    return val;
  }

  /**
   * 1. Creates a SQL Tuning Task for a particular session
   * 
   * @return always true.
   */
  public boolean createSqlTuningTaskOld() {
    // Fills the named placeholders with the selected script, owner, bind variable string and task
    // name. Any result set is opened and closed without being read.
    String sqlText = getSqlTuningCommon().getQuery(getSqlTuningCommon().getConnection(),
                                                   getSqlTuningCommon().getQueryKey("createSST_sql"));
    ResultSet rset = null;
    ResultSetWrapper wrapper = null;
    StringBuilder val = new StringBuilder();
    Map bindValues = new HashMap();
    bindValues.clear();
    bindValues.put("SQL_TEXT", getSqlTuningCommon().getSelectedSQLScript());
    bindValues.put("OWNER", getSqlTuningCommon().getOwnerName());
    bindValues.put("BIND_VARIABLES", getSqlTuningCommon().getBindVariablesString());
    bindValues.put("SQLTUNINGTASK_NAME", getSqlTuningCommon().getSQLTuningTaskName());
    if (Connections.getInstance().lock(getSqlTuningCommon().getConnection())) {
      try {
        DBUtil db = DBUtil.getInstance(getSqlTuningCommon().getConnection());
        db.setRaiseError(false);
        wrapper = db.executeQuery(sqlText, bindValues);
        if (wrapper != null) {
          rset = wrapper.getResultSet();
        }
      } finally {
        if (wrapper != null) {
          wrapper.close();
        }
        if (rset != null) {
          try {
            rset.close();
          } catch (Exception e) {
            ExceptionHandler.handleException(e);
          }
        }
        Connections.getInstance().unlock(getSqlTuningCommon().getConnection());
      }
    }
    return true;
  }

  /**
   * Builds the task creation call by writing the values into the query text as quoted literals,
   * then runs it as a callable statement under the connection lock.
   */
  public boolean createSqlTuningTask() {
    String sqlText = getSqlTuningCommon().getQuery(getSqlTuningCommon().getConnection(),
                                                   getSqlTuningCommon().getQueryKey("createSST_sql"));
    OraclePreparedStatement opstmt = null;
    OracleCallableStatement ocstmt = null;
    // Each quoted value is trimmed and has every single quote doubled, so the text it's becomes
    // 'it''s' and stays one literal.
    String sqlScript =
      "'" + getSqlTuningCommon().getSelectedSQLScript().trim().replaceAll("'", "''") +
      "'";
    String owner = "'" + getSqlTuningCommon().getOwnerName().trim().replaceAll("'", "''") + "'";
    // The bind variable string is only trimmed and is placed without surrounding quotes, so it
    // must already be valid text for the spot it fills.
    String bvString = getSqlTuningCommon().getBindVariablesString().trim();
    String taskName = "'" + getSqlTuningCommon().getSQLTuningTaskName().trim().replaceAll("'", "''") + "'";
    // The placeholders are substituted as literal text rather than bound
    sqlText = sqlText.replace(":SQL_TEXT", sqlScript);
    // String.replace swaps every occurrence, and the script is substituted first.
    sqlText = sqlText.replace(":OWNER", owner);
    sqlText = sqlText.replace(":BIND_VARIABLES", bvString);
    sqlText = sqlText.replace(":SQLTUNINGTASK_NAME", taskName);
    if (Connections.getInstance().lock(getSqlTuningCommon().getConnection())) {
      try {
        // The driver's statement is cast to the Oracle callable type; opstmt refers to the same
        // object.
        ocstmt = (OracleCallableStatement)getSqlTuningCommon().getConnection().prepareCall(sqlText);
        opstmt = ocstmt;
        opstmt.execute();
        ocstmt.close();
      } catch (SQLException sqle) {
        ExceptionHandler.handleException(sqle);
      } finally {
        if (ocstmt != null) {
          try {
            ocstmt.close();
          } catch (Exception e) {
            ExceptionHandler.handleException(e);
          }
        }
        Connections.getInstance().unlock(getSqlTuningCommon().getConnection());
      }
    }
    return true;
  }

  /**
   * 2. Executes the SQL Tuning Task for this particular session.
   * 
   * @return always true.
   */
  public boolean executeSQLTuningTask() {
    // Binds only the task name and runs the stored execute query through DBUtil; rows it returns
    // are not read.
    String sqlText = getSqlTuningCommon().getQuery(getSqlTuningCommon().getConnection(),
                                                   getSqlTuningCommon().getQueryKey("executeSTT_sql"));
    ResultSet rset = null;
    ResultSetWrapper wrapper = null;
    StringBuilder val = new StringBuilder();
    Map bindValues = new HashMap();
    bindValues.clear();
    bindValues.put("SQLTUNINGTASK_NAME", getSqlTuningCommon().getSQLTuningTaskName());
    if (Connections.getInstance().lock(getSqlTuningCommon().getConnection())) {
      try {
        DBUtil db = DBUtil.getInstance(getSqlTuningCommon().getConnection());
        db.setRaiseError(false);
        wrapper = db.executeQuery(sqlText, bindValues);
        if (wrapper != null) {
          rset = wrapper.getResultSet();
        }
      } finally {
        if (wrapper != null) {
          wrapper.close();
        }
        if (rset != null) {
          try {
            rset.close();
          } catch (Exception e) {
            ExceptionHandler.handleException(e);
          }
        }
        Connections.getInstance().unlock(getSqlTuningCommon().getConnection());
      }
    }
    return true;
  }

  /**
   * Runs the status check through executeSQLStatement, so the result is true whatever status the
   * task has; the status text does not reach the caller.
   */
  public boolean checkForTaskCompletion() {
    String sqlText = getSqlTuningCommon().getQuery(getSqlTuningCommon().getConnection(),
                                                   getSqlTuningCommon().getQueryKey("statusCheck_sql"));
    Map bindValues = new HashMap();
    bindValues.clear();
    bindValues.put("SQLTUNINGTASK_NAME", getSqlTuningCommon().getSQLTuningTaskName());
    return executeSQLStatement(sqlText, bindValues);
  }


  /**
   * 3. Drops a SQL Tuning Task
   * 
   * @return always true.
   */
  public boolean dropSQLTuningTask() {
    // Dropping uses only the task name held in SqlTuningCommon, so that name must still match the
    // task created earlier.
    String sqlText = getSqlTuningCommon().getQuery(getSqlTuningCommon().getConnection(),
                                                   getSqlTuningCommon().getQueryKey("dropSTT_sql"));
    Map bindValues = new HashMap();
    bindValues.clear();
    bindValues.put("SQLTUNINGTASK_NAME", getSqlTuningCommon().getSQLTuningTaskName());
    return executeSQLStatement(sqlText, bindValues);
  }

  /**
   * Runs a query with named binds under the connection lock and reads the first column of every
   * row. It returns true whether or not the lock, the query or the reading succeeds.
   */
  public boolean executeSQLStatement(String sqlText, Map<String, String> bindValues) {
    ResultSet rset = null;
    ResultSetWrapper wrapper = null;
    StringBuilder val = new StringBuilder();
    if (Connections.getInstance().lock(getSqlTuningCommon().getConnection())) {
      try {
        DBUtil db = DBUtil.getInstance(getSqlTuningCommon().getConnection());
        db.setRaiseError(false);
        wrapper = db.executeQuery(sqlText, bindValues);
        if (wrapper != null) {
          rset = wrapper.getResultSet();
          while (rset.next()) {
            val.append(rset.getString(1));
          }
        }
      } catch (SQLException sqle) {
        ExceptionHandler.handleException(sqle);
      } finally {
        if (wrapper != null) {
          // The wrapper is closed before its result set, and each close is guarded so one failure
          // does not stop the unlock.
          wrapper.close();
        }
        if (rset != null) {
          try {
            rset.close();
          } catch (Exception e) {
            ExceptionHandler.handleException(e);
          }
        }
        Connections.getInstance().unlock(getSqlTuningCommon().getConnection());

      }
    }

    return true;
  }


  /**
   * Binds the tuning set name and runs the stored creation query.
   */
  public boolean createSQLTuningSet() {
    String sqlText = getSqlTuningCommon().getQuery(getSqlTuningCommon().getConnection(),
                                                   getSqlTuningCommon().getQueryKey("createSqlSet_sql"));
    ResultSet rset = null;
    ResultSetWrapper wrapper = null;
    Map bindValues = new HashMap();
    bindValues.clear();
    bindValues.put("SQLSET_NAME", getSqlTuningCommon().getSQLTuningSetName());
    if (Connections.getInstance().lock(getSqlTuningCommon().getConnection())) {
      try {
        DBUtil db = DBUtil.getInstance(getSqlTuningCommon().getConnection());
        db.setRaiseError(false);
        wrapper = db.executeQuery(sqlText, bindValues);
        if (wrapper != null) {
          rset = wrapper.getResultSet();
        }
      } finally {
        if (wrapper != null) {
          wrapper.close();
        }
        if (rset != null) {
          try {
            rset.close();
          } catch (Exception e) {
            ExceptionHandler.handleException(e);
          }
        }
        Connections.getInstance().unlock(getSqlTuningCommon().getConnection());
      }
    }
    return true;
  }

  /**
   * Fills the row count into the load query as text and binds the set name, then runs the query
   * through DBUtil.
   */
  public boolean loadSQLTuningSet() {
    String sqlText = getSqlTuningCommon().getQuery(getSqlTuningCommon().getConnection(),
                                                   getSqlTuningCommon().getQueryKey("loadSqlSet_sql"));
    ResultSet rset = null;
    ResultSetWrapper wrapper = null;
    Map bindValues = new HashMap();
    bindValues.clear();
    // replaceFirst treats its first argument as a regular expression and handles $ and backslash
    // specially in the replacement. Only the first placeholder changes, so a row count of 50 turns
    // :SQLSET_ROWS into 50.
    sqlText = sqlText.replaceFirst(":SQLSET_ROWS",
                                   getSqlTuningCommon().getSQLTuningSetRows());
    bindValues.put("SQLSET_NAME", getSqlTuningCommon().getSQLTuningSetName());
    if (Connections.getInstance().lock(getSqlTuningCommon().getConnection())) {
      try {
        DBUtil db = DBUtil.getInstance(getSqlTuningCommon().getConnection());
        db.setRaiseError(false);
        wrapper = db.executeQuery(sqlText, bindValues);
        if (wrapper != null) {
          rset = wrapper.getResultSet();
        }
      } finally {
        if (wrapper != null) {
          wrapper.close();
        }
        if (rset != null) {
          try {
            rset.close();
          } catch (Exception e) {
            ExceptionHandler.handleException(e);
          }
        }
        Connections.getInstance().unlock(getSqlTuningCommon().getConnection());
      }
    }
    return true;
  }

  /**
   * Binds the set name, owner and task name so the stored query creates a tuning task over the SQL
   * set.
   */
  public boolean createSqlSetTuningTask() {
    String sqlText = getSqlTuningCommon().getQuery(getSqlTuningCommon().getConnection(),
                                                   getSqlTuningCommon().getQueryKey("createSqlSetTask_sql"));
    ResultSet rset = null;
    ResultSetWrapper wrapper = null;
    StringBuilder val = new StringBuilder();
    Map bindValues = new HashMap();
    bindValues.clear();
    bindValues.put("SQLSET_NAME", getSqlTuningCommon().getSQLTuningSetName());
    bindValues.put("OWNER", getSqlTuningCommon().getOwnerName());
    bindValues.put("SQLTUNINGTASK_NAME", getSqlTuningCommon().getSQLTuningTaskName());
    if (Connections.getInstance().lock(getSqlTuningCommon().getConnection())) {
      try {
        DBUtil db = DBUtil.getInstance(getSqlTuningCommon().getConnection());
        db.setRaiseError(false);
        wrapper = db.executeQuery(sqlText, bindValues);
        if (wrapper != null) {
          rset = wrapper.getResultSet();
        }
      } finally {
        if (wrapper != null) {
          wrapper.close();
        }
        if (rset != null) {
          try {
            rset.close();
          } catch (Exception e) {
            ExceptionHandler.handleException(e);
          }
        }
        Connections.getInstance().unlock(getSqlTuningCommon().getConnection());
      }
    }
    return true;
  }

  /**
   * Runs each selected script as a query in array order, taking and releasing the lock once per
   * script. A failed lock skips only that script, and a failing script is reported without
   * stopping the loop.
   */
  public boolean executeMultipleSqlStatments() {
    String[] sqlScripts = getSqlTuningCommon().getSelectedSQLScriptsForSqlSets();
    for (int ind = 0; ind < sqlScripts.length; ind++) {
      Statement stmt = null;
      ResultSet rset = null;
      if (Connections.getInstance().lock(getSqlTuningCommon().getConnection())) {
        try {
          stmt = getSqlTuningCommon().getConnection().createStatement();
          // The result set is closed in finally without reading any row.
          rset = stmt.executeQuery(sqlScripts[ind]);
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
          Connections.getInstance().unlock(getSqlTuningCommon().getConnection());

        }
      }
    }
    return true;
  }

  /**
   * Maps each selected script's sql_id to its text by looking up an exact match of the text in
   * v$sql, one script at a time under the lock.
   */
  public Hashtable<String, String> getSqlIdForEachSqlStatement() {
    String[] sqlScripts = getSqlTuningCommon().getSelectedSQLScriptsForSqlSets();
    String sqlSetQuery = "";
    Hashtable<String, String> ht = new Hashtable<String, String>();
    for (int ind = 0; ind < sqlScripts.length; ind++) {
      Statement stmt = null;
      ResultSet rset = null;
      // The script is written into the query as a literal with its single quotes doubled, so
      // select 'a' from dual is searched as 'select ''a'' from dual'.
      sqlSetQuery =
          "select sql_id from v$sql where sql_text = '" + sqlScripts[ind].replaceAll("'", "''") +
          "'";
      if (Connections.getInstance().lock(getSqlTuningCommon().getConnection())) {
        try {
          stmt = getSqlTuningCommon().getConnection().createStatement();
          rset = stmt.executeQuery(sqlSetQuery);
          String sqlid = null;
          // Keeps the last matching sql_id
          while (rset.next()) {
            sqlid = rset.getString(1);
          }
          // A script with no match in v$sql is left out of the map, and when two scripts share a
          // sql_id the later one replaces the earlier entry.
          if (sqlid != null) {
            ht.put(sqlid, sqlScripts[ind]);
          }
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
          Connections.getInstance().unlock(getSqlTuningCommon().getConnection());
        }
      }
    }
    return ht;
  }

  /**
   * The scripts run first so that their text can be found in v$sql when the ids are looked up. The
   * resulting map is then handed to SqlTuningCommon.
   */
  public void executeSQLSqlScriptsForSqlId() {
    executeMultipleSqlStatments();
    getSqlTuningCommon().setSqlIdAndSqlScript(getSqlIdForEachSqlStatement());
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

  /**
   * Shared source of the connection, query texts and every name used here; the constructor sets
   * it.
   */
  private SqlTuningCommon m_STCommon = null;
  /**
   * Kept for getSqlTuningAdvisor; no method here reads it otherwise.
   */
  private SqlTuningAdvisor m_STAdvisor = null;

}
