/*
 * Restricts the inherited integer value to non-negative numbers, so that null or negative input
 * becomes zero.
 */
package oracle.dbtools.raptor.datatypes.oracle.plsql;

import oracle.dbtools.raptor.datatypes.DataTypeConnectionProvider;
import oracle.dbtools.raptor.datatypes.DataTypeContext;
import oracle.dbtools.raptor.datatypes.TypeMetadata;
import oracle.sql.NUMBER;

public class NATURAL extends BINARY_INTEGER
{
  protected NATURAL(DataTypeContext dataTypeContext, TypeMetadata typeMetadata)
  {
    super(dataTypeContext, typeMetadata);
  }
  
  @Override
  protected Object customUnscaledInternalValue(DataTypeConnectionProvider dataTypeConnectionProvider, Object object)
  {
    if (object != null)
    {
      NUMBER n = (NUMBER) super.customUnscaledInternalValue(dataTypeConnectionProvider, object);
      // sign() is -1 only for negatives, so -7 is replaced by 0, while 0 and 5 are returned
      // unchanged.
      if (n.sign() != -1)
      {
        return n;  
      }
    }
    // A null input also ends here and becomes 0, not null.
    return new NUMBER(0);
  }  
}
