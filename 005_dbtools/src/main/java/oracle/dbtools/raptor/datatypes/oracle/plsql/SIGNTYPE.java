/*
 * Narrows BINARY_INTEGER to the three sign values: after the base conversion the number is
 * replaced by a new NUMBER holding its sign, while null input stays null without calling the base.
 */
package oracle.dbtools.raptor.datatypes.oracle.plsql;

import oracle.dbtools.raptor.datatypes.DataTypeConnectionProvider;
import oracle.dbtools.raptor.datatypes.DataTypeContext;
import oracle.dbtools.raptor.datatypes.TypeMetadata;
import oracle.sql.NUMBER;

public class SIGNTYPE extends BINARY_INTEGER
{
  protected SIGNTYPE(DataTypeContext dataTypeContext, TypeMetadata typeMetadata)
  {
    super(dataTypeContext, typeMetadata);
  }
  
  @Override
  protected Object customUnscaledInternalValue(DataTypeConnectionProvider dataTypeConnectionProvider, Object object)
  {
    // Only -1, 0 and 1 are values of the type; any number becomes its sign, e.g. -5 -> -1 and 7 -> 1.
    if (object != null)
    {
      NUMBER n = (NUMBER) super.customUnscaledInternalValue(dataTypeConnectionProvider, object);
      return new NUMBER(n.sign());
    }
    // Unlike POSITIVE, null is kept, so a SIGNTYPE value may be empty.
    return null;
  }  
}
