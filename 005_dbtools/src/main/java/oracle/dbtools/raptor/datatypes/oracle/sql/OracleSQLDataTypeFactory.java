/*
 * Registers SQL type names with the shared data-type factory machinery by passing a static name
 * table to AbstractDataTypeFactoryImpl, and offers a lazily created shared instance. Each table
 * value pairs a first argument with a map of TypeMetadata attributes. That first argument is
 * either null or another key of the same table, so entries form chains such as DEC to DECIMAL to
 * NUMERIC to NUMBER, ending at an entry whose first argument is null. customSupportedType narrows
 * what the superclass accepts to metadata that has no type subname.
 */
package oracle.dbtools.raptor.datatypes.oracle.sql;

import java.sql.Types;

import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.raptor.datatypes.DataTypeProvider;
import oracle.dbtools.raptor.datatypes.NamedValue;
import oracle.dbtools.raptor.datatypes.TypeMetadata;
import oracle.dbtools.raptor.datatypes.impl.AbstractDataTypeFactoryImpl;

public class OracleSQLDataTypeFactory extends AbstractDataTypeFactoryImpl implements DataTypeProvider {

    /**
     * Stays null until the first getInstance call; the public constructor can still create
     * further, separate instances.
     */
    private static OracleSQLDataTypeFactory instance;

    /**
     * Keys are type names exactly as spelled, including forms with explicit precision such as
     * "TIMESTAMP(6)". HashMap lookup on String keys is exact and case-sensitive, so "number" or
     * "TIMESTAMP(3)" has no entry here. The attribute map is null for entries that only point at
     * another key, such as DEC or INT. The table is built with double-brace initialisation, so it
     * and every inner map are anonymous HashMap subclasses.
     */
    private static final Map<String, NamedValue<Map<TypeMetadata.Attribute,Object>>> typeMetadataProps = new HashMap<String, NamedValue<Map<TypeMetadata.Attribute,Object>>>() {{
        // NUMBER is a chain root with a NUMERIC type code, a data length of 22 and radix 10;
        // NUMERIC, DECIMAL, the integer names and the FLOAT names all lead back to it.
        put("NUMBER",                       new NamedValue(null, new HashMap<TypeMetadata.Attribute,Object>(){{
            put(TypeMetadata.Attribute.TYPE_CODE,Types.NUMERIC); put(TypeMetadata.Attribute.IMPL_CLASS,NUMBER.class);
            put(TypeMetadata.Attribute.DATA_LENGTH,22); put(TypeMetadata.Attribute.DATA_RADIX,10);
        }}) );
        // NUMERIC names NUMBER and sets only BASE_TYPE, so its own map carries no TYPE_CODE, while
        // DECIMAL below does set one.
        put("NUMERIC",                      new NamedValue("NUMBER",                    new HashMap<TypeMetadata.Attribute,Object>(){{
            put(TypeMetadata.Attribute.BASE_TYPE,"NUMERIC");
        }}));
        put("DECIMAL",                      new NamedValue("NUMERIC",                   new HashMap<TypeMetadata.Attribute,Object>(){{
            put(TypeMetadata.Attribute.TYPE_CODE,Types.DECIMAL); put(TypeMetadata.Attribute.BASE_TYPE,"DECIMAL");
        }}) );
        put("DEC",                          new NamedValue("DECIMAL",                   null));
        // The precision 38, scale 0 form of NUMBER gets INTEGER as its implementation class, and
        // INTEGER, INT and SMALLINT all chain through this key.
        put("NUMBER(38)",                   new NamedValue("NUMBER",                    new HashMap<TypeMetadata.Attribute,Object>(){{
            put(TypeMetadata.Attribute.DATA_PRECISION,38); put(TypeMetadata.Attribute.DATA_SCALE,0);
            put(TypeMetadata.Attribute.IMPL_CLASS, INTEGER.class);
        }}));
        // INTEGER sets IMPL_CLASS to the same INTEGER class that NUMBER(38) already names, and
        // adds its own type code and base type.
        put("INTEGER",                      new NamedValue("NUMBER(38)",                new HashMap<TypeMetadata.Attribute,Object>(){{
            put(TypeMetadata.Attribute.TYPE_CODE,Types.INTEGER); put(TypeMetadata.Attribute.BASE_TYPE,"INTEGER");
            put(TypeMetadata.Attribute.IMPL_CLASS,INTEGER.class);
        }}) );
        put("INT",                          new NamedValue("INTEGER",                   null) );
        // SMALLINT sets only a type code and base type in its own map; it declares no precision of
        // its own, and its first argument leads through INTEGER to NUMBER(38).
        put("SMALLINT",                     new NamedValue("INTEGER",                   new HashMap<TypeMetadata.Attribute,Object>(){{
            put(TypeMetadata.Attribute.TYPE_CODE,Types.SMALLINT); put(TypeMetadata.Attribute.BASE_TYPE,"SMALLINT");
        }}));
        // FLOAT keeps NUMBER as its chain parent but has its own FLOAT implementation class,
        // distinct from the NUMBER and INTEGER classes.
        put("FLOAT",                        new NamedValue("NUMBER",                    new HashMap<TypeMetadata.Attribute,Object>(){{
            put(TypeMetadata.Attribute.TYPE_CODE,Types.FLOAT); put(TypeMetadata.Attribute.BASE_TYPE,"FLOAT");
            put(TypeMetadata.Attribute.IMPL_CLASS,FLOAT.class);
        }}) );
        // The two sized FLOAT keys differ from each other only in DATA_PRECISION, 63 against 126;
        // REAL and DOUBLE PRECISION below point at them.
        put("FLOAT(63)",                    new NamedValue("FLOAT",                     new HashMap<TypeMetadata.Attribute,Object>(){{ put(TypeMetadata.Attribute.DATA_PRECISION,63); }}) );
        put("FLOAT(126)",                   new NamedValue("FLOAT",                     new HashMap<TypeMetadata.Attribute,Object>(){{ put(TypeMetadata.Attribute.DATA_PRECISION,126); }}) );
        // DOUBLE PRECISION chains through FLOAT(126) and FLOAT to NUMBER, with a DOUBLE type code;
        // REAL does the same through FLOAT(63) with a REAL code.
        put("DOUBLE PRECISION",             new NamedValue("FLOAT(126)",                new HashMap<TypeMetadata.Attribute,Object>(){{
            put(TypeMetadata.Attribute.TYPE_CODE,Types.DOUBLE); put(TypeMetadata.Attribute.BASE_TYPE,"DOUBLE PRECISION");
        }}) );
        put("REAL",                         new NamedValue("FLOAT(63)",                 new HashMap<TypeMetadata.Attribute,Object>(){{
            put(TypeMetadata.Attribute.TYPE_CODE,Types.REAL); put(TypeMetadata.Attribute.BASE_TYPE,"REAL");
        }}) );
        // BINARY_FLOAT and BINARY_DOUBLE are roots of their own, not under NUMBER, with driver
        // type codes from oracle.jdbc.OracleTypes and data lengths of 4 and 8.
        put("BINARY_FLOAT",                 new NamedValue(null,                        new HashMap<TypeMetadata.Attribute,Object>(){{
            put(TypeMetadata.Attribute.TYPE_CODE,oracle.jdbc.OracleTypes.BINARY_FLOAT); put(TypeMetadata.Attribute.IMPL_CLASS,BINARY_FLOAT.class);
            put(TypeMetadata.Attribute.DATA_LENGTH,4); put(TypeMetadata.Attribute.DATA_RADIX,10);
        }}));
        put("BINARY_DOUBLE",                new NamedValue(null,                        new HashMap<TypeMetadata.Attribute,Object>(){{
            put(TypeMetadata.Attribute.TYPE_CODE,oracle.jdbc.OracleTypes.BINARY_DOUBLE); put(TypeMetadata.Attribute.IMPL_CLASS,BINARY_DOUBLE.class);
            put(TypeMetadata.Attribute.DATA_LENGTH,8); put(TypeMetadata.Attribute.DATA_RADIX,10);
        }}) );
        // CHAR is a root; CHARACTER only points at it.
        put("CHAR",                         new NamedValue(null,                        new HashMap<TypeMetadata.Attribute,Object>(){{ 
        	put(TypeMetadata.Attribute.TYPE_CODE,Types.CHAR);
        	put(TypeMetadata.Attribute.IMPL_CLASS,CHAR.class);
        }}) );
        put("CHARACTER",                    new NamedValue("CHAR",                      null));
        // VARCHAR is a root; VARCHAR2 and CHAR VARYING each point at it and set a base type, and
        // CHARACTER VARYING reaches it two steps away through CHAR VARYING.
        put("VARCHAR",                      new NamedValue(null,                        new HashMap<TypeMetadata.Attribute,Object>(){{
            put(TypeMetadata.Attribute.TYPE_CODE,Types.VARCHAR); put(TypeMetadata.Attribute.IMPL_CLASS,VARCHAR.class);
        }}) );
        put("VARCHAR2",                     new NamedValue("VARCHAR",                   new HashMap<TypeMetadata.Attribute,Object>(){{
            put(TypeMetadata.Attribute.BASE_TYPE,"VARCHAR2");
        }}) );
        put("CHAR VARYING",                 new NamedValue("VARCHAR",                   new HashMap<TypeMetadata.Attribute,Object>(){{
            put(TypeMetadata.Attribute.BASE_TYPE,"CHAR VARYING");
        }}) );
        put("CHARACTER VARYING",            new NamedValue("CHAR VARYING",              null) );
        // LONG uses the JDBC LONGVARCHAR code, not VARCHAR.
        put("LONG",                         new NamedValue(null,                        new HashMap<TypeMetadata.Attribute,Object>(){{
            put(TypeMetadata.Attribute.TYPE_CODE,Types.LONGVARCHAR); put(TypeMetadata.Attribute.IMPL_CLASS, LONGVARCHAR.class);
        }}));
        // NCHAR reuses CHAR.class as its implementation class and differs from CHAR in its map
        // only by the driver NCHAR type code; NVARCHAR relates to VARCHAR the same way.
        put("NCHAR",                        new NamedValue(null,                        new HashMap<TypeMetadata.Attribute,Object>(){{
            put(TypeMetadata.Attribute.TYPE_CODE,oracle.jdbc.OracleTypes.NCHAR); put(TypeMetadata.Attribute.IMPL_CLASS,CHAR.class);
        }}));
        put("NATIONAL CHAR",                new NamedValue("NCHAR",                     null));
        put("NATIONAL CHARACTER",           new NamedValue("NCHAR",                     null));
        put("NVARCHAR",                     new NamedValue(null,                        new HashMap<TypeMetadata.Attribute,Object>(){{ 
            put(TypeMetadata.Attribute.TYPE_CODE,oracle.jdbc.OracleTypes.NVARCHAR); put(TypeMetadata.Attribute.IMPL_CLASS,VARCHAR.class);
        }}) );
        put("NVARCHAR2",                    new NamedValue("NVARCHAR",                  new HashMap<TypeMetadata.Attribute,Object>(){{
            put(TypeMetadata.Attribute.BASE_TYPE,"NVARCHAR2");
        }}) );
        put("NCHAR VARYING",                new NamedValue("NVARCHAR",                  new HashMap<TypeMetadata.Attribute,Object>(){{
            put(TypeMetadata.Attribute.BASE_TYPE,"NCHAR VARYING");
        }}));
        // Both national spellings reach NVARCHAR through NCHAR VARYING, which sets the base type.
        put("NATIONAL CHAR VARYING",        new NamedValue("NCHAR VARYING",             null));
        put("NATIONAL CHARACTER VARYING",   new NamedValue("NCHAR VARYING",             null));
        // DATE sets only type code, implementation class and a data length of 7, with no scale.
        put("DATE",                         new NamedValue(null,                        new HashMap<TypeMetadata.Attribute,Object>(){{
            put(TypeMetadata.Attribute.TYPE_CODE,Types.DATE); put(TypeMetadata.Attribute.IMPL_CLASS,DATE.class);
            put(TypeMetadata.Attribute.DATA_LENGTH,7);
        }}) );
        // TIMESTAMP has data length 11 and scale 6; TIMESTAMP(6) only points at it, so only that
        // precision has a spelled-out key.
        put("TIMESTAMP",                    new NamedValue(null,                        new HashMap<TypeMetadata.Attribute,Object>(){{
            put(TypeMetadata.Attribute.TYPE_CODE,Types.TIMESTAMP); put(TypeMetadata.Attribute.IMPL_CLASS,TIMESTAMP.class);
            put(TypeMetadata.Attribute.DATA_LENGTH,11); put(TypeMetadata.Attribute.DATA_SCALE,6);
        }}) );
        put("TIMESTAMP(6)",                 new NamedValue("TIMESTAMP",                 null));
        // The zone variants name TIMESTAMP but set their own type code, implementation class and
        // base type; the time-zone form has data length 13, the local-time-zone form 11.
        put("TIMESTAMP WITH TIME ZONE",     new NamedValue("TIMESTAMP",                 new HashMap<TypeMetadata.Attribute,Object>(){{
            put(TypeMetadata.Attribute.TYPE_CODE,oracle.jdbc.OracleTypes.TIMESTAMPTZ); put(TypeMetadata.Attribute.IMPL_CLASS,TIMESTAMPTZ.class);
            put(TypeMetadata.Attribute.DATA_LENGTH,13); put(TypeMetadata.Attribute.DATA_SCALE,6);
            put(TypeMetadata.Attribute.BASE_TYPE,"TIMESTAMP WITH TIME ZONE");
        }}) );
        put("TIMESTAMP(6) WITH TIME ZONE",  new NamedValue("TIMESTAMP WITH TIME ZONE",  null));
        put("TIMESTAMP WITH LOCAL TIME ZONE",   new NamedValue("TIMESTAMP",             new HashMap<TypeMetadata.Attribute,Object>(){{
            put(TypeMetadata.Attribute.TYPE_CODE,oracle.jdbc.OracleTypes.TIMESTAMPLTZ); put(TypeMetadata.Attribute.IMPL_CLASS,TIMESTAMPLTZ.class);
            put(TypeMetadata.Attribute.DATA_LENGTH,11); put(TypeMetadata.Attribute.DATA_SCALE,6);
            put(TypeMetadata.Attribute.BASE_TYPE,"TIMESTAMP WITH LOCAL TIME ZONE");
        }}) );
        put("TIMESTAMP(6) WITH LOCAL TIME ZONE",    new NamedValue("TIMESTAMP WITH LOCAL TIME ZONE",null));
        // YEAR TO MONTH sets precision 2 and scale 0 but no DATA_LENGTH; the YEAR(2) spelling
        // points at it.
        put("INTERVAL YEAR TO MONTH",       new NamedValue(null,                        new HashMap<TypeMetadata.Attribute,Object>(){{
            put(TypeMetadata.Attribute.TYPE_CODE,oracle.jdbc.OracleTypes.INTERVALYM); put(TypeMetadata.Attribute.IMPL_CLASS,INTERVALYM.class);
            put(TypeMetadata.Attribute.DATA_PRECISION,2);   put(TypeMetadata.Attribute.DATA_SCALE,0);
        }}) );
        put("INTERVAL YEAR(2) TO MONTH",    new NamedValue("INTERVAL YEAR TO MONTH",    null));
        // DAY TO SECOND sets data length 11, precision 2 and scale 6, which the DAY(2) TO
        // SECOND(6) spelling below points at.
        put("INTERVAL DAY TO SECOND",       new NamedValue(null,                        new HashMap<TypeMetadata.Attribute,Object>(){{
            put(TypeMetadata.Attribute.TYPE_CODE,oracle.jdbc.OracleTypes.INTERVALDS); put(TypeMetadata.Attribute.IMPL_CLASS,INTERVALDS.class);
            put(TypeMetadata.Attribute.DATA_LENGTH,11); put(TypeMetadata.Attribute.DATA_PRECISION,2); put(TypeMetadata.Attribute.DATA_SCALE,6);
        }}) );
        put("INTERVAL DAY(2) TO SECOND(6)", new NamedValue("INTERVAL DAY TO SECOND",    null));
        // ROWID is a root with the driver ROWID type code and a data length of 10.
        put("ROWID",                        new NamedValue(null,                        new HashMap<TypeMetadata.Attribute,Object>(){{
            put(TypeMetadata.Attribute.TYPE_CODE,oracle.jdbc.OracleTypes.ROWID); put(TypeMetadata.Attribute.IMPL_CLASS,ROWID.class);
            put(TypeMetadata.Attribute.DATA_LENGTH,10);
        }}) );
        // RAW maps to the RAW Datum class of this package; LONG RAW maps to LONGBINARY instead.
        put("RAW",                          new NamedValue(null,                        new HashMap<TypeMetadata.Attribute,Object>(){{
            put(TypeMetadata.Attribute.TYPE_CODE,oracle.jdbc.OracleTypes.RAW); put(TypeMetadata.Attribute.IMPL_CLASS, RAW.class);
        }}) );
        put("LONG RAW",                     new NamedValue(null,                        new HashMap<TypeMetadata.Attribute,Object>(){{
            put(TypeMetadata.Attribute.TYPE_CODE,oracle.jdbc.OracleTypes.LONGRAW); put(TypeMetadata.Attribute.IMPL_CLASS, LONGBINARY.class);
        }}));
        // TYPE_COMPONENTS is stored with a null value, so the HashMap contains the key even though
        // get returns null; TABLE repeats the same entry.
        put("VARRAY",                       new NamedValue(null,                        new HashMap<TypeMetadata.Attribute,Object>(){{
            put(TypeMetadata.Attribute.TYPE_CODE,oracle.jdbc.OracleTypes.ARRAY); put(TypeMetadata.Attribute.IMPL_CLASS,ARRAY.class);
            put(TypeMetadata.Attribute.TYPE_COMPONENTS,null);
        }}));
        put("TABLE",                        new NamedValue("VARRAY",                    new HashMap<TypeMetadata.Attribute,Object>(){{
            put(TypeMetadata.Attribute.BASE_TYPE,"TABLE"); put(TypeMetadata.Attribute.TYPE_COMPONENTS,null);
        }}));
        // CLOB and NCLOB share CLOB.class and differ only in type code, JDBC CLOB against the
        // driver NCLOB code.
        put("CLOB",                         new NamedValue(null,                        new HashMap<TypeMetadata.Attribute,Object>(){{
            put(TypeMetadata.Attribute.TYPE_CODE,Types.CLOB); put(TypeMetadata.Attribute.IMPL_CLASS,CLOB.class);
        }}));
        put("NCLOB",                        new NamedValue(null,                        new HashMap<TypeMetadata.Attribute,Object>(){{
            put(TypeMetadata.Attribute.TYPE_CODE,oracle.jdbc.OracleTypes.NCLOB); put(TypeMetadata.Attribute.IMPL_CLASS,CLOB.class);
        }}) );
        put("BLOB",                         new NamedValue(null,                        new HashMap<TypeMetadata.Attribute,Object>(){{
            put(TypeMetadata.Attribute.TYPE_CODE,Types.BLOB); put(TypeMetadata.Attribute.IMPL_CLASS,BLOB.class);
        }}));
        // STRUCT also stores a TYPE_COMPONENTS key with a null value; OBJECT only points at
        // STRUCT.
        put("STRUCT",                       new NamedValue(null,                        new HashMap<TypeMetadata.Attribute,Object>(){{
            put(TypeMetadata.Attribute.TYPE_CODE,Types.STRUCT); put(TypeMetadata.Attribute.IMPL_CLASS,STRUCT.class);
            put(TypeMetadata.Attribute.TYPE_COMPONENTS,null);
        }}) );
        put("OBJECT",                       new NamedValue("STRUCT",                    null));
        // CURSOR uses the driver CURSOR type code; REF CURSOR only points at it.
        put("CURSOR",                       new NamedValue(null,                        new HashMap<TypeMetadata.Attribute,Object>(){{
            put(TypeMetadata.Attribute.TYPE_CODE,oracle.jdbc.OracleTypes.CURSOR); put(TypeMetadata.Attribute.IMPL_CLASS,CURSOR.class);
        }}));
        put("REF CURSOR",                   new NamedValue("CURSOR",                    null) );
    }};

    /**
     * Every instance receives the same static table object; provider may be null, as getInstance
     * passes.
     */
    public OracleSQLDataTypeFactory(DataTypeProvider provider) {
        super(provider, typeMetadataProps);
    }

    /**
     * Synchronized so that concurrent first calls create a single instance; that instance is built
     * with a null provider.
     */
    public static synchronized OracleSQLDataTypeFactory getInstance() {
        if (instance == null) instance = new OracleSQLDataTypeFactory(null);
        return instance;
    }

    /**
     * Adds a requirement to the superclass check: metadata with a non-null type subname is
     * rejected even when the superclass accepts it. Because && short-circuits, the subname is read
     * only when the superclass returns true.
     */
    protected boolean customSupportedType(TypeMetadata metaData) {
        return super.customSupportedType(metaData) && metaData.get_type_subname() == null;
    }

}
