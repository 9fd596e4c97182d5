/*
 * A DataValueImpl whose only change is that isSupported reports false; both constructors pass
 * their arguments straight to the base class.
 */
package oracle.dbtools.raptor.datatypes.values;

import oracle.dbtools.raptor.datatypes.impl.DataTypeImpl;
import oracle.dbtools.raptor.datatypes.impl.DataValueImpl;

public class UnsupportedDataValue extends DataValueImpl {
    public UnsupportedDataValue( DataTypeImpl dataTypeImpl) {
        super(dataTypeImpl);
    }

    public UnsupportedDataValue( DataTypeImpl dataTypeImpl, Object value) {
        super(dataTypeImpl, value);
    }

    /**
     * Returns false, as this value's type lacks full support.
     */
    public boolean isSupported() {
        return false;
    }
}
