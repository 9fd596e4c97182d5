/*
 * Imports plain tables from JDBC metadata into the relational design. extract turns each selected
 * schema into one TABLE DBObject per table. generate then builds one Table per such object,
 * filling columns, then primary keys, then indexes from the matching DatabaseMetaData queries.
 * Column types are resolved to logical datatypes through a chain of lookups, with a synonym table
 * applied only when the driver reports MySQL. Size, precision or scale is then attached according
 * to the datatype's kind.
 */
package oracle.dbtools.crest.imports.metadata;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDImplicitSized;
import oracle.dbtools.crest.model.datatype.MDPackedSized;
import oracle.dbtools.crest.model.datatype.NativeDBType;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;

public class MOHTable extends AbstractMOHandler {
    public static final String  OBJECT_TYPE              = "TABLE";
    protected static final String  COL_OBJECT_TYPE         = "COLUMN";
    protected static final String  SYSTEM_TABLE            = "SYSTEM TABLE";
    protected static final String  SIZE                    = "size";
    protected static final String SCALE                   = "scale";
    protected static final String PRECISION               = "precision";
    /**
     * Maps type names to the standard names used for datatype mapping. handleColumns consults it
     * only when the product name is MYSQL, and looks it up with upper-case keys.
     */
    private static final Hashtable SYNONYM_TABLE = new Hashtable();
    static {
        SYNONYM_TABLE.put("TEXT","CLOB");
        SYNONYM_TABLE.put("MEDIUMTEXT","CLOB");
        SYNONYM_TABLE.put("TINYTEXT","CLOB");
        SYNONYM_TABLE.put("LONGTEXT","CLOB");
        SYNONYM_TABLE.put("LONG","CLOB");
        SYNONYM_TABLE.put("BLOB","BLOB");
        SYNONYM_TABLE.put("TINYBLOB","BLOB");
        SYNONYM_TABLE.put("MEDIUMBLOB","BLOB");
        SYNONYM_TABLE.put("LONGBLOB","BLOB");
        SYNONYM_TABLE.put("TINYINT","SMALLINT");
        SYNONYM_TABLE.put("MEDIUMINT","SMALLINT");
        SYNONYM_TABLE.put("DATETIME","DATE");
        SYNONYM_TABLE.put("YEAR","DATE");
        SYNONYM_TABLE.put("TIME","DATE");
    }

    public MOHTable(AbstractDBMExtractionHandler dbmeHandler,ApplicationView view) {
        super(dbmeHandler, view);
    }
    
    public String getType() {
        return OBJECT_TYPE;
    }

    /**
     * With isSchemaName true, aDBObject names a schema and the pattern "%" lists all its tables.
     * Otherwise it names one table, and the call finds that table within its own schema. Both
     * calls restrict results to the TABLE type.
     */
    protected ResultSet getTables(DatabaseMetaData dbmd, DBObject aDBObject, boolean isSchemaName) throws Exception {
        ResultSet rs;
        if (isSchemaName) {
            rs = dbmd.getTables(null, aDBObject.getName(), "%", new String[] {OBJECT_TYPE});
        }
        else {
            rs = dbmd.getTables(null, aDBObject.getSchema(), aDBObject.getName(), new String[] {OBJECT_TYPE});
        }
        return rs;
    }
    protected ResultSet getColumns(DatabaseMetaData dbmd,DBObject aDBObject) throws Exception {
        return dbmd.getColumns(null, aDBObject.getSchema(), aDBObject.getName(), "%");
     }
     
    protected ResultSet getPrimaryKeys(DatabaseMetaData dbmd,DBObject aDBObject) throws Exception {
        return dbmd.getPrimaryKeys(null, aDBObject.getSchema(),aDBObject.getName());
    }
    
    /**
     * unique=false asks for every index, not only unique ones, and approximate=false asks for
     * exact values.
     */
    protected ResultSet getIndexInfo(DatabaseMetaData dbmd, DBObject aDBObject) throws Exception {
        return dbmd.getIndexInfo(null, aDBObject.getSchema(),aDBObject.getName(), false, false);
    }

    /**
     * Expands each selected schema entry into one DBObject per table, each selected according to
     * isAllSelected(). Unselected entries contribute nothing, and an empty selection gives an
     * empty list.
     */
    public List extract(Connection dbJdbcConn, List objectsInUserSelection) throws Exception {
        List rv = new ArrayList();
        DatabaseMetaData dbmd = dbJdbcConn.getMetaData();
        Iterator schemas = objectsInUserSelection.iterator();
        while (schemas.hasNext()) {
            DBObject schemaDBO = (DBObject)schemas.next();
            if (schemaDBO.isSelected()) {
                ResultSet tables =  getTables(dbmd,schemaDBO, true);
                while (tables.next()) {
                    String TABLE_CAT = tables.getString(1);
                    String TABLE_SCHEM = tables.getString(2);
                    // A driver without schemas reports null here, so the schema entry's own name
                    // is used instead.
                    if (TABLE_SCHEM == null) {
                        TABLE_SCHEM = schemaDBO.getName();
                    }
                    String TABLE_NAME = tables.getString(3);
                    String TABLE_TYPE = tables.getString(4);
                    // Rows are kept only if they have a non-null name and a type equal to TABLE,
                    // ignoring case.
                    if (TABLE_NAME != null && OBJECT_TYPE.equalsIgnoreCase(TABLE_TYPE)) {
                        DBObject nextTableDBO = new DBObject(AbstractDBMExtractionHandler.isAllSelected(), TABLE_NAME, OBJECT_TYPE,TABLE_SCHEM);
                        rv.add(nextTableDBO);
                    }
                }
                tables.close();
            }
        }
        return rv;
    }
    
    public void generate(Connection dbJdbcConn, List objectsInUserSelection, ImportLogger logger) throws Exception {
        DatabaseMetaData dbmd = dbJdbcConn.getMetaData();
        // Only entries typed TABLE, ignoring case, are built; other entries in the list are passed
        // over.
        for (int i = 0; i < objectsInUserSelection.size(); i++) {
            DBObject aDBO = (DBObject)objectsInUserSelection.get(i);
            if (OBJECT_TYPE.equalsIgnoreCase(aDBO.getType())) {
                Table tab =  getDesign().getRelationalDesign().createTable();
                tab.setSchema(aDBO.getSchema());
                tab.setName(aDBO.getName());
                stampModelObject(tab,aDBO);
                // Order matters: handlePKS and handleIndexes find columns by name, so columns must
                // exist first. handleIndexes also skips an existing named index whose isPK()
                // holds, so the keys from handlePKS must already be in the key set.
                handleColumns(dbmd, aDBO, tab);
                handlePKS(dbmd, aDBO, tab);
                handleIndexes(dbmd, aDBO, tab);
                tab.resetIdentityColumn();
                logger.incrementImportedStatements();
                addToHandledObjects(aDBO);
            }
        }
    }
    
    /**
     * Attaches the JDBC size and scale as datatype parameters, in the form the logical type's
     * datatype for the site's RDBMS expects. Implicitly sized types get none, packed types get
     * precision and scale, and all others get a plain size. Zero or negative values are not set,
     * and any failure while building the datatype leaves the column without parameters. Example: a
     * packed type with size 10 and 2 decimal digits gets precision "10" and scale "2"; with 0
     * digits only precision is set.
     */
    protected void setLogicalTypeParams(Column column, LogicalDatatype logDT,int size,int decimalDigits) {
        //size,precision,scale
        try {
            Map typeMap =  logDT.getToPhysical();
            MDDataType dt = logDT.createDataType(getDbmeHandler().getRDBMSSite().getType().getName(),typeMap);
            if (dt instanceof MDImplicitSized) {
              //no need for length or scale/precision params.
            }
            else if (dt instanceof MDPackedSized) {
                if (size > 0) {
                    column.setDataTypeParameter(PRECISION, String.valueOf(size));
                }
                if (decimalDigits > 0) {
                    column.setDataTypeParameter(SCALE, String.valueOf(decimalDigits));
                }
            }
            else {
                if (size > 0) {
                    column.setDataTypeParameter(SIZE, String.valueOf(size));
                }
            }
        }
        catch (Exception e) {
        }
    }
    
    protected void handleColumns(DatabaseMetaData dbmd,DBObject aDBO,Table tab) throws Exception {
        // Read once per table and compared with MYSQL below to decide whether the synonym table
        // applies.
        String dbProductName = dbmd.getDatabaseProductName();
        ResultSet cols = getColumns(dbmd,aDBO);
        RDBMSType rdbmsType = getStorageDesign().getRDBMSType();
        if (cols != null) {
            while (cols.next()) {
                String col_COLUMN_NAME = cols.getString("COLUMN_NAME");  //JDBC column 4
                // The numeric JDBC type is turned into a name first; when that yields null, the
                // driver's TYPE_NAME is used instead.
                String col_DATA_TYPE = getSQLDataType(cols.getShort("DATA_TYPE"));
                String col_TYPE_NAME = cols.getString("TYPE_NAME");
                //JDBC 6
                if (col_DATA_TYPE == null && col_TYPE_NAME != null) {
                    col_DATA_TYPE = col_TYPE_NAME;
                }
                int col_COLUMN_SIZE=0;
                int col_DECIMAL_DIGITS=0;
                String col_COLUMN_DEF = null;
                String col_IS_NULLABLE = null;
                String col_IS_AUTOINCREMENT=null;
                // Each optional column is read in its own try, so a driver that lacks or rejects
                // one still yields the others, which keep their defaults.
                try {
                    col_COLUMN_SIZE = cols.getInt("COLUMN_SIZE"); //JDBC col 7
                    // Sizes over 2000 are reset to 0, which setLogicalTypeParams then ignores. A
                    // reported 4000 gets no size parameter, while 255 keeps it.
                    if (col_COLUMN_SIZE > 2000) {
                        col_COLUMN_SIZE=0;
                    }
                } catch (Exception e) {
                }
                try {
                    col_DECIMAL_DIGITS = cols.getInt("DECIMAL_DIGITS");  //JDBC col 9
                } catch (Exception e) {
                }

                try {
                    col_COLUMN_DEF = cols.getString("COLUMN_DEF");  //JDBC col 13
                } catch (Exception e) {
                }
                
                try {
                    col_IS_NULLABLE = getColumn(cols,"IS_NULLABLE");   //JDBC col 18
                } catch (Exception e) {
                }
                
                try {
                    col_IS_AUTOINCREMENT = getColumn(cols,"IS_AUTOINCREMENT");  //JDBC col 23
                } catch (Exception e) {
                }
                
                Column col =  new Column(tab.getDesignPart());
                col.setName(col_COLUMN_NAME);   
                if (col_DATA_TYPE != null) {
                    String mappedDatatypeName = StandardDatatypeNames.getUsedDatatypeName(col_DATA_TYPE);
                    //  set up the logical type
                    LogicalDatatype logDT = null;
                    // For MySQL the synonym is tried on DATA_TYPE, then on TYPE_NAME, then on the
                    // first word of DATA_TYPE. For example, "TINYINT UNSIGNED" becomes "TINYINT",
                    // which maps to SMALLINT. A hit only replaces mappedDatatypeName.
                    if ("MYSQL".equalsIgnoreCase(dbProductName)) {
                      String synonym = (String)SYNONYM_TABLE.get(col_DATA_TYPE.toUpperCase());
                      if (synonym == null) {
                          synonym = (String)SYNONYM_TABLE.get(col_TYPE_NAME.toUpperCase());
                      }
                      if (synonym == null) {
                          int locSpace = col_DATA_TYPE.indexOf(' ');
                          if (locSpace > 0) {
                              String tmp = col_DATA_TYPE.substring(0, locSpace);
                              synonym = (String)SYNONYM_TABLE.get(tmp.toUpperCase());
                          }
                      }
                      if (synonym != null) {
                          mappedDatatypeName = synonym;
                      }
                    }
                    
                    // Lookups run in order until one succeeds. First the native type by TYPE_NAME
                    // for the storage RDBMS type, then the mapping by mapped name, then the
                    // design's set by native DATA_TYPE, then the design's set by the logical name
                    // derived from the mapped name. The MySQL synonym affects only the second and
                    // last of these.
                    if (logDT == null) {
                        NativeDBType ndbt =     StandardDatatypeNames.getNativeDBType(rdbmsType,col_TYPE_NAME);
                            if (ndbt != null) {
                            logDT = ndbt.getLogicalDatatype();
                        }
                    }
                    if (logDT == null) {
                        logDT = MappingDatatypeNameLogicalDataType.getLogicalDatatype(rdbmsType,mappedDatatypeName);
                    }
                    if (logDT == null) {
                        logDT =    getDesign().getLogicalDatatypeSet().getLogTypeByNativeType(col_DATA_TYPE, rdbmsType.getName());
                    }
                    if (logDT == null) {
                        String logDatatypeName = MappingDatatypeNameLogicalDataType.getNameLogicalDatatype(mappedDatatypeName);
                        logDT =    getDesign().getLogicalDatatypeSet().getLogTypeByName(logDatatypeName);
                    }

                    // A column whose logical type cannot be resolved is still added, just without
                    // a datatype.
                    if (logDT != null) {
                        col.setUse((short) 1);
                        col.setLogicalDatatype(logDT);
                        setLogicalTypeParams(col,logDT,col_COLUMN_SIZE,col_DECIMAL_DIGITS);
                    }
                    else {
                        System.out.println("Unable to find logical datatype for: "+col_DATA_TYPE);
                    }
                    
                }
                
                if (col_COLUMN_DEF != null) {
                    col.setDefaultValue(col_COLUMN_DEF);
                }
                
                // Nullability changes only when a value was reported. "YES" in any case allows
                // nulls, and any other value, including an empty string, forbids them.
                if (col_IS_NULLABLE != null) {
                    if ("YES".equalsIgnoreCase(col_IS_NULLABLE)) {
                        col.setNullsAllowed(true);
                    }
                    else {
                        col.setNullsAllowed(false);
                    }
                }

                if (col_IS_AUTOINCREMENT != null) {
                    // Auto-increment is only ever switched on here; any other value leaves the
                    // column as it was.
                    if ("YES".equalsIgnoreCase(col_IS_AUTOINCREMENT)) {
                        col.setAutoIncrementColumn(true);   
                    }
                }
                tab.addColumn(col);
                stampModelObject(col,tab.getName(), col_COLUMN_NAME);
            }
            cols.close();
        }
    }
    
    
    /**
     * Builds primary key indexes from getPrimaryKeys, which returns one row per key column. A
     * named key is looked up in the table's key set, so all its columns gather into one index. An
     * unnamed row has nothing to match on and gets a fresh index each time. A key column missing
     * from the table is skipped, but the index is still marked as a primary constraint.
     */
    protected void handlePKS(DatabaseMetaData dbmd,DBObject aDBO,Table tab) throws Exception {
        ResultSet pks = getPrimaryKeys(dbmd,aDBO);
        if (pks != null) {
            while (pks.next()) {
                String colName = getColumn(pks,"COLUMN_NAME");
                String pk_name = getColumn(pks,"PK_NAME");
                Index pk = null;
                if (pk_name != null) {
                    // a created named pk index for column
                    pk = (Index)tab.getKeySet().getByName(pk_name);
                    if (pk == null) {
                        pk = tab.createIndex();
                        pk.setName(pk_name);
                        stampModelObject(pk,tab.getSchema(), pk_name);
                    }
                }
                else {
                    // not named just add as index
                    pk = tab.createIndex();
                }
                if (colName != null) {
                    Column col = (Column)tab.getElementByName(colName);
                    if (col != null) {
                        pk.add(col);
                    }
                }
                pk.setIndexState("Primary Constraint");
            }
            pks.close();
        }
    }
    
    /**
     * Adds indexes from getIndexInfo, which returns one row per index column, and rows with the
     * same INDEX_NAME feed one index. Example: IX_AB on (A,B) arrives as two rows; the first
     * creates IX_AB with A, and the second finds it and adds B.
     */
    protected void handleIndexes(DatabaseMetaData dbmd,DBObject aDBO,Table tab) throws Exception {
        ResultSet indexes = getIndexInfo(dbmd,aDBO);
        if (indexes != null) {
            while (indexes.next()) {
                indexes.getString(1);
                indexes.getString(2);
                indexes.getString(3);
                boolean NON_UNIQUE = indexes.getBoolean(4);
                indexes.getString(5);
                String INDEX_NAME = indexes.getString(6);
                // JDBC column 7 is the index TYPE; 0 marks table statistics rows
                int TYPE = indexes.getInt(7);
                indexes.getString(8);
                String COLUMN_NAME = indexes.getString(9);
                String ASC_OR_DESC = indexes.getString(10);
                indexes.getString(11);
                indexes.getString(12);
                indexes.getString(13);
                if (TYPE > 0) {
                    Index in = null;
                    String indexName = INDEX_NAME;  //just to remember name is embedded      
                    if (indexName != null) {
                        // a created named index for column
                        in = (Index)tab.getKeySet().getByName(indexName);
                        if (in == null) {
                            in = tab.createIndex();
                            in.setName(indexName);
                            stampModelObject(in,tab.getSchema(), in.getName());
                        }
                        else if (in.isPK()) {
                            continue;
                        }
                    }
                    else {
                        // not named just add as index
                        in = tab.createIndex();
                    }
                    String colName = COLUMN_NAME;
                    Column col = (Column)tab.getElementByName(colName);
                    if (col != null) {
                        in.add(col);
                        // JDBC reports "A", "D" or null here; only "D", in any case, sets the
                        // column's order to DESC.
                        if ("D".equalsIgnoreCase(ASC_OR_DESC)) {
                            in.setColumnSortOrder(col, "DESC");
                        }
                    }
                    else {
                        System.out.println("Unable to find column: "+colName);
                    }
                  // An index reported with NON_UNIQUE false is marked as a unique constraint;
                  // other indexes keep their default state.
                  if (!NON_UNIQUE) {
                      in.setIndexState("Unique Constraint");
                  }
                }
            }
            indexes.close();
        }
    }
}
