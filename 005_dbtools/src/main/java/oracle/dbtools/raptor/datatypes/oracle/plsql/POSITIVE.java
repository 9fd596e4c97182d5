/*
 * Narrows the integer conversion inherited from BINARY_INTEGER so that every stored value is
 * positive: the base conversion runs first, then anything whose sign is not 1 is replaced by 1.
 */
package oracle.dbtools.raptor.datatypes.oracle.plsql;

import oracle.dbtools.raptor.datatypes.DataTypeConnectionProvider;
import oracle.dbtools.raptor.datatypes.DataTypeContext;
import oracle.dbtools.raptor.datatypes.TypeMetadata;
import oracle.sql.NUMBER;

public class POSITIVE extends BINARY_INTEGER
{
  protected POSITIVE(DataTypeContext dataTypeContext, TypeMetadata typeMetadata)
  {
    super(dataTypeContext, typeMetadata);
  }
  
  @Override
  protected Object customUnscaledInternalValue(DataTypeConnectionProvider dataTypeConnectionProvider, Object object)
  {
    // Null, zero and negative input all become 1, the least positive value. For example, -5 -> 1,
    // 0 -> 1 and 7 -> 7.
    if (object != null)
    {
      // The cast relies on the base conversion returning an oracle.sql.NUMBER, whose sign() gives
      // -1, 0 or 1.
      NUMBER n = (NUMBER) super.customUnscaledInternalValue(dataTypeConnectionProvider, object);
      if (n.sign() == 1)
      {
        return n;  
      }
    }
    return new NUMBER(1);
  }  
}
