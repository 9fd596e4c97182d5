/*
 * Models a PL/SQL record whose internal value is a linked list of field values, one per type
 * component, each named after its component and built by that component's type. The filter passes
 * null on as well, so a null record still gets a full set of fields. Input may be a Collection or
 * any array, read in order; the string form lists NAME=value pairs in parentheses, typed forms
 * other than DEFAULT fill a PLSQLRecord, and binding yields an unsupported binding.
 */
package oracle.dbtools.raptor.datatypes.oracle.plsql;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import oracle.dbtools.raptor.datatypes.BindContext;
import oracle.dbtools.raptor.datatypes.CallableBinding;
import oracle.dbtools.raptor.datatypes.DataBinding;
import oracle.dbtools.raptor.datatypes.DataType;
import oracle.dbtools.raptor.datatypes.DataTypeConnectionProvider;
import oracle.dbtools.raptor.datatypes.DataTypeContext;
import oracle.dbtools.raptor.datatypes.DataTypeIllegalArgumentException;
import oracle.dbtools.raptor.datatypes.DataValue;
import oracle.dbtools.raptor.datatypes.NamedValue;
import oracle.dbtools.raptor.datatypes.StringType;
import oracle.dbtools.raptor.datatypes.StructureType;
import oracle.dbtools.raptor.datatypes.TypeMetadata;
import oracle.dbtools.raptor.datatypes.ValueType;
import oracle.dbtools.raptor.datatypes.impl.DataValueInternal;
import oracle.dbtools.raptor.datatypes.objects.PLSQLRecord;
import oracle.dbtools.raptor.datatypes.strategies.callablestatement.CallableBindingUnsupported;
import oracle.dbtools.raptor.datatypes.util.StringValue;
import oracle.dbtools.raptor.datatypes.values.CompositeValue;
import oracle.dbtools.raptor.datatypes.values.NamedDataValue;
import oracle.dbtools.raptor.utils.DataTypesUtil;

/**
 * A PL/SQL record: its value is the list of its field values, named and typed by the record's components.
 */
public class RECORD extends PLSQLDatum
{
  protected RECORD(DataTypeContext dataTypeContext, TypeMetadata typeMetadata)
  {
    super(dataTypeContext, typeMetadata);
  }

  @Override
  protected Object customInternalValueFilter(DataTypeConnectionProvider dataTypeConnectionProvider, Object value)
  {
    // A null record still has its fields, each built from null.
    return customInternalValue(dataTypeConnectionProvider, DataTypesUtil.isNull(value) ? null : value);
  }

  @SuppressWarnings("unchecked")
  @Override
  protected Object customInternalValue(DataTypeConnectionProvider dataTypeConnectionProvider, Object value)
  {
    Object[] fields;
    if (value == null)
    {
      // With no input there are no fields, so the loop below builds every field from null.
      fields = new Object[0];
    }
    else if (value instanceof Collection)
    {
      // A Collection is read in its iteration order, which has to match the component order.
      fields = ((Collection<Object>) value).toArray();
    }
    else if (value.getClass().isArray())
    {
      // Items are copied one by one through reflection, so primitive arrays such as an int[]
      // become boxed Objects as well.
      fields = new Object[Array.getLength(value)];
      for (int i = 0; i < fields.length; i++)
      {
        fields[i] = Array.get(value, i);
      }
    }
    else
    {
      // Any single non-array object, for example a String, is rejected rather than taken as the
      // first field.
      throw new DataTypeIllegalArgumentException(this, value);
    }
    // Fields are taken in order; missing ones are built from null and extra ones are ignored.
    LinkedList<DataValue> list = new LinkedList<DataValue>();
    int offset = 0;
    for (NamedValue<DataType> component : getTypeComponents())
    {
      // For example, with components A, B and C and input [1, 2, 3, 4], A gets 1, B 2, C 3 and 4
      // is dropped; with input [1], B and C are built from null.
      Object field = offset < fields.length ? fields[offset] : null;
      offset++;
      list.add(NamedDataValue.getNamedDataValue(component.getName(), component.getValue().getDataValue(field)));
    }
    return list;
  }

  @SuppressWarnings("unchecked")
  @Override
  protected List<DataValue> customComponents(DataValueInternal dataValueInternal)
  {
    return (List<DataValue>) dataValueInternal.getInternalValue();
  }

  @Override
  protected DataValue customDataValue(Object value)
  {
    return new CompositeValue(this, value);
  }

  @Override
  protected StringValue customStringValue(DataTypeConnectionProvider connectionProvider, DataValueInternal dataValueInternal, StringType stringType, int maxLength)
  {
    // (NAME=value, ...), cut by the caller to maxLength
    StringBuilder sb = new StringBuilder("(");
    for (DataValue field : getComponents(dataValueInternal))
    {
      if (sb.length() > 1)
      {
        sb.append(", ");
      }
      // A field without a name is written as its value alone.
      if (field.getName() != null)
      {
        sb.append(field.getName()).append('=');
      }
      sb.append(field.getStringValue(connectionProvider, stringType, maxLength));
    }
    return new StringValue(sb.append(')'));
  }

  @Override
  protected Object customTypedValue(DataTypeConnectionProvider dataTypeConnectionProvider, DataValueInternal dataValueInternal, ValueType valueType, Object defaultObject)
  {
    switch (valueType)
    {
      case DEFAULT:
        return super.customTypedValue(dataTypeConnectionProvider, dataValueInternal, valueType, defaultObject);
      default:
        // the field values in the requested form
        PLSQLRecord record = new PLSQLRecord(this);
        for (DataValue field : getComponents(dataValueInternal))
        {
          record.add(field.getTypedValue(dataTypeConnectionProvider, valueType));
        }
        return record;
    }
  }

  @Override
  protected Class customTypedClass(DataTypeConnectionProvider dataTypeConnectionProvider, ValueType valueType)
  {
    // DEFAULT is declared as List, the class of the internal field list, and every other form as
    // PLSQLRecord, matching customTypedValue.
    return valueType == ValueType.DEFAULT ? List.class : PLSQLRecord.class;
  }

  @Override
  public StructureType getStructureType()
  {
    return StructureType.RECORD;
  }

  @Override
  public <P extends DataBinding> CallableBinding<P> getBind(BindContext bindContext, P parameterDataBinding)
  {
    // the driver has no binding for a PL/SQL record
    return new CallableBindingUnsupported<P>(bindContext, parameterDataBinding);
  }
}
