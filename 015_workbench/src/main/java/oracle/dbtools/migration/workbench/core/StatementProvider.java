package oracle.dbtools.migration.workbench.core;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Makes the statements a data move reads the source's rows with, and reads a row's values; a
 * platform may tune them (e.g. to stream rows, or to read a type of its own).
 */
public class StatementProvider
{
  /**
   * By default a plain statement with the driver's defaults; a platform overrides this to stream
   * rows.
   */
  public Statement getStatementForDataMove( Connection c ) throws SQLException
  {
    return c.createStatement();
  }

  /**
   * Reads by column label, so the name must match the select list.
   */
  public Object getColumnValue( ResultSet rset, String columnName ) throws SQLException
  {
    return rset.getObject( columnName );
  }
}
