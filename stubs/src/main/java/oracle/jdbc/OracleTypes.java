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
  public static final int BLOB = Types.BLOB;
  public static final int NCLOB = Types.NCLOB;
  public static final int NCHAR = Types.NCHAR;
  public static final int NVARCHAR = Types.NVARCHAR;
  public static final int FLOAT = Types.FLOAT;
  public static final int REAL = Types.REAL;
  public static final int RAW = Types.VARBINARY;
  public static final int LONGRAW = Types.LONGVARBINARY;
  // The server's own types, outside the range java.sql.Types uses.
  public static final int BFILE = -13;
  public static final int BINARY_FLOAT = 100;
  public static final int BINARY_DOUBLE = 101;
  public static final int OPAQUE = 2007;
  public static final int CURSOR = -10;
  public static final int TIMESTAMPTZ = -101;
  public static final int TIMESTAMPLTZ = -102;
  public static final int INTERVALYM = -103;
  public static final int INTERVALDS = -104;
  public static final int PLSQL_INDEX_TABLE = -14;
}
