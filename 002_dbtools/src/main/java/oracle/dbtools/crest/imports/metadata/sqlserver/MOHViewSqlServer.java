package oracle.dbtools.crest.imports.metadata.sqlserver;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.FileGroupSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.IndexOnViewSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.LoginSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableViewProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * DDL/Object Handler
 * Implements import of Views
 * Types : {@code VIEW}<br>
 * Handled format: oracle.dbtools.crest.imports.metadata.sqlserver.DBObjectSqlServer<br>
 * DDL used for displaying is generated using {@code generate} method<br>
 */
public class MOHViewSqlServer extends MOHandlerSqlServer {
    /** Views <br> */
    public static final String OBJECT_TYPE = "VIEW"; //$NON-NLS-1$
    /**
     * Shared by every method here; SQL failures are logged through it and not rethrown, so callers
     * see empty results rather than exceptions.
     */
    private static final Logger LOGGER = new Logger(MOHViewSqlServer.class);

    /**
     * Constructor.
     * @param theMetadataExctractionHandler
     * @param theAppView the application view
     */
    public MOHViewSqlServer(AbstractDBMExtractionHandler theMetadataExctractionHandler, 
                            ApplicationView theAppView){
        super(theMetadataExctractionHandler, theAppView);
    }

	/**
     * Parses the specified List of {@code DBObject} and creates a list of {@code DBObject}
     * of the handled type.
     * @param aConnection the database connection
     * @param theList the input list of objects
     * @return the list of handled objects generated from the <b>theList</b> input list
     * @throws Exception
	 */
	@Override
	@SuppressWarnings("unchecked")
    public List extract(Connection aConnection, List theList) throws Exception {
        // Only entries that are both selected and DBUserSqlServer instances contribute; everything
        // else in the input is skipped, and an empty input gives an empty list.
        List aRetList = new ArrayList(); 
        for (DBObject theObject : (List<DBObject>)theList) {
            if (theObject.isSelected() && theObject instanceof DBUserSqlServer) {
                // Results are appended in input order, so views of the first selected user come
                // before those of the next.
                aRetList.addAll(extractByUser(aConnection, (DBUserSqlServer) theObject));
            }
        }
        return aRetList;
	}

    /**
     * Subroutine for <b>extract(java.sql.Connection, java.util.List)</b> method.<br>
     * It builds the list for a selected USER.
     * @param aConnection the database connection
     * @param theUser the user for which it is done the extraction 
     * @return the list of objects
     * @throws Exception
     */
    private List extractByUser(Connection aConnection, DBUserSqlServer theUser) throws Exception {
        // One entry per view owned by this user; an empty list is returned when the query fails or
        // finds nothing.
        List aRetList = new ArrayList();     
        // The uid is placed into the WHERE clause without quotes, so it must be the numeric text
        // of the user id.
        String anUid = theUser.getUid();
        // The database name prefixes every catalog table, giving names like db.dbo.sysobjects, so
        // one connection can read any database it can reach.
        String aDb = theUser.getDb();
        
        Statement aStmt = aConnection.createStatement();
        ResultSet aRs = null;
        try {
            StringBuffer aBuff = new StringBuffer();
            aBuff.append("SELECT").append(' '); //$NON-NLS-1$
            aBuff.append("o").append('.').append("NAME").append(' '); //$NON-NLS-1$ //$NON-NLS-2$
            aBuff.append("VIEWNAME").append(' '); //$NON-NLS-1$
            aBuff.append(',').append(' ');
            aBuff.append("u").append('.').append("NAME").append(' '); //$NON-NLS-1$ //$NON-NLS-2$
            aBuff.append("USERNAME").append(' '); //$NON-NLS-1$
            aBuff.append("FROM").append(' '); //$NON-NLS-1$
            // The two catalog tables are joined on UID below, and the view's owner name comes from
            // sysusers.
            aBuff.append(aDb).append('.').append("dbo.sysobjects o").append(' '); //$NON-NLS-1$
            aBuff.append(',').append(' ');
            aBuff.append(aDb).append('.').append("dbo.sysusers u").append(' '); //$NON-NLS-1$
            aBuff.append("WHERE").append(' '); //$NON-NLS-1$
            aBuff.append("XTYPE").append(' '); //$NON-NLS-1$
            aBuff.append('=').append(' ');
            // XTYPE 'V' keeps only views in the result.
            aBuff.append('\'').append("V").append('\'').append(' '); //$NON-NLS-1$          
            aBuff.append("AND").append(' '); //$NON-NLS-1$
            aBuff.append("o").append('.').append("UID").append(' '); //$NON-NLS-1$ //$NON-NLS-2$
            aBuff.append('=').append(' ').append(anUid).append(' ');             
            aBuff.append("AND").append(' '); //$NON-NLS-1$
            aBuff.append("o").append('.').append("UID").append(' '); //$NON-NLS-1$ //$NON-NLS-2$
            aBuff.append('=').append(' '); 
            aBuff.append("u").append('.').append("UID").append(' '); //$NON-NLS-1$ //$NON-NLS-2$                       
            // On an SQLException the result set stays null, the loop below is skipped and the
            // method returns an empty list.
            aRs = aStmt.executeQuery(aBuff.toString());
        }
        catch(SQLException aSqlExc) {
            LOGGER.error("MOHTableSQLServer.extractByUser():", aSqlExc); //$NON-NLS-1$
        }
        
        if(aRs != null){
            while(aRs.next()) {
                String aViewName = aRs.getString(1);
                String aUserName = aRs.getString(2);                  
                // The selected flag follows the global select-all setting, so new entries start
                // checked or unchecked together.
                DBObjectSqlServer aDBObject = 
                    new DBObjectSqlServer(AbstractDBMExtractionHandler.isAllSelected(),
                                           aViewName, MOHViewSqlServer.OBJECT_TYPE, 
                                           aUserName);
                // The database is stored on each entry because generate needs it to build the
                // qualified catalog names again.
                aDBObject.setDb(aDb);
                aRetList.add(aDBObject);
            }
        }
        
        if (aStmt != null)
            aStmt.close();
        
        return aRetList;        
    }

	/**
     * Generates the model objects for the specified list of objects and it also
     * offers information about the DDL that was used for populating the model object as well.
     * @param aConnection the database connection
     * @param theList the input list
     * @param theImportLogger the importLogger
	 */
    @Override
    public void generate(Connection aConnection, List theList,
                         ImportLogger theImportLogger) throws Exception {
        // Entries whose type is not VIEW are skipped without being counted or marked as handled.
        int theListSize = theList.size();
        DBObjectSqlServer aDBObject = null;
        for(int i = 0; i < theListSize; i++) {
            aDBObject = (DBObjectSqlServer)theList.get(i);
            String aViewName = aDBObject.getName();
            // The database comes from the entry built in extractByUser; an empty value selects the
            // storage design's null database instance further down.
            String aDb = aDBObject.getDb();
            if(MOHViewSqlServer.OBJECT_TYPE.equalsIgnoreCase(aDBObject.getType())){ 
                Statement aStmt = aConnection.createStatement();
                ResultSet aRs = null;
                try {
                    StringBuffer aBuff = new StringBuffer();
                    aBuff.append("SELECT").append(' '); //$NON-NLS-1$
                    aBuff.append("u").append('.').append("NAME").append(' '); //$NON-NLS-1$ //$NON-NLS-2$
                    aBuff.append("USERNAME").append(' '); //$NON-NLS-1$
                    aBuff.append(',').append(' ');                   
                    aBuff.append("s").append('.').append("TEXT").append(' '); //$NON-NLS-1$ //$NON-NLS-2$
                    aBuff.append("DEFINITION").append(' '); //$NON-NLS-1$                    
                    aBuff.append(',').append(' ');                   
                    aBuff.append("o").append('.').append("ID").append(' '); //$NON-NLS-1$ //$NON-NLS-2$
                    aBuff.append("VIEWID").append(' '); //$NON-NLS-1$
                    aBuff.append("FROM").append(' '); //$NON-NLS-1$
                    aBuff.append(aDb).append('.').append("dbo.sysobjects o").append(' '); //$NON-NLS-1$
                    aBuff.append(',').append(' ');               
                    aBuff.append(aDb).append('.').append("dbo.sysusers u").append(' '); //$NON-NLS-1$
                    aBuff.append(',').append(' ');                   
                    // syscomments can split one view's text over several rows, which is why the
                    // rows are merged by owner and view id below.
                    aBuff.append(aDb).append('.').append("dbo.syscomments s").append(' '); //$NON-NLS-1$
                    aBuff.append("WHERE").append(' '); //$NON-NLS-1$
                    aBuff.append("XTYPE").append(' '); //$NON-NLS-1$
                    aBuff.append('=').append(' ');
                    aBuff.append('\'').append("V").append('\'').append(' '); //$NON-NLS-1$               
                    aBuff.append("AND").append(' '); //$NON-NLS-1$
                    aBuff.append("o").append('.').append("UID").append(' '); //$NON-NLS-1$ //$NON-NLS-2$
                    aBuff.append('=').append(' ');
                    aBuff.append("u").append('.').append("UID"); //$NON-NLS-1$ //$NON-NLS-2$
                    aBuff.append(' ');               
                    aBuff.append("AND").append(' '); //$NON-NLS-1$
                    aBuff.append("o").append('.').append("ID").append(' '); //$NON-NLS-1$ //$NON-NLS-2$
                    aBuff.append('=').append(' ');
                    aBuff.append("s").append('.').append("ID").append(' '); //$NON-NLS-1$ //$NON-NLS-2$
                    aBuff.append("AND").append(' '); //$NON-NLS-1$
                    aBuff.append("o").append('.').append("NAME").append(' '); //$NON-NLS-1$ //$NON-NLS-2$
                    aBuff.append('=').append(' ');
                    // The name is matched by value only, not by owner, so views with the same name
                    // under other owners come back too; their rows are skipped below.
                    aBuff.append('\'').append(escapeLiteral(aViewName)).append('\'').append(' ');           
                    aRs = aStmt.executeQuery(aBuff.toString());
                }
                catch(SQLException aSQLExc) {
                    LOGGER.error("MOHViewSqlServer.generate():", aSQLExc); //$NON-NLS-1$
                }

                // Each Properties holds username, body and view_id for one distinct (owner, view
                // id) pair.
                List aResultList = new ArrayList();
                if(aRs != null) {
                    String aUserNameA;
                    String aDefinitionA; 
                    String aViewIdA;
                    while(aRs.next()) {
                        /* refresh the values of the attributes for each iteration */
                        aUserNameA = aRs.getString(1);
                        aDefinitionA = aRs.getString(2);
                        aViewIdA = aRs.getString(3);                        
                        // another owner's view of this name belongs to that owner's own entry
                        if(!aUserNameA.equals(aDBObject.getSchema())) {
                            continue;
                        }
                        // Linear search over the groups collected so far; rows for an already seen
                        // owner and view id have their text appended to that group's body.
                        boolean isFound = false;
                        for(int j = 0, jsize = aResultList.size(); j < jsize; j++) {
                            Properties aProperties = (Properties)aResultList.get(j);
                            if(aProperties.getProperty("username").equals(aUserNameA) && //$NON-NLS-1$
                               aProperties.getProperty("view_id").equals(aViewIdA) //$NON-NLS-1$
                            ) {
                                isFound = true;
                                aProperties.setProperty("body",  //$NON-NLS-1$
                                                        aProperties.getProperty("body") + aDefinitionA); //$NON-NLS-1$
                                break;
                            }                            
                        }
                        // here we create the specified object
                        if(!isFound) {
                            Properties aProperties = new Properties();  
                            aProperties.setProperty("username", aUserNameA); //$NON-NLS-1$
                            aProperties.setProperty("body", aDefinitionA);  //$NON-NLS-1$
                            aProperties.setProperty("view_id", aViewIdA); //$NON-NLS-1$
                            aResultList.add(aProperties);
                        }
                    }
                }

                if (aStmt != null)
                    aStmt.close();

                // One TableView is created per view id of this entry's owner, all named after the
                // same view.
                Iterator aPropertyIt = aResultList.iterator();
                while(aPropertyIt.hasNext()) {
                    TableView aTableView = getDesign().getRelationalDesign().getTableViewSet().createTableView(null);
                    aTableView.setName(aViewName);
                    stampModelObject(aTableView, aDBObject);
                    // The syntax provider is set to MSSQL so the stored text is read with SQL
                    // Server syntax.
                    aTableView.setSyntaxProvider("MSSQL"); //$NON-NLS-1$
                    Properties aProperties = (Properties)aPropertyIt.next();
                    String aUserName   = (String)aProperties.getProperty("username"); //$NON-NLS-1$
                    String aDefinition = (String)aProperties.getProperty("body"); //$NON-NLS-1$
                    String aViewId     = (String)aProperties.getProperty("view_id"); //$NON-NLS-1$
                    // The merged text is kept as user-defined SQL; the columns are then derived
                    // from a whitespace-normalised copy.
                    aTableView.setUserDefinedSQL(aDefinition);
                    aTableView.setUserDefined(true);
                    // Newlines, carriage returns and tabs become spaces, then runs of three and
                    // two spaces are shortened; for example "a\t\t\t\tb" becomes "a    b", then "a
                    // b", then "a b".
                    aTableView.getColumns(
                            aDefinition.replaceAll("\n", " ").replaceAll("\r", " ").replaceAll("\t", " ").replaceAll("   ", " ").replaceAll("  ", " ")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
                    
                    StorageDesign aStorageDesign = getStorageDesign();
                    // Storage details are filled in only for a SQL Server storage design;
                    // otherwise the view gets only its relational part.
                    if(aStorageDesign != null && aStorageDesign instanceof StorageDesignSqlServer) {
                        StorageDesignSqlServer aStorageDesignSqlServer = (StorageDesignSqlServer)aStorageDesign;
                        DataBaseSqlServer aDataBaseSqlServer = null;
                        // A named database is reused when one of that name already exists and
                        // created otherwise, so views from the same database share a single
                        // database object.
                        if(!"".equalsIgnoreCase(aDb)) { //$NON-NLS-1$
                            aDataBaseSqlServer = 
                                (DataBaseSqlServer) aStorageDesignSqlServer.getDataBaseSet().getByName(aDb);
                            if(aDataBaseSqlServer == null) {
                                aDataBaseSqlServer = aStorageDesignSqlServer.getDataBaseSet().createDataBase();
                                aDataBaseSqlServer.setName(aDb);
                                stampModelObject(aDataBaseSqlServer, "", aDb); //$NON-NLS-1$
                            }
                        }
                        else {
                            // An empty database name maps to the shared null database instance
                            // instead of creating a database with no name.
                            aDataBaseSqlServer = (DataBaseSqlServer) aStorageDesignSqlServer.getDataBaseSet().getNullInstance();
                        }
                        // get the view proxy from the storage design
                        TableViewProxySqlServer aViewProxySqlServer = 
                            (TableViewProxySqlServer) aStorageDesignSqlServer.getTableViewProxySet().getProxy(aTableView.getObjectID());
                        // The database must be set before setUser and initIndexesOnView, because
                        // both read it from the proxy when creating users and filegroups.
                        aViewProxySqlServer.setDataBase(aDataBaseSqlServer);
                        setUser(aViewProxySqlServer, aStorageDesignSqlServer, aUserName, aDb, aConnection);
                        initIndexesOnView(aViewProxySqlServer, aStorageDesignSqlServer, 
                                          aViewId, aDb, aConnection);
                    }
                }                
                // Counted once per handled view entry, however many owner groups it produced.
                theImportLogger.incrementImportedStatements();
                addToHandledObjects(aDBObject);
            }
        }
    }

    /**
     * Populate the indexes on view.<br>
     * The request is extracting data from sysindexes and sysfilegroups.<br>
     * At the end - the columns of each index are populated
     * using <b>initColumns</b> method.
     * @param theTableViewProxySqlServer the view proxy for which the indexes are initialized
     * @param theStorageDesignSqlServer the storage design
     * @param theViewId the view id
     * @param theDb the database
     * @param theConn the database connection
    */
    private void initIndexesOnView(TableViewProxySqlServer theTableViewProxySqlServer,
                                   StorageDesignSqlServer theStorageDesignSqlServer,
                                   String theViewId, String theDb, 
                                   Connection theConn) {
        // Any SQLException is logged and ends index loading for this view; the view itself stays
        // in the model.
        try {
            Statement aStmt = theConn.createStatement();
            ResultSet aRs = null;
            StringBuffer aBuff = new StringBuffer();
            aBuff.append("SELECT").append(' '); //$NON-NLS-1$
            aBuff.append("i.name").append(' '); //$NON-NLS-1$
            aBuff.append(',').append(' '); 
            aBuff.append("clustered_ind = "); //$NON-NLS-1$
            // Status bits are turned into YES/NO text in SQL: 16 for clustered, 2 for unique,
            // 16777216 for stats_no_recompute and 1 for ignore_dup_keys.
            aBuff.append("case when (i.status & 16)=16 "); //$NON-NLS-1$
            aBuff.append("then 'YES' "); //$NON-NLS-1$
            aBuff.append("else 'NO' "); //$NON-NLS-1$
            aBuff.append("end, f.groupname filegroup, "); //$NON-NLS-1$
            aBuff.append("i.origfillfactor fill_factor, i.indid, "); //$NON-NLS-1$
            aBuff.append("unique_ind = case when (i.status & 2)<>0 then 'YES' else 'NO' end, "); //$NON-NLS-1$
            aBuff.append("stats_no_recompute = case when (i.status & 16777216)<>0 then 'YES'  else 'NO' end, "); //$NON-NLS-1$
            aBuff.append("ignore_dup_keys = case when (i.status & 1)<>0 then 'YES'  else 'NO' end, "); //$NON-NLS-1$
            // INDEXPROPERTY returns 1 for a padded index and 0 otherwise; a NULL result reads as 0
            // through getInt and maps to NO below.
            aBuff.append("is_pad_index = (select INDEXPROPERTY(i.id, i.name,'IsPadIndex')) "); //$NON-NLS-1$         
            aBuff.append("FROM").append(' '); //$NON-NLS-1$
            aBuff.append(theDb).append('.').append("dbo.sysindexes i").append(' '); //$NON-NLS-1$
            aBuff.append(',').append(' ');
            aBuff.append(theDb).append('.').append("dbo.sysfilegroups f").append(' '); //$NON-NLS-1$
            aBuff.append("WHERE").append(' '); //$NON-NLS-1$
            aBuff.append("i").append('.').append(' '); //$NON-NLS-1$
            aBuff.append("ID").append(' '); //$NON-NLS-1$
            aBuff.append('=').append(' ');
            // The view id is inserted unquoted, so it must be the numeric id text read from
            // sysobjects.
            aBuff.append(theViewId).append(' ');                    
            aBuff.append("AND").append(' '); //$NON-NLS-1$
            aBuff.append("f").append('.').append("GROUPID").append(' '); //$NON-NLS-1$ //$NON-NLS-2$
            aBuff.append('=').append(' ');
            // The join on GROUPID supplies the filegroup name for each index.
            aBuff.append("i").append('.').append("GROUPID").append(' ');  //$NON-NLS-1$//$NON-NLS-2$
            aRs = aStmt.executeQuery(aBuff.toString());

            if(aRs != null) {
                while(aRs.next()) {
                    String aIndexName = aRs.getString(1);
                    String aClustered = aRs.getString(2);
                    String aFileGroupName = aRs.getString(3);
                    // getInt returns 0 for a NULL fill factor.
                    int aFillFactor   = aRs.getInt(4);
                    String anIndId    = aRs.getString(5);
                    String anUnique   = aRs.getString(6);
                    String anStatsNoRecompute = aRs.getString(7);
                    String anIgnoreDupKey = aRs.getString(8);
                    int anIsPadIndex = aRs.getInt(9);
                    // Schema binding is set to YES as soon as the view has at least one index, and
                    // stays NO-free for views with none.
                    theTableViewProxySqlServer.setSchemaBinding("YES"); //$NON-NLS-1$
                    IndexOnViewSqlServer aIndexOnViewSqlServer = 
                        theStorageDesignSqlServer.getIndexOnViewSet().createIndexOnView();
                    aIndexOnViewSqlServer.setName(aIndexName);
                    aIndexOnViewSqlServer.setView(theTableViewProxySqlServer);
                    aIndexOnViewSqlServer.setClustered(aClustered);
                    stampModelObject(aIndexOnViewSqlServer, theTableViewProxySqlServer, aIndexName);
                    aIndexOnViewSqlServer.setFillFactor(aFillFactor);
                    aIndexOnViewSqlServer.setUnique(anUnique);
                    // Only an explicit YES turns recompute off; NO maps to AUTO.
                    if(anStatsNoRecompute.equalsIgnoreCase("YES")) { //$NON-NLS-1$
                        aIndexOnViewSqlServer.setRecomputeStatistics("NO"); //$NON-NLS-1$
                    }
                    else {
                        aIndexOnViewSqlServer.setRecomputeStatistics("AUTO"); //$NON-NLS-1$
                    }
                    aIndexOnViewSqlServer.setIgnoreDupKey(anIgnoreDupKey);
                    if(anIsPadIndex == 0) {
                        aIndexOnViewSqlServer.setPadIndex("NO"); //$NON-NLS-1$
                    }
                    else {
                        aIndexOnViewSqlServer.setPadIndex("YES"); //$NON-NLS-1$
                    }
                    // Filegroups are reused by name across all views, so one imported filegroup
                    // serves every index that names it.
                    FileGroupSqlServer aFileGroupSqlServer = (FileGroupSqlServer) theStorageDesignSqlServer.getFileGroupSet().getByName(aFileGroupName);
                    if(aFileGroupSqlServer == null) {
                        aFileGroupSqlServer = theStorageDesignSqlServer.getFileGroupSet().createFileGroup();
                        aFileGroupSqlServer.setName(aFileGroupName);
                        // A new filegroup is bound to the proxy's database, which generate set
                        // before this call.
                        aFileGroupSqlServer.setDataBase(theTableViewProxySqlServer.getDataBase());
                        stampModelObject(aFileGroupSqlServer, theTableViewProxySqlServer, aFileGroupName);                        
                    }
                    aIndexOnViewSqlServer.setFilegroup(aFileGroupSqlServer);
                    // Columns are loaded with a separate query per index, identified by the view
                    // id and the index id.
                    initColumns(aIndexOnViewSqlServer, theViewId, anIndId, theDb, theConn);
                }
            }
            if (aStmt != null)
                aStmt.close();
        }   
        catch(SQLException aSQLExc){
            LOGGER.error("MOHViewSqlServer.initIndexesOnView():", aSQLExc); //$NON-NLS-1$
        }
    }

    /**
     * Init IndexOnView columns.
     * @param theIndexOnViewSqlServer the view index
     * @param theViewId the view id
     * @param theIndId the index id
     * @param theDb the database
     * @param theConn the database connection
     */
    private void initColumns(IndexOnViewSqlServer theIndexOnViewSqlServer,
                             String theViewId, String theIndId, String theDb, 
                             Connection theConn){
        try {
            Statement aStmt = theConn.createStatement();
            ResultSet aRs = null;               
            StringBuffer aBuff = new StringBuffer();
            // The USE makes the named database current, because col_name and indexkey_property
            // resolve ids against the current database; the change remains on the connection after
            // this method.
            aBuff.append("USE").append(' '); //$NON-NLS-1$
            aBuff.append(theDb).append(' ');      
            aBuff.append(";").append(' ');             //$NON-NLS-1$
            aBuff.append("SELECT").append(' '); //$NON-NLS-1$
            // col_name(id, colid) turns the stored column id into the column name.
            aBuff.append("col_name(id,colid) columnname").append(' '); //$NON-NLS-1$
            aBuff.append(',').append(' ');
            // isdescending yields 1 for a descending key; NULL reads as 0 through getInt and is
            // treated as ascending.
            aBuff.append("sort_desc = indexkey_property(id, indid, keyno, 'isdescending') "); //$NON-NLS-1$
            aBuff.append("FROM").append(' '); //$NON-NLS-1$
            aBuff.append(theDb).append('.').append("dbo.sysindexkeys").append(' '); //$NON-NLS-1$
            aBuff.append("WHERE").append(' '); //$NON-NLS-1$
            aBuff.append("id").append(' ');  //$NON-NLS-1$
            aBuff.append('=').append(' ');
            aBuff.append(theViewId).append(' ');                   
            aBuff.append("AND").append(' '); //$NON-NLS-1$
            aBuff.append("indid").append(' '); //$NON-NLS-1$
            aBuff.append('=').append(' ');
            aBuff.append(theIndId).append(' ');                 
            aBuff.append("ORDER BY").append(' '); //$NON-NLS-1$
            // Ordering by keyno keeps the key columns in index order.
            aBuff.append("keyno"); //$NON-NLS-1$
            aRs = aStmt.executeQuery(aBuff.toString());

            if(aRs != null) {
                while(aRs.next()) {
                    String aColumnName = aRs.getString(1);
                    int aSortDesc = aRs.getInt(2);

                    // Each key adds two entries through setCols, the column name then ASC or DESC;
                    // for keys (a, b desc) the sequence is a, ASC, b, DESC.
                    theIndexOnViewSqlServer.setCols(aColumnName);
                    if(aSortDesc == 0) {
                        theIndexOnViewSqlServer.setCols("ASC"); //$NON-NLS-1$
                    }
                    else {
                        theIndexOnViewSqlServer.setCols("DESC");  //$NON-NLS-1$ 
                    }                  
                }
            }
            if (aStmt != null)
                aStmt.close();
        }   
        catch(SQLException aSQLExc){
            LOGGER.error("MOHViewSqlServer.initIndexesOnView():", aSQLExc); //$NON-NLS-1$
        }
    }

    /**
     * Set user and login for the view proxy. 
     * @param theTableViewProxySqlServer the view proxy
     * @param theStorageDesignSqlServer the storage design
     * @param theUserName the user name
     * @param theDb the database
     * @param theConn the database connection
     */
    private void setUser(TableViewProxySqlServer theTableViewProxySqlServer,
                         StorageDesignSqlServer theStorageDesignSqlServer,
                         String theUserName, String theDb, 
                         Connection theConn) {
        // Users are reused by name across the storage design, so views of one owner share a single
        // user object.
        UserSqlServer aUserSqlServer = (UserSqlServer) theStorageDesignSqlServer.getUserSet().getByName(theUserName);
        if(aUserSqlServer == null) {
            aUserSqlServer = theStorageDesignSqlServer.getUserSet().createUser();
            aUserSqlServer.setName(theUserName);
            // A new user is bound to the proxy's database, so the proxy must have its database
            // before this call.
            aUserSqlServer.setDatabase(theTableViewProxySqlServer.getDataBase());
            stampModelObject(aUserSqlServer, theDb, theUserName);
        }

        // A null login, from no match or a failed query, leaves the user without a login link.
        String aLoginName = getLogin(theUserName, theDb, theConn);
        if(aLoginName != null) {
            LoginSqlServer aLoginSqlServer = (LoginSqlServer) theStorageDesignSqlServer.getLoginSet().getByName(aLoginName);
            if(aLoginSqlServer == null) {
                aLoginSqlServer = theStorageDesignSqlServer.getLoginSet().createLogin();
                aLoginSqlServer.setName(aLoginName);
                stampModelObject(aLoginSqlServer, theTableViewProxySqlServer, aLoginName);                
            }
            // The user and login are linked in both directions; setUsers is called for every view
            // of the user.
            aUserSqlServer.setLogin(aLoginSqlServer);
            aLoginSqlServer.setUsers(theUserName);
        }
        // The proxy is given the user even when no login was found.
        theTableViewProxySqlServer.setUser(aUserSqlServer);
    }

    /**
     * Get login for user.
     * @param theUserName the user name
     * @param theDb the database
     * @param theConn the database connection
     * @return the login name
     */
    private String getLogin(String theUserName, String theDb, Connection theConn) {
        String aRetval = null;
        try {
            Statement aStmt = theConn.createStatement();
            ResultSet aRs = null;               
            StringBuffer aBuff = new StringBuffer();
            aBuff.append("SELECT").append(' '); //$NON-NLS-1$
            aBuff.append("l.loginname").append(' '); //$NON-NLS-1$
            aBuff.append("FROM").append(' '); //$NON-NLS-1$
            // Logins are read from master and matched to the database's users by sid.
            aBuff.append("master.dbo.syslogins l").append(' '); //$NON-NLS-1$
            aBuff.append(',').append(' ');
            aBuff.append(theDb).append('.').append("dbo.sysusers u").append(' '); //$NON-NLS-1$
            aBuff.append("WHERE").append(' '); //$NON-NLS-1$
            aBuff.append("l").append('.').append("sid").append(' '); //$NON-NLS-1$ //$NON-NLS-2$
            aBuff.append('=').append(' '); 
            aBuff.append("u").append('.').append("sid").append(' '); //$NON-NLS-1$ //$NON-NLS-2$
            aBuff.append("AND").append(' '); //$NON-NLS-1$
            aBuff.append("u").append('.').append("NAME").append(' '); //$NON-NLS-1$ //$NON-NLS-2$
            aBuff.append('=').append(' ').append('\'');
            // The user name is quoted after doubling single quotes, so names containing quotes
            // stay inside the literal.
            aBuff.append(escapeLiteral(theUserName)).append('\'').append(' ');          
            aRs = aStmt.executeQuery(aBuff.toString());

            // Only the first matching row is used; with no row the method returns null.
            if(aRs != null && aRs.next()) {
                aRetval = aRs.getString(1);
            }
            if (aStmt != null)
                aStmt.close();
        }
        catch(SQLException aSQLExc){
            // On failure null is returned and the caller skips the login.
            LOGGER.error("MOHViewSqlServer.getLogin():", aSQLExc); //$NON-NLS-1$
        }
        return aRetval;
    }

    /**
     * Doubles single quotes so the value can be placed inside a quoted SQL literal.
     * @param theValue the raw value
     * @return the escaped value, or <code>null</code> for <code>null</code>
     */
    private static String escapeLiteral(String theValue) {
        // For example a'b becomes a''b; a value with no quotes is returned unchanged.
        return theValue == null ? null : theValue.replace("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Getter for OBJECT_TYPE constant.
     * @return the OBJECT_TYPE constant
     */
    @Override
    public String getType(){
        return OBJECT_TYPE;
    }
}
