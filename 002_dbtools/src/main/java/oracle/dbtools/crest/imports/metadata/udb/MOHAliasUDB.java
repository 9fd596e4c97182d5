/*
 * Imports DB2 aliases in two steps. extract lists the alias names in each selected schema as
 * DBObjects of type ALIAS. generate then takes each such object, reads its row from SYSCAT.TABLES
 * joined to the base object and creates an AliasUDB in the storage design. The alias is linked to
 * the first name match among table proxies, table/view proxies and aliases already in the design,
 * and falls back to its own schema. Because these links are found by name in existing sets,
 * tables, views and earlier aliases must already be in the design for a link to resolve.
 */
package oracle.dbtools.crest.imports.metadata.udb;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.AliasUDB;
import oracle.dbtools.crest.model.design.storage.udb.SchemaUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableProxySetUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableViewProxySetUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableViewProxyUDB;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Generic UDB alias handler.
 * 
 *  @see           AbstractMOHandler
 *  @see           DBMExtractionHandlerUDB
 *  @see           AbstractDBMExtractionHandler
 *
 */
public class MOHAliasUDB extends AbstractMOHandler {

  /**
   * Type tag that generate matches without regard to case and that extract stamps on every
   * DBObject it returns.
   */
  public static final String OBJECT_TYPE = "ALIAS";
  private static final Logger LOGGER = new Logger(MOHAliasUDB.class);  
  
	public MOHAliasUDB(AbstractDBMExtractionHandler dbmeHandler, ApplicationView view) {
		 super(dbmeHandler,view);
	 }
	 	public String getType(){
	 	  return OBJECT_TYPE; 
	 	}

 	/**
 	 * Objects of other types are skipped; each ALIAS object counts as one imported statement and
 	 * is marked handled even when its query fails or returns no row.
 	 */
 	public void generate(Connection connection, List dbobjects, ImportLogger importLogger) throws Exception {

		DBObject dbo;
    String    name;
    String    schemaName;

    for (int i = 0; i < dbobjects.size(); i++) {
      dbo  = (DBObject)dbobjects.get(i);
      name = dbo.getName();
      schemaName = dbo.getSchema();
      if (OBJECT_TYPE.equalsIgnoreCase(dbo.getType())){
        PreparedStatement stmt = null;
        ResultSet rs = null;          
        try{
          StringBuffer buffer = new StringBuffer();
          // Self-join: t is the alias row (TYPE 'A') and a is the object it points to, so an alias
          // whose base object has no row in SYSCAT.TABLES returns nothing and no AliasUDB is
          // created.
          buffer.append("SELECT  t.TABNAME aliasname,t.BASE_TABSCHEMA objectschema, ");
          buffer.append(" t.BASE_TABNAME objectname,a.TYPE objecttype ");
          buffer.append("FROM syscat.TABLES t,syscat.TABLES a ");
          buffer.append("WHERE t.type = 'A' and t.tabschema = ?");
          buffer.append(" AND t.tabname = ?");
          buffer.append(" AND T.BASE_TABSCHEMA =a.TABSCHEMA");
          buffer.append(" AND T.BASE_TABNAME = a.TABNAME");
          stmt = connection.prepareStatement(buffer.toString());
          stmt.setString(1, schemaName);
          stmt.setString(2, dbo.getName());
          rs = stmt.executeQuery();
        }catch (SQLException e){
          LOGGER.error("MOHAliasUDB.generate():",e);        
        }
        if (rs != null){
          if (rs.next()){   
            // Only the base object's name (column 3) is read; the lookups below match on that name
            // alone, not on the base schema.
            String baseObjectName = rs.getString(3); 
            StorageDesign storageDesign = getStorageDesign();
            // Without a UDB storage design the alias is logged as an error and not created.
            if (storageDesign != null && storageDesign instanceof StorageDesignUDB){
              StorageDesignUDB storageDesignUDB = (StorageDesignUDB)storageDesign;
              AliasUDB alias = storageDesignUDB.getAliasSet().createAlias();
              alias.setName(name);          
              // The alias is still created when its schema is not in the design; it just has no
              // schema set.
              SchemaUDB schema = (SchemaUDB)storageDesignUDB.getSchemaSet().getByName(schemaName);
              if (schema != null){
                alias.setSchema(schema);
              }
              // Tried in order: table proxy, then table/view proxy, then another alias, then the
              // alias's own schema. E.g. alias A1 over alias A0 links to A0 only if A0 was
              // generated earlier in this list; otherwise it links to A1's schema.
              TableProxyUDB tableProxy =(TableProxyUDB)(((TableProxySetUDB)storageDesignUDB.getTableProxySet()).getByName(baseObjectName));
              if (tableProxy != null){
                alias.setReferencedObject(tableProxy);
              }else{
                TableViewProxyUDB tableViewProxy = (TableViewProxyUDB)((TableViewProxySetUDB)storageDesignUDB.getTableViewProxySet()).getByName(baseObjectName);
                if (tableViewProxy != null){
                  alias.setReferencedObject(tableViewProxy);
                }else{
                  AliasUDB alias2 = (AliasUDB)storageDesignUDB.getAliasSet().getByName(baseObjectName);
                  if (alias2 != null){
                    alias.setReferencedObject(alias2);
                  }else if (schema != null){
                    alias.setReferencedObject(schema);
                  }
                }  
              }
              
            }else{
              LOGGER.error("Unable to find Storage Design!");
            } 
          }
          rs.close();  
        }
        if (stmt != null){
          stmt.close();
        }
        importLogger.incrementImportedStatements();
        addToHandledObjects(dbo);           
      }
    } 
}
                 
	   /**
	    * Runs one query per selected schema, and unselected schemas add nothing. Each alias found
	    * becomes a DBObject carrying the global all-selected flag, the alias name, type ALIAS and
	    * the schema name. A failed query logs only its message and moves on to the next schema.
	    */
	   public List extract(Connection connection, List schemas) throws Exception {
		     List result = new ArrayList();

		     for(Iterator i = schemas.iterator(); i.hasNext(); ) {
		    	   DBObject dbo = (DBObject)i.next();
		         if (dbo.isSelected()){
		              PreparedStatement stmt = null;
		              ResultSet rs = null;          
		          try{
		            StringBuffer buffer = new StringBuffer();
		            buffer.append("SELECT TABNAME from SYSCAT.TABLES").append(' ');
		            buffer.append("WHERE TYPE = 'A' and TABSCHEMA = ?");
		            stmt = connection.prepareStatement(buffer.toString());
		            stmt.setString(1, dbo.getName());
		            rs = stmt.executeQuery();
		          }catch (SQLException e){
		        	  LOGGER.error("MOHAliasUDB.extract(): " + e.getMessage());        
		          }
		          if (rs != null){
		            while(rs.next()) {
		              String name      = rs.getString(1);            	  
		            	
		        	  result.add(new DBObject(AbstractDBMExtractionHandler.isAllSelected(), name, OBJECT_TYPE, dbo.getName()/*schema*/));
		            }
		            rs.close();
		          }
		          if (stmt != null){
		            stmt.close();
		          }
		         }
		     }
		     return result;
		   }
 
}
