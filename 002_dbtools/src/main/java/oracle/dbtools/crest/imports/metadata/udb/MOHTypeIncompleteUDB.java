/*
 * Imports structured types from the syscat catalog views and creates a design structured type for
 * each one. extract lists the types of each selected schema, marking metatype R rows as structured
 * TYPE items that carry their supertype, and other rows as DATATYPE items. generate takes the
 * selected types, typed tables and views, and builds up the shared list types with the types they
 * depend on: row types, column types, view types, supertypes, attribute types and method parameter
 * types. It then creates a model element for each TYPE entry. The map selectedTypes, keyed by
 * toString(), removes duplicates while the list grows. Both collections are reset at the start of
 * generate, and the private helpers rely on that reset having happened.
 */
package oracle.dbtools.crest.imports.metadata.udb;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.storage.udb.SchemaUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.StructuredTypeProxyUDB;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHTypeIncompleteUDB extends AbstractMOHandler
{
     /**
      * Maps each collected type's toString() to its DBObject, so every helper can skip a type that
      * is already in types; it is rebuilt at the start of each generate call.
      */
     private Map selectedTypes = new TreeMap();
    /**
     * Static, so one list is shared by every instance of this handler, and each generate call
     * replaces it.
     */
    private static List types; // contains all the selected types 
                               // + the additional, hidden types
    
    public static final String OBJECT_TYPE = "TYPE";
    
    /**
     * A LOGGER to print error or information to any file or console.
     */
    private final static Logger LOGGER = new Logger(MOHTypeIncompleteUDB.class);
    
    public MOHTypeIncompleteUDB(AbstractDBMExtractionHandler extractionHandler,
                                  ApplicationView applicationView) {
        super(extractionHandler, applicationView);
    }

    /**
     * Returns OBJECT_TYPE, the same string generate matches against DBObject.getType().
     */
    public String getType() {
        return OBJECT_TYPE;
    }
    
    public void generate(Connection connection, List selectedObjects,
                         ImportLogger importLogger)
            throws Exception {
        // Both collections are recreated here so that types found in an earlier run do not
        // suppress or duplicate types in this one; the helper methods below read and grow these
        // fields.
        selectedTypes = new TreeMap();
        types = new ArrayList();
        
        // Schema name mapped to a comma-separated list of quoted typed-table names, built by
        // addAdditionalType; the TreeMap makes the schemas iterate in sorted order.
        TreeMap tables = new TreeMap();
        List views = new ArrayList();
        
        DBObject dbItem;
        // Each item's getType() is compared with three different literals, so an item lands in at
        // most one of types, tables or views.
        for (int i = 0; i < selectedObjects.size(); i++) {
            dbItem = (DBObject)selectedObjects.get(i);
            if (MOHTypeIncompleteUDB.OBJECT_TYPE.equalsIgnoreCase(dbItem.getType())) {
                types.add(dbItem);
                selectedTypes.put(dbItem.toString(), dbItem);
            }
            if ("TYPED TABLE".equalsIgnoreCase(dbItem.getType())) {
                addAdditionalType(tables, dbItem);
            }
            if ("VIEW".equalsIgnoreCase(dbItem.getType())) {
                views.add(dbItem);
            }
        }
        
        // Runs before the view and closure loops, so the row types and column types found here are
        // appended to types and later get their supertypes, attributes and method types resolved
        // too.
        generateAdditionalTableTypes(connection, tables);
        generateAdditionalColumnTypes(connection, tables);
        
        // For view types add object type with name and type owner
        for (int i = 0; i < views.size(); i++) {
            dbItem = (DBObject)views.get(i);
            // A view contributes the type named by its own type name and type owner, with the
            // view's supertype owner and name copied across so that addSuperTypes can follow the
            // hierarchy.
            DBObject type = new DBObject(AbstractDBMExtractionHandler.isAllSelected(), dbItem.getTypeName(), OBJECT_TYPE, dbItem.getTypeOwner());
            type.setSuperTypeOwner(dbItem.getSuperTypeOwner());
            type.setSuperTypeName(dbItem.getSuperTypeName());
            // Only added when no entry with the same toString() key exists, so a view type that
            // was also selected directly is kept once.
            if ((type.toString() != null) && !selectedTypes.containsKey(type.toString())) {
                types.add(type);
                selectedTypes.put(type.toString(), type);
            }
        }
        
        // Addtional attr types.
        for (int i = 0; i < types.size(); i++) {
            dbItem = (DBObject)types.get(i);
            // Add super types
            this.addSuperTypes(connection, dbItem);
            // Additional attr types.
            getAdditionalAttributeTypes(connection, dbItem);
            // Adds the structured types used by the methods whose subject type is dbItem.
            generateAdditionalParameterAndResultTypes(connection, dbItem);
        }
        
        // Create diagram element
        for (int i = 0; i < types.size(); i++) {
            dbItem = (DBObject)types.get(i);
            if (OBJECT_TYPE.equalsIgnoreCase(dbItem.getType())) {
                if (createStructuredType(dbItem)) {
                    // Every type gets a model element, but only items the caller passed in (by
                    // List.contains) are counted in the import log and marked as handled;
                    // dependency types pulled in by the queries are created silently.
                    if (selectedObjects.contains(dbItem)) {
                        importLogger.incrementImportedStatements(); 
                        addToHandledObjects(dbItem); 
                    }
                }
            }
        }
    }
    
    
    /**
     * Extract and create Type        
     * @param typeObject
     */
    private boolean createStructuredType(DBObject typeObject) {
        // getSchema() here is the owner that was given as the fourth DBObject constructor argument
        // when the item was built.
        String typeName = typeObject.getName();
        String schemaName = typeObject.getSchema();
        
        // Creates the logical type in the data types design; the storage proxy looked up below is
        // keyed by this new type's object ID.
        StructuredType type = getDesign().getDataTypesDesign().createStructuredType();
        type.setName(typeName);  
        
        StorageDesignUDB storageDesign = (StorageDesignUDB)getStorageDesign();
        StructuredTypeProxyUDB typeProxy = (StructuredTypeProxyUDB)storageDesign.getStructuredTypeProxySet().getProxy(type.getObjectID());        
        // Without a proxy only the logical type receives the name; when the schema name is not
        // found in the storage design, the proxy keeps no schema assignment.
        if (typeProxy != null) {
            typeProxy.setName(typeName);
            SchemaUDB schema = (SchemaUDB) storageDesign.getSchemaSet().getByName(schemaName);
            if (schema != null) {
                typeProxy.setSchema(schema);
            }
        } 
        
        // Every path returns true, so generate counts every selected TYPE item it reaches.
        return true;
    }
    
    /**
     * Each selected item in list is treated as a schema, because its getName() is used as
     * TYPESCHEMA; the method returns one DBObject per catalog type found in those schemas.
     */
    public List extract(Connection connection, List list) throws Exception {
        List extractedList = new ArrayList();
        
        Iterator iter = list.iterator();
        DBObject dbItem;
        while (iter.hasNext()) {
            dbItem = (DBObject)iter.next();
            // Unselected schemas are skipped without any query being run.
            if (dbItem.isSelected()) {
                Statement statement = connection.createStatement();
                ResultSet resultSet = null;
                try {
                    StringBuffer query = new StringBuffer();
                    query.append("select a.typename, a.metatype,b.super_schema,b.super_name,b.root_schema,b.root_name ");
                    // The left join keeps types that have no row in syscat.hierarchies; for those
                    // types columns 3 and 4 are null, so the item gets null supertype fields.
                    query.append("FROM syscat.DATATYPES a left join syscat.hierarchies b ");
                    query.append("on a.typename = b.sub_name ");
                    query.append("and a.typeschema = b.sub_schema ");
                    query.append("WHERE a.metatype in ('T','R') and a.TYPESCHEMA = '");
                    query.append(escapeLiteral(dbItem.getName())).append("' ");
                    // If the query throws, the error is logged and resultSet stays null, so this
                    // schema contributes nothing while the remaining schemas are still processed.
                    resultSet = statement.executeQuery(query.toString());
                } catch (SQLException sqlException) {
                    LOGGER.error("MOHTypeIncompleteUDB.extract(): " + sqlException.getMessage()); 
                }
                
                if (null != resultSet){
                    while (resultSet.next()) {
                        String typeName = resultSet.getString(1);
                        String metaType = resultSet.getString(2);
                        DBObject typeItem;
                        String superOwner;
                        String superName;
                        // Metatype R rows become TYPE items that record their direct supertype
                        // from columns 3 and 4; the only other metatype the query returns, T,
                        // becomes a DATATYPE item described as a distinct type, with no supertype.
                        if (metaType.equalsIgnoreCase("R")) {
                            typeItem = new DBObject(AbstractDBMExtractionHandler.isAllSelected(), typeName, OBJECT_TYPE, dbItem.getName(), "Structured type");
                            superOwner = resultSet.getString(3);
                            superName = resultSet.getString(4);
                            typeItem.setSuperTypeOwner(superOwner);
                            typeItem.setSuperTypeName(superName);
                        }
                        else {
                            typeItem = new DBObject(AbstractDBMExtractionHandler.isAllSelected(), typeName, "DATATYPE", dbItem.getName(), "Distinct type");
                        }
                        extractedList.add(typeItem);
                    }
                    resultSet.close();
                }
                // The statement is closed for each schema after its result set, so only one
                // statement is open at a time.
                statement.close();
            }
        }
        return extractedList;
    }
    
    /**
     * Adds only the direct supertype of typeObject, plus that supertype's own supertype fields
     * read from the catalog. The grandparent is reached when generate's loop later processes the
     * appended item, which is how the whole hierarchy is climbed one level per pass.
     */
    private void addSuperTypes(Connection connection, DBObject typeObject) throws SQLException {
        String superTypeOwner = typeObject.getSuperTypeOwner();
        String superTypeName = typeObject.getSuperTypeName();
        // A null or empty supertype name means the type is a root, and nothing is added.
        if ((superTypeName != null) && !superTypeName.equals("")) {
            DBObject item = new DBObject(false, superTypeName, OBJECT_TYPE, superTypeOwner);        
            // The query runs only for a newly added supertype; an already collected supertype is
            // neither queried again nor given updated supertype fields.
            if (!selectedTypes.containsKey(item.toString())) {
                types.add(item);
                selectedTypes.put(item.toString(), item);
                
                Statement statement = connection.createStatement();
                ResultSet resultSet = null;
                try {
                    StringBuffer query = new StringBuffer();
                    query.append("select a.typename, a.metatype,b.super_schema,b.super_name,b.root_schema,b.root_name ");
                    query.append("FROM syscat.DATATYPES a left join syscat.hierarchies b ");
                    query.append("on a.typename = b.sub_name ");
                    query.append("and a.typeschema = b.sub_schema ");
                    // Limited to metatype R with an exact schema and name, so at most one row is
                    // expected, and only the first row is read.
                    query.append("WHERE a.metatype = 'R' and a.TYPESCHEMA = '");
                    query.append(escapeLiteral(superTypeOwner)).append("' ");
                    
                    query.append("and a.typename = '");
                    query.append(escapeLiteral(superTypeName)).append("' ");
                    resultSet = statement.executeQuery(query.toString()); 
                } catch (SQLException sqlException) {
                    LOGGER.error("MOHTypeIncompleteUDB.extract(): " + sqlException.getMessage()); 
                }
                
                String superOwner;
                String superName;
                if (null != resultSet){
                    // If no row matches, the item keeps null supertype fields and the climb stops
                    // at this type.
                    if (resultSet.next()) {
                        String metaType = resultSet.getString(2);
                        if (metaType.equalsIgnoreCase("R")) {
                            superOwner = resultSet.getString(3);
                            superName = resultSet.getString(4);
                            item.setSuperTypeOwner(superOwner);
                            item.setSuperTypeName(superName);
                        }
                    }
                    resultSet.close();
                }
                statement.close();
            }
        }
    }
    
   
    /**
     * Appends one typed table's name to its schema's list. For example, tables T1 and O'X in
     * schema S give "'T1','O''X'". The quotes and escaping let the list go straight into the IN
     * (...) clauses below.
     */
    private void addAdditionalType(Map tables, DBObject item) {
        if (!tables.containsKey(item.getSchema())) {            
            tables.put(item.getSchema(), '\'' + escapeLiteral(item.getName()) + '\'');  
        } else {
             String list = (String)tables.get(item.getSchema());
             String appendList = list + ',' + '\'' + escapeLiteral(item.getName()) + '\'';
             tables.put(item.getSchema(), appendList);
         }
    }
    
    /**
     * Runs one query per schema with that schema's table list. It adds the row type of each typed
     * table whose row type name is not null, plus that row type's direct supertype.
     */
    private void generateAdditionalTableTypes(Connection connection, Map tables) throws SQLException {
        Iterator iterator = tables.keySet().iterator();
        while (iterator.hasNext()) {
            String schema = (String)iterator.next();
            String tableList = (String)tables.get(schema);
            
            Statement statement = connection.createStatement();
            ResultSet resultSet = null;
            try {
                StringBuffer query = new StringBuffer();
                query.append("select distinct a.rowtypeschema, a.rowtypename, b.super_schema, b.super_name ");
                query.append(" from syscat.tables a left join syscat.hierarchies b ");
                query.append("  on a.rowtypename = b.sub_name ");
                query.append("  and a.rowtypeschema = b.sub_schema  ");
                query.append(" where tabschema = ").append('\'').append(escapeLiteral(schema)).append('\'').append(' ');
                query.append("AND");
                query.append(" a.tabname in ").append('(').append(tableList).append(')');
                query.append(' ');
                query.append("AND");
                query.append(" rowtypename is not null");
                resultSet = statement.executeQuery(query.toString());
            } catch (Exception e) {
                LOGGER.error("MOHTypeIncompleteOraclev9i.generateAdditionalTableTypes():", e); 
            }
            
            if (null != resultSet) {
                while (resultSet.next()) {
                    String table2TypeSchema = resultSet.getString(1);
                    String table2Type = resultSet.getString(2);
                    String superOwner = resultSet.getString(3);
                    String superName = resultSet.getString(4);
                    // The first argument mirrors AbstractDBMExtractionHandler.isAllSelected() for
                    // these row types, while the supertype items below pass false.
                    DBObject item = new DBObject(AbstractDBMExtractionHandler.isAllSelected(), table2Type, OBJECT_TYPE, table2TypeSchema);
                    item.setSuperTypeOwner(superOwner);
                    item.setSuperTypeName(superName);
                    if (!selectedTypes.containsKey(item.toString())) {
                        types.add(item);
                        selectedTypes.put(item.toString(), item);
                    }

                    // Only the direct supertype is added here; higher ancestors are left to
                    // addSuperTypes during generate's closure loop.
                    if ((superName != null) && !superName.equals("")) {
                        item = new DBObject(false, superName, OBJECT_TYPE, superOwner);
                        if (!selectedTypes.containsKey(item.toString())) {
                            types.add(item);
                            selectedTypes.put(item.toString(), item);
                        }
                    }
                }
                resultSet.close();
            }
            statement.close();
        }
    }
    
    /**
     * Collects the structured types used by columns of the listed tables. The first union branch
     * takes columns whose own type has metatype R, excluding REFERENCE columns. The second takes
     * REFERENCE columns and uses their target type, joined to DATATYPES so that only structured
     * targets qualify.
     */
    private void generateAdditionalColumnTypes(Connection connection, Map tables) throws SQLException {
        Iterator iterator = tables.keySet().iterator();
        while (iterator.hasNext()) {
            String schema = (String)iterator.next();
            String tableList = (String)tables.get(schema);
            
            Statement statement = connection.createStatement();
            ResultSet resultSet = null;
            try {
                StringBuffer query = new StringBuffer();
                query.append("select distinct ");
                query.append("a.typeschema, a.typename,b.super_schema,b.super_name ");
                query.append(" from syscat.columns a, syscat.DATATYPES c left join syscat.hierarchies b ");
                query.append("  on  c.typename = b.sub_name ");
                query.append("  and c.typeschema = b.sub_schema ");
                query.append("  and c.typeschema = b.sub_schema ");
                query.append("where a.TABSCHEMA = ").append('\'').append(escapeLiteral(schema)).append('\'').append(' ');
                query.append("AND");
                query.append(" a.tabname in ").append('(').append(tableList).append(')');
                query.append(' ');
                query.append("AND");
                query.append(" a.typename <>'REFERENCE' ");
                query.append("  and c.metatype = 'R' ");
                query.append("  and a.typename = c.typename and a.typeschema = c.typeschema ");
                query.append("union ");
                query.append("select distinct ");
                query.append("a.target_typeschema, a.target_typename,b.super_schema,b.super_name ");
                query.append(" from syscat.columns a, syscat.DATATYPES c left join syscat.hierarchies b ");
                query.append("  on  c.typename = b.sub_name ");
                query.append("  and c.typeschema = b.sub_schema ");
                query.append("  and c.typeschema = b.sub_schema ");
                query.append("where a.TABSCHEMA = ").append('\'').append(escapeLiteral(schema)).append('\'').append(' ');
                query.append("AND");
                query.append(" a.tabname in ").append('(').append(tableList).append(')');
                query.append(' ');
                query.append("AND");
                query.append("  a.typename = 'REFERENCE' ");
                query.append("  and c.metatype = 'R' ");
                query.append("  and a.target_typename = c.typename and a.target_typeschema = c.typeschema ");
                // UNION removes rows that both branches return, so a type that is both a column
                // type and a reference target yields one row.
                resultSet = statement.executeQuery(query.toString());
            } catch (Exception e) {
                LOGGER.error("MOHTypeIncompleteOraclev9i.generateAdditionalColumnTypes():", e); 
            }
            
            if (null != resultSet) {
                while (resultSet.next()) {
                    // Column 2 is the type name and column 1 its schema, in the order the select
                    // lists them.
                    String table2Type = resultSet.getString(2);
                    String table2TypeSchema = resultSet.getString(1);
                    String superOwner = resultSet.getString(3);
                    String superName = resultSet.getString(4);
                    // Unlike the table and attribute helpers, no supertype item is added here. The
                    // supertype fields are still set, so addSuperTypes adds the parent when the
                    // closure loop reaches this item.
                    DBObject item = new DBObject(AbstractDBMExtractionHandler.isAllSelected(), table2Type, OBJECT_TYPE, table2TypeSchema);
                    item.setSuperTypeOwner(superOwner);
                    item.setSuperTypeName(superName);
                    if (!selectedTypes.containsKey(item.toString())) {
                        types.add(item);
                        selectedTypes.put(item.toString(), item);
                    }
                }
                resultSet.close();
            }
            statement.close();
        }
    }
    
    /**
     * Finds the structured types of typeItem's attributes. It follows the same two-branch pattern
     * as the column query: direct structured attribute types, plus the targets of REFERENCE
     * attributes. Each type found is added together with its direct supertype.
     */
    private void getAdditionalAttributeTypes(Connection connection, DBObject typeItem) throws SQLException {
        Statement statement = connection.createStatement();
        ResultSet resultSet = null;
        try {
            StringBuffer query = new StringBuffer();
            query.append("select distinct a.attr_typeschema as attr_typeschema, ");
            query.append("  a.attr_typename as attr_typename,b.super_schema,b.super_name ");
            query.append(" from syscat.attributes a, syscat.DATATYPES c left join syscat.hierarchies b ");
            query.append("  on  c.typename = b.sub_name ");
            query.append("  and c.typeschema = b.sub_schema ");
            query.append(" where a.TYPESCHEMA = ").append('\'').append(escapeLiteral(typeItem.getSchema())).append('\'').append(' ');
            query.append("AND");
            query.append(" a.TYPENAME = ").append('\'').append(escapeLiteral(typeItem.getName())).append('\'');
            query.append("  and a.attr_typename <> 'REFERENCE' ");
            query.append("  and a.attr_typename = c.typename and a.attr_typeschema = c.typeschema ");
            query.append("  and c.metatype = 'R' ");
            query.append("union ");
            query.append("select distinct a.target_typeschema as attr_typeschema, ");
            query.append("  a.target_typename as attr_typename,b.super_schema,b.super_name ");
            query.append(" from syscat.attributes a, syscat.DATATYPES c left join syscat.hierarchies b ");
            query.append("  on  c.typename = b.sub_name ");
            query.append("  and c.typeschema = b.sub_schema ");
            query.append(" where a.TYPESCHEMA = ").append('\'').append(escapeLiteral(typeItem.getSchema())).append('\'').append(' ');
            query.append("AND");
            query.append(" a.TYPENAME = ").append('\'').append(escapeLiteral(typeItem.getName())).append('\'');
            query.append("  and a.attr_typename = 'REFERENCE' ");
            query.append("  and a.target_typename = c.typename and a.target_typeschema = c.typeschema ");
            query.append("  and c.metatype = 'R' ");
            resultSet = statement.executeQuery(query.toString());
        } catch (Exception e) {
            LOGGER.error("MOHTypeIncompleteOraclev9i.getAttributeType():", e); 
        }
        
        if (null != resultSet) {
            while (resultSet.next()) {
                String attributeTypeSchema = resultSet.getString(1);
                String attributeType = resultSet.getString(2);
                String superOwner = resultSet.getString(3);
                String superName = resultSet.getString(4);
                // Attribute types are always created with false as the first argument, unlike the
                // row and column types, which use isAllSelected().
                DBObject item = new DBObject(false, attributeType, OBJECT_TYPE, attributeTypeSchema);
                item.setSuperTypeOwner(superOwner);
                item.setSuperTypeName(superName);
                if (!selectedTypes.containsKey(item.toString())) {
                    types.add(item);
                    selectedTypes.put(item.toString(), item);
                }
                
                if ((superName != null) && !superName.equals("")) {
                    item = new DBObject(false, superName, OBJECT_TYPE, superOwner);
                    if (!selectedTypes.containsKey(item.toString())) {
                        types.add(item);
                        selectedTypes.put(item.toString(), item);
                    }
                }
            }
           resultSet.close();
        }
        statement.close();
    }
    
    /**
     * The WITH clause first selects the methods (method = 'Y') whose subject type is typeItem,
     * excluding the listed effect codes. The main query then joins their syscat.funcparms rows to
     * structured types, again splitting plain types from REFERENCE targets. Each type found, and
     * its direct supertype, is added to types.
     */
    private void generateAdditionalParameterAndResultTypes(Connection connection, DBObject typeItem) throws SQLException {
        Statement statement = connection.createStatement();
        ResultSet resultSet = null;

        try {
            StringBuffer query = new StringBuffer();
            query.append("with functions (funcname, funcschema,subject_typeschema, subject_typename) ");
            query.append("as ( ");
            query.append("select distinct funcname, funcschema,subject_typeschema, subject_typename ");
            query.append("from syscat.functions  ");
            query.append("where effect not in ('MU','OB','CN') and method = 'Y' ");
            query.append("and subject_typeschema =").append('\'').append(escapeLiteral(typeItem.getSchema())).append('\'').append(' ');
            query.append("AND");
            // The CTE is the only place that filters by typeItem; both union branches join to it
            // on function name and schema.
            query.append(" subject_typename = ").append('\'').append(escapeLiteral(typeItem.getName())).append('\'').append(" ) ");
            query.append("select distinct a.typeschema as typeschema, a.typename as typename,b.super_schema,b.super_name ");
            query.append(" from functions f, ");
            query.append("  syscat.funcparms a, syscat.DATATYPES c left join syscat.hierarchies b ");
            query.append("  on  c.typename = b.sub_name ");
            query.append("  and c.typeschema = b.sub_schema ");
            query.append(" where ");
            query.append("  a.typename = c.typename and a.typeschema = c.typeschema ");
            query.append("  and c.metatype = 'R' ");
            query.append("  and a.typename <> 'REFERENCE' ");
            query.append("  and f.funcname = a.funcname and f.funcschema = a.funcschema ");
            query.append("union ");
            query.append("select distinct a.target_typeschema as typeschema, a.target_typename as typename,b.super_schema,b.super_name ");
            query.append(" from functions f,syscat.funcparms a, syscat.DATATYPES c left join syscat.hierarchies b ");
            query.append("  on  c.typename = b.sub_name ");
            query.append("  and c.typeschema = b.sub_schema ");
            query.append(" where ");
            query.append("  a.typename = 'REFERENCE' ");
            query.append("  and a.target_typename = c.typename and a.target_typeschema = c.typeschema ");
            query.append("  and c.metatype = 'R' ");
            query.append("  and f.funcname = a.funcname and f.funcschema = a.funcschema ");
            resultSet = statement.executeQuery(query.toString());
        } catch (Exception e) {
            LOGGER.error("MOHTypeIncompleteOraclev9i.getParameterType():", e); 
        }

        if (null != resultSet) {
            while (resultSet.next()) {
                String typeSchema = resultSet.getString(1);
                String type = resultSet.getString(2);
                String superOwner = resultSet.getString(3);
                String superName = resultSet.getString(4);
                DBObject item = new DBObject(false, type, OBJECT_TYPE, typeSchema);
                item.setSuperTypeOwner(superOwner);
                item.setSuperTypeName(superName);
                if (!selectedTypes.containsKey(item.toString())) {
                    types.add(item);
                    selectedTypes.put(item.toString(), item);
                }
                if ((superName != null) && !superName.equals("")) {
                    item = new DBObject(false, superName, OBJECT_TYPE, superOwner);
                    if (!selectedTypes.containsKey(item.toString())) {
                        types.add(item);
                        selectedTypes.put(item.toString(), item);
                    }
                }
            }
            resultSet.close();
        }
        statement.close();
    }
    
    // Doubles single quotes so a value can sit inside a quoted SQL literal
    private static String escapeLiteral(String value) {
        // Null passes through unchanged. Otherwise each quote is doubled, so O'X becomes O''X and
        // closes nothing early when wrapped in quotes by the query builders.
        return value == null ? null : value.replace("'", "''");
    }
    
}
