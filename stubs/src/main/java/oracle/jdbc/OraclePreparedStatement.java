// Stand-in for the database driver: the driver's prepared statement. The ...AtName calls set every
// place a bind name (:name) took in the statement's text.
package oracle.jdbc;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

import oracle.sql.CLOB;
import oracle.sql.NUMBER;
import oracle.sql.ORAData;

public interface OraclePreparedStatement extends PreparedStatement
{
  short FORM_CHAR = 1;
  short FORM_NCHAR = 2;

  void setNullAtName(String name, int sqlType) throws SQLException;

  void setStringAtName(String name, String value) throws SQLException;

  void setIntAtName(String name, int value) throws SQLException;

  void setBigDecimalAtName(String name, BigDecimal value) throws SQLException;

  void setCLOBAtName(String name, CLOB value) throws SQLException;

  void setObjectAtName(String name, Object value) throws SQLException;

  void setFixedCHARAtName(String name, String value) throws SQLException;

  default void setFloatAtName(String name, float value) throws SQLException
  {
    setObjectAtName(name, Float.valueOf(value));
  }

  default void setDoubleAtName(String name, double value) throws SQLException
  {
    setObjectAtName(name, Double.valueOf(value));
  }

  default void setShortAtName(String name, short value) throws SQLException
  {
    setObjectAtName(name, Short.valueOf(value));
  }

  default void setByteAtName(String name, byte value) throws SQLException
  {
    setObjectAtName(name, Byte.valueOf(value));
  }

  /** Fixed CHAR text compares blank padded, as a CHAR column does. */
  default void setFixedCHAR(int index, String value) throws SQLException
  {
    setObject(index, value, Types.CHAR);
  }

  default void setCLOB(int index, CLOB value) throws SQLException
  {
    setClob(index, value);
  }

  default void setNUMBER(int index, NUMBER value) throws SQLException
  {
    setBigDecimal(index, value == null ? null : value.bigDecimalValue());
  }

  default void setORAData(int index, ORAData value) throws SQLException
  {
    setObject(index, value == null ? null : value.toDatum(getConnection()));
  }

  /** The national character set makes no difference: H2 keeps all text in Unicode. */
  default void setFormOfUse(int index, short form)
  {
  }

  /** Each execution is sent at once, so a batch value changes nothing and nothing waits to be sent. */
  default void setExecuteBatch(int batchValue)
  {
  }

  default int sendBatch()
  {
    return 0;
  }
}
