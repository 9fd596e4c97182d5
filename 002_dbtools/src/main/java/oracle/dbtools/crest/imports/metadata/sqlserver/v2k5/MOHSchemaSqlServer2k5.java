/*
 * Turns imported SQL Server schema entries into schema objects in a v2k5 storage design, and links
 * each one to its database and its owning user. generate walks the entry list and acts only on
 * entries typed SCHEMA. For each, it finds the named database or creates it; a newly created
 * database is filled from the server by initFilegroups. initFilegroups reads that database's
 * filegroups and calls initDatafiles once per group to add that group's data files. When no v2k5
 * storage design is present, only an error is logged, but the entry is still counted and marked
 * handled.
 */
package oracle.dbtools.crest.imports.metadata.sqlserver.v2k5;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.sqlserver.DBObjectSqlServer;
import oracle.dbtools.crest.imports.metadata.sqlserver.DBUserSqlServer;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataFileSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.FileGroupSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.DataBaseSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.SchemaSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHSchemaSqlServer2k5 extends AbstractMOHandler {
    private static final Logger LOGGER = new Logger(MOHSchemaSqlServer2k5.class);
    /**
     * Type tag compared case-insensitively with each entry's getType() in generate, to pick the
     * entries this handler turns into schemas.
     */
    protected static final String OBJECT_TYPE = "SCHEMA";

    public MOHSchemaSqlServer2k5(AbstractDBMExtractionHandler parent, ApplicationView app) {
        super(parent, app);
    }

    @Override
    public String getType() {
        return null;
    }



    @Override
    public void generate(Connection con, List objList, ImportLogger counter) throws Exception {
        // Each element is cast to DBObjectSqlServer before the type check, so every element of the
        // list must be of that type, whatever its type tag.
        for (int i = 0, sz = objList.size(); i < sz; i++) {
            DBObjectSqlServer obj         = (DBObjectSqlServer)objList.get(i);
            String      strName         = obj.getName();
            String dbName = obj.getDb();

            if (OBJECT_TYPE.equalsIgnoreCase(obj.getType())) {
                // Every SCHEMA entry is assumed to be a DBUserSqlServer. The UID read here becomes
                // the schema's UID and is also the key used further down to look up the owner's
                // user name on the server.
                String strUserID = ((DBUserSqlServer) obj).getUid();

                // Create the schema only if the specific storage design
                // is already created.
                StorageDesign storageDesign = getStorageDesign();
                // The schema set used below comes from the v2k5 design, so any other design type,
                // or none, goes to the error branch.
                if (storageDesign != null && storageDesign instanceof StorageDesignSqlServerv2k5) {
                    StorageDesignSqlServerv2k5 stgDesignSqlServerv2k5 = (StorageDesignSqlServerv2k5) storageDesign;

                    // Get the database from the storage design.  If
                    // it isn't there, create it.
                    DataBaseSqlServerv2k5 theDataBaseSqlServerv2k5
                            = (DataBaseSqlServerv2k5)stgDesignSqlServerv2k5.getDataBaseSet().getByName(dbName);
                    // A database is created only the first time its name is seen, so its
                    // filegroups are read from the server once. For example, with two schemas in
                    // database Sales, the first creates Sales and loads its filegroups, and the
                    // second finds Sales by name and skips that step.
                    if (theDataBaseSqlServerv2k5 == null) {
                        theDataBaseSqlServerv2k5 = (DataBaseSqlServerv2k5)stgDesignSqlServerv2k5.getDataBaseSet().createDataBase();
                        theDataBaseSqlServerv2k5.setName(dbName);
                        stampModelObject(theDataBaseSqlServerv2k5, "", dbName);
                        
                        // initialize the filegroups of the new database
                        initFilegroups(theDataBaseSqlServerv2k5, stgDesignSqlServerv2k5, con);
                    }

                    // Now, create the actual schema object.
                    SchemaSqlServerv2k5 theSchemaSqlServerv2k5 = (SchemaSqlServerv2k5)stgDesignSqlServerv2k5.getSchemaSet().createSchema();
                    // A new schema object is created for every SCHEMA entry; unlike the database,
                    // there is no lookup by name first.
                    theSchemaSqlServerv2k5.setName(strName);
                    theSchemaSqlServerv2k5.setUid(strUserID);
                    stampModelObject(theSchemaSqlServerv2k5, dbName, strName);

                    // getUserName queries the server with the connection and the UID. The owner is
                    // then resolved only against users already present in this database's user
                    // set, so it depends on users having been added to this database beforehand.
                    String strUsername = obj.getUserName(con, strUserID);
                    UserSqlServer usr = (UserSqlServer)theDataBaseSqlServerv2k5.getUsers().getByName(strUsername);
                    theSchemaSqlServerv2k5.setOwner(usr);
                    theSchemaSqlServerv2k5.setDatabase(theDataBaseSqlServerv2k5);
                }
                else {
                    LOGGER.error("Unable to find Storage Design!");
                }
                // The entry is counted and marked handled whether or not a schema was created for
                // it.
                counter.incrementImportedStatements();
                addToHandledObjects(obj);
            }
        }
    }

    /**
     * Loads the filegroups of a database that was just created. It queries groupname and groupid
     * from that database's sysfilegroups. Each group is reused if the database already has one
     * with that name, otherwise it is created. Each group's data files are then loaded through
     * initDatafiles. Any exception, including one passed up from initDatafiles, is logged and not
     * rethrown, so the schema import continues; rows after the failing one are not processed.
     */
    private void initFilegroups(DataBaseSqlServer dbSqlServer, StorageDesignSqlServer stgDesign, Connection con) {
        try {
            // Get all the relevant material from 'sysfilegroups'
            // for the specified database and create
            // the initial filegroups.
            FileGroupSqlServer aFileGroupSqlServer = null;
            Statement         aStatement           = con.createStatement();
            StringBuffer      aBuffer              = null;
            ResultSet         aResultSet           = null;
            String            aGroupname           = null;
            String            aGroupid             = null;
            
            aBuffer = new StringBuffer();
            aBuffer.append("SELECT").append(' ');
            aBuffer.append("groupname").append(' ');
            aBuffer.append(',').append(' ');
            aBuffer.append("groupid").append(' ');
            aBuffer.append("FROM").append(' ');
            // The database name qualifies the catalog table, so the query reads the target
            // database's catalog through the current connection. For database Sales the text is
            // "SELECT groupname , groupid FROM Sales.dbo.sysfilegroups ".
            aBuffer.append(dbSqlServer.getName()).append('.').append("dbo.sysfilegroups").append(' ');
            aResultSet = aStatement.executeQuery(aBuffer.toString());
            if (aResultSet != null) {
                while (aResultSet.next()) {
                    aGroupname = aResultSet.getString(1);
                    // The group id is kept as a string because it is spliced straight into the
                    // sysfiles WHERE clause in initDatafiles.
                    aGroupid   = aResultSet.getString(2);
                    
                    // Reuse the filegroup if the database already
                    // has it, otherwise create it.
                    aFileGroupSqlServer = (FileGroupSqlServer)dbSqlServer.getFilegroups().getByName(aGroupname);
                    if (aFileGroupSqlServer == null) {
                        aFileGroupSqlServer = stgDesign.getFileGroupSet().createFileGroup();
                        aFileGroupSqlServer.setName(aGroupname);
                        aFileGroupSqlServer.setDataBase(dbSqlServer);
                        // Here stampModelObject receives the database object itself, whereas the
                        // database and schema stamps in generate receive plain names.
                        stampModelObject(aFileGroupSqlServer, dbSqlServer, aGroupname);
                    }
                    // Runs for every row, whether the filegroup was reused or newly created.
                    initDatafiles(aFileGroupSqlServer, aGroupid, dbSqlServer.getName(), stgDesign, con);
                }
            }
            if (aStatement != null) {
                aStatement.close();
            }
        }
        catch (Exception e) {
            LOGGER.error("MOHDatabaseSqlServerv2k5.initFilegroups():", e);
        }
    }

    /**
     * Creates one data file for each row of the database's sysfiles that has status bit 0x2 set
     * and belongs to the given group, in fileid order. Each file gets its name, physical file
     * name, initial size, growth method, growth value and, when limited, a maximum size. Only
     * SQLException is caught here; any other exception goes to initFilegroups, which catches
     * Exception.
     */
    private void initDatafiles(FileGroupSqlServer fgSqlServer, String strGroupId, String strDbName, StorageDesignSqlServer stgDesign, Connection con) throws Exception {
        try {
            // Get all the relevant material from 'sysfiles'
            // for the specified database and create
            // the initial datafiles.
            DataFileSqlServer aDataFileSqlServer = null;
            Statement         aStatement           = con.createStatement();
            StringBuffer      aBuffer              = null;
            ResultSet         aResultSet           = null;
            String            aName                = null;
            String strFileName = null;
            String            aGrowthPercent       = null;
            int               anInitialSize        = 0;
            int               aMaxSize             = 0;
            int               aGrowthValue         = 0;
            aBuffer = new StringBuffer();
            aBuffer.append("SELECT").append(' ');
            aBuffer.append("NAME").append(' ');
            aBuffer.append(',').append(' ');
            aBuffer.append("size").append(' ');
            aBuffer.append(',').append(' ');
            aBuffer.append("maxsize").append(' ');
            aBuffer.append(',').append(' ');
            aBuffer.append("growth").append(' ');
            aBuffer.append(',').append(' ');
            // The CASE turns the status bit into a 'YES' or 'NO' column, so the Java side compares
            // strings instead of masking bits.
            aBuffer.append("GROWTH_IN_PERCENTAGE = ");
            aBuffer.append("case status & 0x100000 ");
            aBuffer.append("when 0x100000 ");
            aBuffer.append("then 'YES' ");
            aBuffer.append("else 'NO' ");
            aBuffer.append("end").append(' ');
            aBuffer.append(',').append(' ');
            aBuffer.append("filename").append(' ');
            aBuffer.append("FROM").append(' ');
            aBuffer.append(strDbName).append('.').append("dbo.sysfiles").append(' ');
            aBuffer.append("WHERE").append(' ');
            aBuffer.append("status & ").append("0x2").append(' ');
            aBuffer.append('=').append(' ').append("0x2").append(' ');
            aBuffer.append("AND").append(' ');
            aBuffer.append("groupid").append(' ');
            // The group id is inserted unquoted, exactly as it was read from sysfilegroups.
            aBuffer.append('=').append(' ').append(strGroupId).append(' ');
            aBuffer.append("ORDER BY").append(' ');
            aBuffer.append("fileid").append(' ');
            aResultSet = aStatement.executeQuery(aBuffer.toString());
            if (aResultSet != null) {
                while (aResultSet.next()) {
                    // The name and the physical file name are trimmed of surrounding spaces before
                    // they are stored.
                    aName                = aResultSet.getString(1).trim();
                    anInitialSize        = aResultSet.getInt(2);
                    aMaxSize             = aResultSet.getInt(3);
                    aGrowthValue         = aResultSet.getInt(4);
                    aGrowthPercent       = aResultSet.getString(5);
                    strFileName           = aResultSet.getString(6).trim();
                    aDataFileSqlServer   = stgDesign.getDataFileSet().createDataFile();
                    aDataFileSqlServer.setName(aName);
                    aDataFileSqlServer.setFileGroup(fgSqlServer);
                    aDataFileSqlServer.setFileName(strFileName);
                    // Size, growth and maxsize are stored exactly as read, with no unit
                    // conversion.
                    aDataFileSqlServer.setInitialSize(anInitialSize);
                    stampModelObject(aDataFileSqlServer, fgSqlServer.getDataBase(), aName);

                    // The query reports 'YES' when the status bit
                    // for growth in percent is set.
                    if (aGrowthPercent.equalsIgnoreCase("YES")) {
                        aDataFileSqlServer.setGrowthMethod("By Percent");
                    }
                    else {
                        aDataFileSqlServer.setGrowthMethod("In MegaBytes");
                    }
                    aDataFileSqlServer.setGrowthValue(aGrowthValue);

                    // A maxsize of -1 means unlimited growth.
                    if (aMaxSize == -1) {
                        aDataFileSqlServer.setIsUnlimited(true);
                    }
                    else {
                        aDataFileSqlServer.setIsUnlimited(false);
                        aDataFileSqlServer.setMaxSize(aMaxSize);
                    }
                }
            }
            if (aStatement != null) {
                aStatement.close();
            }
        }
        catch (SQLException e) {
            LOGGER.error("MOHDatabaseSqlServerv2k5.initDatafiles():", e);
        }
    }
}
