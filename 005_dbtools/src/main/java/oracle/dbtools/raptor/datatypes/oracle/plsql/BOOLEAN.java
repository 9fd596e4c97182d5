/*
 * Models the PL/SQL BOOLEAN as a datum whose internal value is a Boolean, paired with a numeric
 * twin in which true is 1 and false is 0. Any input is first turned into text and read by
 * internalStringValue: text that parses as an int counts as true when it is not zero, and other
 * text goes through Boolean.valueOf. customDataValue wraps each datum value together with its
 * number value. getBind hands the same number type to the callable binding. The type presents
 * itself as an enumeration of exactly two values, true and false.
 */
package oracle.dbtools.raptor.datatypes.oracle.plsql;

import java.util.LinkedList;
import java.util.List;

import oracle.dbtools.raptor.datatypes.BindContext;
import oracle.dbtools.raptor.datatypes.CallableBinding;
import oracle.dbtools.raptor.datatypes.DataBinding;
import oracle.dbtools.raptor.datatypes.DataType;
import oracle.dbtools.raptor.datatypes.DataTypeConnectionProvider;
import oracle.dbtools.raptor.datatypes.DataTypeContext;
import oracle.dbtools.raptor.datatypes.DataValue;
import oracle.dbtools.raptor.datatypes.StringType;
import oracle.dbtools.raptor.datatypes.TypeMetadata;
import oracle.dbtools.raptor.datatypes.ValueType;
import oracle.dbtools.raptor.datatypes.impl.DataValueInternal;
import oracle.dbtools.raptor.datatypes.strategies.callablestatement.CallableBindingBOOLEAN;
import oracle.dbtools.raptor.datatypes.util.StringValue;
import oracle.dbtools.raptor.datatypes.values.DataValueMapped;
import oracle.dbtools.raptor.utils.DataTypesUtil;

public class BOOLEAN extends PLSQLDatum
{
  private final DataType numberType;
  private DataValue trueValue, falseValue;
  
  protected BOOLEAN(DataTypeContext dataTypeContext, TypeMetadata typeMetadata)
  {
    super(dataTypeContext, typeMetadata);
    // Numeric type used to map boolean values to 1 / 0
    TypeMetadata tm = dataTypeContext.getDataTypeFactory().getTypeMetadata(dataTypeContext.getDataTypeConnectionProvider(), 2);
    this.numberType = dataTypeContext.getDataTypeFactory().getDataType(dataTypeContext, tm);
    // The enumeration values are not built here; getEnumerationValues creates them on its first
    // call.
    trueValue = falseValue = null;
  }

  @Override
  protected StringValue customStringValue(DataTypeConnectionProvider cp, DataValueInternal iv, StringType stringType, int datatypeScale)
  {
    return new StringValue(internalStringValue(iv.getInternalValue()));
  }

  /**
   * Returns the text of a Boolean or null, and never throws for unparsable input: a null string
   * from the utility stays null and skips the parsing.
   */
  private String internalStringValue(Object v)
  {
    String str = DataTypesUtil.stringValue(v, null);
    if (str != null)
    {
      Object b = null;
      try
      {
        // For example, "5" and "-3" both give true and "0" gives false.
        b = Integer.parseInt(str) != 0;
      }
      catch (NumberFormatException e0)
      {
        // Text that is not an int, including digits outside the int range, falls here;
        // Boolean.valueOf gives true only for "true" in any letter case, so "yes" becomes false.
        b = Boolean.valueOf(str);
      }
      str = DataTypesUtil.stringValue(b, null);
    }
    return str;
  }

  @Override
  protected Class customTypedClass(DataTypeConnectionProvider cp, ValueType type)
  {
    switch (type)
    {
    case DEFAULT:
      return Boolean.class;
    default:
      return super.customTypedClass(cp, type);
    }
  }

  @Override
  protected int customSqlDataType(ValueType type)
  {
    switch (type)
    {
    case DATUM:
      return java.sql.Types.BOOLEAN;
    default:
      return super.customSqlDataType(type);
    }
  }

  @Override
  protected Object customInternalValue(DataTypeConnectionProvider cp, Object v)
  {
    // A Boolean passes through untouched; for anything else a null string from internalStringValue
    // reaches Boolean.valueOf(null), which yields false rather than null.
    return (v instanceof Boolean)? v : Boolean.valueOf(internalStringValue(v));
  }

  @Override
  protected String customPlainDataTypeString()
  {
    return "BOOLEAN";
  }

  @Override
  protected String customBaseDataTypeString()
  {
    return "PL/SQL BOOLEAN";
  }
  
  @Override
  protected DataValue customDataValue(Object v)
  {
    // The parent's datum value is paired with a number value: TRUE becomes 1, FALSE 0, and a null
    // Boolean a null number.
    DataValue datumValue = super.customDataValue(v);
    Boolean b = (Boolean) datumValue.getTypedValue(ValueType.DEFAULT);
    Integer i = (b == null)? null : b.booleanValue() ? 1 : 0;
    DataValue value = this.numberType.getDataValue(i);
    return new DataValueMapped(datumValue, value);
  }
  
  @Override
  public boolean isEnumeration()
  {
    return true;
  }
  
  @Override
  public List<DataValue> getEnumerationValues()
  {
    // Each value is built once and cached in its field; a new list is returned on every call, so a
    // caller that edits the list leaves the cached fields as they were.
    if (trueValue == null)
    {
      trueValue = getDataValue(Boolean.TRUE);
    }
    if (falseValue == null)
    {
      falseValue = getDataValue(Boolean.FALSE);
    }
    return new LinkedList<DataValue>()
    {{add(trueValue);add(falseValue);}};
  }
  
  @Override
  public <P extends DataBinding> CallableBinding<P> getBind(BindContext bindContext, P parameterDataBinding)
  {
    // The binding receives the same number type that customDataValue uses for the 1/0 value.
    return new CallableBindingBOOLEAN<P>(bindContext, parameterDataBinding, numberType);
  }
}
