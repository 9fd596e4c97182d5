package oracle.dmt.dataminer.utils;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleResultSet;

/**
 * Holds the statements and result sets of one query so a finally block can close them all with
 * close(); also builds plain SELECT statements from delimited names.
 */
public class SQLHelper {

  /**
   * Callers assign whatever they open. close() closes every field that is not null.
   */
  public ResultSet rs = null;
  public OracleResultSet ors = null;
  public Statement stmt = null;
  public PreparedStatement pstmt = null;
  public OraclePreparedStatement opstmt = null;
  public CallableStatement cstmt = null;

  /**
   * Closes whatever is open, result sets first; a failure to close one does not keep the others
   * open.
   */
  public void close() {
    // Result sets close before their statements. Each close swallows its own failure, so the rest
    // still run.
    close(rs);
    close(ors);
    close(stmt);
    close(pstmt);
    close(opstmt);
    close(cstmt);
    // The fields are cleared, so a second close() does nothing and the helper can be reused.
    rs = null;
    ors = null;
    stmt = null;
    pstmt = null;
    opstmt = null;
    cstmt = null;
  }

  private static void close(AutoCloseable c) {
    if (c != null) {
      try {
        c.close();
      } catch (Exception e) {
      }
    }
  }

  /**
   * @return the name in double quotes
   */
  public static String delimit(String name) {
    // The name is used as given, so it must not itself contain a double quote. For example, AGE
    // becomes "AGE".
    return "\"" + name + "\"";
  }

  /**
   * @return the column delimited and qualified by the delimited table
   */
  public static String delimit(String column, String table) {
    // For example, column AGE of table CUST gives "CUST"."AGE".
    return delimit(table) + "." + delimit(column);
  }

  /**
   * @return the table delimited and qualified by the delimited schema
   */
  public static String delimitTable(String schema, String table) {
    // A null schema leaves the table unqualified.
    return schema == null ? delimit(table) : delimit(schema) + "." + delimit(table);
  }

  /**
   * @return SELECT columns FROM tables [WHERE where]
   */
  public static String buildSimpleQuery(String[] columns, String[] tables, String where) {
    // Columns and tables are inserted as given, so they must already be delimited where needed.
    // For example, {"A","B"} from {"T"} with a null where gives SELECT A, B FROM T.
    return buildSimpleAliasQuery(columns, null, tables, where);
  }

  /**
   * @return SELECT column [alias], ... FROM tables [WHERE where]; a null alias is left out
   */
  public static String buildSimpleAliasQuery(String[] columns, String[] aliases, String[] tables, String where) {
    StringBuilder sql = new StringBuilder("SELECT ");
    for (int i = 0; i < columns.length; i++) {
      if (i > 0)
        sql.append(", ");
      sql.append(columns[i]);
      // When given, aliases must be at least as long as columns. Each entry applies to the column
      // at the same index.
      if (aliases != null && aliases[i] != null)
        sql.append(" ").append(aliases[i]);
    }
    sql.append(" FROM ");
    for (int i = 0; i < tables.length; i++) {
      if (i > 0)
        sql.append(", ");
      sql.append(tables[i]);
    }
    // A null or empty condition leaves out the WHERE clause.
    if (where != null && where.length() > 0)
      sql.append(" WHERE ").append(where);
    return sql.toString();
  }
}
