// Stand-in for the database driver: type codes of the SQL types, the JDBC ones and the server's own.
package oracle.jdbc;

import java.sql.Types;

public class OracleTypes
{
  public static final int CHAR = Types.CHAR;
  public static final int VARCHAR = Types.VARCHAR;
  public static final int NUMBER = Types.NUMERIC;
  public static final int NUMERIC = Types.NUMERIC;
  public static final int INTEGER = Types.INTEGER;
  public static final int DOUBLE = Types.DOUBLE;
  public static final int DATE = Types.DATE;
  public static final int TIME = Types.TIME;
  public static final int TIMESTAMP = Types.TIMESTAMP;
  public static final int ROWID = Types.ROWID;
  public static final int CLOB = Types.CLOB;
  public static final int STRUCT = Types.STRUCT;
  public static final int ARRAY = Types.ARRAY;
  public static final int REF = Types.REF;
  // The server's own types, outside the range java.sql.Types uses.
  public static final int BFILE = -13;
  public static final int BINARY_FLOAT = 100;
  public static final int BINARY_DOUBLE = 101;
  public static final int OPAQUE = 2007;
}
