package oracle.dbtools.raptor.datatypes.oracle.sql;

import java.lang.reflect.Array;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.raptor.datatypes.DataType;
import oracle.dbtools.raptor.datatypes.DataTypeConnectionProvider;
import oracle.dbtools.raptor.datatypes.DataTypeContext;
import oracle.dbtools.raptor.datatypes.DataTypeIllegalArgumentException;
import oracle.dbtools.raptor.datatypes.DataValue;
import oracle.dbtools.raptor.datatypes.NamedValue;
import oracle.dbtools.raptor.datatypes.StringType;
import oracle.dbtools.raptor.datatypes.TypeMetadata;
import oracle.dbtools.raptor.datatypes.ValueType;
import oracle.dbtools.raptor.datatypes.impl.DataValueInternal;
import oracle.dbtools.raptor.datatypes.util.StringValue;
import oracle.dbtools.raptor.datatypes.values.CompositeValue;
import oracle.dbtools.raptor.datatypes.values.NamedDataValue;
import oracle.dbtools.raptor.utils.DataTypesUtil;
import oracle.sql.ArrayDescriptor;

/**
 * @see oracle.sql.ARRAY
 */
public class ARRAY extends DatumWithConnection {

  /**
   * Construct.
   * 
   * @param dataTypeContext
   * @param typeMetadata
   */
  protected ARRAY(DataTypeContext dataTypeContext, TypeMetadata typeMetadata) {
    // The element type is taken from the first type component and cached, so every conversion
    // below wraps, renders and types elements through this one DataType.
    super(dataTypeContext, typeMetadata);

    // figure out the subtype
    this.subType = (DataType) getTypeComponents().get(0).getValue();
  }

  /**
   * Local cache of our first child, the element type.
   */
  final protected DataType subType;

  /**
   * Concrete subclass implementations of {@link oracle.dbtools.raptor.datatypes.DataType DataType}
   * may override {@link oracle.dbtools.raptor.datatypes.DataType#getStringValue} to streamline
   * retrieval of a string representation and thereby avoid the expense of wrapping and unwrapping
   * the string in a {@link oracle.dbtools.raptor.datatypes.ValueType VALUE} object.
   * 
   * @param dataTypeConnectionProvider
   *          can be null
   * @param dataValue
   *          - the value to convert to a string
   * @param stringType
   *          - the string form (JAVA, ORACLE)
   * @return a string representation
   */
  @Override
  protected StringValue customStringValue(DataTypeConnectionProvider dataTypeConnectionProvider,
      DataValueInternal dataValue, StringType stringType, int maxLength) {
    // Renders as the element type name followed by the elements in parentheses. The text stops
    // growing once it reaches maxLength, but slen keeps counting the full length; a negative
    // maxLength means no limit. Example: a NUMBER subtype with elements 1 and 2 gives NUMBER(1, 2)
    // and slen 12. A piece is appended whole whenever the text is still short, so the result can
    // run past maxLength.
    StringBuilder sb = new StringBuilder();
    int slen = 0;

    String type = subType.getPlainDataTypeString();
    slen += type.length();
    if ((maxLength < 0) || (sb.length() < maxLength)) {
      sb.append(type);
    }

    slen++;
    if ((maxLength < 0) || (sb.length() < maxLength)) {
      sb.append("(");
    }

    List<DataValue> components = getComponents(dataValue);
    DataValue component;

    int i = 0;
    for (Iterator<DataValue> iterator = components.iterator(); iterator.hasNext();) {
      component = iterator.next();

      if (i > 0) {
        if ((maxLength < 0) || (sb.length() < maxLength)) {
          sb.append(", ");
        }
        slen += 2;
      }

      // Each element gets the full maxLength, not what is left. String concatenation turns a null
      // result into the four characters null, which are counted in slen too.
      type = component.getStringValue(dataTypeConnectionProvider, stringType, maxLength) + "";
      if ((maxLength < 0) || (sb.length() < maxLength)) {
        sb.append(type);
      }

      slen += type.length();
      i++;
    }

    slen++;
    if ((maxLength < 0) || (sb.length() < maxLength)) {
      sb.append(")");
    }

    return new StringValue(sb.toString(), slen);

  }

  /**
   * Concrete subclass implementations of {@link oracle.dbtools.raptor.datatypes.DataType DataType}
   * may override {@link oracle.dbtools.raptor.datatypes.DataType#getTypedValue} to specialize the
   * creation of typed values.
   * 
   * @param dataTypeConnectionProvider
   * @param dataValue
   * @param resultType
   * @return the value in the requested type
   */
  @Override
  @SuppressWarnings("unchecked")
  protected Object customTypedValue(DataTypeConnectionProvider dataTypeConnectionProvider,
      DataValueInternal dataValue, ValueType resultType, Object bindToExistingInstance) {
    Object internal = dataValue.getInternalValue();
    try {
      // get a list of the elements of the collection
      // and get the 'typed value' of each of them too
      ArrayList<DataValue> elements = customComponents(dataValue);
      int len = elements.size();
      ArrayList elemValuesInTargetType = new ArrayList(len);
      // The element class is looked up in its JDBC form so that String elements can be recognised
      // whatever resultType was asked for.
      Class subTypeClz = subType.getTypedClass(ValueType.JDBC);
      ValueType elementType;
      if (String.class.equals(subTypeClz)) {
        // String elements are always taken as JDBC values
        elementType = ValueType.JDBC;
      } else {
        elementType = resultType;
      }
      for (Iterator<DataValue> iterElem = elements.iterator(); iterElem.hasNext();) {
        DataValue elem = iterElem.next();
        Object targetElem = elem.getTypedValue(elementType);
        elemValuesInTargetType.add(targetElem);
      }

      Object[] array = null;
      switch (resultType) {
      case JDBC:
        // The array's component class must match every element's typed class, or toArray throws
        // ArrayStoreException.
        array = (Object[]) Array.newInstance(subType.getTypedClass(elementType), len);
        return elemValuesInTargetType.toArray(array);

      case DATUM:
        // DATUM needs a live connection, and the user type name must name a collection type known
        // to it. Any SQLException surfaces as DataTypeIllegalArgumentException carrying the
        // internal value, without the cause.
        Connection conn = dataTypeConnectionProvider.getValidDataTypeConnection();

        ArrayDescriptor arrayDesc = ArrayDescriptor.createDescriptor(getUserDataTypeString(), conn);
        array = (Object[]) Array.newInstance(subType.getTypedClass(elementType), len);
        oracle.sql.ARRAY array2 = new oracle.sql.ARRAY(arrayDesc, conn, elemValuesInTargetType.toArray(array));

        return array2;

      // JAVA also lands here and gets the plain list of element values, not an array.
      case DEFAULT:
      default:
        return elemValuesInTargetType;
      }

    } catch (SQLException e) {
      throw new DataTypeIllegalArgumentException(this, internal);
    }
  }

  /**
   * Concrete subclass implementations of oracle.dbtools.raptor.datatypes.DataType may override
   * this method to specialize the class of the 'custom value'.
   * 
   * @param dataTypeConnectionProvider
   * @param resultType
   * @return the Class for the typed value
   */
  @Override
  protected Class customTypedClass(DataTypeConnectionProvider dataTypeConnectionProvider,
      ValueType resultType) {
    switch (resultType) {
    case JDBC:
      // The empty array exists only to get its class, for example String[] for String elements.
      return ((Object[]) (Array.newInstance(subType.getTypedClass(resultType), 0))).getClass();

    case DATUM:
      return oracle.sql.ARRAY.class;

    case JAVA:
      return ArrayList.class;

    default:
      return ArrayList.class;
    }
  }

  @Override
  protected int customSqlDataType(ValueType valueType) {
    switch (valueType) {
    case DATUM:
      return Types.ARRAY;

    default:
      return super.customSqlDataType(valueType);
    }
  }

  /**
   * Subclass implementations of oracle.dbtools.raptor.datatypes.DataType may override this
   * method to specialize the 'internal value' of the instance.
   * 
   * @param dataTypeConnectionProvider
   *          used to retrieve a valid connection during lazy conversions.
   * @param value
   *          to be converted to an internal value.
   * @return the 'internal form' of the value.
   */
  @Override
  @SuppressWarnings("unchecked")
  protected Object customInternalValue(
      DataTypeConnectionProvider dataTypeConnectionProvider, Object value) {
    DataValue dataValue;
    DataType dt = subType;
    ArrayList arr = new ArrayList();
    try {
      // Null becomes an empty list rather than null. It goes round as an empty Collection, then an
      // empty Object[].
      if (value == null) {
        return customInternalValue(dataTypeConnectionProvider, arr);
      }

      // The internal form is always an ArrayList with one DataValue per element, each built by the
      // element type.
      if (value instanceof oracle.sql.Datum[]) {
        Object[] orig = (Object[]) value;
        for (int i = 0; i < orig.length; i++) {
          // deconstruct object into its parts
          dataValue = dt.getDataValue(orig[i]);
          arr.add(dataValue);
        }
      } else if (value instanceof oracle.sql.ARRAY) {
        oracle.sql.ARRAY o = ((oracle.sql.ARRAY) value);
        return customInternalValue(dataTypeConnectionProvider, o.getOracleArray());
      } else if (value.getClass().isArray()) {
        Object original = value;
        int len = Array.getLength(original);
        Object a = null;
        for (int i = 0; i < len; i++) {
          a = Array.get(original, i);
          dataValue = dt.getDataValue(a);
          arr.add(dataValue);
        }
      } else if (value instanceof Collection) {
        return customInternalValue(dataTypeConnectionProvider,
            ((Collection) value).toArray(new Object[0]));
      } else {
        throw new DataTypeIllegalArgumentException(this, value);
      }
      return arr;
    } catch (SQLException e) {
      throw new DataTypeIllegalArgumentException(this, value);
    }
  }

  @Override
  protected Object customInternalValueFilter(
      DataTypeConnectionProvider dataTypeConnectionProvider, Object value) {
    // Values counted as null are cleared first, so they end up as an empty list.
    if (DataTypesUtil.isNull(value)) {
      value = null;
    }
    return customInternalValue(dataTypeConnectionProvider, value);
  }

  /**
   * Retrieves the value elements of this ARRAY.
   * 
   * @param dataValue
   * @return the element values
   */
  @Override
  @SuppressWarnings("unchecked")
  protected ArrayList<DataValue> customComponents(DataValueInternal dataValue) {
    // Returns the internal list itself, so changes to it change this value.
    return (ArrayList<DataValue>) dataValue.getInternalValue();
  }

  @Override
  protected DataValue customDataValue(Object actualValue) {
    return new CompositeValue(this, actualValue);
  }

  /* Builder Pattern */

  @Override
  public Object startDataValue(String alias, boolean isNull) {
    // State ArrayList<DataValue>
    Object state = null;
    // A null value keeps a null state; otherwise elements are gathered in an empty list.
    if (! isNull) {
      state = customInternalValue(getDataTypeContext().getDataTypeConnectionProvider(), null);
    }
    return state;
  }

  /**
   * Character and string bodies are ignored; elements arrive only as child DataValues.
   */
  @Override
  public void bodyDataValue(NamedValue namedValue, char[] buffer, int offset, int size) {
    // Array is not built using a character buffer
  }

  @Override
  public void bodyDataValue(NamedValue namedValue, String value) {
    // Array is not built using a string
  }

  /**
   * Requires a non-null state, so this must not follow a start made with isNull. Children are
   * appended in arrival order with no name.
   */
  @Override
  public void bodyDataValue(NamedValue namedValue, DataValue child) {
    // Simply record independent/leaf attributes
    @SuppressWarnings("unchecked")
    ArrayList<DataValue> state = (ArrayList<DataValue>) namedValue.getValue();
    state.add(NamedDataValue.getNamedDataValue(null, child));
  }

  @Override
  public DataValue endDataValue(NamedValue namedValue) {
    DataValue dataValue;

    // State ArrayList<DataValue>
    Object state = namedValue.getValue();
    // A null state, from a null start, is passed through as is.
    dataValue = customDataValue(state);

    return dataValue;
  }

}
