/*
 * Models a PL/SQL index-by table whose internal value is a list of element values, all built by
 * the type of the first type component. customInternalValue turns a JDBC Array, a Collection or a
 * Java array into that list, and the string and typed conversions walk it through getComponents.
 * Typed forms other than DEFAULT become an Object array, and binding yields an unsupported
 * binding.
 */
package oracle.dbtools.raptor.datatypes.oracle.plsql;

import java.lang.reflect.Array;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import oracle.dbtools.raptor.datatypes.BindContext;
import oracle.dbtools.raptor.datatypes.CallableBinding;
import oracle.dbtools.raptor.datatypes.DataBinding;
import oracle.dbtools.raptor.datatypes.DataType;
import oracle.dbtools.raptor.datatypes.DataTypeConnectionProvider;
import oracle.dbtools.raptor.datatypes.DataTypeContext;
import oracle.dbtools.raptor.datatypes.DataTypeIllegalArgumentException;
import oracle.dbtools.raptor.datatypes.DataValue;
import oracle.dbtools.raptor.datatypes.StringType;
import oracle.dbtools.raptor.datatypes.TypeMetadata;
import oracle.dbtools.raptor.datatypes.ValueType;
import oracle.dbtools.raptor.datatypes.impl.DataValueInternal;
import oracle.dbtools.raptor.datatypes.strategies.callablestatement.CallableBindingUnsupported;
import oracle.dbtools.raptor.datatypes.util.StringValue;
import oracle.dbtools.raptor.datatypes.values.CompositeValue;
import oracle.dbtools.raptor.datatypes.values.NamedDataValue;

/**
 * A PL/SQL index-by table: its value is the list of its elements, all of the type of its one component.
 */
public class PLSQL_INDEX_TABLE extends PLSQLDatum
{
  protected PLSQL_INDEX_TABLE(DataTypeContext dataTypeContext, TypeMetadata typeMetadata)
  {
    super(dataTypeContext, typeMetadata);
  }

  /**
   * Needs the metadata to list at least one component, since get(0) fails on an empty list.
   */
  private DataType getElementType()
  {
    return getTypeComponents().get(0).getValue();
  }

  @SuppressWarnings("unchecked")
  @Override
  protected Object customInternalValue(DataTypeConnectionProvider dataTypeConnectionProvider, Object value)
  {
    try
    {
      // The JDBC Array is unwrapped first so that its Java array goes through the same checks;
      // getArray may throw the SQLException caught below.
      if (value instanceof java.sql.Array)
      {
        value = ((java.sql.Array) value).getArray();
      }
      if (value instanceof Collection)
      {
        value = ((Collection<Object>) value).toArray();
      }
      // Null input is rejected here rather than giving an empty table, as is any single non-array
      // object.
      if (value == null || !value.getClass().isArray())
      {
        throw new DataTypeIllegalArgumentException(this, value);
      }
      ArrayList<DataValue> elements = new ArrayList<DataValue>();
      DataType elementType = getElementType();
      // Reflection reads primitive arrays too, boxing each item, so an int[] of {3, 4} gives two
      // unnamed element values built from 3 and 4.
      for (int i = 0; i < Array.getLength(value); i++)
      {
        elements.add(NamedDataValue.getNamedDataValue(null, elementType.getDataValue(Array.get(value, i))));
      }
      return elements;
    }
    catch (SQLException e)
    {
      // A failure to read the JDBC Array is reported as an illegal argument, with the SQLException
      // kept as the cause.
      throw new DataTypeIllegalArgumentException(this, value, e);
    }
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
    // (element, ...), cut by the caller to maxLength
    StringBuilder sb = new StringBuilder("(");
    for (DataValue element : getComponents(dataValueInternal))
    {
      // A length above one means an element is already written, so the separator goes before every
      // element but the first; an empty table gives "()".
      if (sb.length() > 1)
      {
        sb.append(", ");
      }
      sb.append(element.getStringValue(connectionProvider, stringType, maxLength));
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
        // the elements in the requested form
        List<DataValue> elements = getComponents(dataValueInternal);
        // The array keeps element order, and each element converts itself through its own type.
        Object[] typedElements = new Object[elements.size()];
        for (int i = 0; i < typedElements.length; i++)
        {
          typedElements[i] = elements.get(i).getTypedValue(dataTypeConnectionProvider, valueType);
        }
        return typedElements;
    }
  }

  @Override
  protected Class customTypedClass(DataTypeConnectionProvider dataTypeConnectionProvider, ValueType valueType)
  {
    // DEFAULT is declared as List, the class of the internal element list, and every other form as
    // Object[], matching customTypedValue.
    return valueType == ValueType.DEFAULT ? List.class : Object[].class;
  }

  @Override
  public <P extends DataBinding> CallableBinding<P> getBind(BindContext bindContext, P parameterDataBinding)
  {
    // index-by tables are not bound by this tool's blocks
    return new CallableBindingUnsupported<P>(bindContext, parameterDataBinding);
  }
}
