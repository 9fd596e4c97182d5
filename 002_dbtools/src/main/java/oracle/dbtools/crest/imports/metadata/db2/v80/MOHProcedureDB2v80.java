/*
 * Imports DB2 SQL stored procedures. extract lists procedure names per selected schema from
 * SYSIBM.SYSROUTINES, keeping rows with ROUTINETYPE 'P' and LANGUAGE 'SQL'. generate reads the
 * CREATE statement text from SYSIBM.SYSROUTINES_SRC, joined to SYSROUTINES on name and schema and
 * read in SEQNO order. It joins that text into one string and stores it as the body of a new
 * StoredProcedureDB2 in the DB2 storage design. The shared OBJECT_TYPE tag links the two passes:
 * extract sets it and generate filters on it.
 */
package oracle.dbtools.crest.imports.metadata.db2.v80;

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
import oracle.dbtools.crest.imports.metadata.db2.MOHProcedureDB2;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.StoredProcedureDB2;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHProcedureDB2v80 extends AbstractMOHandler {
    
    /**
     * Returned by getType, set as the type of each extracted entry and matched, ignoring case, in
     * generate. Changing it changes all three together.
     */
    public static final String OBJECT_TYPE = "PROCEDURE";
    
    private static final Logger LOGGER = new Logger(MOHProcedureDB2.class);

    public MOHProcedureDB2v80(AbstractDBMExtractionHandler ah, ApplicationView av) {
        super(ah, av);
    }

    @Override
    public String getType() {
        return OBJECT_TYPE;
    }
    
    @Override
    public void generate(Connection connection, List data, ImportLogger importLogger) throws Exception {
        for (int i = 0; i < data.size(); i++) {
            DBObject absObject = (DBObject) data.get(i);
            String name = absObject.getName();
            String schema = absObject.getSchema();
            if (OBJECT_TYPE.equalsIgnoreCase(absObject.getType())) {
                PreparedStatement ps = null;
                ResultSet rs = null;
                try {
                    StringBuffer query = new StringBuffer();
                    query.append("SELECT s.CREATESTMT ");                    
                    // The join keys both name and schema, so a procedure of the same name in
                    // another schema does not add its source rows.
                    query.append("from SYSIBM.SYSROUTINES r, SYSIBM.SYSROUTINES_SRC s ");                    
                    query.append("WHERE r.NAME = ?");                       
                    query.append(" AND r.SCHEMA = ?");
                    query.append(" AND r.ROUTINETYPE = 'P'");
                    query.append(" AND r.NAME = s.ROUTINENAME");
                    query.append(" AND r.LANGUAGE = 'SQL'");
                    query.append(" AND r.SCHEMA = s.SCHEMA");                    
                    query.append(" ORDER BY s.SEQNO ");
                    ps = connection.prepareStatement(query.toString());
                    ps.setString(1, name);
                    ps.setString(2, schema);
                    rs = ps.executeQuery();
                } catch (SQLException e) {
                    // permission denied or not valid user name
                    LOGGER.error("MOHProcedureDB2v80.generate():", e);
                }
                // Source rows are appended with no separator. If the query failed or found
                // nothing, the text stays empty.
                StringBuffer text = new StringBuffer();
                if (rs != null) {
                    while (rs.next()) {
                        text.append(rs.getString(1).toString());
                    }
                    rs.close();
                }
                if (ps != null) {
                    ps.close();
                }
                // The procedure is created even when no source text was found; only the kind of
                // storage design decides whether one is made.
                StorageDesign sdesign = getStorageDesign();
                if (sdesign != null && sdesign instanceof AbstractStorageDesignDB2) {
                    AbstractStorageDesignDB2 sd = (AbstractStorageDesignDB2) sdesign;
                    StoredProcedureDB2 procedure = sd.getStoredProcedureSet().createStoredProcedure();
                    procedure.setName(name);
                    procedure.setBody(text.toString());
                    Owner owner = (Owner) sd.getOwnerSet().getByName(schema);
                    // When the owner is missing it is created under the schema name and
                    // assigned to this procedure.
                    if (owner != null) {
                        procedure.setOwner(owner);
                    } else {
                        owner = (Owner) sd.getOwnerSet().createElement(schema);
                        owner.setName(schema);
                        procedure.setOwner(owner);
                    }
                } else {
                    LOGGER.error("Unable to find Storage Design!");
                }
                // increment progress
                importLogger.incrementImportedStatements();                        
                // add current object
                addToHandledObjects(absObject);
            }
        }
    }

    @Override
    public List extract(Connection connection, List selectItems) throws Exception {
        List data = new ArrayList();
        
        // Each selected item is treated as a schema name that binds the SCHEMA parameter, so every
        // matching procedure in that schema becomes one entry.
        for (Iterator iter = selectItems.iterator(); iter.hasNext();) {
            DBObject item = (DBObject) iter.next();
            if (item.isSelected()) {
                PreparedStatement ps = null;
                ResultSet rs = null;                    
                try {
                    StringBuffer query = new StringBuffer();
                    query.append("SELECT NAME from SYSIBM.SYSROUTINES ");
                    query.append("WHERE SCHEMA = ?");
                    query.append(" AND LANGUAGE = 'SQL'");
                    query.append(" AND ROUTINETYPE = 'P'");
                    ps = connection.prepareStatement(query.toString());
                    ps.setString(1, item.getName());
                    rs = ps.executeQuery();
                } catch (SQLException e) {
                    // permission denied or not valid user name
                    LOGGER.error("MOHProcedureDB2v80.extract(): " + e.getMessage());
                }
                if (rs != null) {
                    while (rs.next()) {
                        String name = rs.getString(1);
                        DBObject dbObject = 
                            new DBObject(AbstractDBMExtractionHandler.isAllSelected(), name, OBJECT_TYPE, item.getName());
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
}
