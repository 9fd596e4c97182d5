// Stand-in for the database driver: the BINARY_DOUBLE value; its bytes are the IEEE bits.
package oracle.sql;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.sql.SQLException;

public class BINARY_DOUBLE extends Datum
{
  public BINARY_DOUBLE(byte[] bytes)
  {
    super(bytes);
  }

  public BINARY_DOUBLE(double value) throws SQLException
  {
    super(ByteBuffer.allocate(8).putDouble(value).array());
  }

  public double doubleValue()
  {
    return ByteBuffer.wrap(shareBytes()).getDouble();
  }

  public BigDecimal bigDecimalValue()
  {
    return new BigDecimal(doubleValue());
  }

  public String stringValue()
  {
    return String.valueOf(doubleValue());
  }

  public Object toJdbc()
  {
    return doubleValue();
  }
}
