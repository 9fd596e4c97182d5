/*
 * Supplies the UDB metadata import with the object handlers and the storage site that match the
 * server's major version. getSchemas has to run first: it reads the product name and version from
 * the JDBC metadata, sets the inherited dbMajorVersion, then lists the schemas from
 * SYSCAT.SCHEMATA. getMOHObjects and getRDBMSSite switch on that version afterwards. One shared
 * instance lives in a static field until clearInstance resets it, and each handler list is built
 * once per instance and then reused.
 */
package oracle.dbtools.crest.imports.metadata.udb;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.imports.metadata.udb.v81.MOHForeignKeyUDBv81;
import oracle.dbtools.crest.imports.metadata.udb.v81.MOHHierarchyUDBv81;
import oracle.dbtools.crest.imports.metadata.udb.v81.MOHPartitionGroupUDBv81;
import oracle.dbtools.crest.imports.metadata.udb.v81.MOHSequencesUDBv81;
import oracle.dbtools.crest.imports.metadata.udb.v81.MOHStagingTableUDBv81;
import oracle.dbtools.crest.imports.metadata.udb.v81.MOHSummerTableUDBv81;
import oracle.dbtools.crest.imports.metadata.udb.v81.MOHTableUDBv81;
import oracle.dbtools.crest.imports.metadata.udb.v81.MOHTablespaceUDBv81;
import oracle.dbtools.crest.imports.metadata.udb.v81.MOHTypedTableUDBv81;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.udb.v71.StorageDesignUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Responsible of calling a generic UDB handler MetaObjectHandler.
 * This is a singleton class.
 *
 *  @see           oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler
 *
 */
public class DBMExtractionHandlerUDB extends AbstractDBMExtractionHandler {
  /**
   * Shared instance; getInstance creates it only when null, so a later call with another view
   * keeps the first view until clearInstance is called.
   */
  private static DBMExtractionHandlerUDB dbmExtractionHandler;

  /**
   * Handler lists built lazily on first request and cached for the life of the instance; every
   * handler gets this object and the view.
   */
  private List mohObjectsv71 = null;
  private List mohObjectsv81 = null;
  private ApplicationView view;

  private static final Logger LOGGER = new Logger(DBMExtractionHandlerUDB.class);

  private DBMExtractionHandlerUDB(ApplicationView view) {
    this.view = view;
  }
  
  public static AbstractDBMExtractionHandler getInstance(ApplicationView view){
    if (dbmExtractionHandler == null){
      dbmExtractionHandler = new DBMExtractionHandlerUDB(view);
    }
    return dbmExtractionHandler;
  }

    public static void clearInstance(){
        dbmExtractionHandler = null;
    }

  /**
   * Only version 7 selects the v71 list; 8, 9 and any other value, including -1 left when version
   * detection fails, select the v81 list.
   */
  public List getMOHObjects(){
    switch (dbMajorVersion){
      case 7:
        return getMOHObjectsv71();
      case 8:
        return getMOHObjectsv81();
      case 9:
        return getMOHObjectsv81();
      default:
        return getMOHObjectsv81();// default should handle the latest version 
    }
  }
  
  /**
   * Handlers are added in a fixed order, with users, owners, privileges and types before storage
   * objects, and tables before foreign keys, views and aliases; this list uses the base partition
   * group, tablespace, table, summary table and foreign key handlers.
   */
  public List getMOHObjectsv71(){
    if (mohObjectsv71 == null){
      mohObjectsv71  = new ArrayList();
      mohObjectsv71.add(new MOHUserGroupUDB(this, view));
      mohObjectsv71.add(new MOHOwnerUDB(this, view));
      mohObjectsv71.add(new MOHSchemaPrivilegesUDB(this, view));
      mohObjectsv71.add(new MOHTypeIncompleteUDB(this, view));
      mohObjectsv71.add(new MOHDatatypeUDB(this, view));
      mohObjectsv71.add(new MOHTypeUDB(this, view));
      mohObjectsv71.add(new MOHBufferpoolUDB(this, view));
      mohObjectsv71.add(new MOHPartitionGroupUDB(this, view));
      mohObjectsv71.add(new MOHTablespaceUDB(this, view));
      mohObjectsv71.add(new MOHTableUDB(this, view));
      mohObjectsv71.add(new MOHSummerTableUDB(this, view));
      mohObjectsv71.add(new MOHForeignKeyUDB(this, view));
      mohObjectsv71.add(new MOHViewUDB(this, view));
      mohObjectsv71.add(new MOHAliasUDB(this, view));
      mohObjectsv71.add(new MOHProcedureUDB(this, view));
      mohObjectsv71.add(new MOHPrivilegesUDB(this, view));
    }
    return mohObjectsv71;
  }
  
  /**
   * Same order as the v71 list, but it uses the v81 variants for partition groups, tablespaces,
   * tables, summary tables and foreign keys, and adds staging tables, typed tables, sequences and
   * hierarchies.
   */
  public List getMOHObjectsv81(){
    if (mohObjectsv81 == null){
      mohObjectsv81  = new ArrayList();
      mohObjectsv81.add(new MOHUserGroupUDB(this, view));
      mohObjectsv81.add(new MOHOwnerUDB(this, view));
      mohObjectsv81.add(new MOHSchemaPrivilegesUDB(this, view));
      mohObjectsv81.add(new MOHTypeIncompleteUDB(this, view));
      mohObjectsv81.add(new MOHDatatypeUDB(this, view));
      mohObjectsv81.add(new MOHTypeUDB(this, view));
      mohObjectsv81.add(new MOHBufferpoolUDB(this, view));
      mohObjectsv81.add(new MOHPartitionGroupUDBv81(this, view));
      mohObjectsv81.add(new MOHTablespaceUDBv81(this, view));
      mohObjectsv81.add(new MOHTableUDBv81(this, view));
      mohObjectsv81.add(new MOHSummerTableUDBv81(this, view));
      mohObjectsv81.add(new MOHStagingTableUDBv81(this, view));
      mohObjectsv81.add(new MOHTypedTableUDBv81(this, view));
      mohObjectsv81.add(new MOHForeignKeyUDBv81(this, view));
      mohObjectsv81.add(new MOHViewUDB(this, view));
      mohObjectsv81.add(new MOHAliasUDB(this, view));
      mohObjectsv81.add(new MOHProcedureUDB(this, view));
      mohObjectsv81.add(new MOHPrivilegesUDB(this, view));
      mohObjectsv81.add(new MOHSequencesUDBv81(this, view));
      mohObjectsv81.add(new MOHHierarchyUDBv81(this, view));
    }
    return mohObjectsv81;
  }

  /**
   * Returns the logical type of database that should be displayed in the site list
   * in the metadata extract tab.
   */
  public RDBMSSite getRDBMSSite() {
    // Same version mapping as getMOHObjects: only 7 picks the v71 site type and every other value
    // picks v81, looked up in the current design's site set.
    switch (dbMajorVersion){
      case 7:
        return view.getCurrentDesign().getRDBMSSiteSet().get(StorageDesignUDBv71.RDBMS_TYPE);
      case 8:
        return view.getCurrentDesign().getRDBMSSiteSet().get(StorageDesignUDBv81.RDBMS_TYPE);
      case 9:
        return view.getCurrentDesign().getRDBMSSiteSet().get(StorageDesignUDBv81.RDBMS_TYPE);
      default:
        return view.getCurrentDesign().getRDBMSSiteSet().get(StorageDesignUDBv81.RDBMS_TYPE);// default should handle the latest version 
    }
  }
  
  
  /**
   * Returns all schemas identified in the specified database.
   *
   * @param  connection           connection to a database
   *
   * @return                      list with all identified schemas
   *
   */
  public List getSchemas(Connection connection) throws Exception {
    // A null connection gives an empty list and leaves dbMajorVersion as it was.
    ArrayList result = new ArrayList();
    if (connection != null){
      DatabaseMetaData dmd = connection.getMetaData();
      try{
        dbProductName    = dmd.getDatabaseProductName();
        dbProductVersion = dmd.getDatabaseProductVersion();
        // Reset so that a version detected on an earlier connection is not reused when the driver
        // cannot report one.
        dbMajorVersion = -1;
        try{  
         dbMajorVersion = dmd.getDatabaseMajorVersion();
        }catch (Exception e){
          // ignored, the version is then parsed from the product version string
        }
        // Fallback parse of the text before the first dot, e.g. "09.07.0000" gives "09" and so 9;
        // non-numeric text there gives 8; a string with no dot, or one starting with a dot, keeps
        // -1, which then selects the v81 handlers.
        if (dbMajorVersion == -1){
          int pos = dbProductVersion.indexOf('.');
          if (pos > 0){
            String versionStr = dbProductVersion.substring(0,pos);
            try{
              dbMajorVersion = Integer.parseInt(versionStr);
            }catch (Exception e){
              dbMajorVersion = 8;
            }
          }
        }
      }catch (Throwable t){
        System.out.println(t.getMessage());
      }
      result = (ArrayList)this.getUDBSchemas(connection);
    }
    return result;
  }

  /**
   * Each schema becomes an unselected DBObject holding just its name; the owner column resolves
   * SYSIBM-owned schemas to their definer.
   */
  public List getUDBSchemas(Connection connection) throws Exception {
    List result = new ArrayList();
    Statement stmt = connection.createStatement();
    ResultSet rs = null;
    try{
      StringBuffer buffer = new StringBuffer();
      buffer.append("select schemaname,case owner  ");
      buffer.append("when 'SYSIBM' then definer ");
      buffer.append("else owner end as owner ");
      buffer.append("FROM SYSCAT.schemata ");
      // A failing query is logged, and the method then returns an empty list instead of throwing.
      rs = stmt.executeQuery(buffer.toString());
    }catch (SQLException e){
      LOGGER.error("DBMExtractionHandlerUDB.getSchemas(): ",e);        
    }
    if (rs != null){
      while(rs.next()) {
        // The name is trimmed of surrounding blanks before it is stored.
        String schemaName      = rs.getString(1).trim();        
        result.add(new DBObject(false, schemaName));
      }
      rs.close();
    }
    return result;
  }
  

}
