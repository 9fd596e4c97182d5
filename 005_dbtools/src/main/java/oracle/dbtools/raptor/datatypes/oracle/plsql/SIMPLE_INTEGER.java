/*
 * Makes the BINARY_INTEGER conversion NOT NULL: the filter passes every input on to
 * customInternalValue, with the utility's null forms reduced to plain null. The unscaled
 * conversion then turns that null into the number 0, while any other input goes through the base
 * conversion.
 */
package oracle.dbtools.raptor.datatypes.oracle.plsql;

import oracle.dbtools.raptor.datatypes.DataTypeConnectionProvider;
import oracle.dbtools.raptor.datatypes.DataTypeContext;
import oracle.dbtools.raptor.datatypes.TypeMetadata;
import oracle.dbtools.raptor.utils.DataTypesUtil;
import oracle.sql.NUMBER;

public class SIMPLE_INTEGER extends BINARY_INTEGER
{
  protected SIMPLE_INTEGER(DataTypeContext dataTypeContext, TypeMetadata typeMetadata)
  {
    super(dataTypeContext, typeMetadata);
  }

  /**
   * NOT NULL: null values are not filtered out but passed on, so they become 0.
   */
  @Override
  protected Object customInternalValueFilter(DataTypeConnectionProvider dataTypeConnectionProvider, Object internalObject)
  {
    if (DataTypesUtil.isNull(internalObject))
    {
      internalObject = null;
    }
    return customInternalValue(dataTypeConnectionProvider, internalObject);
  }

  @Override
  protected Object customUnscaledInternalValue(DataTypeConnectionProvider dataTypeConnectionProvider, Object object)
  {
    // For example, null becomes 0 and 7 stays 7.
    return object != null ? super.customUnscaledInternalValue(dataTypeConnectionProvider, object) : new NUMBER(0);
  }  
}
