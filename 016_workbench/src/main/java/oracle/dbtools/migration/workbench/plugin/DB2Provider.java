/*
 * Provider for one DB2 connection. The capturer is created through the plugin on the first request
 * and then reused. The navigator label is built once from the connection metadata and the catalog,
 * then cached.
 */
package oracle.dbtools.migration.workbench.plugin;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import oracle.dbtools.migration.capture.OnlineCapturer;
import oracle.dbtools.migration.workbench.core.MigrationStorer;
import oracle.dbtools.migration.workbench.core.ThirdPartyDbProvider;

public class DB2Provider extends ThirdPartyDbProvider {

    private DB2Capturer m_capturer;
    private String m_label;
    private DB2Plugin m_plugin;

    public DB2Provider(DB2Plugin plugin, Connection connection) {
        super(connection);
        m_plugin = plugin;
    }

    /** ensure we're only created once */
    @Override
    public OnlineCapturer getCapturer(MigrationStorer migrationStorer) {
        if (m_capturer == null) {
            // Only the storer passed on the first call is used; later calls return the same
            // capturer and ignore their argument.
            m_capturer = m_plugin.getCapturer(migrationStorer, _conn);
        }
        return m_capturer;
    }
    
    /**
     * Label shown in the navigator.
     */
    @Override
    public String getConnectionLabel() {
        if (m_label == null) {
            try {
                DatabaseMetaData md = getConnection().getMetaData();
                
                String url = md.getURL();
                String[] urlsplit = url.split("/");
                String hostname = urlsplit[2];
                String schema   =  getConnection().getCatalog();
                // product name is appended in parens
                m_label = "\\\\" + hostname + "\\" + schema + " (" + md.getDatabaseProductName() + ")";
            } catch (SQLException e) {
                // On failure the label stays null and is recomputed on the next call.
                m_label = null;
            }
        }
        return m_label;
    }
}
