/*
 * Pairs two data values: a typed value that supplies the text, name, data type, null state,
 * components and XML output, and a binding value that supplies the forms used for database
 * binding. Typed-value requests for JDBC or DATUM, and in the connection-aware overload also
 * TARGET, go to the binding value, and the other requests go to the typed value. The typed value
 * may itself be a mapped value, and getTypingDataValueRecursive unwraps such chains. Equality
 * compares both halves and defers to NamedDataValue when the other side is named.
 */
package oracle.dbtools.raptor.datatypes.values;

import java.util.List;

import oracle.dbtools.raptor.datatypes.DataType;
import oracle.dbtools.raptor.datatypes.DataTypeConnectionProvider;
import oracle.dbtools.raptor.datatypes.DataValue;
import oracle.dbtools.raptor.datatypes.StringType;
import oracle.dbtools.raptor.datatypes.ValueType;
import oracle.dbtools.raptor.datatypes.marshall.DataValueMarshallHandler;
import oracle.dbtools.raptor.datatypes.util.StringValue;

public class DataValueMapped implements DataValue  {

    /**
     * Set only in the constructor; the delegating methods dereference it without a null check.
     */
    private DataValue typedDataValue;
    /**
     * Used only for the JDBC, DATUM and TARGET value types and for getTypedValue with an explicit
     * target type.
     */
    private DataValue bindingDataValue;
    
    public DataValueMapped(DataValue typedDataValue, DataValue bindingDataValue)
    {
        this.typedDataValue = typedDataValue;
        this.bindingDataValue = bindingDataValue;
    }
    
    public final StringValue getStringValue() {
        return typedDataValue.getStringValue();
    }

    public final StringValue getStringValue(int maxCharLength) {
        return typedDataValue.getStringValue(maxCharLength);
    }

    public final StringValue getStringValue(StringType targetStringType) {
        return typedDataValue.getStringValue(targetStringType);
    }

    public final StringValue getStringValue(StringType targetStringType, int maxCharLength) {
        return typedDataValue.getStringValue(targetStringType, maxCharLength);
    }

    public final StringValue getStringValue(DataTypeConnectionProvider dataTypeConnectionProvider,
                                            StringType stringType) {
       return getStringValue(dataTypeConnectionProvider, stringType, -1);
    }
        
    public final StringValue getStringValue(DataTypeConnectionProvider dataTypeConnectionProvider,
                                            StringType stringType, int maxCharLength) {
       return typedDataValue.getStringValue(dataTypeConnectionProvider, stringType, maxCharLength);
    }
        
    public final Object getTypedValue() {
        return typedDataValue.getTypedValue();
    }

    public final Object getTypedValue(ValueType valueType) {
        Object value;
        // TARGET is not listed here, so in this overload it falls to the typed value; only the
        // connection-aware overload sends TARGET to the binding value.
        switch (valueType) {
            case JDBC:
            case DATUM:
                value = bindingDataValue.getTypedValue(valueType);
                break;
            default:
                value = typedDataValue.getTypedValue(valueType);
        }
        return value;
    }

    public final Object getTypedValue(Object targetType) {
        // An explicit target type is answered by the binding value, never by the typed value.
        return bindingDataValue.getTypedValue(targetType);
    }

    public final Object getTypedValue(DataTypeConnectionProvider dataTypeConnectionProvider,
                                      ValueType valueType) {
        return getTypedValue(dataTypeConnectionProvider, valueType, null);
    }

    public final Object getTypedValue(DataTypeConnectionProvider dataTypeConnectionProvider,
                                      ValueType valueType, Object targetType) {
        Object value;
        switch (valueType) {
            case JDBC:
            case DATUM:
            case TARGET:
                value = bindingDataValue.getTypedValue(dataTypeConnectionProvider, valueType, targetType);
                break;
            default:
                value = typedDataValue.getTypedValue(dataTypeConnectionProvider, valueType, targetType);
        }
        return value;
    }
    
    public final DataValue getTypingDataValue() {
        return typedDataValue;
    }

    public final DataValue getTypingDataValueRecursive() {
        // Follows typed values through any depth of nesting: mapped(mapped(x, b1), b2) yields x,
        // whereas getTypingDataValue would yield the inner mapped value.
        if (typedDataValue instanceof DataValueMapped) {
            return ((DataValueMapped)typedDataValue).getTypingDataValueRecursive();
        } else {
            return typedDataValue;
        }        
    }

    public final DataValue getBindingDataValue() {
        return bindingDataValue;
    }    

    public String toString()
    {
        return typedDataValue.toString();
    }

    public final boolean isNull() {
        return typedDataValue.isNull();
    }

    public final void marshallToXml(DataValueMarshallHandler dataValueMarshallHandler, String qName) {
        typedDataValue.marshallToXml(dataValueMarshallHandler, qName);
    }

    public final void marshallToXml(DataValueMarshallHandler dataValueMarshallHandler) {
        typedDataValue.marshallToXml(dataValueMarshallHandler);
    }


    public final boolean isSupported() {
        return typedDataValue.isSupported();
    }    

    public final List<DataValue> getComponents() {
        return typedDataValue.getComponents();
    }
    
    public final String getName() {
        return typedDataValue.getName();
    }

    public final DataType getDataType() {
        return typedDataValue.getDataType();
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEquals = (this==obj);
        if (!isEquals) {
            // A named value is asked to compare itself, because its equals strips names from both
            // sides. A mapped value compares by fields. Any other object is unequal, even one
            // equal to the typed value.
            if (obj instanceof NamedDataValue) {
                isEquals = obj.equals(this);
            } else if (obj instanceof DataValueMapped) {
                isEquals = customEquals(obj);
            }
        }
        return isEquals;
    }

    protected boolean customEquals(Object obj) {
        if (obj instanceof DataValueMapped) {
            DataValueMapped objDataValueMapped = (DataValueMapped)obj;
            // Both the typed and the binding halves must match, each compared null-safely, so two
            // mappings of the same typed value with different bindings are unequal.
            return (   areEquals(typedDataValue,objDataValueMapped.typedDataValue) && 
                       areEquals(bindingDataValue,objDataValueMapped.bindingDataValue) );
        } else {
            return false;
        }
    }

    private static boolean areEquals(Object obj1, Object obj2) {
        return (obj1==obj2) || (obj1!=null && obj2!=null && obj1.equals(obj2));
    }
    
    
}
