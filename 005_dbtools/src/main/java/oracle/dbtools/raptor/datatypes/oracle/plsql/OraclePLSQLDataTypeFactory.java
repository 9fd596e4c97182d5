/*
 * Supplies the PL/SQL data types by extending the shared factory with a static table of type
 * definitions. Each entry maps a type name to a NamedValue: its first argument names the entry it
 * builds on (as in REF CURSOR to CURSOR to PL/SQL CURSOR_FOR), and its map sets or overrides
 * attributes such as type code, base type, implementation class, precision and scale. Root entries
 * have a null first argument, and pure aliases have a null map. The table goes to the parent
 * constructor. customSupportedType decides which metadata this factory accepts, and
 * customFilterExpandedTypeMetadata keeps cursor types from expanding into anything other than the
 * PL/SQL cursor root.
 */
package oracle.dbtools.raptor.datatypes.oracle.plsql;

import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.raptor.datatypes.DataTypeProvider;
import oracle.dbtools.raptor.datatypes.NamedValue;
import oracle.dbtools.raptor.datatypes.TypeMetadata;
import oracle.dbtools.raptor.datatypes.TypeMetadata.Attribute;
import oracle.dbtools.raptor.datatypes.impl.AbstractDataTypeFactoryImpl;

public class OraclePLSQLDataTypeFactory extends AbstractDataTypeFactoryImpl implements DataTypeProvider
{
  /**
   * Shared instance, created lazily by getInstance with a null provider.
   */
  private static OraclePLSQLDataTypeFactory instance;
  public OraclePLSQLDataTypeFactory(DataTypeProvider dataTypeProvider)
  {
    // typeMetadataProps is static, so it is already filled when the class loads and before any
    // constructor runs, even though it is declared further down.
    super(dataTypeProvider, typeMetadataProps);
  }
  
  /**
   * Synchronized so that concurrent first calls create only one instance; objects made with the
   * public constructor are separate from this one.
   */
  public static synchronized OraclePLSQLDataTypeFactory getInstance()
  {
    if (instance == null)
    {
      instance = new OraclePLSQLDataTypeFactory(null);
    }
    return instance;
  }
  
  /**
   * These two names are also tested in customSupportedType, so the constants keep the table and
   * that check in step.
   */
  private static final String PLSQL_TABLE = "PL/SQL TABLE";
  private static final String PLSQL_RECORD = "PL/SQL RECORD";
  private static final Map<String, NamedValue<Map<Attribute, Object>>> typeMetadataProps = new HashMap<String, NamedValue<Map<Attribute, Object>>>()
  {
    {
      put("PL/SQL BOOLEAN", new NamedValue<Map<Attribute, Object>>(
        null, new HashMap<Attribute, Object>()
        {
          {
            put(Attribute.TYPE_CODE,  java.sql.Types.BOOLEAN);
            put(Attribute.IMPL_CLASS, BOOLEAN.class);
          }
        }));
      // BOOLEAN has no attributes of its own and takes everything from PL/SQL BOOLEAN.
      put("BOOLEAN", new NamedValue<Map<Attribute, Object>>(
        "PL/SQL BOOLEAN", null));
      // BINARY_INTEGER builds on INTEGER, and the PL/SQL integer subtypes below build on
      // BINARY_INTEGER by setting their own base type.
      put("BINARY_INTEGER", new NamedValue<Map<Attribute, Object>>(
        "INTEGER", new HashMap<Attribute, Object>()
        {
          {
            put(Attribute.BASE_TYPE,  "BINARY_INTEGER");
            put(Attribute.IMPL_CLASS, BINARY_INTEGER.class);
          }
        }));
      // FLOAT builds on NUMBER with its own type code and the PL/SQL FLOAT class; DOUBLE PRECISION
      // and REAL then build on this FLOAT with their own codes, but set no IMPL_CLASS of their
      // own.
      put("FLOAT", new NamedValue<Map<Attribute, Object>>(
        "NUMBER", new HashMap<Attribute, Object>()
        {
          {
            put(Attribute.TYPE_CODE,  oracle.jdbc.OracleTypes.FLOAT);
            put(Attribute.BASE_TYPE,  "FLOAT");
            put(Attribute.IMPL_CLASS, FLOAT.class);
          }
        }));
      put("DOUBLE PRECISION", new NamedValue<Map<Attribute, Object>>(
        "FLOAT", new HashMap<Attribute, Object>()
        {
          {
            put(Attribute.TYPE_CODE,  oracle.jdbc.OracleTypes.DOUBLE);
            put(Attribute.BASE_TYPE,  "DOUBLE PRECISION");
          }
        }));
      put("REAL", new NamedValue<Map<Attribute, Object>>(
        "FLOAT", new HashMap<Attribute, Object>()
        {
          {
            put(Attribute.TYPE_CODE,  oracle.jdbc.OracleTypes.REAL);
            put(Attribute.BASE_TYPE,  "REAL");
          }
        }));
      // PLS_INTEGER only renames the base type and sets no class, unlike the other BINARY_INTEGER
      // subtypes.
      put("PLS_INTEGER", new NamedValue<Map<Attribute, Object>>(
        "BINARY_INTEGER", new HashMap<Attribute, Object>()
        {
          {
            put(Attribute.BASE_TYPE,  "PLS_INTEGER");
          }
        }));
      put("NATURAL", new NamedValue<Map<Attribute, Object>>(
        "BINARY_INTEGER", new HashMap<Attribute, Object>()
        {
          {
            put(Attribute.BASE_TYPE,  "NATURAL");
            put(Attribute.IMPL_CLASS, NATURAL.class);
          }
        }));
      put("NATURALN", new NamedValue<Map<Attribute, Object>>(
        "BINARY_INTEGER", new HashMap<Attribute, Object>()
        {
          {
            put(Attribute.BASE_TYPE,  "NATURALN");
            put(Attribute.IMPL_CLASS, NATURALN.class);
          }
        }));
      put("POSITIVE", new NamedValue<Map<Attribute, Object>>(
        "BINARY_INTEGER", new HashMap<Attribute, Object>()
        {
          {
            put(Attribute.BASE_TYPE,  "POSITIVE");
            put(Attribute.IMPL_CLASS, POSITIVE.class);
          }
        }));
      put("POSITIVEN", new NamedValue<Map<Attribute, Object>>(
        "BINARY_INTEGER", new HashMap<Attribute, Object>()
        {
          {
            put(Attribute.BASE_TYPE,  "POSITIVEN");
            put(Attribute.IMPL_CLASS, POSITIVEN.class);
          }
        }));
      put("SIMPLE_INTEGER", new NamedValue<Map<Attribute, Object>>(
        "BINARY_INTEGER", new HashMap<Attribute, Object>()
        {
          {
            put(Attribute.BASE_TYPE,  "SIMPLE_INTEGER");
            put(Attribute.IMPL_CLASS, SIMPLE_INTEGER.class);
          }
        }));
      put("SIGNTYPE", new NamedValue<Map<Attribute, Object>>(
        "BINARY_INTEGER", new HashMap<Attribute, Object>()
        {
          {
            put(Attribute.BASE_TYPE,  "SIGNTYPE");
            put(Attribute.IMPL_CLASS, SIGNTYPE.class);
          }
        }));
      put(PLSQL_TABLE, new NamedValue<Map<Attribute, Object>>(
        null, new HashMap<Attribute, Object>()
        {
          {
            put(Attribute.TYPE_CODE,  oracle.jdbc.OracleTypes.PLSQL_INDEX_TABLE);
            put(Attribute.IMPL_CLASS, PLSQL_INDEX_TABLE.class);
            // TYPE_COMPONENTS is stored with a null value, so the key is present in the map while
            // holding nothing.
            put(Attribute.TYPE_COMPONENTS, null);
          }
        }));
      put(PLSQL_RECORD, new NamedValue<Map<Attribute, Object>>(
        null, new HashMap<Attribute, Object>()
        {
          {
            put(Attribute.TYPE_CODE,  -333);
            put(Attribute.IMPL_CLASS, RECORD.class);
            put(Attribute.TYPE_COMPONENTS, null);
          }
        }));
      // The unconstrained timestamp names resolve to variants with scale 9; for example,
      // TIMESTAMP_UNCONSTRAINED goes to TIMESTAMP(9), which is TIMESTAMP with DATA_SCALE 9.
      put("TIMESTAMP(9)", new NamedValue<Map<Attribute, Object>>(
        "TIMESTAMP", new HashMap<Attribute, Object>()
        {
          {
            put(Attribute.DATA_SCALE, 9);
          }
        }));
      put("TIMESTAMP_UNCONSTRAINED", new NamedValue<Map<Attribute, Object>>(
        "TIMESTAMP(9)", null));
      put("TIMESTAMP(9) WITH TIME ZONE", new NamedValue<Map<Attribute, Object>>(
        "TIMESTAMP WITH TIME ZONE", new HashMap<Attribute, Object>()
        {
          {
            put(Attribute.DATA_SCALE, 9);
          }
        }));
      put("TIMESTAMP_TZ_UNCONSTRAINED", new NamedValue<Map<Attribute, Object>>(
        "TIMESTAMP(9) WITH TIME ZONE", null));
      put("TIMESTAMP(9) WITH LOCAL TIME ZONE", new NamedValue<Map<Attribute, Object>>(
        "TIMESTAMP WITH LOCAL TIME ZONE", new HashMap<Attribute, Object>()
        {
          {
            put(Attribute.DATA_SCALE, 9);
          }
        }));
      put("TIMESTAMP_LTZ_UNCONSTRAINED", new NamedValue<Map<Attribute, Object>>(
        "TIMESTAMP(9) WITH LOCAL TIME ZONE", null));
      // The unconstrained interval names work the same way: DSINTERVAL_UNCONSTRAINED gets
      // precision 9 and scale 9, and YMINTERVAL_UNCONSTRAINED gets precision 9 only.
      put("INTERVAL DAY(9) TO SECOND(9)", new NamedValue<Map<Attribute, Object>>(
        "INTERVAL DAY TO SECOND", new HashMap<Attribute, Object>()
        {
          {
            put(Attribute.DATA_PRECISION, 9);
            put(Attribute.DATA_SCALE, 9);
          }
        }));
      put("DSINTERVAL_UNCONSTRAINED", new NamedValue<Map<Attribute, Object>>(
        "INTERVAL DAY(9) TO SECOND(9)", null));
      put("INTERVAL YEAR(9) TO MONTH", new NamedValue<Map<Attribute, Object>>(
        "INTERVAL YEAR TO MONTH", new HashMap<Attribute, Object>()
        {
          {
            put(Attribute.DATA_PRECISION, 9);
          }
        }));
      put("YMINTERVAL_UNCONSTRAINED", new NamedValue<Map<Attribute, Object>>(
        "INTERVAL YEAR(9) TO MONTH", null));
      // The cursor root is the only entry carrying the cursor type code and the CURSOR_FOR class,
      // and the two aliases below inherit from it.
      put("PL/SQL CURSOR_FOR", new NamedValue<Map<Attribute, Object>>(
        null, new HashMap<Attribute, Object>()
        {
          {
            put(Attribute.TYPE_CODE,  oracle.jdbc.OracleTypes.CURSOR);
            put(Attribute.IMPL_CLASS, CURSOR_FOR.class);
          }
        }));
      put("CURSOR", new NamedValue<Map<Attribute, Object>>("PL/SQL CURSOR_FOR", null));
      put("REF CURSOR", new NamedValue<Map<Attribute, Object>>("CURSOR", null));
    }
  };

  @Override
  protected boolean customSupportedType(TypeMetadata typeMetadata)
  {
    // Accepts what the parent accepts, provided it is either a plain type (no type name and no
    // subname) whose base type is null or is neither PL/SQL RECORD nor PL/SQL TABLE, or a named
    // type with both a name and a subname set. For example, unnamed metadata with base type PL/SQL
    // TABLE is rejected, and so is metadata with a type name but no subname.
    return super.customSupportedType(typeMetadata) && 
      (((typeMetadata.get_type_name() == null &&
      typeMetadata.get_type_subname() == null) &&
      (typeMetadata.get_base_type() == null || (
      (!typeMetadata.get_base_type().equals(PLSQL_RECORD) &&
      !typeMetadata.get_base_type().equals(PLSQL_TABLE)))))
      || (typeMetadata.get_type_name() != null &&
      typeMetadata.get_type_subname() != null));
  }

  @Override
  protected TypeMetadata customFilterExpandedTypeMetadata(TypeMetadata typeMetadata, TypeMetadata expandedTypeMetadata)
  {
    // Filters only metadata whose implementation class is CURSOR_FOR or a subclass of it. For
    // those, a non-null expansion that is not the PL/SQL CURSOR_FOR entry is dropped by returning
    // null, while a null expansion is passed on to the parent.
    if (typeMetadata != null)
    {
      Class implClass = typeMetadata.get_impl_class();
      if (implClass != null &&
        CURSOR_FOR.class.isAssignableFrom(implClass))
      {
        if (   expandedTypeMetadata != null
            // REF CURSOR -> CURSOR -> PL/SQL CURSOR_FOR
            && !("PL/SQL CURSOR_FOR".equals(expandedTypeMetadata.get_impl_data_type()))
           )
        {
          return null;
        }
      }
    }
    return super.customFilterExpandedTypeMetadata(typeMetadata, expandedTypeMetadata);
  }
}
