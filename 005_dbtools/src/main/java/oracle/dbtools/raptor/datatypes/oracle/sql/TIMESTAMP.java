/*
 * Maps Oracle TIMESTAMP columns, keeping the internal value as a driver oracle.sql.TIMESTAMP.
 * Input that is already a driver TIMESTAMP is kept, a driver DATE is widened, and a byte array is
 * copied. Any other input goes through the superclass conversion and is then built from a
 * java.sql.Timestamp or parsed with the connection's NLS timestamp format. GENERIC strings and
 * JDBC typed values come from timestampValue(), while other kinds are left to the superclass.
 */
package oracle.dbtools.raptor.datatypes.oracle.sql;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParsePosition;
import java.util.Arrays;

import oracle.dbtools.raptor.datatypes.DataTypeConnectionProvider;
import oracle.dbtools.raptor.datatypes.DataTypeContext;
import oracle.dbtools.raptor.datatypes.DataTypeIllegalArgumentException;
import oracle.dbtools.raptor.datatypes.StringType;
import oracle.dbtools.raptor.datatypes.TypeMetadata;
import oracle.dbtools.raptor.datatypes.ValueType;
import oracle.dbtools.raptor.datatypes.impl.DataValueInternal;
import oracle.dbtools.raptor.datatypes.util.StringValue;
import oracle.dbtools.raptor.nls.NLSProvider;
import oracle.dbtools.raptor.nls.OracleNLSProvider;

/**
 * ORACLE TIMESTAMP data type
 * 
 */
public class TIMESTAMP extends TemporalDatum
{

  protected TIMESTAMP(DataTypeContext context, TypeMetadata typeMetadata)
  {
    super(context, typeMetadata);
  }

  @Override
  protected StringValue customStringValue(DataTypeConnectionProvider connectionProvider,
      DataValueInternal dataValue, StringType stringType, int maxLength)
  {
    StringValue value = null;
    Object o = dataValue.getInternalValue();
    switch (stringType)
    {
    case GENERIC:
      try
      {
        // GENERIC output uses java.sql.Timestamp.toString, i.e. yyyy-mm-dd hh:mm:ss.fffffffff,
        // independent of NLS settings.
        value = new StringValue(((oracle.sql.TIMESTAMP) o).timestampValue().toString());
      } catch (SQLException e)
      {
        throw new DataTypeIllegalArgumentException(this, o);
      }
      break;
    default:
      value = super.customStringValue(connectionProvider, dataValue, stringType, maxLength);
    }
    return value;
  }

  @Override
  protected Object customTypedValue(DataTypeConnectionProvider connectionProvider,
      DataValueInternal dataValue, ValueType valueType, Object typedValue)
  {
    Object o = dataValue.getInternalValue();
    Object oracleValue = null;
    oracle.sql.TIMESTAMP t = (oracle.sql.TIMESTAMP) o;
    try
    {
      switch (valueType)
      {
      case JDBC:
        // JDBC callers receive a java.sql.Timestamp; a conversion SQLException is wrapped with the
        // internal value.
        oracleValue = t.timestampValue();
        break;
      default:
        oracleValue = super.customTypedValue(connectionProvider, dataValue, valueType,
            typedValue);
      }
    } catch (SQLException e)
    {
      // throw wrapping exception
      throw new DataTypeIllegalArgumentException(this, o);
    }
    return oracleValue;
  }

  @Override
  protected Class customTypedClass(DataTypeConnectionProvider connectionProvider,
      ValueType valueType)
  {
    Class clazz = null;
    switch (valueType)
    {
    case DEFAULT:
      clazz = oracle.sql.TIMESTAMP.class;
      break;
    default:
      clazz = super.customTypedClass(connectionProvider, valueType);
      break;
    }
    return clazz;
  }

  @Override
  protected int customSqlDataType(ValueType valueType)
  {
    int type = 0;
    switch (valueType)
    {
    case DATUM:
      // The DATUM kind reports the standard JDBC TIMESTAMP type code.
      type = Types.TIMESTAMP;
      break;
    default:
      type = super.customSqlDataType(valueType);
    }
    return type;
  }

  @Override
  protected Object customInternalValue(
      DataTypeConnectionProvider connectionProvider, Object value)
  {
    // TODO: Should call validate, not super.customInternalvalue
    if (value instanceof oracle.sql.TIMESTAMP)
    {
      value = (oracle.sql.TIMESTAMP) value;
    } else if (value instanceof oracle.sql.DATE)
    {
      value = new oracle.sql.TIMESTAMP((oracle.sql.DATE) value);
    } else if (value instanceof byte[])
    {
      // The bytes are copied, so later changes to the caller's array do not alter the stored
      // value.
      oracle.sql.TIMESTAMP timestamp = new oracle.sql.TIMESTAMP(
          Arrays.copyOf((byte[]) value, ((byte[]) value).length));
      value = timestamp;
    } else
    {
      // all other types forwarded to super for datetime conversion/NLS handling
      Object timestampValue = super.customInternalValue(connectionProvider, value);
      // The superclass result is used directly if it is a Timestamp; otherwise its toString is
      // parsed with the NLS format.
      if (timestampValue instanceof Timestamp)
      {
        // TIMESTAMP conversion
        oracle.sql.TIMESTAMP timestamp = new oracle.sql.TIMESTAMP(
            (Timestamp) timestampValue);
        value = timestamp;
      } else
      {
        oracle.sql.TIMESTAMP timestamp = typedValueFromNLSString(
            connectionProvider, timestampValue.toString());
        value = timestamp;
      }
    }
    return value;
  }

  /*
   * Utility method time/date strings (e.g. handles date strings, 
   * some queries (e.g. select systimestamp from dual) and other tables return timestamp as identifiers 
   * (and the value is interpreted as a string))
   */
  protected oracle.sql.TIMESTAMP typedValueFromNLSString(
      DataTypeConnectionProvider connectionProvider, String value)
  {
    // The parse starts at position 0 of the string using the timestamp format of the connection's
    // NLS provider.
    OracleNLSProvider nlsProvider = (OracleNLSProvider) NLSProvider
        .getProvider(connectionProvider.getNLSConnection());
    // return internal timestamp
    oracle.sql.TIMESTAMP timestamp = nlsProvider.getOraTIMESTAMPFormat().parseTIMESTAMP(value,
        new ParsePosition(0));
    return timestamp;
  }

  @Override
  protected String customDataTypeString()
  {
    String dataTypeStr = "TIMESTAMP";
    // The scale is shown in parentheses when set: scale 6 gives "TIMESTAMP (6)", and null gives
    // plain "TIMESTAMP".
    Integer dataScale = typeMetadata.get_data_scale();
    if (dataScale != null)
    {
      dataTypeStr += " (" + dataScale + ")";
    }
    return dataTypeStr;
  }

  @Override
  protected String customUnconstrainedDataTypeString()
  {
    // Name used when the type is referred to without precision.
    return "TIMESTAMP_UNCONSTRAINED";
  }

}
