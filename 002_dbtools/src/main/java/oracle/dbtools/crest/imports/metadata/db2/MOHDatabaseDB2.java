/*
 * Imports DB2 databases and their database-level privileges from the SYSIBM catalog into the DB2
 * storage design. extract runs first: for each selected schema it lists the databases whose
 * CREATOR is that schema, as DBObjects of type DATABASE. generate then takes each DBObject of that
 * type and reads its SYSIBM.SYSDATABASE row. It creates a DataBaseDB2 in the design and links
 * buffer pools and the storage group by name. Finally initPrivileges turns the database's
 * SYSIBM.SYSDBAUTH rows into PrivilegesDB2 entries. Each handled DATABASE object is counted on the
 * ImportLogger and passed to addToHandledObjects, even when its query failed or returned no row.
 */
package oracle.dbtools.crest.imports.metadata.db2;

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
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.BufferPoolDB2;
import oracle.dbtools.crest.model.design.storage.db2.DataBaseDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.PrivilegesDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageGroupDB2;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHDatabaseDB2 extends AbstractMOHandler {
   
    /**
     * Type tag that extract puts on every DBObject it builds, that generate matches
     * case-insensitively to pick its objects, and that getType returns.
     */
    public static final String OBJECT_TYPE = "DATABASE" ;
    private static final Logger LOGGER = new Logger(MOHDatabaseDB2.class);
    
    /**
     * Privilege keywords that initPrivileges joins with commas into the system privileges string.
     * The order of the checks there, not the order of these constants, fixes their order in the
     * output.
     */
    protected static final String DBADM = "DBADM" ;
    protected static final String DBCTRL = "DBCTRL" ;
    protected static final String DBMAINT = "DBMAINT" ;
    protected static final String CREATETAB = "CREATETAB" ;
    protected static final String CREATETS = "CREATETS" ;
    protected static final String DISPLAYDB = "DISPLAYDB" ;
    protected static final String DROP = "DROP" ;
    protected static final String IMAGCOMPY = "IMAGCOMPY" ;
    protected static final String LOAD = "LOAD" ;
    protected static final String RECOVERDB = "RECOVERDB" ;
    protected static final String REORG = "REORG" ;
    protected static final String REPAIR = "REPAIR" ;
    protected static final String STARTDB = "STARTDB" ;
    protected static final String STATS = "STATS" ;
    protected static final String STOPDB = "STOPDB" ;
    /**
     * Authority codes read from the SYSDBAUTH columns: Y adds the privilege, G adds it and marks
     * the whole row as granted with grant option. The comparison ignores case, and any other value
     * adds nothing.
     */
    protected static final String Y = "Y" ;
    protected static final String G = "G" ;
    
    public MOHDatabaseDB2(AbstractDBMExtractionHandler dbmeHandler, ApplicationView app) {
        super(dbmeHandler, app);
    }
    
    @Override
    public String getType() {
        return MOHDatabaseDB2.OBJECT_TYPE;
    }
    
    @Override
    public void generate(Connection conn, List objectlist, ImportLogger importLogger) throws Exception {
        // Objects of other types in the same list are skipped untouched, so one list can be passed
        // to several handlers.
        for (int i = 0; i < objectlist.size(); i++) {
            DBObject obj = (DBObject) objectlist.get(i);
            String name = obj.getName() ;
            if (MOHDatabaseDB2.OBJECT_TYPE.equalsIgnoreCase(obj.getType())) {
                PreparedStatement stmt = null;
                ResultSet rset = null;
                try {
                    StringBuffer grant_buf = new StringBuffer();
                    // The six columns are read back by position 1 to 6 below, so their order here
                    // must match the getString indexes.
                    grant_buf.append("SELECT BPOOL, INDEXBP, TYPE, GROUP_MEMBER, STGROUP, ENCODING_SCHEME");
                    grant_buf.append(' ');
                    grant_buf.append("from SYSIBM.SYSDATABASE");
                    grant_buf.append(' ');
                    grant_buf.append("WHERE NAME = ?");
                    stmt = conn.prepareStatement(grant_buf.toString());
                    stmt.setString(1, name);
                    rset = stmt.executeQuery();
                } catch (SQLException e) {
                    LOGGER.error("MOHDatabaseDB2.generate():", e);
                }
                
                if (rset != null) {
                    // Only the first matching row is used. If the name matches no row, nothing is
                    // created in the design.
                    if (rset.next()) {
                        StorageDesign model = getStorageDesign() ;
                        // The design must be a DB2 storage design, because the database, pool,
                        // storage group, owner and privilege sets all come from
                        // AbstractStorageDesignDB2.
                        if ((null != model) && (model instanceof AbstractStorageDesignDB2)) {
                            AbstractStorageDesignDB2 design = (AbstractStorageDesignDB2) model;
                            String bufferpool = rset.getString(1);
                            String indexbufferpool = rset.getString(2);
                            String type = rset.getString(3);
                            String member = rset.getString(4);
                            String stgroup = rset.getString(5);
                            String encoding = rset.getString(6);
                            
                            // The new database is added to the design's database set before any of
                            // its properties are filled in.
                            DataBaseDB2 dataBase = design.getDataBaseSet().createDataBase() ;
                            dataBase.setName(name);
                            // Buffer pools are only looked up, never created. A pool name that is
                            // not already in the buffer pool set leaves the database without that
                            // pool.
                            BufferPoolDB2 pool = (BufferPoolDB2) design.getBufferPoolSet().getByName(bufferpool);
                            if (null != pool) {
                                dataBase.setBufferPool(pool);
                            }
                            BufferPoolDB2 indexPool = (BufferPoolDB2) design.getBufferPoolSet().getByName(indexbufferpool);
                            if (null != indexPool) {
                                dataBase.setIndexBufferPool(indexPool);
                            }
                            // T maps to TEMP and W to WORKFILE after trimming. Any other code,
                            // including a blank one, leaves the type at whatever createDataBase
                            // gave it.
                            if (type.trim().equalsIgnoreCase("T")) {
                                dataBase.setType("TEMP"); 
                            } else if (type.trim().equalsIgnoreCase("W")) {
                                dataBase.setType("WORKFILE"); 
                            }
                            dataBase.setMember(member);
                            // A blank storage group name means none is assigned. Otherwise the
                            // group is reused by name or created. For example, "SG1" missing from
                            // the set creates a group named "SG1", and later databases naming
                            // "SG1" share it.
                            if (!"".equalsIgnoreCase(stgroup.trim())) {
                                StorageGroupDB2 group = (StorageGroupDB2) design.getStorageGroupSet().getByName(stgroup);
                                if (null == group) {
                                    group = design.getStorageGroupSet().createStorageGroup() ;
                                    group.setName(stgroup);
                                }
                                dataBase.setStorageGroup(group);
                            }
                            // The encoding scheme code becomes a CCSID label: E to EBCDIC, A to
                            // ASCII, U to UNICODE. Other codes leave the CCSID unset.
                            if (encoding.trim().equalsIgnoreCase("E")) {
                                dataBase.setCcsid("EBCDIC"); 
                            } else if (encoding.trim().equalsIgnoreCase("A")) {
                                dataBase.setCcsid("ASCII"); 
                            } else if (encoding.trim().equalsIgnoreCase("U")) {
                                dataBase.setCcsid("UNICODE"); 
                            }
                            // Privileges are read after the database exists, because
                            // initPrivileges queries by dataBase.getName() and links each
                            // privilege to this object.
                            initPrivileges(conn, dataBase, design);
                        } else {
                            LOGGER.error("Unable to find Storage Design!");
                        }
                    }
                    // The result set is closed only on the path where the query succeeded, and the
                    // statement is closed separately, because a failed executeQuery can leave stmt
                    // open with rset null.
                    rset.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
                // Counted once per DATABASE object, whether or not a row was found or a database
                // was built.
                importLogger.incrementImportedStatements();
                addToHandledObjects(obj);
            }
        }
    }
    
    /**
     * Builds one PrivilegesDB2 for each SYSIBM.SYSDBAUTH row of this database. The grantee becomes
     * the privilege user and is created in the owner set if it is missing. Any null authority
     * column throws a NullPointerException.
     */
    private void initPrivileges(Connection conn, DataBaseDB2 dataBase, AbstractStorageDesignDB2 design) throws Exception {
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            StringBuffer grant_buf = new StringBuffer();
            grant_buf.append("SELECT GRANTEE, CREATETABAUTH, CREATETSAUTH, ");
            grant_buf.append("DBADMAUTH, DBCTRLAUTH, DBMAINTAUTH, DISPLAYDBAUTH, ");
            grant_buf.append("DROPAUTH, IMAGCOPYAUTH, LOADAUTH, REORGAUTH, ");
            grant_buf.append("RECOVERDBAUTH, REPAIRAUTH, STARTDBAUTH, STATSAUTH, STOPAUTH ");
            grant_buf.append("from SYSIBM.SYSDBAUTH ");
            grant_buf.append("WHERE NAME = ?");
            // Selecting by database name returns one row per grantee. Each row is turned into one
            // PrivilegesDB2 entry, so a grantee that appears in several rows gets several entries.
            stmt = conn.prepareStatement(grant_buf.toString());
            stmt.setString(1, dataBase.getName());
            rset = stmt.executeQuery();
        } catch (SQLException e) {
            LOGGER.error("MOHDatabaseDB2.initPrivileges():", e);
        }
        
        // If the query failed, no privileges are added and the database keeps none.
        if (rset != null) {
            while (rset.next()) {
                // The grantee is trimmed so that a padded name matches an existing owner. For
                // example, "SYSADM  " becomes "SYSADM".
                String grantor = rset.getString(1).trim();
                String createTabAuth = rset.getString(2);
                String createtsAuth = rset.getString(3);
                String dbAdmAuth = rset.getString(4);
                String dbCtrlAuth = rset.getString(5);
                String dbMaintAuth = rset.getString(6);
                String displaydbAuth = rset.getString(7);
                String dropAuth = rset.getString(8);
                String imagcopyAuth = rset.getString(9);
                String loadAuth = rset.getString(10);
                String reorgAuth = rset.getString(11);
                String recoverDBAuth = rset.getString(12);
                String repairAuth = rset.getString(13);
                String startdbAuth = rset.getString(14);
                String statsAuth = rset.getString(15);
                String stopAuth = rset.getString(16);
                // Collects the held privileges of this row as a comma-separated list, for example
                // "CREATETAB,DBADM".
                StringBuffer buffer = new StringBuffer();
                
                // first is used to put a comma only between entries, never before the first.
                // isWithGrant becomes true if any one column is G, and applies to the whole row.
                boolean isWithGrant = false ;
                boolean first = true ;
                // Every authority column below follows the same pattern: Y appends the keyword,
                // and G appends it and sets isWithGrant. For example, CREATETABAUTH=Y and
                // DBADMAUTH=G, with the rest N, gives "CREATETAB,DBADM" with grant option YES.
                if (createTabAuth.equalsIgnoreCase(Y)) {
                    buffer.append(CREATETAB);
                    first = false ;
                } else if (createTabAuth.equalsIgnoreCase(G)) {
                    buffer.append(CREATETAB);
                    isWithGrant = true ;
                    first = false ;
                }
                
                
                if (createtsAuth.equalsIgnoreCase(Y)) {
                    if (first) {
                        buffer.append(CREATETS);
                        first = false ;
                    } else {
                        buffer.append(',');
                        buffer.append(CREATETS);
                    }
                } else if (createtsAuth.equalsIgnoreCase(G)) {
                    if (first) {
                        buffer.append(CREATETS);
                        first = false ;
                    } else {
                        buffer.append(',');
                        buffer.append(CREATETS);
                    }
                    isWithGrant = true ;
                }

                if (dbAdmAuth.equalsIgnoreCase(Y)) {
                    if (first) {
                        buffer.append(DBADM);
                        first = false ;
                    } else {
                        buffer.append(',');
                        buffer.append(DBADM);
                    }
                } else if (dbAdmAuth.equalsIgnoreCase(G)) {
                    if (first) {
                        buffer.append(DBADM);
                        first = false ;
                    } else {
                        buffer.append(',');
                        buffer.append(DBADM);
                    }
                    isWithGrant = true ;
                }

                if (dbCtrlAuth.equalsIgnoreCase(Y)) {
                    if (first) {
                        buffer.append(DBCTRL);
                        first = false ;
                    } else {
                        buffer.append(',');
                        buffer.append(DBCTRL);
                    }
                } else if (dbCtrlAuth.equalsIgnoreCase(G)) {
                    if (first) {
                        buffer.append(DBCTRL);
                        first = false ;
                    } else {
                        buffer.append(',');
                        buffer.append(DBCTRL);
                    }
                    isWithGrant = true ;
                }

                if (dbMaintAuth.equalsIgnoreCase(Y)) {
                    if (first) {
                        buffer.append(DBMAINT);
                        first = false ;
                    } else {
                        buffer.append(',');
                        buffer.append(DBMAINT);
                    }
                } else if (dbMaintAuth.equalsIgnoreCase(G)) {
                    if (first) {
                        buffer.append(DBMAINT);
                        first = false ;
                    } else {
                        buffer.append(',');
                        buffer.append(DBMAINT);
                    }
                    isWithGrant = true ;
                }

                if (displaydbAuth.equalsIgnoreCase(Y)) {
                    if (first) {
                        buffer.append(DISPLAYDB);
                        first = false ;
                    } else {
                        buffer.append(',');
                        buffer.append(DISPLAYDB);
                    }
                } else if (displaydbAuth.equalsIgnoreCase(G)) {
                    if (first) {
                        buffer.append(DISPLAYDB);
                        first = false ;
                    } else {
                        buffer.append(',');
                        buffer.append(DISPLAYDB);
                    }
                    isWithGrant = true ;
                }

                if (dropAuth.equalsIgnoreCase(Y)) {
                    if (first) {
                        buffer.append(DROP);
                        first = false ;
                    } else {
                        buffer.append(',');
                        buffer.append(DROP);
                    }
                } else if (dropAuth.equalsIgnoreCase(G)) {
                    if (first) {
                        buffer.append(DROP);
                        first = false ;
                    } else {
                        buffer.append(',');
                        buffer.append(DROP);
                    }
                    isWithGrant = true ;
                }

                if (imagcopyAuth.equalsIgnoreCase(Y)) {
                    if (first) {
                        buffer.append(IMAGCOMPY);
                        first = false ;
                    } else {
                        buffer.append(',');
                        buffer.append(IMAGCOMPY);
                    }
                } else if (imagcopyAuth.equalsIgnoreCase(G)) {
                    if (first) {
                        buffer.append(IMAGCOMPY);
                        first = false ;
                    } else {
                        buffer.append(',');
                        buffer.append(IMAGCOMPY);
                    }
                    isWithGrant = true ;
                }

                if (loadAuth.equalsIgnoreCase(Y)) {
                    if (first) {
                        buffer.append(LOAD);
                        first = false ;
                    } else {
                        buffer.append(',');
                        buffer.append(LOAD);
                    }
                } else if (loadAuth.equalsIgnoreCase(G)) {
                    if (first) {
                        buffer.append(LOAD);
                        first = false ;
                    } else {
                        buffer.append(',');
                        buffer.append(LOAD);
                    }
                    isWithGrant = true ;
                }

                // RECOVERDB is checked before REORG, although REORGAUTH comes first in the SELECT.
                // The output therefore lists RECOVERDB ahead of REORG, for example
                // "LOAD,RECOVERDB,REORG".
                if (recoverDBAuth.equalsIgnoreCase(Y)) {
                    if (first) {
                        buffer.append(RECOVERDB);
                        first = false ;
                    } else {
                        buffer.append(',');
                        buffer.append(RECOVERDB);
                    }
                } else if (recoverDBAuth.equalsIgnoreCase(G)) {
                    if (first) {
                        buffer.append(RECOVERDB);
                        first = false ;
                    } else {
                        buffer.append(',');
                        buffer.append(RECOVERDB);
                    }
                    isWithGrant = true ;
                }

                if (reorgAuth.equalsIgnoreCase(Y)) {
                    if (first) {
                        buffer.append(REORG);
                        first = false ;
                    } else {
                        buffer.append(',');
                        buffer.append(REORG);
                    }
                } else if (reorgAuth.equalsIgnoreCase(G)) {
                    if (first) {
                        buffer.append(REORG);
                        first = false ;
                    } else {
                        buffer.append(',');
                        buffer.append(REORG);
                    }
                    isWithGrant = true ;
                }

                if (repairAuth.equalsIgnoreCase(Y)) {
                    if (first) {
                        buffer.append(REPAIR);
                        first = false ;
                    } else {
                        buffer.append(',');
                        buffer.append(REPAIR);
                    }
                } else if (repairAuth.equalsIgnoreCase(G)) {
                    if (first) {
                        buffer.append(REPAIR);
                        first = false ;
                    } else {
                        buffer.append(',');
                        buffer.append(REPAIR);
                    }
                    isWithGrant = true ;
                }

                if (startdbAuth.equalsIgnoreCase(Y)) {
                    if (first) {
                        buffer.append(STARTDB);
                        first = false ;
                    } else {
                        buffer.append(',');
                        buffer.append(STARTDB);
                    }
                } else if (startdbAuth.equalsIgnoreCase(G)) {
                    if (first) {
                        buffer.append(STARTDB);
                        first = false ;
                    } else {
                        buffer.append(',');
                        buffer.append(STARTDB);
                    }
                    isWithGrant = true ;
                }

                if (statsAuth.equalsIgnoreCase(Y)) {
                    if (first) {
                        buffer.append(STATS);
                        first = false ;
                    } else {
                        buffer.append(',');
                        buffer.append(STATS);
                    }
                } else if (statsAuth.equalsIgnoreCase(G)) {
                    if (first) {
                        buffer.append(STATS);
                        first = false ;
                    } else {
                        buffer.append(',');
                        buffer.append(STATS);
                    }
                    isWithGrant = true ;
                }

                if (stopAuth.equalsIgnoreCase(Y)) {
                    if (first) {
                        buffer.append(STOPDB);
                        first= false ;
                    } else {
                        buffer.append(',');
                        buffer.append(STOPDB);
                    }
                } else if (stopAuth.equalsIgnoreCase(G)) {
                    if (first) {
                        buffer.append(STOPDB);
                        first= false ;
                    } else {
                        buffer.append(',');
                        buffer.append(STOPDB);
                    }
                    isWithGrant = true ;
                }

                // A privilege entry is created even when no column is Y or G, in which case its
                // system privileges string is empty.
                PrivilegesDB2 priv = design.getPrivilegesSet().createPriv() ;
                priv.setDb(dataBase);
                // Grantees are shared with the design's owner set: an existing owner with the
                // trimmed name is reused, otherwise one is created and named.
                Owner userOwner = (Owner) design.getOwnerSet().getByName(grantor) ;
                if (null == userOwner) {
                    userOwner  = (Owner) design.getOwnerSet().createElement(grantor) ;
                    userOwner.setName(grantor);
                }
                priv.setUser(userOwner);
                priv.setSystemPrivileges(buffer.toString());
                // Grant option is stored per row, not per privilege. A single G column makes every
                // privilege listed for this grantee YES.
                if (isWithGrant) {
                    priv.setGrantOption("YES"); 
                } else {
                    priv.setGrantOption("NO"); 
                }
            }
            rset.close();
        }
        
        if (stmt != null) {
            stmt.close();
        }
       
        
    }

    /**
     * Extracts a list of DBObject's of type DATABASE from the SCHEMA.
     * 
     * @param conn
     *            CONNECTION
     * @param schemaObjects
     *            List of DBObject's which represents the SCHEMA
     * @return List of DBObject's of type DATABASE
     */
    @Override
    public List extract(Connection conn, List schemaObjects) throws Exception {
        // Returns an empty list when no schema is selected or every query fails.
        List objects = new ArrayList();

        Iterator iter = schemaObjects.iterator();
        while (iter.hasNext()) {
            DBObject dbobject = (DBObject) iter.next();
            // Unselected schemas are skipped, so they add no databases to the result.
            if (dbobject.isSelected()) {
                PreparedStatement stmt = null;
                ResultSet rset = null;
                try {
                    StringBuffer grant_buf = new StringBuffer();
                    // Databases are matched to the schema by their CREATOR column, so a schema's
                    // databases are those whose creator has the schema's name.
                    grant_buf.append("SELECT name from SYSIBM.SYSDATABASE");
                    grant_buf.append(' ');
                    grant_buf.append("WHERE CREATOR = ?");
                    stmt = conn.prepareStatement(grant_buf.toString());
                    stmt.setString(1, dbobject.getName());
                    rset = stmt.executeQuery();
                } catch (SQLException e) {
                    LOGGER.error("MOHDatabaseDB2.extract(): " + e.getMessage());
                }
                if (rset != null) {
                    while (rset.next()) {
                        String name = rset.getString(1);
                        // The new object's selected flag follows the global all-selected setting,
                        // and the schema name is kept as its parent. Its type is OBJECT_TYPE,
                        // which is what generate later filters on.
                        DBObject obj = new DBObject(AbstractDBMExtractionHandler.isAllSelected(), name, MOHDatabaseDB2.OBJECT_TYPE,
                                dbobject.getName());
                        objects.add(obj);
                    }

                    rset.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            }
        }

        return objects;
    }

}
