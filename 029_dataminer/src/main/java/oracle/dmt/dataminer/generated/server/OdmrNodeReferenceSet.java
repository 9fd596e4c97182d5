/*
 * Maps a database collection type, named by _SQL_NAME, whose elements are OdmrNodeReference
 * objects, to a Java wrapper usable through ORAData and ORADataFactory. A MutableArray holds the
 * elements, tagged with OdmrNodeReference's STRUCT type code and converted with that class's
 * factory. The shared instance from getORADataFactory builds wrappers from fetched ARRAY datums.
 * toDatum builds the SQL collection on the given connection.
 */
package oracle.dmt.dataminer.generated.server;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleTypes;
import oracle.jpub.runtime.MutableArray;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;

public class OdmrNodeReferenceSet implements ORAData, ORADataFactory {

    public static final String _SQL_NAME = "ODMRSYS.ODMR_NODE_REFERENCE_SET";
    public static final int _SQL_TYPECODE = OracleTypes.ARRAY;
    MutableArray _array;
    
    private static final OdmrNodeReferenceSet _OdmrNodeReferenceSetFactory = new OdmrNodeReferenceSet();
    
    public static ORADataFactory getORADataFactory() { return _OdmrNodeReferenceSetFactory; }
    /* constructors */
    public OdmrNodeReferenceSet() { this((oracle.dmt.dataminer.generated.server.OdmrNodeReference[]) null); }
    /**
     * The no-argument constructor passes null, so the wrapper starts without a Java element array.
     * A given array becomes the MutableArray's content, converted element by element with
     * OdmrNodeReference's factory.
     */
    public OdmrNodeReferenceSet(oracle.dmt.dataminer.generated.server.OdmrNodeReference[] a) { _array = new MutableArray(OdmrNodeReference._SQL_TYPECODE, a, oracle.dmt.dataminer.generated.server.OdmrNodeReference.getORADataFactory()); }
    /* ORAData interface */
    public Datum toDatum(Connection c) throws SQLException { return _array.toDatum(c, _SQL_NAME); }
    /**
     * A SQL NULL gives null, not an empty set. Any other datum must be an ARRAY or the cast fails.
     * The MutableArray made by the no-argument constructor is replaced.
     */
    public ORAData create(Datum d, int sqlType) throws SQLException { 
        if (d == null) return null;
        OdmrNodeReferenceSet a = new OdmrNodeReferenceSet();
        a._array = new MutableArray(OdmrNodeReference._SQL_TYPECODE, (ARRAY) d, oracle.dmt.dataminer.generated.server.OdmrNodeReference.getORADataFactory());
        return a;
    }
    
    /* array accessor methods */
    public int length() throws SQLException { return _array.length(); }
    
    public int getBaseType() throws SQLException { return _array.getBaseType(); }
    
    public String getBaseTypeName() throws SQLException { return _array.getBaseTypeName(); }
    
    public ArrayDescriptor getDescriptor() throws SQLException { return _array.getDescriptor(); }
    
    /* array accessor methods */
    public oracle.dmt.dataminer.generated.server.OdmrNodeReference[] getArray() throws SQLException { 
        // The destination array is sized from the current length and typed as OdmrNodeReference[],
        // so the cast on the result succeeds, which an Object[] would not.
        return (oracle.dmt.dataminer.generated.server.OdmrNodeReference[]) _array.getObjectArray(new oracle.dmt.dataminer.generated.server.OdmrNodeReference[_array.length()]); 
    }
    
    public oracle.dmt.dataminer.generated.server.OdmrNodeReference[] getArray(long index, int count) throws SQLException { 
        // The destination is sized by sliceLength for the given index and count, and
        // getObjectArray fills it from index onward.
        return (oracle.dmt.dataminer.generated.server.OdmrNodeReference[]) _array.getObjectArray(index, new oracle.dmt.dataminer.generated.server.OdmrNodeReference[_array.sliceLength(index, count)]); 
    }
    
    public void setArray(oracle.dmt.dataminer.generated.server.OdmrNodeReference[] a) throws SQLException { 
        _array.setObjectArray(a); 
    }
    
    public void setArray(oracle.dmt.dataminer.generated.server.OdmrNodeReference[] a, long index) throws SQLException { 
        // Writes the given elements starting at index rather than taking them as the whole
        // content, as the one-argument form does.
        _array.setObjectArray(a, index); 
    }
    
    public oracle.dmt.dataminer.generated.server.OdmrNodeReference getElement(long index) throws SQLException { 
        // The element is converted through OdmrNodeReference's factory, so the cast to
        // OdmrNodeReference holds.
        return (oracle.dmt.dataminer.generated.server.OdmrNodeReference) _array.getObjectElement(index); 
    }
    
    public void setElement(oracle.dmt.dataminer.generated.server.OdmrNodeReference a, long index) throws SQLException { 
        _array.setObjectElement(a, index); 
    }
    
}
