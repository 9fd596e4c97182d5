/*
 * Imports DB2 aliases in two steps. extract lists, for each selected schema, every
 * SYSIBM.SYSTABLES row of TYPE 'A' created by that schema, returning each as an ALIAS DBObject.
 * generate takes the ALIAS entries from its list, reads each alias's target name and creates an
 * alias in the current DB2 storage design with its owner and target. The target is searched among
 * the tables, then the views, then the aliases already present in the design, so any target not
 * yet generated stays unset.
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
import oracle.dbtools.crest.model.design.storage.db2.AliasDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.TableProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableProxySetDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableViewProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableViewProxySetDB2;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHAliasDB2 extends AbstractMOHandler {
    /**
     * Compared case-insensitively in generate and written as the type of every DBObject that
     * extract creates.
     */
    public static final String OBJECT_TYPE = "ALIAS";
    private static final Logger    LOGGER          = new Logger(MOHAliasDB2.class);
    public MOHAliasDB2(AbstractDBMExtractionHandler extractionHandler, ApplicationView view) {
        super(extractionHandler, view);
    }

    /**
     * Gets the type of the MetaObjectHandler
     * 
     * @return - The type
     */
    @Override
    public String getType() {
        return OBJECT_TYPE;
    }

    /**
     * Generates MetaObjects in the storage design 
     * 
     * @param conn - The database connection
     * @param dbObjects - List of DBObjects
     * @throws Exception - Exception
     */
    @Override
    public void generate(final Connection conn, final List dbObjects, ImportLogger logger) throws Exception {
        // Entries of other types are skipped entirely: they are neither counted nor marked
        // handled.
        for (int i = 0; i < dbObjects.size(); i++) {
            DBObject dbObject = (DBObject) (dbObjects.get(i));
            String name = dbObject.getName();
            String schema = dbObject.getSchema();

            if (OBJECT_TYPE.equalsIgnoreCase(dbObject.getType())) {
                PreparedStatement ps = null;
                ResultSet rs = null;
                // A query failure is logged and leaves rs null, but the entry is still counted and
                // marked handled below.
                try {
                    final StringBuffer sql = new StringBuffer();
                    sql.append("SELECT TBNAME from SYSIBM.SYSTABLES").append(' ');
                    sql.append("WHERE TYPE = 'A' and NAME = ? and CREATOR = ?");
                    ps = conn.prepareStatement(sql.toString());
                    ps.setString(1, dbObject.getName());
                    ps.setString(2, schema);
                    rs = ps.executeQuery();
                } catch (SQLException e) {
                    LOGGER.error("MOHAliasDB2.generate():", e);
                }

                if (rs != null) {
                    // Only the first row is used; when the alias no longer exists, nothing is
                    // created, yet the entry still counts as imported.
                    if (rs.next()) {
                        StorageDesign nd = getStorageDesign();
                        // If the current storage design is not a DB2 design, the error is logged
                        // and no alias is created.
                        if (nd != null && nd instanceof AbstractStorageDesignDB2) {
                            final AbstractStorageDesignDB2 sd = (AbstractStorageDesignDB2)nd;
                            String targetName = rs.getString(1);

                            AliasDB2 alias = sd.getAliasSet().createAlias();
                            alias.setName(name);

                            // Assign Owner
                            Owner owner = (Owner)sd.getOwnerSet().getByName(schema);
                            if (owner == null) {
                                owner = (Owner) sd.getOwnerSet().createElement(schema);
                                owner.setName(schema);
                            }
                            if (owner != null) {
                                alias.setOwner(owner);
                            }

                            // The alias target may be a table, a view or another alias
                            TableProxyDB2 table = (TableProxyDB2) ((TableProxySetDB2) sd.getTableProxySet()).getByName(targetName);
                            if (table != null) {
                                alias.setTable(table);
                            } else {
                                TableViewProxyDB2 view = (TableViewProxyDB2) ((TableViewProxySetDB2) sd.getTableViewProxySet()).getByName(targetName);
                                if (view != null) {
                                    alias.setView(view);
                                } else {
                                    AliasDB2 anotherAlias = (AliasDB2) sd.getAliasSet().getByName(targetName);
                                    if (anotherAlias != null) {
                                        alias.setAnotherAlias(anotherAlias);
                                    }
                                }
                            }
                        } else {
                            LOGGER.error("Unable to find Storage Design!");
                        }
                    }
                    rs.close();
                }
                if (ps != null) {
                    ps.close();
                }
                // Counting and marking happen for every ALIAS entry, whether or not an alias was
                // actually created.
                logger.incrementImportedStatements();
                addToHandledObjects(dbObject);
            }
        }
    }

    /**
     * Extracts all MetaObjects of current type from the database as DBObjects
     * 
     * @param conn - The database connection
     * @param listSchemas - List of schema DBObjects
     * @return - List of DBObjects
     * @throws Exception - Exception
     */
    @Override
    public List extract(final Connection conn, final List listSchemas) throws Exception {
        List list = new ArrayList();
        for (Iterator it = listSchemas.iterator(); it.hasNext();) {
            DBObject dbObject = (DBObject)it.next();
            // Unselected schemas are skipped, so they contribute no aliases.
            if (dbObject.isSelected()) {
                PreparedStatement ps = null;
                ResultSet rs = null;
                try {
                    final StringBuffer sql = new StringBuffer();
                    sql.append("SELECT name from SYSIBM.SYSTABLES").append(' ');
                    sql.append("WHERE TYPE = 'A' and CREATOR = ?");
                    ps = conn.prepareStatement(sql.toString());
                    ps.setString(1, dbObject.getName());
                    rs = ps.executeQuery();
                } catch (SQLException e) {
                    LOGGER.error("MOHAliasDB2.extract(): " + e.getMessage());
                }
    
                if (rs != null) {
                    while (rs.next()) {
                        String name = rs.getString(1);
                        // The selection flag follows isAllSelected, and the fourth argument
                        // records the schema (the creator) used later in generate's query.
                        DBObject dbmObject = new DBObject(AbstractDBMExtractionHandler.isAllSelected(), name, OBJECT_TYPE, dbObject.getName());
                        list.add(dbmObject);
                    } // while
                    rs.close();
                }
                if (ps != null) {
                    ps.close();
                }
            }
        }
        return list;
    }
}
