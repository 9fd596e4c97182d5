/*
 * Builds and checks the set of database objects an extract will cover, working through the shared
 * ExtractListModel. reconcileTypesAndObjects walks each schema and each enabled DDL type. It adds
 * either the objects the user selected or every matching object found over JDBC, plus indexes,
 * triggers and constraints of selected tables and, when enabled, their direct dependencies.
 * reconcileObjects adds the same table children for tables already in list 0, using each table's
 * own source connection. reconcileDestFromSource then flags every list-0 entry with whether a
 * same-named object exists on the destination connection. Every dictionary query runs only while
 * Connections holds a lock on the connection.
 */
package oracle.dbtools.raptor.extract.models;

import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.ddl.DDLFormat;
import oracle.dbtools.raptor.ddl.DDLGenerator;
import oracle.dbtools.raptor.ddl.DDLTypes;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;

/**
 * Holds no state of its own beyond the model; every result is written back into _listModel through
 * getOrAddExtractObject or isExistsDest.
 */
public class ExtractReconciler {
   /**
    * Supplies the DDL and format options, the selections, the connections and the lists that every
    * method here reads and fills.
    */
   ExtractListModel _listModel;

   public ExtractReconciler(ExtractListModel listModel) {
      _listModel = listModel;
   }

   // adds the objects of the selected types found on the connection
   // extractType indicates if it is source or dest connection model we are reconciling
   public void reconcileTypesAndObjects(int extractType) {
      // Reads the type map, format flags and URL selections once, before any query runs.
      DDLTypes ddlTypes = _listModel.getDDLTypes();
      DDLFormat ddlFormat = _listModel.getDDLFormat();
      boolean stopProcess = false;
      // Keys are object type names and values are passed as the last argument to
      // DDLGenerator.getSchemaObjects; a "DATA" key triggers the data branch.
      Map types = ddlTypes.getTypes(_listModel.isDataEnabled());
      ArrayList selectedObjects = (ArrayList) _listModel.getListURLs(0, new int[] { 108 });
      ArrayList selectedObjectTypes =
         (ArrayList) _listModel.getListURLs(0, new int[] { 109 });
      // Only selected objects of type TABLE drive the index, trigger and constraint branches; if
      // none are selected, those branches are skipped and the type falls through to the later
      // branches.
      ArrayList tableList = (ArrayList) _listModel.getURLListForType(selectedObjects, "TABLE");
      Connection conn = null;
      String connName = null;
      String connUser = null;
      // extractType 103 takes the source connection getters and 104 the destination ones. 104 with
      // no destination connection, or any other value, returns without adding anything.
      if (extractType == 103) {
         connName = _listModel.getSourceConnName();
         conn = _listModel.getSourceConn();
         connUser = _listModel.getSourceConnUser();
      } else if (extractType == 104 && _listModel.getDestConn() != null) {
         connName = _listModel.getDestConnName();
         conn = _listModel.getDestConn();
         connUser = _listModel.getDestConnUser();
      } else {
         return;
      }
      // With no schema list and no tablespaces, the connection user is the only schema searched.
      // With tablespaces set but an empty schema list, the array is empty and the loop below adds
      // nothing.
      String[] schemas = { "" };
      if (_listModel.getSchemas().length > 0 ||
            (_listModel.getTablespaces() != null && _listModel.getTablespaces().length > 0)) {
         schemas = (String[]) _listModel.getSchemas();
      } else {
         schemas[0] = connUser;
      }
      for (String schema:schemas){
      for (Iterator it = types.keySet().iterator(); it.hasNext() && !stopProcess;) {
         String type = (String) it.next();
         String value = (String) types.get(type);
         // "DATA" expands into up to three row-bearing types, each handled as a separate pass.
         if (type.equals("DATA")) {
            type = "TABLE";
            // Filled from index 0 with no gaps, so the loop below can stop at the first null.
            // Example: table off, view and materialized view on, insert format with both types
            // selected gives {"VIEW", "MATERIALIZED VIEW", null, ...}.
            String[] dataTypes = new String[DDLTypes.DATA_OBJECT_TYPES.length];
            int i = 0;
            if (ddlTypes.getTable()) {
               dataTypes[i++] = "TABLE";
            }
            // isExportViews decides whether views take part, based on the data format (loader,
            // insert or other).
            if (ddlTypes.getView() && isExportViews(selectedObjectTypes, "VIEW")) {
               dataTypes[i++] = "VIEW";
            }
            if (ddlTypes.getMatView() && isExportViews(selectedObjectTypes, "MATERIALIZED VIEW")) {
               dataTypes[i++] = "MATERIALIZED VIEW";
            }
            // Each pass resets type and value to the TABLE entry and then overrides them for VIEW
            // or MATERIALIZED VIEW, so a table pass never inherits the previous view settings.
            for (i = 0; i < dataTypes.length && dataTypes[i] != null; i++) {
               type = "TABLE";
               value = (String) types.get("TABLE");
               if (dataTypes[i].equals("VIEW")) {
                  type = "VIEW";
                  value = (String) types.get("VIEW");
               } else if (dataTypes[i].equals("MATERIALIZED VIEW")) {
                  type = "MATERIALIZED VIEW";
                  value = (String) types.get("MATERIALIZED VIEW");
               }
           
               // If the user picked specific objects of this type, only those are added. Otherwise
               // every object of the type in the schema is fetched from the connection. Data
               // entries are tagged with 101 rather than 100.
               if (_listModel.isExistsForType(selectedObjectTypes, dataTypes[i])) {
                  for (Iterator it2 =
                          _listModel.getURLListForType(selectedObjectTypes, dataTypes[i]).iterator(); it2
                          .hasNext() && !stopProcess;) {
                     URL objUrl = (URL) it2.next();
                     DBObject dbo = getDBObject(objUrl);
                     _listModel.getOrAddExtractObject(dbo, new int[] { 101, extractType });
                  }
               } else {
                  // With no explicit pick, this asks DDLGenerator for all objects of the type in
                  // the current schema; a null result adds nothing.
                  List schemaObjects =
                     DDLGenerator.getInstance().getSchemaObjects(conn, schema, type, value);
                  if (schemaObjects != null) {
                     for (Iterator it2 = schemaObjects.iterator(); it2.hasNext();) {
                        DBObject object = (DBObject) it2.next() ;
                        _listModel.getOrAddExtractObject((DBObject) object, new int[] { 101, extractType });
                     }
                  }
               }
            }
         } else if (ddlFormat.isExtractEnabled() && (type.equals("CONSTRAINT") || type.equals("REFCONSTRAINT")) && tableList.size() > 0) {

            // Adds one entry per selected table, named after the table but placed under a
            // CONSTRAINT or REFCONSTRAINT folder URL in the table's schema. The constraints
            // themselves are not queried here.
            for (Iterator it2 = tableList.iterator(); it2.hasNext() && !stopProcess;) {
               URL tableUrl = (URL) it2.next();
               DBObject filterObj = getDBObject(tableUrl);
               URL cUrl =
                  DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", connName, null,
                                                                    filterObj.getSchemaName(), type),
                                           filterObj.getObjectName());
               filterObj = new DBObject(cUrl);
               _listModel.getOrAddExtractObject(filterObj, new int[] { 100, extractType }); 
            }
         } else if (ddlFormat.isExtractEnabled() && type.equals("TRIGGER") && tableList.size() > 0) {
            for (Iterator it2 = tableList.iterator(); it2.hasNext() && !stopProcess;) {
               URL tableUrl = (URL) it2.next();
               DBObject filterObj = getDBObject(tableUrl);
               // Looks up the table's triggers on the connection chosen above. Each trigger is
               // added and then passed to addDependents.
               List filter =
                  getTriggerFilter(conn, filterObj.getSchemaName(), filterObj.getObjectName());
               for (Iterator it3 = filter.iterator(); it3.hasNext();) {
                  DBObject newObj = (DBObject) it3.next();
                  _listModel.getOrAddExtractObject(newObj, new int[] { 100, extractType });
                  addDependents(newObj, extractType);
               }
            }
         } else if (ddlFormat.isExtractEnabled() && type.equals("INDEX") && tableList.size() > 0) {

            for (Iterator it2 = tableList.iterator(); it2.hasNext() && !stopProcess;) {
               URL tableUrl = (URL) it2.next();
               DBObject filterObj = getDBObject(tableUrl);
               // Index handling matches the trigger branch, but looks the table up in all_indexes
               // instead.
               List filter =
                  getIndexFilter(conn, filterObj.getSchemaName(), filterObj.getObjectName());
               for (Iterator it3 = filter.iterator(); it3.hasNext();) {
                  DBObject newObj = (DBObject) it3.next();
                  _listModel.getOrAddExtractObject(newObj, new int[] { 100, extractType });
                  addDependents(newObj, extractType);
               }
            }
         } else if (_listModel.isExistsForType(selectedObjects, type) &&
            ddlFormat.isExtractEnabled()) {

            // Explicitly selected objects of this type are added as they stand, each with its
            // dependents.
            for (Iterator it2 = _listModel.getURLListForType(selectedObjects, type).iterator(); it2
                    .hasNext() && !stopProcess;) {
               URL objUrl = (URL) it2.next();
               DBObject dbo = getDBObject(objUrl);
               _listModel.getOrAddExtractObject(dbo, new int[] { 100, extractType });
               addDependents(dbo, extractType);
            }

         } else if (ddlFormat.isExtractEnabled()) {

            // With no selection of this type, every object of the type in the schema is added.
            // When tablespaces are set, the search is limited to objects with segments in those
            // tablespaces.
            List schemaObjects = null;
            if (_listModel.getTablespaces() == null) {
               schemaObjects = DDLGenerator.getInstance().getSchemaObjects(conn, schema, type, value);
            } else {
               schemaObjects = getTablespaceScemaObjects(conn, schema, type);
            }
            if (schemaObjects != null) {
               for (Iterator it2 = schemaObjects.iterator(); it2.hasNext();) {
                  DBObject object = (DBObject) it2.next();
                  _listModel.getOrAddExtractObject(object, new int[] {100, extractType});
                  addDependents(object, extractType);
               }
            }
         }
      }
      }
   }
   
   // adds the constraints, triggers and indexes of the tables in the source list
      // extractType indicates if it is source or dest connection model we are reconciling
      public void reconcileObjects(int extractType) {
        
         // Unlike reconcileTypesAndObjects, this reads ExtractObject entries already in list 0
         // rather than selected URLs, and it adds no dependents.
         DDLTypes ddlTypes = _listModel.getDDLTypes();
         DDLFormat ddlFormat = _listModel.getDDLFormat();
         boolean stopProcess = false;
         Map types = ddlTypes.getTypes(_listModel.isDataEnabled());
         // Only list-0 entries of type TABLE are considered; an empty list disables every branch.
         ArrayList tableList = (ArrayList) _listModel.getListForType(_listModel.getList(0),
                                                                     "TABLE");
     
         Connection conn = null;
         String connName = null;
         for (Iterator it = types.keySet().iterator(); it.hasNext() && !stopProcess;) {
            String type = (String) it.next();
         
            if (ddlFormat.isExtractEnabled() && (type.equals("CONSTRAINT") || type.equals("REFCONSTRAINT")) &&
                tableList.size() > 0) {

               for (Iterator it2 = tableList.iterator(); it2.hasNext() && !stopProcess;) {
                  ExtractObject exTableObj = (ExtractObject) it2.next();
                  // The connection name comes from each table's own entry, so tables from
                  // different connections get folder URLs under their own connection.
                  connName = exTableObj.getSourceConnName();
                  DBObject filterObj = getDBObject(exTableObj.getUrl());
                  URL cUrl =
                     DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", connName, null,
                                                                       filterObj.getSchemaName(),
                                                                       type),
                                              filterObj.getObjectName());
                  filterObj = new DBObject(cUrl);
                  _listModel.getOrAddExtractObject(filterObj, new int[] { 100, extractType });
               }
            } else if (ddlFormat.isExtractEnabled() && ddlFormat.getTrigger() &&
                       type.equals("TRIGGER") && tableList.size() > 0) {
               for (Iterator it2 = tableList.iterator(); it2.hasNext() && !stopProcess;) {
                  ExtractObject exTableObj = (ExtractObject) it2.next();
                  // Uses the table entry's own source connection for the query, not a connection
                  // from the model.
                  conn = exTableObj.getSourceConn();
                  DBObject filterObj = getDBObject(exTableObj.getUrl());
                  List filter =
                     getTriggerFilter(conn, filterObj.getSchemaName(), filterObj.getObjectName());
                  for (Iterator it3 = filter.iterator(); it3.hasNext();) {
                     DBObject newObj = (DBObject) it3.next();
                     _listModel.getOrAddExtractObject(newObj, new int[] { 100, extractType });
                  }
               }
            } else if (ddlFormat.isExtractEnabled() && type.equals("INDEX") &&
                       tableList.size() > 0) {

               for (Iterator it2 = tableList.iterator(); it2.hasNext() && !stopProcess;) {
                  ExtractObject exTableObj = (ExtractObject) it2.next();
                  conn = exTableObj.getSourceConn();
                  DBObject filterObj = getDBObject(exTableObj.getUrl());
                  List filter =
                     getIndexFilter(conn, filterObj.getSchemaName(), filterObj.getObjectName());
                  for (Iterator it3 = filter.iterator(); it3.hasNext();) {
                     DBObject newObj = (DBObject) it3.next();
                     _listModel.getOrAddExtractObject(newObj, new int[] { 100, extractType });
                  }
               }
            }
         }
      }
   
   private  List<DBObject> getTablespaceScemaObjects(Connection conn, String owner, String objtype){
       // Joins segments to objects by name and type, so only objects that own a segment in the
       // tablespace match. Reading dba_segments and dba_objects needs DBA-level dictionary access
       // on the connection.
       String query =
          "select o.owner,o.object_name,o.object_type from dba_segments s, dba_objects o where s.segment_type = o.object_type and s.segment_name = o.object_name and s.tablespace_name = :TABLESPACE and o.owner = :OWNER and o.object_type = :TYPE ";
   
       List<DBObject> objectList = new ArrayList<DBObject>();
       // Runs one query per tablespace and appends the rows from all of them into one list. A
       // tablespace whose lock cannot be taken adds nothing.
       for (String ts:_listModel.getTablespaces()){
           Map params = new HashMap();
           ResultSetWrapper rsw = null;
           params.put("OWNER", owner );
           params.put("TABLESPACE",ts );
           params.put("TYPE",objtype);
           if (Connections.getInstance().lock(conn)){
               try {
                   rsw =
                              DBUtil.getInstance(conn).executeQuery(query, params);
                   String connName = Connections.getInstance().getConnectionName(conn);
                   ResultSet rs = rsw.getResultSet();
                   while (rs.next()){
                     // Column 1 is the owner and column 3 the type, which together build the
                     // folder URL; column 2, the name, is the child.
                     URL u = DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", connName, null, rs.getString(1), rs.getString(3)), rs.getString(2));
                     objectList.add(new DBObject(u));   
                   }
               }
                  catch(Exception e){
                  }
                  finally { 
                      if (rsw !=null)
                          rsw.close();
                      Connections.getInstance().unlock(conn);
                  }
          }
       }
       return objectList;
   }
   // Marks each item in source with whether it exists in dest
   public void reconcileDestFromSource() {
      // Without a destination connection nothing is marked, and entries keep whatever isExistsDest
      // value they had.
      Connection destConn = _listModel.getDestConn();
      if (destConn == null) {
         return;
      }
      for (Iterator it = _listModel.getList(0).iterator(); it.hasNext();) {
         ExtractObject object = (ExtractObject) it.next();
         DBObject dbo = object.getDBObject();
         // The entry's own schema is used only when schemas were chosen and the schema option is
         // on. Otherwise the object is looked up under the destination connection user, so an
         // object from schema A is checked as the destination user's object.
         if (_listModel.getSchemas().length > 0 && _listModel.getDDLFormat()!=null && _listModel.getDDLFormat().getSchema())
            object.isExistsDest(isExistsObject(_listModel.getDestConn(), object.getDBObject().getSchemaName(),
                                            dbo.getObjectName(), dbo.getObjectType()));
         else
            object.isExistsDest(isExistsObject(_listModel.getDestConn(), _listModel.getDestConnUser(),
                                               dbo.getObjectName(), dbo.getObjectType()));
      }
   }

   /**
    * Prefers the DBObject the model already holds for this URL, so existing entries are reused
    * rather than duplicated. A fresh object is built only when the model returns null.
    */
   private DBObject getDBObject(URL url) {
      DBObject obj = _listModel.getDBObject(url);
      if (obj != null) {
         return obj;
      } else {
         return new DBObject(url);
      }
   }
   
   private boolean isExistsObject(Connection conn, String schemaName, String  objName, String type){
      // True if any branch returns a row: a matching object of the type, a database link when type
      // is 'DATABASE LINK', or a snapshot log whose master has this name. The last branch ignores
      // type, so any object named after a logged master table counts as existing.
      String query = " select 1 from all_objects where owner = :OWNER " + " and object_type = :TYPE " + " and object_name = :NAME " +
                     " union all " + " select 1 from all_db_links where owner = :OWNER " + " and :TYPE = 'DATABASE LINK' " +
                     " and db_link = :NAME" +
                     " union all " + " select 1 from all_snapshot_logs where log_owner = :OWNER " + " and master = :NAME";

      Map params = new HashMap();
      ResultSetWrapper rsw = null;
      params.put("OWNER", schemaName);
      params.put("NAME",  objName);
      params.put("TYPE", type);
      // If the lock is not granted, or the query throws, the method returns false, which marks the
      // object as missing on the destination.
      if (Connections.getInstance().lock(conn)) {
         try {
            rsw = DBUtil.getInstance(conn).executeQuery(query, params);
            ResultSet rs = rsw.getResultSet();
            // Only the presence of a row matters; its value is never read.
            if (!rs.next())
               return false;
            else
               return true;
         } catch (Exception e) {
            // ignore for now
         } finally {
            if (rsw != null)
               rsw.close();
            Connections.getInstance().unlock(conn);
         }
      }
      return false;
   }
   private List<DBObject> getObjectDeps(Connection conn, String schemaName, String  objName, String type){
       // Unions four sources in (owner, name, type) order. Non-SYS dependencies from
       // ALL_DEPENDENCIES are looked up with QUEUE matched as UNDEFINED. A TABLE also gets the
       // tables owning the constraints its foreign keys reference, a MATERIALIZED VIEW LOG gets
       // its master, and an INDEX gets its base table.
       String query = "\tselect referenced_owner, referenced_name, referenced_type from ALL_DEPENDENCIES where owner = :OWNER and name = :NAME and type = decode(:TYPE,'QUEUE','UNDEFINED',:TYPE) and referenced_owner != 'SYS' "+
       " union  select b.owner, b.table_name,'TABLE' type from ALL_CONSTRAINTS a, all_constraints b  where a.owner = :OWNER "+
       " and a.table_name = :NAME "+
       " and a.constraint_type = 'R' "+
       " and a.r_constraint_name = b.constraint_name "+
       " and a.owner = b.owner "+
       " and :TYPE='TABLE' "+
       " union  select log_owner,master,'TABLE' from all_snapshot_logs where master = :NAME and :TYPE='MATERIALIZED VIEW LOG' "+
       " union  select table_owner owner,table_name name, "+  
       " case (select count(*) from all_objects where object_name = table_name and owner = :OWNER \t)"+
       " when 1 then 'TABLE' "+
       " when 2 then 'MATERIALIZED VIEW' "+
       " else 'UNKNOWN' "+
       " end as type "+
       // case mat vs table
       " from all_indexes where index_name = :NAME and owner = :OWNER and :TYPE = 'INDEX' ";
                  
                  List<DBObject> objectList = new ArrayList<DBObject>();
              Map params = new HashMap();
              ResultSetWrapper rsw = null;
              params.put("OWNER", schemaName );
              params.put("NAME",objName );
              params.put("TYPE",type);
              // As in the tablespace query, a failed lock returns an empty list, and an error
              // keeps the rows read so far.
              if (Connections.getInstance().lock(conn)){
                  try {
                      rsw =
                                 DBUtil.getInstance(conn).executeQuery(query, params);
                      String connName = Connections.getInstance().getConnectionName(conn);
                      ResultSet rs = rsw.getResultSet();
                      while (rs.next()){
                        URL u = DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", connName, null, rs.getString(1), rs.getString(3)), rs.getString(2));
                        objectList.add(new DBObject(u));   
                      }
                  }
                     catch(Exception e){
                     }
                     finally { 
                         if (rsw !=null)
                             rsw.close();
                         Connections.getInstance().unlock(conn);
                     }
             }
             return objectList;
       
   }
   private List<DBObject> getTriggerFilter(Connection conn, String objOwner, String objName){
      
      // Matches on the table owner, and each trigger URL is built in that same owner's folder.
      String query = "Select trigger_name from all_triggers where table_owner = :OWNER and table_name = :NAME";
      List<DBObject> objectList = new ArrayList<DBObject>();
        Map params = new HashMap();
        ResultSetWrapper rsw = null;
        params.put("OWNER", objOwner );
        params.put("NAME",objName );
        if (Connections.getInstance().lock(conn)){
            // The query runs before the try block, so only errors raised while reading the rows
            // are caught there.
            rsw =
                       DBUtil.getInstance(conn).executeQuery(query, params);
            String connName = Connections.getInstance().getConnectionName(conn);
            try {
                ResultSet rs = rsw.getResultSet();
                while (rs.next()){
                  URL u = DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", connName, null, objOwner, "TRIGGER"), rs.getString(1));
                  objectList.add(new DBObject(u));   
                }
            }
               catch(Exception e){
                   
               }
               finally { 
                   if (rsw !=null)
                       rsw.close();
                   Connections.getInstance().unlock(conn);
               }
       }
       return objectList;
   }
   private List<DBObject> getIndexFilter(Connection conn, String objOwner, String objName){
      // Matches indexes by table owner and places each index URL under that owner's INDEX folder.
      String query = "Select index_name from all_indexes where table_owner = :OWNER and table_name = :NAME";
      List<DBObject> objectList = new ArrayList<DBObject>();
        Map params = new HashMap();
        ResultSetWrapper rsw = null;
        params.put("OWNER", objOwner );
        params.put("NAME",objName );
        if (Connections.getInstance().lock(conn)){
            // As in getTriggerFilter, only reading the result set is guarded by the catch below.
            rsw =
                       DBUtil.getInstance(conn).executeQuery(query, params);
            String connName = Connections.getInstance().getConnectionName(conn);
            try {
                ResultSet rs = rsw.getResultSet();
                while (rs.next()){
                  URL u = DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", connName, null, objOwner, "INDEX"), rs.getString(1));
                  objectList.add(new DBObject(u));   
                }
            }
               catch(Exception e){
                   
               }
               finally { 
                   if (rsw !=null)
                       rsw.close();
                   Connections.getInstance().unlock(conn);
               }
       }
       return objectList;
   }
   private void addDependents(DBObject object, int extractType) {
      // Runs only when the DDL format exists, its dependency option is on, and data or metadata is
      // selected.
      if (_listModel.getDDLFormat()!=null && _listModel.getDDLFormat().getDep()){
      if(!_listModel.isSelectedData() && ! _listModel.isSelectedMetaData())
        return;
      // Always queries the source connection, even for destination passes. It goes one level deep
      // only, since added dependents are not expanded again.
      for (Iterator it = getObjectDeps(_listModel.getSourceConn(), object.getSchemaName(), object.getObjectName(), object.getObjectType()).iterator(); it.hasNext();){
          DBObject depObject = (DBObject)it.next();
          _listModel.getOrAddExtractObject(depObject, new int[]{100, extractType});
      }
     }
   }
   /**
    * Returns false for loader format. For insert format it returns true only when the selection
    * holds objects of objType. Every other format returns true.
    */
   private boolean isExportViews(ArrayList<URL> selectedList, String objType) {
      if (_listModel.getDataFormat().isLoader())
         return false;
      if (_listModel.getDataFormat().isInsert()) 
          return _listModel.isExistsForType(selectedList, objType);
     
      return true;
   }
   }
