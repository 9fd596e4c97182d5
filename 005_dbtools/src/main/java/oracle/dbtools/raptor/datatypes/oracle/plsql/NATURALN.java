/*
 * Extends NATURAL by turning any value that DataTypesUtil.isNull reports as null into a real Java
 * null before the value is converted.
 */
package oracle.dbtools.raptor.datatypes.oracle.plsql;

import oracle.dbtools.raptor.datatypes.DataTypeConnectionProvider;
import oracle.dbtools.raptor.datatypes.DataTypeContext;
import oracle.dbtools.raptor.datatypes.TypeMetadata;
import oracle.dbtools.raptor.utils.DataTypesUtil;

public class NATURALN extends NATURAL
{
  protected NATURALN(DataTypeContext dataTypeContext, TypeMetadata dataType)
  {
    super(dataTypeContext, dataType);
  }
  
  @Override
  protected Object customInternalValueFilter(DataTypeConnectionProvider dataTypeConnectionProvider, Object internalObject)
  {
    if (DataTypesUtil.isNull(internalObject))
    {
      internalObject = null;
    }
    // The inherited filter is bypassed: the normalised value goes straight to customInternalValue.
    return customInternalValue(dataTypeConnectionProvider, internalObject);
  }
}
