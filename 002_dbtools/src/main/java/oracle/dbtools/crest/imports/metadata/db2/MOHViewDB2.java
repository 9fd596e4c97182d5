/*
 * Imports DB2 views into the design model in two passes. extract lists the views of each selected
 * schema from SYSIBM.SYSTABLES and returns DBObject entries tagged "VIEW". generate takes those
 * entries and reads each view's check flag from SYSIBM.SYSVIEWS. It then creates a TableView and
 * fills its SQL text through initViewBody. When the storage design is a DB2 one, it also sets the
 * check option, owner and synonyms on the view's storage proxy. A SQL error while preparing or
 * running a query is logged, and that step goes on as if no rows came back.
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
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.imports.metadata.MOHView;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.SynonymDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableViewProxyDB2;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Overrides extract and generate of MOHView with queries against the DB2 SYSIBM catalog, and adds
 * private helpers for the view text and the synonyms.
 */
public class MOHViewDB2 extends MOHView {

    private static final Logger LOGGER = new Logger(MOHViewDB2.class);

    public MOHViewDB2(AbstractDBMExtractionHandler ah, ApplicationView av) {
        super(ah, av);
    }

    @Override
    public List extract(Connection connection, List selectItems) throws Exception {
        List data = new ArrayList();
        
        // Each item is treated as a schema name that binds the CREATOR parameter. Items that are
        // not selected produce no query and no entries.
        for (Iterator iter = selectItems.iterator(); iter.hasNext();) {
            DBObject item = (DBObject) iter.next();
            if (item.isSelected()) {
                PreparedStatement ps = null;
                ResultSet rs = null;                
                try {
                    StringBuffer query = new StringBuffer();
                    query.append("SELECT name from SYSIBM.SYSTABLES").append(' ');
                    query.append("WHERE TYPE = 'V' and CREATOR = ?"); 
                    ps = connection.prepareStatement(query.toString());
                    ps.setString(1, item.getName());
                    rs = ps.executeQuery();
                } catch (SQLException e) {
                    // permission denied or not valid user name
                    LOGGER.error("MOHViewDB2.extract(): " + e.getMessage());
                }
                // rs stays null when preparing or executing failed, so that schema adds no entries
                // and the loop moves on to the next item.
                if (rs != null) {
                    while (rs.next()) {
                        String name = rs.getString(1);
                        // The new entry takes its selected flag from isAllSelected, not from the
                        // item. The item's name becomes the entry's schema, which generate later
                        // reads back through getSchema.
                        DBObject dbObject = 
                            new DBObject(AbstractDBMExtractionHandler.isAllSelected(), name, "VIEW", item.getName());
                        data.add(dbObject);
                    }
                    rs.close();
                }
                if (ps != null) {
                    ps.close();
                }                    
            }
        }
        
        return data;
    }

    @Override
    public void generate(Connection connection, List objects, ImportLogger importLogger) throws Exception {
        // Only entries whose type equals "VIEW", ignoring case, are processed. Any other entry is
        // skipped without counting progress or being marked as handled.
        for (int i = 0; i < objects.size(); i++) {
            DBObject absObject = (DBObject) objects.get(i);
            String name = absObject.getName();
            String schema = absObject.getSchema();            
            if ("VIEW".equalsIgnoreCase(absObject.getType())) {
                PreparedStatement ps = null;
                ResultSet rs = null;
                try {
                    StringBuffer query = new StringBuffer();
                    query.append("SELECT CHECK from SYSIBM.SYSVIEWS").append(' ');
                    query.append("WHERE NAME = ?");
                    query.append(" AND CREATOR = ?");
                    ps = connection.prepareStatement(query.toString());
                    ps.setString(1, absObject.getName());
                    ps.setString(2, schema);
                    rs = ps.executeQuery();
                } catch (SQLException e) {
                    // permission denied or not valid user name
                    LOGGER.error("MOHViewDB2.generate():", e);
                    LOGGER.error("MOHViewDB2: name: " + name);
                }
                if (rs != null) {
                    // A view is built only when SYSVIEWS returns a row for the name and schema.
                    // With no row, progress is still counted and the entry is still marked as
                    // handled.
                    if (rs.next()) {                    
                        // setName must run before initViewBody, because that helper queries the
                        // catalog by view.getName().
                        TableView view = getDesign().getRelationalDesign().getTableViewSet().createTableView(null);
                        view.setName(name);
                        view.setSyntaxProvider("DB2");
                        String check = rs.getString(1); // N = no WITH CHECK OPTION clause
                        initViewBody(connection, view, schema);
                        StorageDesign sdesign = getStorageDesign();
                        if (sdesign != null && sdesign instanceof AbstractStorageDesignDB2) {
                            AbstractStorageDesignDB2 sd = (AbstractStorageDesignDB2) sdesign;                        
                            // The storage proxy is found by the new view's object ID and cast to
                            // TableViewProxyDB2; check option, owner and synonyms are all set on
                            // this proxy.
                            TableViewProxyDB2 td = 
                                (TableViewProxyDB2) sd.getTableViewProxySet().getProxy(view.getObjectID());
                            // Only "N", in any case, turns the check option off; any other value,
                            // including null, turns it on.
                            if ("N".equalsIgnoreCase(check)) {
                                td.setCheckOption(false);
                            } else {
                                td.setCheckOption(true);
                            }
                            // The owner is looked up by schema name and created under that name if
                            // it is missing, so later views in the same schema reuse it.
                            Owner owner = (Owner) sd.getOwnerSet().getByName(schema);
                            if (owner == null) {
                                owner = (Owner) sd.getOwnerSet().createElement(schema);
                                owner.setName(schema);
                            }
                            if (owner != null) {
                                td.setOwner(owner);
                            }
                            initSynonyms(connection, td);
                        }
                    }
                    rs.close();
                }                    
                if (ps != null) {
                    ps.close();
                }
                // increment progress
                importLogger.incrementImportedStatements();
                // add current object
                addToHandledObjects(absObject);                        
            }
        }
    }

    /**
     * Rebuilds the view's SQL from catalog rows read in SEQNO order and appended with no
     * separator, so text stored across several rows comes back in sequence. The view is then
     * marked user-defined and its columns are derived from a whitespace-flattened copy of the
     * text.
     */
    private void initViewBody(Connection connection, 
                              TableView view, String schemaName) throws Exception {
        int majorVersion = connection.getMetaData().getDatabaseMajorVersion();
        // the view text column is TEXT before version 10 and STATEMENT from then on
        if (majorVersion < 10) {
            PreparedStatement ps = null;
            ResultSet rs = null;
            try {
                StringBuffer query = new StringBuffer();
                query.append("SELECT TEXT ");
                query.append("FROM SYSIBM.SYSVIEWS ");
                query.append("WHERE NAME = ?");
                query.append(" AND CREATOR = ?");
                query.append(" ORDER BY SEQNO ");
                ps = connection.prepareStatement(query.toString());
                ps.setString(1, view.getName());
                ps.setString(2, schemaName);
                rs = ps.executeQuery();
            } catch (SQLException e) {
                LOGGER.error("MOHViewDB2.initViewBody():", e);
            }
            // If the query failed or returned no rows, the text stays empty and the view gets an
            // empty SQL body.
            StringBuffer text = new StringBuffer();
            if (rs != null) {
                while (rs.next()) {
                    text.append(rs.getString(1));
                }
                rs.close();
            }
            if (ps != null) {
                ps.close();
            }
            view.setUserDefinedSQL(text.toString());
            view.setUserDefined(true);
            // Newlines, carriage returns and tabs become spaces, then runs of three and then two
            // spaces are replaced by one. For example, "SELECT\n\t a" becomes "SELECT   a" and
            // then "SELECT a".
            view.getColumns(
                text
                .toString()
                .replaceAll("\n", " ")
                .replaceAll("\r", " ")
                .replaceAll("\t", " ")
                .replaceAll("   ", " ")
                .replaceAll("  ", " ")
            );
        } else {
            // Same steps as the branch above, except that the text is read from the STATEMENT
            // column.
            PreparedStatement ps = null;
            ResultSet rs = null;
            try {
                StringBuffer query = new StringBuffer();
                query.append("SELECT statement ");
                query.append("FROM SYSIBM.SYSVIEWS ");
                query.append("WHERE NAME = ?");
                query.append(" AND CREATOR = ?");
                query.append(" ORDER BY SEQNO ");
                ps = connection.prepareStatement(query.toString());
                ps.setString(1, view.getName());
                ps.setString(2, schemaName);
                rs = ps.executeQuery();
            } catch (SQLException e) {
                LOGGER.error("MOHViewDB2.initViewBody():", e);
            }
            StringBuffer text = new StringBuffer();
            if (rs != null) {
                while (rs.next()) {
                    text.append(rs.getString(1));
                }
                rs.close();
            }
            if (ps != null) {
                ps.close();
            }
            view.setUserDefinedSQL(text.toString());
            view.setUserDefined(true);
            view.getColumns(
                text
                .toString()
                .replaceAll("\n", " ")
                .replaceAll("\r", " ")
                .replaceAll("\t", " ")
                .replaceAll("   ", " ")
                .replaceAll("  ", " ")
            );
        }
    }

    /**
     * Creates one SynonymDB2 for each SYSSYNONYMS row whose TBNAME equals the proxy's name, and
     * links each synonym to that proxy.
     */
    private void initSynonyms(Connection connection, TableViewProxyDB2 view) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            StringBuffer query = new StringBuffer();
            query.append("SELECT NAME, CREATOR ");
            query.append("from SYSIBM.SYSSYNONYMS ");
            query.append("WHERE TBNAME = ?");
            ps = connection.prepareStatement(query.toString());
            ps.setString(1, view.getName());
            rs = ps.executeQuery();                
        } catch (SQLException e) {
            LOGGER.error("MOHViewDB2.initSynonyms():", e);
        }
        if (rs != null) {
            while (rs.next()) {
                String synName = rs.getString(1);
                String creator = rs.getString(2);
                // The storage design is fetched again for every row. If it is not a DB2 design, an
                // error is logged for each row and no synonym is made.
                StorageDesign sdesign = getStorageDesign();
                AbstractStorageDesignDB2 psd = null;
                if (sdesign != null && sdesign instanceof AbstractStorageDesignDB2) {
                    psd = (AbstractStorageDesignDB2) sdesign;
                }
                if (psd != null) {
                    SynonymDB2 synonym = psd.getSynonymSet().createSynonym();
                    synonym.setName(synName);
                    synonym.setView(view);
                    // Unlike generate, this step never creates an owner. A synonym whose creator
                    // is not already in the owner set is left without one.
                    Owner owner = (Owner) psd.getOwnerSet().getByName(creator);
                    if (owner != null) {
                        synonym.setOwner(owner);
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
    }
}
