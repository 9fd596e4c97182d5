package oracle.dbtools.migration.workbench.sqlserver2000;

import java.sql.Connection;

import oracle.dbtools.migration.capture.CaptureQueries;
import oracle.dbtools.migration.workbench.core.MigrationStorer;
import oracle.dbtools.migration.workbench.sqlserver7.SQLServer7CaptureObjectsOnlineCapturer;

/**
 * Captures a live SQL Server 2000 database: as SQL Server 7's, with its user-defined functions
 * among the stored programs.
 */
public class SQLServer2000CaptureObjectsOnlineCapturer extends SQLServer7CaptureObjectsOnlineCapturer {

    public SQLServer2000CaptureObjectsOnlineCapturer(MigrationStorer inStorer, Connection inSourceConnection) {
        super(inStorer, inSourceConnection);
    }

    /**
     * Returns new queries bound to this capturer on every call.
     */
    public CaptureQueries getCaptureQueries() {
        return new SQLServer2000CaptureQueries(this);
    }

    // redeclared here so the offline capturer of this package borrows them

    protected String getXTypeWhere() {
        return super.getXTypeWhere();
    }

    protected String getXTypeWhereInIndex() {
        return super.getXTypeWhereInIndex();
    }

    protected String getForCaptureIndex() {
        return super.getForCaptureIndex();
    }

    protected String getWhereForStoredPrograms() {
        // Stored programs are procedures (P) plus scalar (FN), inline (IF) and table-valued (TF)
        // functions.
        return "a.xtype IN ('P', 'FN', 'IF', 'TF')";
    }
}
