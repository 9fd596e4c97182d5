package oracle.dbtools.migration.workbench.sqlserver2000;

import oracle.dbtools.migration.workbench.sqlserver7.SQLServer7AbstractCapturer;
import oracle.dbtools.migration.workbench.sqlserver7.SQLServer7CaptureQueries;

/**
 * The queries a SQL Server 2000 capturer lists its objects with.
 */
public class SQLServer2000CaptureQueries extends SQLServer7CaptureQueries {

    /**
     * Defines no queries of its own; all come from SQL Server 7's, built for this capturer.
     */
    public SQLServer2000CaptureQueries(SQLServer7AbstractCapturer capturer) {
        super(capturer);
    }
}
