/*
 * Differs from POSITIVE only in its filter, which converts every input, null included, instead of
 * letting null through.
 */
package oracle.dbtools.raptor.datatypes.oracle.plsql;

import oracle.dbtools.raptor.datatypes.DataTypeConnectionProvider;
import oracle.dbtools.raptor.datatypes.DataTypeContext;
import oracle.dbtools.raptor.datatypes.TypeMetadata;
import oracle.dbtools.raptor.utils.DataTypesUtil;

public class POSITIVEN extends POSITIVE
{
  protected POSITIVEN(DataTypeContext dataTypeContext, TypeMetadata dataType)
  {
    super(dataTypeContext, dataType);
  }
  
  /**
   * NOT NULL: null values are not filtered out but passed on, so they become 1.
   */
  @Override
  protected Object customInternalValueFilter(DataTypeConnectionProvider dataTypeConnectionProvider, Object internalObject)
  {
    // Any value the utility counts as null is reduced to a plain null, so the conversion below
    // sees only one form of null.
    if (DataTypesUtil.isNull(internalObject))
    {
      internalObject = null;
    }
    return customInternalValue(dataTypeConnectionProvider, internalObject);
  }
}
