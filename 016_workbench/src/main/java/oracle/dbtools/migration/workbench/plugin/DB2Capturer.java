/*
 * Online capturer that passes object capture to a DB2OnlineCapturer. A subclass supplies that
 * capturer through getOnlineCapturer, which the constructor calls. One query holder is shared by
 * all instances and created on first request. The model name is built from the connection's
 * metadata and cached.
 */
package oracle.dbtools.migration.workbench.plugin;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import oracle.dbtools.metadata.persistence.PersistenceException;
import oracle.dbtools.migration.capture.AbstractOnlineCapturer;
import oracle.dbtools.migration.capture.CaptureContext;
import oracle.dbtools.migration.capture.CaptureException;
import oracle.dbtools.migration.capture.CaptureQueries;
import oracle.dbtools.migration.workbench.core.MigrationObjectFilter;
import oracle.dbtools.migration.workbench.core.MigrationStorer;

abstract public class DB2Capturer extends AbstractOnlineCapturer {
    
    // Delegate that captures the MD objects.
    protected DB2OnlineCapturer m_db2CaptureObjectsOnlineCapturer = null;
    private static CaptureQueries s_captureQueries;
    
    protected String m_modelName;

    public DB2Capturer(MigrationStorer migrationStorer, Connection sourceConnection) {
        super(migrationStorer, sourceConnection);
        // This runs during the superclass constructor chain, before any fields of the subclass are
        // initialized, so implementations must not depend on them.
        m_db2CaptureObjectsOnlineCapturer = getOnlineCapturer(migrationStorer, sourceConnection);
    }
    
    /**
     * Creates a online capturer instance. 
     */
    protected abstract DB2OnlineCapturer getOnlineCapturer(MigrationStorer migrationStorer, Connection sourceConnection);

    @Override
    public CaptureQueries getCaptureQueries() {
        // The static instance is created on the first call and then shared by every DB2Capturer.
        if(s_captureQueries == null) {
            s_captureQueries = new DB2CaptureQueries();
        }
        return s_captureQueries;
    }

    @Override
    public void captureObjects(String sourceSchema, CaptureContext ctx, MigrationObjectFilter objectFilter) throws PersistenceException, CaptureException {
        //Capture all objects for MD Model
        m_db2CaptureObjectsOnlineCapturer.captureObjects(sourceSchema, ctx, objectFilter);
    }
    
    /**
     * The model name identifies the source capture.
     * It is built from the connection URL if not yet set.
     */
    @Override
    public String getModelName() throws CaptureException {
        if (m_modelName == null) {
            try {
                DatabaseMetaData md = m_sourceConnection.getMetaData();
                
                String url = md.getURL();
                String[] urlsplit = url.split("/");
                // A URL with fewer than three slashes keeps the whole URL as the name.
                if (urlsplit.length < 4) {
                    // product name is appended in parens
                    m_modelName = url + " (" + md.getDatabaseProductName() + ")";
                } else {
                    String hostname = urlsplit[2];
                    String schema   = urlsplit[3];
                    // product name is appended in parens
                    m_modelName = "\\\\" + hostname + "\\" + schema + " (" + md.getDatabaseProductName() + ")";
                }
            } catch (SQLException e) {
                // The name stays null after a failure, so the next call tries again.
                throw new CaptureException(e);
            }
        }
        return m_modelName;
    }
}
