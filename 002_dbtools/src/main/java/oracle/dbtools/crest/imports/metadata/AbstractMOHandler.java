/*
 * Base for per-object-type import handlers: a subclass names its type, may list candidate
 * DBObjects in extract, and turns selected ones into design model objects in generate. Objects it
 * generates can be recorded in handledObjects so the driving extraction handler can strip them
 * from the shared selection, and reset clears that record. Helpers map JDBC type codes to SQL type
 * names, read result-set columns with fallbacks, and stamp model objects with the source
 * connection, schema and name they came from.
 */
package oracle.dbtools.crest.imports.metadata;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;

public abstract class AbstractMOHandler implements DBMOConstants
{    
    protected static final String SCHEMA_PROPERTY = "schema";
    protected AbstractDBMExtractionHandler dbmeHandler;
    protected ApplicationView view;
    
    /**
     * Filled through addToHandledObjects and emptied by reset, so it holds only what was recorded
     * since the last reset.
     */
    protected List<DBObject> handledObjects = new ArrayList<DBObject>();

    /**
     * generateDesign sets this to true on every handler before calling generate.
     */
    private boolean supportInformation_Schema = false;

    public AbstractMOHandler(AbstractDBMExtractionHandler dbmeHandler, ApplicationView view)
    {
        this.dbmeHandler = dbmeHandler;
        this.view = view;
    }
    
    /**
     * getDBObjects compares this value case-insensitively when it is asked for a single type.
     */
    public abstract String getType();
    
    public abstract void generate(Connection conn, List selectedObjects, ImportLogger log) throws Exception;

    /**
     * Supplies nothing by default, so a handler that does not override it adds no objects to
     * getDBObjects.
     */
    public List extract(Connection conn, List selectedSchemas) throws Exception
    {
        return new ArrayList();
    }

    /**
     * Reads the view's current design on every call, so the result follows whichever design is
     * current at that moment.
     */
    public Design getDesign()
    {
        return view.getCurrentDesign();
    }

    public StorageDesign getStorageDesign()
    {
        // Assumes a current design exists, since each step in the chain dereferences the result of
        // the previous one.
        return getDesign().getRelationalDesign().getStorageDesign();        
    }
    
    public ApplicationView getView()
    {
        return view;
    }

    /**
     * Returns null for codes with no mapping, which covers ARRAY, NULL, REF and any code not
     * listed; a few codes map to another name, so LONGVARBINARY gives IMAGE, NVARCHAR gives
     * VARCHAR and ROWID gives CHAR.
     */
    public String getSQLDataType(short jdbcDataType)
    {
        String sqlType = null;
        switch(jdbcDataType) {
            case Types.ARRAY :
                break;
            case Types.BIGINT :
                sqlType = "BIGINT";
                break;
            case Types.BINARY :
                sqlType = "BINARY";
                break;
            case Types.BIT :
                sqlType = "BIT";
                break;
            case Types.BLOB :
                sqlType = "BLOB";
                break;
            case Types.BOOLEAN :
                sqlType = "BOOLEAN";
                break;
            case Types.CHAR :
                sqlType = "CHAR";
                break;
            case Types.CLOB :
                sqlType = "CLOB";
                break;
            case Types.DATALINK :
                sqlType = "DATALINK";
                break;
            case Types.DATE :
                sqlType = "DATE";
                break;
            case Types.DECIMAL :
                sqlType = "DECIMAL";
                break;
            case Types.DISTINCT :
                sqlType = "DISTINCT";
                break;
            case Types.DOUBLE :
                sqlType = "DOUBLE";
                break;
            case Types.FLOAT :
                sqlType = "FLOAT";
                break;
            case Types.INTEGER :
                sqlType = "INTEGER";
                break;
            case Types.LONGVARBINARY :
                sqlType = "IMAGE";
                break;
            case Types.LONGVARCHAR :
                sqlType = "LONG VARCHAR";
                break;
            case Types.NULL :
                break;
            case Types.NUMERIC :
                sqlType = "NUMERIC";
                break;
            case Types.NVARCHAR :
                sqlType = "VARCHAR";
                break;
            case Types.REAL :
                sqlType = "REAL";
                break;
            case Types.REF :
                break;
            case Types.ROWID :
                sqlType = "CHAR";
                break;
            case Types.SMALLINT :
                sqlType = "SMALLINT";
                break;
            case Types.STRUCT :
                sqlType = "STRUCT";
                break;
            case Types.TIME :
                sqlType = "TIME";
                break;
            case Types.TIMESTAMP :
                sqlType = "TIMESTAMP";
                break;
            case Types.TINYINT :
                sqlType = "TINYINT";
                break;
            case Types.VARBINARY :
                sqlType = "VARBINARY";
                break;
            case Types.VARCHAR :
                sqlType = "VARCHAR";
                break;
        }
        
        return sqlType;
    }
    
    /**
     * Returns null when rs is null or the lookup throws, for example for an unknown column name;
     * the failure is only printed.
     */
    public String getColumn(ResultSet rs, String columnName)
    {
        String value = null;
        if(rs != null) {
            try {
                value = rs.getString(columnName);
            }
            catch(Exception e) {
                System.out.println("Column does not exist: "+columnName);
            }
        }
        return value;
    }
    
    /**
     * A SQL NULL gives false from getBoolean under JDBC, not defaulValue; the default applies only
     * to a null rs or a failing lookup.
     */
    public boolean getColumn(ResultSet rs, String columnName, boolean defaulValue)
    {
        boolean value = defaulValue;
        if(rs != null) {
            try {
                value = rs.getBoolean(columnName);
            }
            catch(Exception e) {
                System.out.println("Column does not exist: "+columnName);
            }
        }
        return value;
    }
    
    /**
     * A SQL NULL gives 0 from getInt under JDBC, not defaultValue; the default applies only to a
     * null rs or a failing lookup.
     */
    public int getColumn(ResultSet rs, String columnName, int defaultValue)
    {
        int value = defaultValue;
        if(rs != null) {
            try {
                value = rs.getInt(columnName);
            }
            catch(Exception e) {
                System.out.println("Column does not exist: "+columnName);
            }
        }
        return value;
    }

    protected void dumpResultSet(ResultSet rs)
    {
        try  {
            while(rs.next())   {
                System.out.println("-----------------------------------------------");
                ResultSetMetaData rsm = rs.getMetaData();
                for(int i=1; i<=rsm.getColumnCount(); i++)    {
                    System.out.println(""+rsm.getColumnName(i) + " : " + rsm.getColumnTypeName(i) + " = " + rs.getString(i));
                }
            }
        }
        catch(Exception e) {
            // silent
        }
    }
    
    protected void dumpBuffer(StringBuffer buff)
    {
        System.out.println(buff.toString());
    }
    /**
     * @return the dbmeHandler
     */
    public AbstractDBMExtractionHandler getDbmeHandler()
    {
        return dbmeHandler;
    }
    
    protected void addToHandledObjects(DBObject o)
    {
        handledObjects.add(o);
    }
    
    /**
     * removeAll matches by equals, which DBObject does not override, so only the very instances
     * recorded here are removed, and the caller's list is changed in place.
     */
    public void clearHandledObjects(List selectedObjects)
    {
        selectedObjects.removeAll(handledObjects);
    }
    
    public void stampModelObject(ModelObject mo, DBObject dbObj)
    {
        stampModelObject(mo, dbObj.getSchema(), dbObj.getName());
    }
    
    public void stampModelObject(ModelObject mo, StorageObject so, String name)
    {
        // Does nothing when there is no storage object or when it has no schema object.
        if (so != null && so.getSchemaObject() != null)
            stampModelObject(mo, so.getSchemaObject().getName(), name);
    }
    
    public void stampModelObject(ModelObject mo, RelationalObjectProxy sp, String name)
    {
        // The proxied object's own schema is the fallback; the schema object's name takes
        // precedence when one is set.
        String schema = sp.getObject().getSchema();
        if (sp.getSchemaObject() != null)
            schema = sp.getSchemaObject().getName();
        stampModelObject(mo, schema, name);
    }

    /**
     * Stamps only when the relational design has import connection stamps and a non-negative
     * current stamp index, otherwise the model object is left unchanged; a null schema is stored
     * as an empty string.
     */
    public void stampModelObject(ModelObject mo, String schema, String name) {
        RelationalDesign rd = mo.getDesign().getRelationalDesign();
        if (!(rd.getImportConnectionStamps().isEmpty()) && (rd.getImportConnectionStampIndex() > -1))
        {
            mo.setSourceConnName(rd.getImportConnectionStamp(rd.getImportConnectionStampIndex()).getConnName());
            mo.setSourceObjSchema((schema != null) ? schema : "");
            mo.setSourceObjName(name);
        }
    }
    
    /**
     * getDBObjects calls this before each extract.
     */
    public void reset()
    {
        handledObjects.clear();
    }
    
    /**
     * No-op by default; generateDesign calls it on each handler only after every handler's
     * generate has run.
     */
    public void postGenerateProcessing(Connection conn) {
    }
    
    /**
     * Query the list for a database object given its type and name.
     * 
     * @param dbObjectList - A list to query.
     * @param type - Type of the object;
     * @param name - Name of the object.
     * 
     * @return Database object found in the list. null, if not found.
     */
    protected DBObject findObject(List<DBObject> dbObjectList, String type, String name)
    {
        DBObject rc = null;
            
        // Matching is case-sensitive on both type and name and returns the first hit; a null list,
        // type or name gives null without searching.
        if ((dbObjectList != null) &&
            (type != null) &&
            (name != null))
            for (DBObject dbObj : dbObjectList)
                if (dbObj.getType().equals(type) &&
                    dbObj.getName().equals(name))
                {
                    rc = dbObj;
                    break;
                }
        
        return rc;
    }

    /**
     * Tell if schema information is supported in the target database.
     * 
     * @return true if supported, false otherwise.
     */
    public boolean isSupportInformation_Schema()
    {
        return supportInformation_Schema;
    }

    /**
     * Set if the object supports schema information.
     * 
     * @param supports true if supported, false otherwise.
     */
    public void setSupportInformation_Schema(boolean supports)
    {
        this.supportInformation_Schema = supports;
    }
}
