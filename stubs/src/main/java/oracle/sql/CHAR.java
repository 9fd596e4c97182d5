// Stand-in for the database driver: a character value, held as its bytes in a character set.
package oracle.sql;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.sql.Timestamp;

public class CHAR extends Datum
{
  public static final Charset DEFAULT_CHARSET = StandardCharsets.UTF_8;

  private final Charset m_charset;

  public CHAR(String value, Charset charset) throws SQLException
  {
    super(value.getBytes(charset == null ? DEFAULT_CHARSET : charset));
    m_charset = charset == null ? DEFAULT_CHARSET : charset;
  }

  public String stringValue()
  {
    return new String(shareBytes(), m_charset);
  }

  public BigDecimal bigDecimalValue() throws SQLException
  {
    try
    {
      return new BigDecimal(stringValue().trim());
    }
    catch (NumberFormatException e)
    {
      throw invalidConversion("BigDecimal");
    }
  }

  public Timestamp timestampValue() throws SQLException
  {
    try
    {
      return Timestamp.valueOf(stringValue().trim());
    }
    catch (IllegalArgumentException e)
    {
      throw invalidConversion("Timestamp");
    }
  }

  public Object toJdbc()
  {
    return stringValue();
  }
}
