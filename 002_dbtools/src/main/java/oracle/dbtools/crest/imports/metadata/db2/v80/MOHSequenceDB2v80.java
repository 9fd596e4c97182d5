/*
 * Imports DB2 sequences. extract lists sequence names per selected schema from
 * SYSIBM.SYSSEQUENCES, keeping rows with SEQTYPE 'S'. generate reads one catalog row per sequence
 * and creates a SequenceDB2 in the storage design. It sets the sequence's owner, data type, start,
 * increment, bounds, cycle, cache and order. When the row has a non-zero source type, initDatatype
 * fetches the data type name from SYSIBM.SYSDATATYPES instead of using the built-in mapping.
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
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.SequenceDB2;
import oracle.dbtools.crest.model.design.storage.db2.v80.StorageDesignDB2v80;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHSequenceDB2v80 extends AbstractMOHandler {
    
    /**
     * Serves as the getType result, the type set on extracted entries and the filter in generate.
     */
    public static final String OBJECT_TYPE = "SEQUENCE";
    
    private static final Logger LOGGER = new Logger(MOHSequenceDB2v80.class);

    public MOHSequenceDB2v80(AbstractDBMExtractionHandler ah, ApplicationView av) {
        super(ah, av);
    }

    @Override
    public String getType() {
        return OBJECT_TYPE;
    }
    
    @Override
    public void generate(Connection connection, List objects, ImportLogger importLogger) throws Exception {
        for (int i = 0; i < objects.size(); i++) {
            DBObject absObject = (DBObject) objects.get(i);
            String name = absObject.getName();
            String schema = absObject.getSchema();            
            if (OBJECT_TYPE.equalsIgnoreCase(absObject.getType())) {
                PreparedStatement ps = null;
                ResultSet rs = null;
                try {
                    StringBuffer query = new StringBuffer();
                    query.append("SELECT DATATYPEID, SOURCETYPEID, ");
                    query.append("START, INCREMENT, MINVALUE, ");
                    query.append("MAXVALUE, CYCLE, CACHE, ORDER ");
                    query.append("from SYSIBM.SYSSEQUENCES").append(' ');
                    query.append("WHERE NAME = ?");                       
                    // Uses the same SEQTYPE filter as extract, so generate reads the rows that
                    // extract listed.
                    query.append(" AND SEQTYPE = 'S'");
                    query.append(" and SCHEMA = ?");
                    ps = connection.prepareStatement(query.toString());
                    ps.setString(1, name);
                    ps.setString(2, schema);
                    rs = ps.executeQuery();
                } catch (SQLException e) {
                    // permission denied or not valid user name
                    LOGGER.error("MOHSequencesDB2.generate():", e);
                }
                if (rs != null) {
                    // Only the first row is used. If there is none, no sequence is created, but
                    // progress is still counted and the entry is still marked as handled.
                    if (rs.next()) {
                        StorageDesign sdesign = getStorageDesign();
                        if (sdesign != null && sdesign instanceof AbstractStorageDesignDB2) {
                            StorageDesignDB2v80 sd = (StorageDesignDB2v80) sdesign;
                            // Columns are read by position, so their order must follow the SELECT
                            // list above.
                            int datatypeId = rs.getInt(1);
                            int sourceTypeId = rs.getInt(2);
                            int start = rs.getInt(3);
                            int increment = rs.getInt(4);
                            int minValue = rs.getInt(5);
                            int maxValue = rs.getInt(6);
                            String cycle = rs.getString(7);
                            int cache = rs.getInt(8);
                            String order = rs.getString(9);
                            SequenceDB2 s = sd.getSequenceSet().createSequence();
                            s.setName(name);
                            Owner owner = (Owner) sd.getOwnerSet().getByName(schema);
                            // A missing owner is created under the schema name and assigned to
                            // this sequence.
                            if (owner != null) {
                                s.setOwner(owner);
                            } else {
                                owner = (Owner) sd.getOwnerSet().createElement(schema);
                                owner.setName(schema);
                                s.setOwner(owner);
                            }
                            // a source type means a user-defined type whose name is looked up
                            if (sourceTypeId != 0) {
                                initDatatype(connection, s, datatypeId);
                            } else {
                                // Maps the built-in ids the code knows: 496 to INTEGER, 500 to
                                // SMALLINT and 484 to DECIMAL. Any other id leaves the data type
                                // unset.
                                if (datatypeId == 496) {
                                    s.setDatatype("INTEGER");
                                } else if (datatypeId == 500) {
                                    s.setDatatype("SMALLINT");
                                } else if (datatypeId == 484) {
                                    s.setDatatype("DECIMAL");
                                }
                            }
                            s.setStartWith(start);
                            s.setIncrementBy(increment);
                            // The bounds are stored as text, so a MAXVALUE of 1000 becomes "1000".
                            s.setMinValue("" + minValue);
                            s.setMaxValue("" + maxValue);
                            // Only "N", in any case, gives "NO"; any other value, including null,
                            // gives "YES". The order flag below follows the same rule.
                            if ("N".equalsIgnoreCase(cycle)) {
                                s.setCycle("NO");
                            } else {
                                s.setCycle("YES");
                            }                            
                            s.setCache(cache);
                            if ("N".equalsIgnoreCase(order)) {
                                s.setOrder("NO");
                            } else {
                                s.setOrder("YES");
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
                // increment progress
                importLogger.incrementImportedStatements();
                // add current object
                addToHandledObjects(absObject);                        
            }
        }
    }

    /**
     * Sets the sequence's data type to the NAME of the SYSDATATYPES row with this id. If there is
     * no row or the query fails, the data type is left as it was. The id is written into the query
     * text as a number rather than bound as a parameter.
     */
    private void initDatatype(Connection connection, SequenceDB2 se, int datatypeId) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            StringBuffer query = new StringBuffer();
            query.append("SELECT NAME ");
            query.append("from SYSIBM.SYSDATATYPES ");
            query.append("WHERE DATATYPEID = ");
            query.append(datatypeId); 
            ps = connection.prepareStatement(query.toString());
            rs = ps.executeQuery();                
        } catch (SQLException e) {
            LOGGER.error("MOHSequenceDB2v80.initDatatype():", e);
        }
        if (rs != null) {
            if (rs.next()) {
                se.setDatatype(rs.getString(1));
            }
            rs.close();
        }
        if (ps != null) {
            ps.close();
        }
    }

    @Override
    public List extract(Connection connection, List selectItems) throws Exception {
        List data = new ArrayList();
        
        // Each selected item is treated as a schema name. Its name becomes both the bound SCHEMA
        // value and the schema of every entry produced for it.
        for (Iterator iter = selectItems.iterator(); iter.hasNext();) {
            DBObject item = (DBObject) iter.next();
            if (item.isSelected()) {
                PreparedStatement ps = null;
                ResultSet rs = null;                
                try {
                    StringBuffer query = new StringBuffer();
                    query.append("SELECT name from SYSIBM.SYSSEQUENCES").append(' ');
                    query.append("WHERE SEQTYPE = 'S' and SCHEMA = ?"); 
                    ps = connection.prepareStatement(query.toString());
                    ps.setString(1, item.getName());
                    rs = ps.executeQuery();
                } catch (SQLException e) {
                    // permission denied or not valid user name
                    LOGGER.error("MOHSequenceDB2v80.extract(): " + e.getMessage());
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
