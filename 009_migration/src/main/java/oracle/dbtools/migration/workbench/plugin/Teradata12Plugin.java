/*
 * Teradata 12 migration plugin. It reports itself as the preferred plugin for major version 12,
 * opens online capture connections through the Teradata JDBC driver, and hands out this platform's
 * converter, offline capturer and quoter. For offline data moves, getDataExportCommmand writes a
 * BTEQ export of a table's columns into the unload script and leaves the control output to the
 * Teradata print stream. The converter is created once per plugin and reused, while the capturer
 * and quoter are new on each call.
 */
package oracle.dbtools.migration.workbench.plugin;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import oracle.dbtools.metadata.persistence.MdColumn;
import oracle.dbtools.migration.capture.offline.OfflineCapturer;
import oracle.dbtools.migration.convert.Converter;
import oracle.dbtools.migration.datamove.offline.Offline3rdPartyPrintStream;
import oracle.dbtools.migration.workbench.core.AbstractMigrationPlugin;
import oracle.dbtools.migration.workbench.core.MigrationPlugin;
import oracle.dbtools.migration.workbench.core.MigrationPluginException;
import oracle.dbtools.migration.workbench.core.Quoter;
import oracle.dbtools.migration.workbench.core.ThirdPartyDbProvider;
import oracle.dbtools.migration.workbench.plugin.teradata.Teradata12Converter;
import oracle.dbtools.migration.workbench.plugin.teradata.Teradata12Offline3rdPartyPrintStream;
import oracle.dbtools.migration.workbench.plugin.teradata.Teradata12OfflineCapturer;
import oracle.dbtools.migration.workbench.plugin.teradata.Teradata12Provider;

import org.antlr.stringtemplate.StringTemplate;

/**
 * Plugin for Teradata 12 to Oracle migration: online capture over the Teradata driver, offline
 * capture of BTEQ exports, conversion of check constraints, offline unload of a table's data by
 * a BTEQ export that convertdata.jar turns into a loader file.
 */
public class Teradata12Plugin extends AbstractMigrationPlugin {

    /**
     * Loaded by name in getProvider so that DriverManager can open Teradata URLs.
     */
    public static final String DRIVER_CLASS = "com.teradata.jdbc.TeraDriver";
    /**
     * Created on the first getConverter call and kept for this plugin's lifetime.
     */
    private Converter m_converter;
    /** A column a line of the table's column file, as ConvertDataUTF16 reads it. */
    private final StringTemplate m_columnFile = new StringTemplate("$columndetails:{c|$c.name$,$c.type$,$c.order$,$c.lencode$,$c.precision$,$c.scale$,$c.nullable$\n}$");

    public String getPlatformName() {
        return "Teradata";
    }

    public String getPluginName() {
        return "Teradata 12";
    }

    public String getVersionNumber() {
        return "12.0";
    }

    public String getPublishedVersion() {
        return "12";
    }

    /**
     * Version 12 is preferred; any other version of the platform gets no support.
     */
    public PluginSupportLevel getPlatformSupportLevel(String platformName, int versionMajor, int versionMinor, String secondaryPlatformName) {
        // Only the platform name and major version are checked: any minor version or secondary
        // platform of Teradata 12 is preferred, and anything else is unsupported.
        if (platformName.equals(getPlatformName()) && versionMajor == 12) {
            return MigrationPlugin.PluginSupportLevel.SUPPORT_LEVEL_PREFERRED_VERSION;
        }
        return MigrationPlugin.PluginSupportLevel.SUPPORT_LEVEL_NONE;
    }

    public ThirdPartyDbProvider getProvider(String url) throws MigrationPluginException {
        // Connects with empty properties, so no user or password is passed apart from what the URL
        // carries.
        return getProvider(url, new Properties());
    }

    public ThirdPartyDbProvider getProvider(String url, Properties props) throws MigrationPluginException {
        try {
            // Loading the driver class registers it with DriverManager before connecting; a
            // missing driver and a failed connection both surface as MigrationPluginException
            // wrapping the cause.
            Class.forName(DRIVER_CLASS);
            return new Teradata12Provider(DriverManager.getConnection(url, props));
        } catch (ClassNotFoundException e) {
            throw new MigrationPluginException(e);
        } catch (SQLException e) {
            throw new MigrationPluginException(e);
        }
    }

    public ThirdPartyDbProvider getProvider(String url, String user, String password) throws MigrationPluginException {
        Properties props = new Properties();
        // User and password go in as the standard JDBC connection properties;
        // Properties.setProperty rejects null, so both must be given.
        props.setProperty("user", user);
        props.setProperty("password", password);
        return getProvider(url, props);
    }

    public ThirdPartyDbProvider getProvider(Connection conn) throws MigrationPluginException {
        // Wraps an already open connection without loading the driver.
        return new Teradata12Provider(conn);
    }

    public Converter getConverter() {
        if (m_converter == null) {
            m_converter = new Teradata12Converter();
        }
        return m_converter;
    }

    public OfflineCapturer getOfflineCapturer() {
        return new Teradata12OfflineCapturer();
    }

    public Quoter getQuoter() {
        return new TeradataQuoter();
    }

    /**
     * Prints the table's BTEQ export into the unload script; its column file and the line
     * converting the export into the data file go with it.
     */
    public boolean getDataExportCommmand(String tableName, MdColumn[] columns, String fileName, Offline3rdPartyPrintStream out) {
        // Any other print stream gets nothing written and a false result, since the control step
        // needs the Teradata stream.
        if (!(out instanceof Teradata12Offline3rdPartyPrintStream)) {
            return false;
        }
        // fileName must contain a dot; everything before the last one is the base name, e.g.
        // "SCOTT.EMP.dat" gives "SCOTT.EMP".
        String name = fileName.substring(0, fileName.lastIndexOf('.'));
        StringBuilder select = new StringBuilder();
        for (MdColumn column : columns) {
            // Quoted column names are joined by ", " with no leading separator, so columns A and B
            // give the quoted A, a comma and space, then the quoted B.
            select.append(select.length() == 0 ? "" : ", ").append(getQuoter().quoteIdentifier(column.getColumnName()));
        }
        // The export file goes under data/ and takes the base name, with matches of the stream's
        // pattern replaced by underscores, plus the .exp ending.
        out.println(".EXPORT INDICDATA FILE=data/" + name.replaceAll(Teradata12Offline3rdPartyPrintStream.REPLACEALLSTRING, "_") + ".exp");
        out.println("SELECT " + select + " FROM " + tableName + ";");
        // Resetting ends the export, so later script lines do not go to the export file.
        out.println(".EXPORT RESET");
        // tableName must contain a dot; the part before the first one goes to generateCtl with the
        // columns, the base name and the column file template, and that call's result is returned.
        return ((Teradata12Offline3rdPartyPrintStream) out).generateCtl(tableName.substring(0, tableName.indexOf('.')), columns, name, m_columnFile);
    }
}
