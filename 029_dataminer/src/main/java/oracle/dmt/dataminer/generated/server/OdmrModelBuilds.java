/*
 * Maps a database collection type, named by _SQL_NAME, whose elements are OdmrModelBuild objects,
 * to a Java wrapper usable through ORAData and ORADataFactory. A MutableArray holds the elements
 * and converts each one with OdmrModelBuild's factory, tagging them with that class's STRUCT type
 * code. The shared instance from getORADataFactory builds wrappers from fetched ARRAY datums.
 * toDatum builds the SQL collection named _SQL_NAME on the given connection.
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

public class OdmrModelBuilds implements ORAData, ORADataFactory {

    public static final String _SQL_NAME = "ODMRSYS.ODMR_MODEL_BUILDS";
    public static final int _SQL_TYPECODE = OracleTypes.ARRAY;
    MutableArray _array;
    
    private static final OdmrModelBuilds _OdmrModelBuildsFactory = new OdmrModelBuilds();
    
    public static ORADataFactory getORADataFactory() { return _OdmrModelBuildsFactory; }
    /* constructors */
    public OdmrModelBuilds() { this((oracle.dmt.dataminer.generated.server.OdmrModelBuild[]) null); }
    /**
     * The no-argument constructor passes null here, so the wrapper starts without a Java element
     * array. Otherwise the given array becomes the MutableArray's content, converted with the
     * element factory.
     */
    public OdmrModelBuilds(oracle.dmt.dataminer.generated.server.OdmrModelBuild[] a) { _array = new MutableArray(OdmrModelBuild._SQL_TYPECODE, a, oracle.dmt.dataminer.generated.server.OdmrModelBuild.getORADataFactory()); }
    /* ORAData interface */
    public Datum toDatum(Connection c) throws SQLException { return _array.toDatum(c, _SQL_NAME); }
    /**
     * A SQL NULL gives null, not an empty collection. Any other datum is cast to ARRAY, so a
     * non-array datum raises ClassCastException. The array made by the no-argument constructor is
     * replaced.
     */
    public ORAData create(Datum d, int sqlType) throws SQLException { 
        if (d == null) return null;
        OdmrModelBuilds a = new OdmrModelBuilds();
        a._array = new MutableArray(OdmrModelBuild._SQL_TYPECODE, (ARRAY) d, oracle.dmt.dataminer.generated.server.OdmrModelBuild.getORADataFactory());
        return a;
    }
    
    /* array accessor methods */
    public int length() throws SQLException { return _array.length(); }
    
    public int getBaseType() throws SQLException { return _array.getBaseType(); }
    
    public String getBaseTypeName() throws SQLException { return _array.getBaseTypeName(); }
    
    public ArrayDescriptor getDescriptor() throws SQLException { return _array.getDescriptor(); }
    
    /* array accessor methods */
    public oracle.dmt.dataminer.generated.server.OdmrModelBuild[] getArray() throws SQLException { 
        // The destination is sized from the current length and typed as OdmrModelBuild[]. That
        // lets the result pass the cast to the element array type, which an Object[] would fail.
        return (oracle.dmt.dataminer.generated.server.OdmrModelBuild[]) _array.getObjectArray(new oracle.dmt.dataminer.generated.server.OdmrModelBuild[_array.length()]); 
    }
    
    public oracle.dmt.dataminer.generated.server.OdmrModelBuild[] getArray(long index, int count) throws SQLException { 
        // The destination is sized by sliceLength for the requested index and count, and
        // getObjectArray fills it starting at index.
        return (oracle.dmt.dataminer.generated.server.OdmrModelBuild[]) _array.getObjectArray(index, new oracle.dmt.dataminer.generated.server.OdmrModelBuild[_array.sliceLength(index, count)]); 
    }
    
    public void setArray(oracle.dmt.dataminer.generated.server.OdmrModelBuild[] a) throws SQLException { 
        _array.setObjectArray(a); 
    }
    
    public void setArray(oracle.dmt.dataminer.generated.server.OdmrModelBuild[] a, long index) throws SQLException { 
        // Writes the given elements starting at index. The one-argument form takes no starting
        // position.
        _array.setObjectArray(a, index); 
    }
    
    public oracle.dmt.dataminer.generated.server.OdmrModelBuild getElement(long index) throws SQLException { 
        return (oracle.dmt.dataminer.generated.server.OdmrModelBuild) _array.getObjectElement(index); 
    }
    
    public void setElement(oracle.dmt.dataminer.generated.server.OdmrModelBuild a, long index) throws SQLException { 
        _array.setObjectElement(a, index); 
    }
    
}
