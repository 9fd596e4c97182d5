/*
 * Imports DB2 distinct types from SYSIBM.SYSDATATYPES into the design's data types model. extract
 * first lists the type names of each selected schema as DBObjects of type DATATYPE. generate then
 * builds a DistinctType for each such object. setProperties maps the catalog source type to a
 * logical datatype and copies length and scale. Each handled object is counted on the ImportLogger
 * and passed to addToHandledObjects, even if its query failed.
 */
package oracle.dbtools.crest.imports.metadata.db2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHDatatypeDB2 extends AbstractMOHandler {
   
    /**
     * Tag that extract puts on each DBObject, that generate matches case-insensitively, and that
     * getType returns.
     */
    public static final String OBJECT_TYPE = "DATATYPE" ;
    private static final Logger LOGGER = new Logger(MOHDatatypeDB2.class);
    
    public MOHDatatypeDB2(AbstractDBMExtractionHandler dbmeHandler, ApplicationView app) {
        super(dbmeHandler, app);
    }
    
    @Override
    public String getType() {
        return MOHDatatypeDB2.OBJECT_TYPE;
    }
    
    
    @Override
    public void generate(Connection conn, List objectlist, ImportLogger importLogger) throws Exception {
        for (int i = 0; i < objectlist.size(); i++) {
            DBObject obj = (DBObject) objectlist.get(i);
            String name = obj.getName() ;
            // Objects of any other type in the list are skipped.
            if (MOHDatatypeDB2.OBJECT_TYPE.equalsIgnoreCase(obj.getType())) {
                PreparedStatement stmt = null;
                ResultSet rset = null;
                try {
                    StringBuffer grant_buf = new StringBuffer();
                    grant_buf.append("SELECT SOURCETYPE, LENGTH, SCALE ");
                    grant_buf.append("from SYSIBM.SYSDATATYPES ");
                    // The lookup uses the type name alone, without the schema, and only the first
                    // matching row is read below.
                    grant_buf.append("WHERE NAME = ?");
                    stmt = conn.prepareStatement(grant_buf.toString());
                    stmt.setString(1, obj.getName());
                    rset = stmt.executeQuery();
                } catch (SQLException e) {
                    // On failure only a log entry is written. rset stays null, so no DistinctType
                    // is created, but the object is still counted.
                    LOGGER.error("MOHDatatypeDB2.generate():", e);
                }
                
                if (rset != null) {
                    if (rset.next()) {
                        // The DistinctType is added to the design and named before setProperties
                        // runs, so it stays in the design even when no logical type is found.
                        DistinctType distinct = getDesign().getDataTypesDesign().createDistinctType() ;
                        distinct.setName(name) ;
                        setProperties(distinct, rset);
                    } 
                    rset.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
                importLogger.incrementImportedStatements();
                addToHandledObjects(obj);
            }
        }
    }
    
    /**
     * Reads the current row of rset, so the caller must have already positioned it with next().
     */
    private void setProperties(DistinctType distinct, ResultSet rset) throws Exception {
        String sourceType = rset.getString(1) ;
        int length = rset.getInt(2) ;
        // Under JDBC, getInt returns 0 for SQL NULL, so a missing length or scale becomes 0.
        int scale = rset.getInt(3) ;
        
        // The explicit name mapping for the RDBMS site type is tried first. Only when it yields
        // null is the native type looked up in the design's logical datatype set.
        LogicalDatatype logDt = MappingDatatypeNameLogicalDataType.getLogicalDatatype(getDbmeHandler().getRDBMSSite().getType(), sourceType) ;
        if (null == logDt) {
            logDt = getDesign().getLogicalDatatypeSet().getLogTypeByNativeType(sourceType, getDbmeHandler().getRDBMSSite().getType().getName()) ;
        }
        // Without a logical type, size, scale and precision are all left unset as well.
        if (null != logDt) {
            distinct.setLogicalDataType(logDt);
            // Length fills both size, as text, and precision. For example, LENGTH 10 and SCALE 2
            // give size "10", precision 10 and scale 2.
            distinct.setSize(length+ "");
            distinct.setScale(scale);
            distinct.setPrecision(length);
        }
    }


    /**
     * Extracts a list of DBObject's of type DATATYPEs from the SCHEMA.
     * 
     * @param conn
     *            CONNECTION
     * @param schemaObjects
     *            List of DBObject's which represents the SCHEMA
     * @return List of DBObject's of type DATATYPEs
     */
    @Override
    public List extract(Connection conn, List schemaObjects) throws Exception {
        List objects = new ArrayList();

        Iterator iter = schemaObjects.iterator();
        while (iter.hasNext()) {
            DBObject dbobject = (DBObject) iter.next();
            // Only selected schemas are queried, and an empty list is returned if none are
            // selected.
            if (dbobject.isSelected()) {
                PreparedStatement stmt = null;
                ResultSet rset = null;
                try {
                    StringBuffer grant_buf = new StringBuffer();
                    grant_buf.append("SELECT name from SYSIBM.SYSDATATYPES");
                    grant_buf.append(' ');
                    // Type names are matched on the SCHEMA column, and the schema's name is kept
                    // on each DBObject as its parent.
                    grant_buf.append("WHERE SCHEMA = ?");
                    stmt = conn.prepareStatement(grant_buf.toString());
                    stmt.setString(1, dbobject.getName());
                    rset = stmt.executeQuery();
                } catch (SQLException e) {
                    // A failed query logs its message only and adds no types for this schema.
                    LOGGER.error("MOHDatatypeDB2.extract(): " + e.getMessage());
                }
                if (rset != null) {
                    while (rset.next()) {
                        String typeName = rset.getString(1);
                        // The selected flag of each new object follows the global all-selected
                        // setting.
                        DBObject obj = new DBObject(AbstractDBMExtractionHandler.isAllSelected(), typeName, MOHDatatypeDB2.OBJECT_TYPE,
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
