/*
 * Fills in the details of collection types that already exist as proxies in the Oracle storage
 * design, reading each one's definition from the data dictionary. generate walks the types
 * collected by MOHTypeIncompleteOraclev9i and keeps those tagged COLLECTION. For each, it finds
 * the matching proxy by owner and name and hands it to initProperties, which sets the kind, the
 * bound and the element type. One prepared statement is shared through the statement field:
 * generate clears it, initProperties prepares it on first use and rebinds it for each type, and
 * generate closes it at the end.
 */
package oracle.dbtools.crest.imports.metadata.oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.imports.metadata.oracle.v9i.MOHTypeIncompleteOraclev9i;
import oracle.dbtools.crest.model.datatype.NativeDBType;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.oracle.CollectionTypeProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.TimeLog;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHCollectionTypeOracle
    extends AbstractMOHandler
{
    /**
     * Same value as getType returns and as the tag that generate filters on.
     */
    public static final String OBJECT_TYPE = "COLLECTION"; //$NON-NLS-1$
    private static final Logger LOGGER     = new Logger(MOHCollectionTypeOracle.class);
    /**
     * Selects dba_coll_types when true and all_coll_types otherwise; the two-argument constructor
     * leaves it false.
     */
    protected boolean dbaUser              = false;
    PreparedStatement              statement;

    public MOHCollectionTypeOracle(AbstractDBMExtractionHandler dbmi, ApplicationView mainWindow)
    {
        super(dbmi, mainWindow);
        statement = null;
        dbaUser   = false;
    }

    public MOHCollectionTypeOracle(AbstractDBMExtractionHandler dbmi, ApplicationView mainWindow, boolean dbaUser)
    {
        super(dbmi, mainWindow);
        statement = null;
        this.dbaUser = dbaUser;
    }

    public String getType()
    {
        return "COLLECTION";
    }

    public void generate(Connection conn, List schemas, ImportLogger extractImpLog)
        throws Exception
    {
        TimeLog.log("Type Collection begin");
        statement = null;
        StorageDesignOracle storageDesign = (StorageDesignOracle)getStorageDesign();
        List all = MOHTypeIncompleteOraclev9i.getAllTypes();
        for(Iterator iter = all.iterator(); iter.hasNext();)
        {
            DBObject dbObject = (DBObject)iter.next();
            // Types of any other kind are skipped, and a COLLECTION with no matching proxy in the
            // storage design is also skipped without logging.
            if(dbObject.getType().equals("COLLECTION"))
            {
                String name = dbObject.getName();
                String owner = dbObject.getSchema();
                CollectionTypeProxyOracle proxy = (CollectionTypeProxyOracle)storageDesign.getCollectionTypeProxySet().getByOwnerAndName(owner, name);
                if(proxy != null)
                {
                    CollectionType collType = proxy.getCollectionType();
                    initProperties(conn, collType, proxy);
                    // Stamps the proxy with its owner's name and the collection type's name, the
                    // same pair used to bind the query.
                    stampModelObject(proxy, proxy.getOwner().getName(), collType.getName());
                }
            }
        }

        // Non-null only if at least one proxy was processed, since initProperties is the only
        // place the statement is prepared.
        if(statement != null)
            statement.close();
        TimeLog.log("Type Collection end");
    }

    private void initProperties(Connection conn, CollectionType type, CollectionTypeProxyOracle proxy) throws Exception
    {
        if(statement == null)
        {
            StringBuffer stmt = new StringBuffer();
            stmt.append("SELECT").append(' ');
            stmt.append("COLL_TYPE").append(',');
            stmt.append("UPPER_BOUND").append(',');
            stmt.append("ELEM_TYPE_MOD").append(',');
            stmt.append("ELEM_TYPE_OWNER").append(',');
            stmt.append("ELEM_TYPE_NAME").append(',');
            stmt.append("LENGTH").append(',');
            stmt.append("PRECISION").append(',');
            stmt.append("SCALE").append(' ');
            stmt.append("FROM").append(' ');
            stmt.append(dbaUser?"dba_coll_types":"all_coll_types").append(' ');
            stmt.append("WHERE").append(' ');
            stmt.append("OWNER").append('=').append(' ').append('?').append(' ');
            stmt.append("AND").append(' ');
            stmt.append("TYPE_NAME").append('=').append(' ').append('?').append(' ');
            this.statement = conn.prepareStatement(stmt.toString());
        }
        ResultSet rset = null;
        try
        {
            statement.setString(1, proxy.getOwner().getName());
            statement.setString(2, type.getName());
            rset = statement.executeQuery();
        }
        catch(Exception e)
        {
            LOGGER.error("MOHCollectionTypeOracle.initProperties():",e);
        }
        RDBMSType rdbmsType = getStorageDesign().getRDBMSType();
        if(rset != null)
        {
            while(rset.next())
            {
                String collType = rset.getString("COLL_TYPE");
                String elemTypeName = rset.getString("ELEM_TYPE_NAME");
                String elemTypeMod = rset.getString("ELEM_TYPE_MOD");
                String upperBound = rset.getString("UPPER_BOUND");
                String elemTypeOwner = rset.getString("ELEM_TYPE_OWNER");
                String length = rset.getString("LENGTH");
                int prec = rset.getInt("PRECISION");
                int scale = rset.getInt("SCALE");
                // TABLE marks a nested table. Any other value is treated as an array whose
                // UPPER_BOUND gives the element limit, e.g. "10" becomes setMaxElement(10). A null
                // or non-numeric bound makes parseInt throw, which ends generate.
                if(collType.equalsIgnoreCase("TABLE"))
                {
                    type.setCollectionType();
                } else
                {
                    type.setArrayType();
                    type.setMaxElement(Integer.parseInt(upperBound));
                }
                // A new element is created for every row and replaces any element type set
                // earlier.
                TypeElement elemType = initElementType(type, elemTypeName);
                type.setElementType(elemType);
                // Resolves the element's logical type in steps: the name mapping first, then a
                // native type by plain name, then a native type by owner-qualified name, e.g.
                // owner HR and name ADDR_T give HR.ADDR_T.
                String datatypeName = StandardDatatypeNames.getUsedDatatypeName(elemTypeName);
                LogicalDatatype ldt = MappingDatatypeNameLogicalDataType.getLogicalDatatype(getStorageDesign().getRDBMSType(), datatypeName);
                Object obj = null;
                if(ldt == null)
                {
                    NativeDBType dbType = StandardDatatypeNames.getNativeDBType(rdbmsType, datatypeName);
                    if(dbType == null && elemTypeOwner != null)
                        dbType = StandardDatatypeNames.getNativeDBType(rdbmsType, elemTypeOwner + "." + datatypeName);
                    if(dbType != null)
                        ldt = dbType.getLogicalDatatype();
                }
                // Unresolved or UNKNOWN names are treated as user types and looked up by the raw
                // element name alone, without the owner. A structured type is preferred over a
                // collection type, and if neither exists the element is left without a type.
                if(ldt == null || datatypeName.equalsIgnoreCase("UNKNOWN"))
                {
                    StructuredType structuredType = (StructuredType)type.getDesign().getDataTypesDesign().getStructuredTypeSet().getByName(elemTypeName);
                    if(structuredType != null)
                    {
                        elemType.setType(structuredType);
                        // A REF modifier makes the element a reference to the structured type
                        // rather than an embedded value.
                        if("REF".equalsIgnoreCase(elemTypeMod))
                            elemType.setReference(true);
                    } else
                    {
                        CollectionType colType = (CollectionType)type.getDesign().getDataTypesDesign().getCollectionTypeSet().getByName(elemTypeName);
                        if(colType != null)
                            elemType.setType(colType);
                    }

                } else
                {
                    // getInt returns 0 for a null PRECISION or SCALE, so types without them get 0;
                    // length is passed as the string that was read, which may be null.
                    elemType.setType(ldt);
                    elemType.setSize(length);
                    elemType.setScale(scale);
                    elemType.setPrecision(prec);
                }
            }
            // Only the result set is closed here; the statement stays open for the next type.
            rset.close();
        }
    }

    /**
     * Builds an empty element in the collection's design part, with its design and parent set so
     * that it belongs to collType; initProperties sets its type afterwards.
     */
    private TypeElement initElementType(CollectionType collType, String elementName)
    {
        TypeElement elem = new TypeElement(collType.getDesignPart(), null);
        elem.setDesign(collType.getDesign());
        elem.setParent(collType);
        return elem;
    }
}
