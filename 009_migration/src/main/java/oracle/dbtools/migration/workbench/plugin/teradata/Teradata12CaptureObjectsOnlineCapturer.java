/*
 * Online capturer for a live Teradata connection. It derives a display model name from JDBC
 * metadata and the current database. It hands object capture to a Teradata12CapturerImpl built in
 * the constructor over the same storer and connection. It lazily supplies
 * Teradata12CaptureQueries. The model name and the queries are computed on first use and then
 * reused from their fields.
 */
package oracle.dbtools.migration.workbench.plugin.teradata;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.dbtools.metadata.persistence.PersistenceException;
import oracle.dbtools.migration.capture.AbstractOnlineCapturer;
import oracle.dbtools.migration.capture.CaptureContext;
import oracle.dbtools.migration.capture.CaptureException;
import oracle.dbtools.migration.capture.CaptureQueries;
import oracle.dbtools.migration.workbench.core.MigrationObjectFilter;
import oracle.dbtools.migration.workbench.core.MigrationStorer;

public class Teradata12CaptureObjectsOnlineCapturer extends AbstractOnlineCapturer {
    
    public static final String TERADATA_LANGUAGE_ID = "TERADATALANG";
    
    /**
     * Set by the first successful getModelName call. It stays null when that call throws, so a
     * later call tries again.
     */
    protected String m_modelName = null;
    protected CaptureQueries m_captureQueries = null;
    protected Teradata12CapturerImpl m_teradataCaptureObjectsOnlineCapturer;
    
    public Teradata12CaptureObjectsOnlineCapturer(MigrationStorer storer, Connection sourceConn) {
        super(storer, sourceConn);
        m_teradataCaptureObjectsOnlineCapturer = new Teradata12CapturerImpl(storer, sourceConn);
    }

    public String getModelName() throws CaptureException {
        if (m_modelName == null) {
            try {
                DatabaseMetaData dbmd = m_sourceConnection.getMetaData();
                String defaultSchema = null;
                
                // fetch the current database, falling back to the user name
                try {
                    Statement stmt = m_sourceConnection.createStatement();
                    ResultSet rs = stmt.executeQuery("select database");
                    // If no row comes back, getString throws and the catch falls back to the user
                    // name. Any Throwable, not only SQLException, triggers that fallback.
                    rs.next();
                    defaultSchema = rs.getString(1);
                } catch (Throwable t) {
                    defaultSchema = dbmd.getUserName();
                }
                
                // With user BOB and current database BOB, the name is two backslashes, BOB, then
                // the product name in parentheses. With current database SALES it becomes two
                // backslashes, BOB, a backslash, SALES, then the product name. The Java literal
                // "\\\\" is two backslash characters.
                if (defaultSchema.equals(dbmd.getUserName())) {
                    m_modelName = "\\\\"+dbmd.getUserName()+" ("+dbmd.getDatabaseProductName()+")";
                } else {
                    m_modelName = "\\\\"+dbmd.getUserName()+"\\"+defaultSchema+" ("+dbmd.getDatabaseProductName()+")";
                }
            } catch (SQLException e) {
                throw new CaptureException(e);
            }        
        }
        return m_modelName;
    }
    
    public void captureObjects(String modelOID, CaptureContext context, MigrationObjectFilter filter)
    throws PersistenceException, CaptureException {
        
        // This is pure delegation, so all capture logic lives in the implementation object created
        // by the constructor.
        m_teradataCaptureObjectsOnlineCapturer.captureObjects(modelOID, context, filter);
    }
            
    public CaptureQueries getCaptureQueries() {
        if (m_captureQueries == null) {
            m_captureQueries = new Teradata12CaptureQueries();
        }
        
        return m_captureQueries;
    }
}
