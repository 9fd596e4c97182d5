package oracle.dbtools.migration.workbench.sqlserver7;

import java.sql.Connection;

import oracle.dbtools.migration.capture.CaptureException;
import oracle.dbtools.migration.workbench.core.MigrationStorer;

/**
 * Captures a SQL Server 7 database from the repository's staging tables (SS7_*) an offline capture
 * loaded: the master database's rows (sysdatabases, syslogins) under database id 1, the captured
 * database's under its dbid (SQLServer7AbstractCapturer.OfflineDbId).
 */
public class SQLServer7CaptureObjectsOfflineCapturer extends SQLServer7AbstractCapturer {

    public SQLServer7CaptureObjectsOfflineCapturer(MigrationStorer inStorer, Connection inRepositoryConnection) {
        super(inStorer, inRepositoryConnection);
    }

    /**
     * Every staging table carries the SS7_ prefix, e.g. SYSOBJECTS is read from SS7_SYSOBJECTS.
     */
    protected String table(String name) {
        return "SS7_" + name;
    }

    /**
     * The staging tables hold a database's rows under its dbid; master's (sysdatabases) under 1.
     */
    protected String inDatabase(String... aliases) {
        // At least one alias is required. The first is tied to the dbid found by name (the one
        // bind parameter) among master's rows; MAX keeps that to one value, and an unknown name
        // gives NULL, so nothing matches. Every other alias must share the first alias's db_id.
        StringBuilder where = new StringBuilder(aliases[0] + ".db_id = (SELECT MAX(x.dbid) FROM SS7_SYSDATABASES x WHERE x.name = ? AND x.db_id = 1)");
        for (int i = 1; i < aliases.length; i++)
            where.append(" AND ").append(aliases[i]).append(".db_id = ").append(aliases[0]).append(".db_id");
        return where.toString();
    }

    protected String getDatabasesString() {
        // The dbid is bound, and the name is looked up among master's rows.
        return "SELECT name FROM SS7_SYSDATABASES d WHERE d.db_id = 1 AND d.dbid = ?";
    }

    /**
     * Leaves out statistics, hypothetical and automatic indexes.
     */
    protected String getForCaptureIndex() {
        // These queries run in the repository's SQL, hence BITAND where the online query uses &.
        return "BITAND(CAST(i.status AS INTEGER), 8388704) = 0";
    }

    protected String captureCommentsString() {
        // Comments are read from the rows under OfflineDbId, with no database name bound.
        return "SELECT \"VALUE\" FROM SS7_SYSPROPERTIES WHERE id = ? AND smallid = ? AND db_id = " + OfflineDbId;
    }

    public String getSourceURL() throws CaptureException {
        return "/tmp/sqlserver7";
    }
}
