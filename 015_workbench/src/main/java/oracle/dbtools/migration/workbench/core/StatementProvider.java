package oracle.dbtools.migration.workbench.core;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Makes the statements a data move reads the source's rows with; a platform may tune them (e.g.
 * to stream rows).
 */
public class StatementProvider
{
  public Statement getStatementForDataMove( Connection c ) throws SQLException
  {
    return c.createStatement();
  }
}
