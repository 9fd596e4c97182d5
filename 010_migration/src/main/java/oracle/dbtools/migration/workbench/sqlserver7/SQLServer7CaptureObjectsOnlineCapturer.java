/*
 * Supplies the SQL fragments the abstract capturer builds its queries from when reading a live
 * connection. System table names are lowercased, master's database and login tables are prefixed
 * with master.., and the current database is matched with db_name().
 */
package oracle.dbtools.migration.workbench.sqlserver7;

import java.sql.Connection;

import oracle.dbtools.migration.workbench.core.MigrationStorer;

/**
 * Captures the current database of a live SQL Server connection from its system tables (the
 * logins and databases from master's).
 */
public class SQLServer7CaptureObjectsOnlineCapturer extends SQLServer7AbstractCapturer {

    public SQLServer7CaptureObjectsOnlineCapturer(MigrationStorer inStorer, Connection inSourceConnection) {
        super(inStorer, inSourceConnection);
        m_online = true;
    }

    protected String table(String name) {
        // For example, SYSOBJECTS becomes sysobjects and SYSLOGINS becomes master..syslogins.
        return name.equals("SYSDATABASES") || name.equals("SYSLOGINS") ? "master.." + name.toLowerCase() : name.toLowerCase();
    }

    protected String inDatabase(String... aliases) {
        // The aliases are ignored. The bound database name must equal the connection's current
        // database, so any other name matches no rows.
        return "db_name() = ?";
    }

    protected String getDatabasesString() {
        return "SELECT db_name()";
    }

    protected String getForCaptureIndex() {
        return "(i.status & 8388704) = 0";
    }

    protected String captureCommentsString() {
        return "SELECT value FROM sysproperties WHERE id = ? AND smallid = ?";
    }
}
