/*
 * Maps an Oracle object type to a record-shaped composite value. At construction the type's
 * attributes are read from the database through the query named "loadAttributes", and each result
 * row becomes a named attribute type in the metadata's component list. Incoming values (driver
 * STRUCTs, arrays, collections or null) become a LinkedList of named data values, paired by
 * position with those components, and that list is the internal value. Typed values rebuild a
 * driver STRUCT from the components on a live connection. Parsing starts from a list built from
 * null, replaces entries by name, and wraps the list as a composite value at the end.
 */
package oracle.dbtools.raptor.datatypes.oracle.sql;

import java.lang.reflect.Array;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.datatypes.DataType;
import oracle.dbtools.raptor.datatypes.DataTypeConnectionProvider;
import oracle.dbtools.raptor.datatypes.DataTypeContext;
import oracle.dbtools.raptor.datatypes.DataTypeFactory;
import oracle.dbtools.raptor.datatypes.DataTypeIllegalArgumentException;
import oracle.dbtools.raptor.datatypes.DataTypeSQLException;
import oracle.dbtools.raptor.datatypes.DataValue;
import oracle.dbtools.raptor.datatypes.NamedValue;
import oracle.dbtools.raptor.datatypes.StringType;
import oracle.dbtools.raptor.datatypes.StructureType;
import oracle.dbtools.raptor.datatypes.TypeMetadata;
import oracle.dbtools.raptor.datatypes.TypeMetadata.Attribute;
import oracle.dbtools.raptor.datatypes.ValueType;
import oracle.dbtools.raptor.datatypes.impl.DataValueInternal;
import oracle.dbtools.raptor.datatypes.util.StringValue;
import oracle.dbtools.raptor.datatypes.values.CompositeValue;
import oracle.dbtools.raptor.datatypes.values.NamedDataValue;
import oracle.dbtools.raptor.datatypes.xml.XMLUtil;
import oracle.dbtools.raptor.utils.DataTypesUtil;
import oracle.jdbc.OracleTypes;
import oracle.sql.StructDescriptor;

/**
 * ORACLE STRUCT data type
 * 
 */
public class STRUCT extends DatumWithConnection
{

  protected STRUCT(DataTypeContext context, TypeMetadata typeMetadata)
  {
    // The metadata is expanded before the superclass sees it, so building this type runs a
    // database query; a failing query surfaces as an unchecked DataTypeSQLException.
    super(context, expandTypeMetadata(context, typeMetadata));
  }
  
  protected static TypeMetadata expandTypeMetadata(DataTypeContext context, TypeMetadata typeMetadata)
  {
    try
    {
      // If no connection can be locked, this list is empty and the type gets no components.
      List<NamedValue<TypeMetadata>> components = loadAttributes(context, typeMetadata.get_type_owner(), typeMetadata.get_type_name());
      HashMap<Attribute, Object> attrs = new HashMap<Attribute, Object>();
      // attributes are the components
      attrs.put(Attribute.TYPE_COMPONENTS, components);
      return DataTypeFactory.getTypeMetadata(typeMetadata, attrs);
    }
    catch (SQLException e)
    {
      throw new DataTypeSQLException(e);
    }
  }
  
  @SuppressWarnings("unchecked")
  private static List<NamedValue<TypeMetadata>> loadAttributes(DataTypeContext context, String owner, String type) throws SQLException
  {
    DataTypeConnectionProvider provider = context.getDataTypeConnectionProvider();
    List<NamedValue<TypeMetadata>> list = new LinkedList<NamedValue<TypeMetadata>>();
    ResultSetWrapper rsw = null;
      
      HashMap bindings = new HashMap();
      // The lock is taken only when a connection comes back, and the finally block releases it
      // even if the query or row reading throws.
      Connection conn = provider.lockDataTypeConnection();
      if (conn != null)
      {
        try
        {
          DBUtil dbUtil = DBUtil.getInstance(conn);
          // Errors are not raised from the query, so a null result wrapper is checked below and
          // leaves the list empty.
          dbUtil.setRaiseError(false);
          String query = XMLUtil.getQuery( conn, "loadAttributes");
          bindings.put("OWNER", owner);
          bindings.put("TYPE", type);
          rsw = dbUtil.executeOracleQuery( query, bindings);
         
  
          if (rsw != null)
          {
            ResultSet rs = rsw.getResultSet();
            while (rs.next())
            {
              String attr_name = rs.getString("ATTR_NAME");
              String attr_type_name = rs.getString("ATTR_TYPE_NAME");
              // These helpers give null for SQL NULL, and addAttribute then leaves that attribute
              // out of the map entirely.
              Integer length = getIntegerResult(rs, "LENGTH");
              Integer precision = getIntegerResult(rs, "PRECISION");
              Integer scale = getIntegerResult(rs, "SCALE");
              String char_used = rs.getString("CHAR_USED");
              HashMap<Attribute, Object> attributes = new HashMap<Attribute, Object>();
  
              addAttribute(attributes, Attribute.DATA_TYPE, DataTypesUtil.reformatDataTypeString(attr_type_name));
              addAttribute(attributes, Attribute.BASE_TYPE, DataTypesUtil.reformatDataTypeString(attr_type_name));
              addAttribute(attributes, Attribute.DATA_PRECISION, precision);
              addAttribute(attributes, Attribute.DATA_SCALE, scale);
              // Character length and CHAR_USED are recorded only for a non-null, non-zero length,
              // so a row reporting length 0 gets neither attribute.
              if (length != null && length != 0)
              {
                addAttribute(attributes, Attribute.CHAR_LENGTH, length);
                addAttribute(attributes, Attribute.CHAR_USED, char_used);
              }
              TypeMetadata attrType = context.getDataTypeFactory().getTypeMetadata(attributes);
              NamedValue<TypeMetadata> namedType = new NamedValue<TypeMetadata>(attr_name, attrType);
              list.add(namedType);
            }
          }
        }
        finally
        {
          if (rsw != null)
          {
            rsw.close();
          }
          provider.unlockDataTypeConnection();
        }
      }
    return list;
  }

  private static void addAttribute(HashMap<Attribute, Object> attributes, Attribute attr, Object value)
  {
    if (value != null)
    {
      attributes.put(attr, value);
    }
  }
  
  private static Integer getIntegerResult(ResultSet rs, String column) throws SQLException
  {
    // getObject is checked first because getInt returns 0 for SQL NULL, which would be
    // indistinguishable from a real zero.
    Object obj = rs.getObject(column);
    if (obj != null)
    {
      return rs.getInt(column);
    }
    return null;
  }


  @SuppressWarnings("unchecked")
  @Override
  protected StringValue customStringValue(
      DataTypeConnectionProvider connectionProvider, DataValueInternal dataValue, StringType stringType, int maxLength)
  {
    // The string takes the form "(name=value, ...)". chars always counts the full untruncated
    // length, but pieces are no longer appended once sb has reached maxLength; a negative
    // maxLength means no limit. Because the check happens before each append, a piece can
    // overshoot. Example: maxLength 5 with A=1 and B=2 gives "(A=1, " while chars is 10, the
    // length of "(A=1, B=2)".
    StringBuilder sb = new StringBuilder();
    int chars = 0;
    if (maxLength < 0 || sb.length() < maxLength) {
         sb.append("(");
    }
    chars++;
        
    int c = 0;
    List<DataValue> components = getComponents(dataValue);
    for (DataValue value : components)
    {
      if (c > 0)
      {
        if (maxLength < 0 || sb.length() < maxLength) {
           sb.append(", ");
        }
        chars = chars + 2;
      }
      // Unnamed components get no "name=" prefix; each component's own string is requested with
      // the same maxLength.
      String preStr = value.getName() != null ? value.getName() + "=" : "";
      String valStr = "" + value.getStringValue(connectionProvider, stringType, maxLength);
      if (maxLength < 0 || sb.length() < maxLength)
      {
        sb.append(preStr);
      }
      chars = chars + preStr.length();
      if (maxLength < 0 || sb.length() < maxLength)
      {
        sb.append(valStr);
      }
      chars = chars + valStr.length();
      c++;
    }
    if (maxLength < 0 || sb.length() < maxLength) {
        sb.append(")");
    }
    chars++;
    String str = sb.toString();
    sb = null;
    return new StringValue(str, chars);
  }

  @Override
  protected Object customTypedValue(
      DataTypeConnectionProvider connectionProvider,
      DataValueInternal dataValue, ValueType valueType, Object typedValue)
  {
    Object o = dataValue.getInternalValue();
    try
    {
      // Each component is converted with the same value type, in list order, and the descriptor
      // comes from the user data type name on a valid connection. Any SQLException is rethrown as
      // DataTypeIllegalArgumentException carrying the internal value.
      LinkedList<DataValue> vals = customComponents(dataValue);
      int vc = vals.size();
      List<Object> newVals = new ArrayList<Object>(vc);
      for (DataValue val : vals)
      {
        newVals.add(val.getTypedValue(valueType));
      }
      Connection conn = connectionProvider.getValidDataTypeConnection();
      // get connection for STRUCT
      return new oracle.sql.STRUCT( StructDescriptor.createDescriptor(getUserDataTypeString(), conn), conn, newVals.toArray(new Object[vc]));
    }
    catch (SQLException e)
    {
      throw new DataTypeIllegalArgumentException(this, o);
    }
  }

  @Override
  protected Class customTypedClass(
      DataTypeConnectionProvider connectionProvider, ValueType valueType)
  {
    // The class is oracle.sql.STRUCT for every value type.
    return oracle.sql.STRUCT.class;
  }

  @Override
  protected int customSqlDataType(ValueType valueType)
  {
    int type = 0;
    switch (valueType)
    {
    case DATUM:
      type = OracleTypes.STRUCT;
      break;
    default:
      type = super.customSqlDataType(valueType);
    }
    return type;
  }

  @SuppressWarnings("unchecked")
  @Override
  protected Object customInternalValue(
      DataTypeConnectionProvider connectionProvider, Object value)
  {
    LinkedList<DataValue> list = new LinkedList<DataValue>();
    try
    {
      // Null goes through the Collection branch as an empty array, so the result has one entry per
      // component, each built from null.
      if (value == null)
      {
        value = customInternalValue(connectionProvider, list);
      } 
      else if (value instanceof oracle.sql.STRUCT)
      {
        oracle.sql.STRUCT struct = (oracle.sql.STRUCT) value;
        Object[] objs = (Object[]) struct.getOracleAttributes();
        // The driver struct's attributes are handed to the array branch for positional pairing.
        value = customInternalValue(connectionProvider, objs);
      } 
      else if (value.getClass().isArray())
      {
        // Elements pair with components by position. Missing trailing elements give null, and
        // extra ones are ignored: with 3 components, an array of length 2 gives the third
        // component getDataValue(null), while a fourth element of a length-4 array is dropped.
        int length = Array.getLength(value);
        int offset = 0;
        List<NamedValue<DataType>> components = getTypeComponents();
        for (NamedValue<DataType> component : components)
        {
          Object obj = null;
          if (offset < length)
          {
            obj = Array.get(value, offset++);
          }
          DataValue val = ((DataType) component.getValue()).getDataValue(obj);
          list.add(NamedDataValue.getNamedDataValue(
              component.getName(), val));
        }
        value = list;
      } else if (value instanceof Collection)
      {
        value = customInternalValue(connectionProvider,
            ((Collection<Object>) value).toArray(new Object[0]));
      } else
      {
        // Any other input type is rejected.
        throw new DataTypeIllegalArgumentException(this, value);
      }
    }
    catch (SQLException e)
    {
      throw new DataTypeIllegalArgumentException(this, value);
    }
    return value;
  }

  @Override
  protected Object customInternalValueFilter(
      DataTypeConnectionProvider connectionProvider, Object value)
  {
    // Values that DataTypesUtil.isNull reports as null are mapped to null, giving per-component
    // null values.
    return customInternalValue(connectionProvider, DataTypesUtil.isNull(value) ? null : value);
  }

  @SuppressWarnings("unchecked")
  @Override
  protected LinkedList<DataValue> customComponents(DataValueInternal dataValue)
  {
    Object o = dataValue.getInternalValue();
    // Relies on the internal value being the LinkedList built by customInternalValue; the cast is
    // unchecked.
    return (LinkedList<DataValue>) o;
  }

  @SuppressWarnings("unchecked")
  @Override
  protected DataValue customDataValue(Object value)
  {
    return new CompositeValue(this, value);
  }

  @Override
  public Object startDataValue(String location, boolean addToParent)
  {
    // The returned list is the container that bodyDataValue later fills by name.
    Object out = customInternalValue( getDataTypeContext().getDataTypeConnectionProvider(), null);  
    return out;
  }

  @Override
  public void bodyDataValue(NamedValue container, char[] ch,
      int start, int length)
  {
    // character content is ignored for structures
  }

  @Override
  public void bodyDataValue(NamedValue container, String dataStr)
  {
    // character content is ignored for structures
  }

  @SuppressWarnings("unchecked")
  @Override
  public void bodyDataValue(NamedValue container, DataValue newData)
  {
    // Each entry whose name equals newData's name is replaced by newData under that name. Unnamed
    // entries or unnamed new data never match, and a value matching no component is not added.
    // Only set is used, so the list keeps its size while being iterated.
    LinkedList<DataValue> values = (LinkedList<DataValue>) container.getValue();
    int count = 0;
    for (DataValue dataValue : values)
    {
      String name = dataValue.getName();
      String newName = newData.getName();
      if (name != null && newName != null && name.equals(newName))
      {
        values.set(count, NamedDataValue.getNamedDataValue(name, newData));
      }
      count++;
    }
  }

  @Override
  public DataValue endDataValue(NamedValue container)
  {
    // Wraps the container's component list as this type's composite value.
    return customDataValue(container.getValue());
  }

  @Override
  public StructureType getStructureType()
  {
    return StructureType.RECORD;
  }

}
