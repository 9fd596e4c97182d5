// Stand-in for the database driver: the BINARY_FLOAT value; its bytes are the IEEE bits.
package oracle.sql;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.sql.SQLException;

public class BINARY_FLOAT extends Datum
{
  public BINARY_FLOAT(byte[] bytes)
  {
    super(bytes);
  }

  public BINARY_FLOAT(float value) throws SQLException
  {
    super(ByteBuffer.allocate(4).putFloat(value).array());
  }

  public float floatValue()
  {
    return ByteBuffer.wrap(shareBytes()).getFloat();
  }

  public BigDecimal bigDecimalValue()
  {
    return new BigDecimal(floatValue());
  }

  public String stringValue()
  {
    return String.valueOf(floatValue());
  }

  public Object toJdbc()
  {
    return floatValue();
  }
}
