package oracle.dbtools.migration.workbench.sqlserver7;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.dbtools.migration.capture.OnlineCapturer;
import oracle.dbtools.migration.workbench.core.MigrationStorer;
import oracle.dbtools.migration.workbench.core.ThirdPartyDbProvider;

/**
 * A live SQL Server connection (through jTDS) and the capturer of its current database.
 */
public class SQLServer7DbProvider extends ThirdPartyDbProvider {

    private OnlineCapturer m_capturer;

    public SQLServer7DbProvider(Connection conn) {
        super(conn);
    }

    public OnlineCapturer getCapturer(MigrationStorer storer) {
        // Made on the first call only; later calls return the same capturer even when given
        // another storer.
        if (m_capturer == null)
            m_capturer = new SQLServer7CaptureObjectsOnlineCapturer(storer, _conn);
        return m_capturer;
    }

    /**
     * The user, the database and the product, e.g. sa:northwind (Microsoft SQL Server).
     */
    public String getConnectionLabel() {
        try {
            return _conn.getMetaData().getUserName() + ':' + _conn.getCatalog() + " (" + _conn.getMetaData().getDatabaseProductName() + ')';
        } catch (SQLException e) {
            // If any metadata call fails, this fixed label is shown instead of an exception.
            return "SQL Server Model";
        }
    }
}
