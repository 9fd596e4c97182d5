package oracle.dbtools.raptor.extendedtype;

import java.sql.Blob;

import oracle.sql.BFILE;
import oracle.sql.BLOB;
import oracle.sql.RAW;
import oracle.xdb.XMLType;

/**
 * Wraps a fetched column value in the ExtendedType that can edit and save it.
 */
public class ExtendedTypeFactory
{
    /**
     * Returns the ExtendedType wrapping the value, the value itself when it already is one, or null when
     * values of its kind cannot be edited this way.
     *
     * @param value the fetched value
     * @param sqlType the column's SQL type code
     */
    public static ExtendedType getExtendedType(Object value, int sqlType)
    {
        if (value instanceof ExtendedType)
        {
            return (ExtendedType)value;
        }
        // This test has to stay before the java.sql.Blob one. oracle.sql.BLOB implements Blob, so
        // swapping them would wrap Oracle BLOBs in GenericBlobType.
        if (value instanceof BLOB)
        {
            return new BLOBType((BLOB)value);
        }
        if (value instanceof Blob)
        {
            return new GenericBlobType((Blob)value);
        }
        if (value instanceof BFILE)
        {
            return new BFILEType((BFILE)value);
        }
        if (value instanceof RAW)
        {
            return new RAWType((RAW)value);
        }
        if (value instanceof XMLType)
        {
            return new XMLExtendeType((XMLType)value);
        }
        // A null value matches none of the tests above and also comes out here as null.
        return null;
    }
}
