/*
 * Teradata source-database provider over a JDBC connection. It lazily creates and keeps one
 * Teradata12CaptureObjectsOnlineCapturer. It builds a cached display label from the user name, the
 * current database and the product name.
 */
package oracle.dbtools.migration.workbench.plugin.teradata;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.dbtools.migration.capture.OnlineCapturer;
import oracle.dbtools.migration.workbench.core.MigrationStorer;
import oracle.dbtools.migration.workbench.core.ThirdPartyDbProvider;

public class Teradata12Provider extends ThirdPartyDbProvider {

    protected OnlineCapturer m_capturer = null;
    protected String m_label = null;

    public Teradata12Provider(Connection c) {
        super(c);
    }
    
    /**
     * Once the capturer exists, the storer passed on later calls is ignored.
     */
    public OnlineCapturer getCapturer(MigrationStorer storer) {
        if (m_capturer == null) {
            m_capturer = new Teradata12CaptureObjectsOnlineCapturer(storer, _conn);
        }        
        
        return m_capturer;
    }
    
    /**
     * Uses the same format as the capturer's model name: two backslashes and the user name. A
     * backslash and the database follow only when the current database differs from the user. The
     * product name comes last, in parentheses.
     */
    public String getConnectionLabel() {
        if (m_label == null) {
            try {
                DatabaseMetaData dbmd = getConnection().getMetaData();

                String defaultSchema = null;
                
                // fetch the current database, falling back to the user name
                try {
                    Statement stmt = getConnection().createStatement();
                    ResultSet rs = stmt.executeQuery("select database");
                    rs.next();
                    defaultSchema = rs.getString(1);
                } catch (Throwable t) {
                    defaultSchema = dbmd.getUserName();
                }

                if (defaultSchema.equals(dbmd.getUserName())) {
                    m_label = "\\\\"+dbmd.getUserName()+" ("+dbmd.getDatabaseProductName()+")";
                } else {
                    m_label = "\\\\"+dbmd.getUserName()+"\\"+defaultSchema+" ("+dbmd.getDatabaseProductName()+")";
                }
                } catch (SQLException e) {
                    // A metadata failure leaves the label null, so the next call builds it again.
                    m_label = null;
                }        
            }
        return m_label;
    }

}
