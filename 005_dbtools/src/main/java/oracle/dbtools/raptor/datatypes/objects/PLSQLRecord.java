/*
 * A linked list of field values that may carry the record's DataType; the collection constructor
 * leaves dataType null, and getRoot returns this list itself.
 */
package oracle.dbtools.raptor.datatypes.objects;

import java.util.Collection;
import java.util.LinkedList;

import oracle.dbtools.raptor.datatypes.DataType;

public class PLSQLRecord extends LinkedList<Object>
    {
    DataType dataType;

    public PLSQLRecord(DataType dataType) {
        this.dataType = dataType;
    }

    public PLSQLRecord(Collection<Object> collection) {
        super(collection);
    }

    public Collection<Object> getRoot() {
        return this;
    }

    }
