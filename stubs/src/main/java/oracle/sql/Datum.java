// Stand-in for the database driver: a server value held in its byte form, converting to Java
// values. Each kind overrides the conversions it allows; the others fail as the driver does.
package oracle.sql;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

public abstract class Datum
{
  private byte[] m_bytes;

  protected Datum()
  {
  }

  public Datum(byte[] bytes)
  {
    m_bytes = bytes;
  }

  public byte[] getBytes()
  {
    return m_bytes == null ? null : m_bytes.clone();
  }

  public byte[] shareBytes()
  {
    return m_bytes;
  }

  public void setBytes(byte[] bytes)
  {
    m_bytes = bytes == null ? null : bytes.clone();
  }

  public void setShareBytes(byte[] bytes)
  {
    m_bytes = bytes;
  }

  public long getLength()
  {
    return m_bytes == null ? 0 : m_bytes.length;
  }

  public InputStream getStream()
  {
    return new ByteArrayInputStream(m_bytes == null ? new byte[0] : m_bytes);
  }

  /** The value as the standard JDBC calls give it. */
  public abstract Object toJdbc() throws SQLException;

  /**
   * Decided here by whether toJdbc's value is an instance of the type, so a failing toJdbc gives
   * false; in the driver each kind declares its own conversions.
   */
  public boolean isConvertibleTo(Class type)
  {
    try
    {
      return type.isInstance(toJdbc());
    }
    catch (SQLException e)
    {
      return false;
    }
  }

  /**
   * Always a plain Object array here, whereas the driver's kinds give arrays of their own Java
   * type.
   */
  public Object makeJdbcArray(int length)
  {
    return new Object[length];
  }

  protected SQLException invalidConversion(String to)
  {
    return new SQLException("Invalid conversion from " + getClass().getSimpleName() + " to " + to);
  }

  public String stringValue() throws SQLException
  {
    throw invalidConversion("String");
  }

  public BigDecimal bigDecimalValue() throws SQLException
  {
    throw invalidConversion("BigDecimal");
  }

  public Timestamp timestampValue() throws SQLException
  {
    throw invalidConversion("Timestamp");
  }

  public boolean booleanValue() throws SQLException
  {
    return bigDecimalValue().signum() != 0;
  }

  public byte byteValue() throws SQLException
  {
    return bigDecimalValue().byteValue();
  }

  public int intValue() throws SQLException
  {
    return bigDecimalValue().intValue();
  }

  public long longValue() throws SQLException
  {
    return bigDecimalValue().longValue();
  }

  public float floatValue() throws SQLException
  {
    return bigDecimalValue().floatValue();
  }

  public double doubleValue() throws SQLException
  {
    return bigDecimalValue().doubleValue();
  }

  public Date dateValue() throws SQLException
  {
    return new Date(timestampValue().getTime());
  }

  public Time timeValue() throws SQLException
  {
    return new Time(timestampValue().getTime());
  }

  public Reader characterStreamValue() throws SQLException
  {
    return new StringReader(stringValue());
  }

  public InputStream asciiStreamValue() throws SQLException
  {
    return new ByteArrayInputStream(stringValue().getBytes(StandardCharsets.US_ASCII));
  }

  public InputStream binaryStreamValue() throws SQLException
  {
    return getStream();
  }

  public boolean equals(Object other)
  {
    return other != null && other.getClass() == getClass() && java.util.Arrays.equals(m_bytes, ((Datum) other).m_bytes);
  }

  public int hashCode()
  {
    return java.util.Arrays.hashCode(m_bytes);
  }

  public String toString()
  {
    try
    {
      return stringValue();
    }
    catch (SQLException e)
    {
      return super.toString();
    }
  }
}
