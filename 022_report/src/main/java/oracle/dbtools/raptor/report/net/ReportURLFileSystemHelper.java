package oracle.dbtools.raptor.report.net;

import java.net.URL;

import oracle.ide.net.URLFileSystemHelper;

/**
 * <p>File system helper for URLs that use the sqldev.reports: protocol.</p>
 * <p>URLs created with the sqldev.reports protocol will be assigned a
 * last modified date of Long.MAX_VALUE.</p>
 */
public class ReportURLFileSystemHelper extends URLFileSystemHelper {
    
    /**
     * Must match the protocol name that ReportUrlStreamHandlerFactory tests for.
     */
    public static final String PROTOCOL = "sqldev.reports";

    public ReportURLFileSystemHelper() {
    }
    


    /**
     * Long.MAX_VALUE is later than any real timestamp, so a report URL always compares as the
     * newest.
     */
    @Override
    public long lastModified(URL url) {
        // Every report URL is treated as modified.
        return Long.MAX_VALUE;
    }


}
