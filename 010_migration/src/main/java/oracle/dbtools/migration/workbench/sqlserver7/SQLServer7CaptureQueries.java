package oracle.dbtools.migration.workbench.sqlserver7;

import oracle.dbtools.migration.capture.CaptureQueries;
import oracle.dbtools.migration.workbench.core.MigrationObjectFilter;

/**
 * The queries a SQL Server capturer lists its objects of one kind with (the database name bound
 * first, then the owner where the kind belongs to a schema).
 */
public class SQLServer7CaptureQueries implements CaptureQueries {

    private SQLServer7AbstractCapturer m_capturer;

    public SQLServer7CaptureQueries(SQLServer7AbstractCapturer capturer) {
        m_capturer = capturer;
    }

    /**
     * Each query is built with a null filter, whatever filter is passed.
     */
    public String getQueryForType(String type, MigrationObjectFilter filter) {
        if (type.equals("MD_CATALOGS"))
            return m_capturer.getDatabasesString();
        if (type.equals("MD_SCHEMAS"))
            return m_capturer.getShowUsersInDatabase(null);
        if (type.equals("MD_TABLES"))
            return m_capturer.getTablesString(null);
        if (type.equals("MD_VIEWS"))
            return m_capturer.captureViewOuterString(null);
        if (type.equals("MD_STORED_PROGRAMS"))
            return m_capturer.captureStoredProgramOuterString(null);
        // Any other type, e.g. MD_COLUMNS, has no listing query here.
        return null;
    }
}
