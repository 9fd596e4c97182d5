package oracle.dbtools.crest.imports.metadata.oracle.v9i;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.oracle.CollectionTypeProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StructuredTypeProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StructuredTypeProxySetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.TimeLog;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Creates the object and collection types to import as empty shells (name and owner only), before
 * the tables and the other types that use them are read. Besides the selected types it collects
 * every type they depend on: supertypes, attribute and element types, and the types of the
 * selected tables' columns. MOHTypeOraclev9i and MOHCollectionTypeOracle then fill in the details
 * of all types in getAllTypes().
 */
public class MOHTypeIncompleteOraclev9i
    extends AbstractMOHandler
{
    public static final String OBJECT_TYPE = "TYPE"; //$NON-NLS-1$
    private static final Logger LOGGER     = new Logger(MOHTypeIncompleteOraclev9i.class);

    /**
     * All types of the last generate run: the selected ones and the hidden ones they depend on.
     * Static, so the handlers that run later in the same import read it.
     */
    private static List types = new ArrayList();
    /**
     * The same types keyed by DBObject.toString(), so each type is taken only once.
     */
    private Map knownTypes = new TreeMap();
    /**
     * When true, the dba_ views are queried; otherwise the all_ views.
     */
    protected boolean dbaUser = false;

    /**
     * Prepared on the first dependency lookup of a generate run and reused for every lookup after
     * it. generate closes it once the dependency walk is done.
     */
    PreparedStatement type_statement;

    public MOHTypeIncompleteOraclev9i(AbstractDBMExtractionHandler dbmi, ApplicationView mainWindow)
    {
        super(dbmi, mainWindow);
    }

    public MOHTypeIncompleteOraclev9i(AbstractDBMExtractionHandler dbmi, ApplicationView mainWindow, boolean dbaUser)
    {
        super(dbmi, mainWindow);
        this.dbaUser = dbaUser;
    }

    public String getType()
    {
        return OBJECT_TYPE;
    }

    /**
     * @return all types of the last generate run
     */
    public static List getAllTypes()
    {
        return types;
    }

    /**
     * Lists the object and collection types of each selected schema. A type whose name is also
     * used in another schema gets the status DBObject.NAME_EXIST, since types are matched by name
     * in the design.
     */
    public List extract(Connection conn, List schemas)
        throws Exception
    {
        List result = new ArrayList();
        Map names = new TreeMap();
        PreparedStatement pstmt = conn.prepareStatement(getTypeQuery(false));
        for(Iterator iter = schemas.iterator(); iter.hasNext();)
        {
            DBObject schema = (DBObject)iter.next();
            if(!schema.isSelected())
                continue;
            ResultSet rset = null;
            // A failing query is logged and that schema is skipped. The other selected schemas are
            // still listed.
            try
            {
                pstmt.setString(1, schema.getName());
                rset = pstmt.executeQuery();
            }
            catch(Exception e)
            {
                LOGGER.error("MOHTypeIncompleteOraclev9i.extract():", e);
            }
            if(rset != null)
            {
                while(rset.next())
                {
                    DBObject type = createTypeObject(rset, AbstractDBMExtractionHandler.isAllSelected());
                    if(type == null)
                        continue;
                    // Names are compared without the owner. With A.ADDRESS and B.ADDRESS both
                    // listed, the first stays in the map and both end up marked NAME_EXIST; a
                    // third one is marked as well.
                    DBObject sameName = (DBObject)names.get(type.getName());
                    if(sameName != null)
                    {
                        sameName.setStatus(DBObject.NAME_EXIST);
                        type.setStatus(DBObject.NAME_EXIST);
                    } else
                    {
                        names.put(type.getName(), type);
                    }
                    result.add(type);
                }
                rset.close();
            }
        }
        pstmt.close();
        return result;
    }

    public void generate(Connection conn, List selectedObjects, ImportLogger log)
        throws Exception
    {
        TimeLog.log("Type Incomplete begin");
        // The static list and the map are replaced on every run, so getAllTypes() returns only
        // this run's types and types of an earlier import are not created again.
        types = new ArrayList();
        knownTypes = new TreeMap();
        // Forgets the statement of an earlier run so a new one is prepared on this connection.
        type_statement = null;

        List tables = new ArrayList();
        for(Iterator iter = selectedObjects.iterator(); iter.hasNext();)
        {
            DBObject dbObject = (DBObject)iter.next();
            if(isType(dbObject.getType()))
                addType(dbObject);
            else if("TABLE".equalsIgnoreCase(dbObject.getType()))
                tables.add(dbObject);
        }

        // types of the selected tables' columns
        for(Iterator iter = tables.iterator(); iter.hasNext();)
        {
            DBObject table = (DBObject)iter.next();
            // Only columns with a type owner are read (see addUsedTypes), so built-in column types
            // are passed over.
            addUsedTypes(conn, dbaUser ? "dba_tab_cols" : "all_tab_cols", "DATA_TYPE_OWNER", "DATA_TYPE", "TABLE_NAME", table);
        }

        // Types added in the loop are visited too, so the chains are followed to their end.
        for(int i = 0; i < types.size(); i++)
        {
            DBObject type = (DBObject)types.get(i);
            if(type.getSuperTypeName() != null)
                addType(conn, type.getSuperTypeOwner(), type.getSuperTypeName());
            if("COLLECTION".equals(type.getType()))
                addUsedTypes(conn, dbaUser ? "dba_coll_types" : "all_coll_types", "ELEM_TYPE_OWNER", "ELEM_TYPE_NAME", "TYPE_NAME", type);
            else
                addUsedTypes(conn, dbaUser ? "dba_type_attrs" : "all_type_attrs", "ATTR_TYPE_OWNER", "ATTR_TYPE_NAME", "TYPE_NAME", type);
        }
        // Closed only here, after the last lookup that can use it.
        if(type_statement != null)
            type_statement.close();

        StorageDesignOracle storageDesign = (StorageDesignOracle)getStorageDesign();
        // Every collected type gets a shell, hidden dependencies included.
        for(Iterator iter = types.iterator(); iter.hasNext();)
        {
            DBObject type = (DBObject)iter.next();
            createType(storageDesign, type);
            // Only the types the user selected count as imported; the others are hidden helpers.
            if(selectedObjects.contains(type))
            {
                log.incrementImportedStatements();
                addToHandledObjects(type);
            }
        }
        TimeLog.log("Type Incomplete end");
    }

    private boolean isType(String type)
    {
        return "OBJECT".equals(type) || "COLLECTION".equals(type);
    }

    /**
     * The query for the types of one owner, or with byName for one type of one owner.
     */
    private String getTypeQuery(boolean byName)
    {
        // With byName false and dbaUser false the text is "SELECT
        // OWNER,TYPE_NAME,TYPECODE,FINAL,INSTANTIABLE,SUPERTYPE_OWNER,SUPERTYPE_NAME FROM
        // all_types WHERE OWNER = ? ORDER BY TYPE_NAME". byName adds "AND TYPE_NAME = ?", so
        // parameter 1 is always the owner and parameter 2 the name.
        StringBuffer query = new StringBuffer();
        query.append("SELECT").append(' ');
        query.append("OWNER").append(',');
        query.append("TYPE_NAME").append(',');
        query.append("TYPECODE").append(',');
        query.append("FINAL").append(',');
        query.append("INSTANTIABLE").append(',');
        query.append("SUPERTYPE_OWNER").append(',');
        query.append("SUPERTYPE_NAME").append(' ');
        query.append("FROM").append(' ');
        query.append(dbaUser ? "dba_types" : "all_types").append(' ');
        query.append("WHERE").append(' ');
        query.append("OWNER").append(' ').append('=').append(' ').append('?').append(' ');
        if(byName)
            query.append("AND").append(' ').append("TYPE_NAME").append(' ').append('=').append(' ').append('?').append(' ');
        query.append("ORDER BY").append(' ').append("TYPE_NAME");
        return query.toString();
    }

    /**
     * Builds the type of the current row; null for a type that is neither an object nor a
     * collection type.
     */
    private DBObject createTypeObject(ResultSet rset, boolean selected)
        throws Exception
    {
        String typeCode = rset.getString("TYPECODE");
        if(!isType(typeCode))
            return null;
        // The type code also becomes the DBObject's type, which isType, generate and createType
        // compare against.
        DBObject type = new DBObject(selected, rset.getString("TYPE_NAME"), typeCode, rset.getString("OWNER"));
        type.setTypeCode(typeCode);
        // FINAL must be YES (any case) to count as final, while INSTANTIABLE counts unless it is
        // NO. So a null in either column gives a non-final, instantiable type.
        type.setFinal("YES".equalsIgnoreCase(rset.getString("FINAL")));
        type.setInstantiable(!"NO".equalsIgnoreCase(rset.getString("INSTANTIABLE")));
        type.setSuperTypeOwner(rset.getString("SUPERTYPE_OWNER"));
        type.setSuperTypeName(rset.getString("SUPERTYPE_NAME"));
        return type;
    }

    private void addType(DBObject type)
    {
        // The first object with a given toString() key wins. Later objects with the same key are
        // dropped, so the list and the map stay in step.
        if(!knownTypes.containsKey(type.toString()))
        {
            types.add(type);
            knownTypes.put(type.toString(), type);
        }
    }

    /**
     * Reads one type from the dictionary and adds it as a hidden type.
     */
    private void addType(Connection conn, String owner, String name)
        throws Exception
    {
        // A null owner or name leaves nothing to look up. The two keys cover a type already
        // collected as either an object or a collection type.
        if(owner == null || name == null || knownTypes.containsKey(owner + "." + name + ".OBJECT")
           || knownTypes.containsKey(owner + "." + name + ".COLLECTION"))
            return;
        // Types the site knows as native types (such as SYS.XMLTYPE) are not user types.
        RDBMSType rdbmsType = getStorageDesign().getRDBMSType();
        // Both the qualified and the bare name are checked.
        if(StandardDatatypeNames.getNativeDBType(rdbmsType, owner + "." + name) != null
           || StandardDatatypeNames.getNativeDBType(rdbmsType, name) != null)
            return;
        if(type_statement == null)
            type_statement = conn.prepareStatement(getTypeQuery(true));
        ResultSet rset = null;
        try
        {
            type_statement.setString(1, owner);
            type_statement.setString(2, name);
            rset = type_statement.executeQuery();
        }
        catch(Exception e)
        {
            LOGGER.error("MOHTypeIncompleteOraclev9i.addType():", e);
        }
        if(rset != null)
        {
            // Only the first row is read, since owner and name pick out one type.
            if(rset.next())
            {
                DBObject type = createTypeObject(rset, false);
                // Types with any other type code are left out.
                if(type != null)
                    addType(type);
            }
            rset.close();
        }
    }

    /**
     * Adds the user types named in a dictionary view for one object: the column types of a table,
     * the attribute types of an object type or the element type of a collection.
     */
    private void addUsedTypes(Connection conn, String view, String ownerColumn, String nameColumn, String objectColumn, DBObject object)
        throws Exception
    {
        StringBuffer query = new StringBuffer();
        query.append("SELECT DISTINCT").append(' ');
        query.append(ownerColumn).append(',').append(nameColumn).append(' ');
        query.append("FROM").append(' ').append(view).append(' ');
        query.append("WHERE").append(' ').append("OWNER").append(' ').append('=').append(' ').append('?').append(' ');
        query.append("AND").append(' ').append(objectColumn).append(' ').append('=').append(' ').append('?').append(' ');
        // For a table with the all_ views this gives "SELECT DISTINCT DATA_TYPE_OWNER,DATA_TYPE
        // FROM all_tab_cols WHERE OWNER = ? AND TABLE_NAME = ? AND DATA_TYPE_OWNER IS NOT NULL".
        query.append("AND").append(' ').append(ownerColumn).append(' ').append("IS NOT NULL");
        // Rows are collected first and looked up only after this statement is closed, so no lookup
        // in addType runs while this result set is open. Rows read before a failure are still
        // looked up.
        List found = new ArrayList();
        PreparedStatement pstmt = null;
        try
        {
            pstmt = conn.prepareStatement(query.toString());
            pstmt.setString(1, object.getSchema());
            pstmt.setString(2, object.getName());
            ResultSet rset = pstmt.executeQuery();
            while(rset.next())
            {
                found.add(new String[] {rset.getString(1), rset.getString(2)});
            }
            rset.close();
        }
        catch(Exception e)
        {
            LOGGER.error("MOHTypeIncompleteOraclev9i.addUsedTypes():", e);
        }
        finally
        {
            if(pstmt != null)
                pstmt.close();
        }
        for(Iterator iter = found.iterator(); iter.hasNext();)
        {
            String[] ownerAndName = (String[])iter.next();
            addType(conn, ownerAndName[0], ownerAndName[1]);
        }
    }

    /**
     * Creates the type with its owner, unless the design already has it.
     */
    private void createType(StorageDesignOracle storageDesign, DBObject type)
    {
        String name = type.getName();
        String owner = type.getSchema();
        if("OBJECT".equals(type.getType()))
        {
            StructuredTypeProxySetOracle proxySet = (StructuredTypeProxySetOracle)storageDesign.getStructuredTypeProxySet();
            // Object types are found by name then owner, collection types below by owner then
            // name. An existing type is left as it is, so a repeated import adds no duplicate.
            if(proxySet.getByLongName(name, owner) != null)
                return;
            StructuredType structuredType = getDesign().getDataTypesDesign().createStructuredType();
            structuredType.setName(name);
            StructuredTypeProxyOracle proxy = (StructuredTypeProxyOracle)proxySet.getProxy(structuredType.getObjectID());
            // Without a proxy the new type gets no owner.
            if(proxy != null)
            {
                proxy.setOwner(getUser(storageDesign, owner));
                stampModelObject(proxy, owner, name);
            }
        } else
        {
            if(storageDesign.getCollectionTypeProxySet().getByOwnerAndName(owner, name) != null)
                return;
            CollectionType collectionType = getDesign().getDataTypesDesign().createCollectionType();
            collectionType.setName(name);
            CollectionTypeProxyOracle proxy = (CollectionTypeProxyOracle)storageDesign.getCollectionTypeProxySet().getProxy(collectionType.getObjectID());
            if(proxy != null)
            {
                proxy.setOwner(getUser(storageDesign, owner));
                stampModelObject(proxy, owner, name);
            }
        }
    }

    /**
     * The owner of a type; one not yet in the design is created.
     */
    private UserOracle getUser(StorageDesignOracle storageDesign, String owner)
    {
        UserOracle user = (UserOracle)storageDesign.getUserSet().getByName(owner);
        // A missing owner is created once; later types of the same owner find it by name.
        if(user == null)
        {
            user = storageDesign.getUserSet().createUser();
            user.setName(owner);
            stampModelObject(user, "", owner);
        }
        return user;
    }
}
