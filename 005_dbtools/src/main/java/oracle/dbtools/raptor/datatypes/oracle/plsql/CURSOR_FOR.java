/*
 * Represents a PL/SQL cursor value whose internal form is a String: strings are kept, Oracle CHAR
 * values are unwrapped, and anything else goes through String.valueOf. When the DATUM form is
 * asked for, customTypedValue rebuilds the string as an Oracle CHAR in the default character set;
 * every other form is left to the parent. Binding to callable statements uses a cursor-specific
 * binding class.
 */
package oracle.dbtools.raptor.datatypes.oracle.plsql;

import java.sql.SQLException;

import oracle.dbtools.raptor.datatypes.BindContext;
import oracle.dbtools.raptor.datatypes.CallableBinding;
import oracle.dbtools.raptor.datatypes.DataBinding;
import oracle.dbtools.raptor.datatypes.DataTypeConnectionProvider;
import oracle.dbtools.raptor.datatypes.DataTypeContext;
import oracle.dbtools.raptor.datatypes.DataTypeIllegalArgumentException;
import oracle.dbtools.raptor.datatypes.TypeMetadata;
import oracle.dbtools.raptor.datatypes.ValueType;
import oracle.dbtools.raptor.datatypes.impl.DataValueInternal;
import oracle.dbtools.raptor.datatypes.strategies.callablestatement.CallableBindingCURSOR_FOR;
import oracle.sql.CHAR;

public class CURSOR_FOR extends PLSQLDatum
{
  protected CURSOR_FOR(DataTypeContext dataTypeContext, TypeMetadata typeMetadata)
  {
    super(dataTypeContext, typeMetadata);
  }

  @Override
  protected Object customInternalValue(DataTypeConnectionProvider dataTypeConnectionProvider, Object obj)
  {
    // A null input takes the String.valueOf(Object) path and becomes the text "null", not a null
    // value.
    return (obj instanceof String)? obj : (obj instanceof CHAR) ? ((CHAR)obj).stringValue() : String.valueOf(obj);
  }

  @Override
  protected Object customTypedValue(DataTypeConnectionProvider dataTypeConnectionProvider, DataValueInternal dataValueInternal,
          ValueType type, Object oldTypedValue)
  {
    Object iv = dataValueInternal.getInternalValue();
    // The cast relies on customInternalValue having stored a String.
    String v = (String) iv;
    try
    {
      switch (type)
      {
        case DATUM:
          return new CHAR(v, CHAR.DEFAULT_CHARSET);
        default:
          break;
      }
      return super.customTypedValue(dataTypeConnectionProvider, dataValueInternal, type, oldTypedValue);
    }
    catch (SQLException nfe)
    {
      // A SQLException thrown while building the CHAR is reported as an illegal argument that
      // names this type and the internal value.
      throw new DataTypeIllegalArgumentException(this, iv);
    }
  }

  @Override
  public <P extends DataBinding> CallableBinding<P> getBind(BindContext bindContext, P parameterDataBinding)
  {
    return new CallableBindingCURSOR_FOR<P>(bindContext, parameterDataBinding);
  }
}
