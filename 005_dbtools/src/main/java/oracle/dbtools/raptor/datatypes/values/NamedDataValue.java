/*
 * Attaches a name to another data value: every value, string, type and marshalling request is
 * forwarded to the wrapped value, and only getName answers from the wrapper. getNamedDataValue is
 * the entry point. It reuses the value when the name already matches, strips names when the name
 * is null, and otherwise wraps. The constructor removes any name layers from the value before
 * handing it to the superclass, so names are not stacked. Equality ignores names entirely and
 * compares only the unnamed values beneath.
 */
package oracle.dbtools.raptor.datatypes.values;

import java.util.List;

import oracle.dbtools.raptor.datatypes.DataType;
import oracle.dbtools.raptor.datatypes.DataTypeConnectionProvider;
import oracle.dbtools.raptor.datatypes.DataValue;
import oracle.dbtools.raptor.datatypes.NamedValue;
import oracle.dbtools.raptor.datatypes.StringType;
import oracle.dbtools.raptor.datatypes.ValueType;
import oracle.dbtools.raptor.datatypes.marshall.DataValueMarshallHandler;
import oracle.dbtools.raptor.datatypes.util.StringValue;

public class NamedDataValue extends NamedValue<DataValue> implements DataValue  {

    /**
     * Private, so instances are created only by getNamedDataValue.
     */
    private NamedDataValue(String name, DataValue dataValue) {
        super(name, getUnnamedDataValue(dataValue));
    }

    public static DataValue getNamedDataValue(String name, DataValue dataValue)
    {
        // The name match is null-safe, so a null name on an unnamed value returns that value
        // unchanged. dataValue must be non-null, since getName is called on it. Renaming a value
        // named A to B builds one wrapper around A's inner value rather than wrapping the A
        // wrapper.
        if (areEquals(name,dataValue.getName())) {
            return dataValue;
        } else if (name==null) {
            return getUnnamedDataValue(dataValue);
        } else {
            return new NamedDataValue(name,dataValue);
        }
    }

    public final StringValue getStringValue() {
        return value.getStringValue();
    }

    public final StringValue getStringValue(int maxCharLength) {
        return value.getStringValue(maxCharLength);
    }

    public final StringValue getStringValue(StringType targetStringType) {
        return value.getStringValue(targetStringType);
    }

    public final StringValue getStringValue(StringType targetStringType, int maxCharLength) {
        return value.getStringValue(targetStringType, maxCharLength);
    }

    public final StringValue getStringValue(DataTypeConnectionProvider dataTypeConnectionProvider,
                                            StringType stringType) {
       return getStringValue(dataTypeConnectionProvider,stringType,-1);
    }
        
    public final StringValue getStringValue(DataTypeConnectionProvider dataTypeConnectionProvider,
                                            StringType stringType, int maxCharLength) {
       return value.getStringValue(dataTypeConnectionProvider, stringType, maxCharLength);
    }
        
    public final Object getTypedValue() {
        return value.getTypedValue();
    }

    public final Object getTypedValue(ValueType valueType) {
        return value.getTypedValue(valueType);
    }

    public final Object getTypedValue(Object targetType) {
        return value.getTypedValue(targetType);
    }

    public final Object getTypedValue(DataTypeConnectionProvider dataTypeConnectionProvider,
                                      ValueType valueType) {
        return getTypedValue(dataTypeConnectionProvider, valueType, null);
    }

    public final Object getTypedValue(DataTypeConnectionProvider dataTypeConnectionProvider,
                                      ValueType valueType, Object targetType) {
        return value.getTypedValue(dataTypeConnectionProvider, valueType, targetType);
    }

    public String toString()
    {
        return value.toString();
    }

    public final boolean isNull() {
        return value.isNull();
    }

    public final void marshallToXml(DataValueMarshallHandler dataValueMarshallHandler, String qName) {
        value.marshallToXml(dataValueMarshallHandler, qName);
    }

    public final void marshallToXml(DataValueMarshallHandler dataValueMarshallHandler) {
        // The wrapper's own name becomes the element name, so the inner value is written under
        // that name rather than through its own one-argument form.
        value.marshallToXml(dataValueMarshallHandler, getName());
    }

    public final boolean isSupported() {
        return value.isSupported();
    }    

    public final List<DataValue> getComponents() {
        return ((DataValue)value).getComponents();
    }
    
    public final String getName() {
        return name;
    }

    public final DataType getDataType() {
        return value.getDataType();
    }

    public DataValue getBindingDataValue() {
        return value.getBindingDataValue();
    }
    
    @Override
    public boolean equals(Object obj) {
        boolean isEquals = (this==obj);
        // Names are stripped from both sides, so a value named A, the same value named B and the
        // bare value all compare equal. The final test uses the inner value's equals.
        if (!isEquals && obj instanceof DataValue) {
            DataValue unnamedDataValue = getUnnamedDataValue((DataValue)obj);
            isEquals = areEquals(getUnnamedDataValue(value),unnamedDataValue);
        }            
        return isEquals;
    }

    private static DataValue getUnnamedDataValue(DataValue dataValue)
    {
        DataValue unnamedDataValue;
        // Peels wrappers until a value that is not a NamedDataValue remains; a null input returns
        // null.
        for (unnamedDataValue=dataValue;  unnamedDataValue instanceof NamedDataValue; ) {
            unnamedDataValue = ((NamedDataValue)unnamedDataValue).value;
        }
        return unnamedDataValue;
    }
    
    private static boolean areEquals(Object obj1, Object obj2) {
        return (obj1==obj2) || (obj1!=null && obj2!=null && obj1.equals(obj2));
    }
}
