package oracle.dbtools.raptor.format;

/**
 * What an export format lets the user set: a table name, a data name, the query, a header.
 */
public interface IExportFormatOptions {
    boolean isTableNameSupported();

    boolean isDataNameSupported();

    boolean isQuerySupported();

    boolean isHeaderOptionSupported();

    /**
     * These are the config keys for the data name, query and query name settings.
     */
    String getDataNameConfigKey();

    String getQueryConfigKey();

    String getQueryNameConfigKey();
}
