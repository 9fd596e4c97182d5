/*
 * Declares a value of some data type that can render itself as text, produce a typed Java object,
 * marshall into XML through a handler and list its component values. Overloads add an optional
 * StringType or ValueType, a display width, a connection provider or an implicit value. Its
 * inherited getName and getDataType are what the exception classes here read to build their
 * messages.
 */
package oracle.dbtools.raptor.datatypes;

import java.util.List;

import oracle.dbtools.raptor.datatypes.marshall.DataValueMarshallHandler;
import oracle.dbtools.raptor.datatypes.util.StringValue;

/**
 * Encapsulates a String value for converting into the desired data type.
 *
 */
public interface DataValue
  extends DataIdentifier
{
  public StringValue getStringValue();

  public StringValue getStringValue(int width);

  public StringValue getStringValue(StringType stringType);

  public StringValue getStringValue(StringType stringType, int width);

  public StringValue getStringValue(DataTypeConnectionProvider connProvider, StringType stringType);
  
  public StringValue getStringValue(DataTypeConnectionProvider connProvider, StringType stringType, int width);
  
  public Object getTypedValue();

  public Object getTypedValue(ValueType valueType);

  public Object getTypedValue(Object implicitValue);

  public Object getTypedValue(DataTypeConnectionProvider connProvider, ValueType valueType);

  public Object getTypedValue(DataTypeConnectionProvider connProvider, ValueType valueType, Object implicitValue);

  public DataValue getBindingDataValue();

  public boolean isNull();
  
  public void marshallToXml(DataValueMarshallHandler handler, String name);
  
  public void marshallToXml(DataValueMarshallHandler handler);

  public boolean isSupported();

  List<DataValue> getComponents();
}
