/*
 * Plugs Sybase 12 sources into the migration workbench. It reports the platform name and version,
 * and hands out a cached converter, a quoter, an offline capturer and database providers. Each
 * getProvider overload that opens its own connection first calls loadDriver, so the jTDS driver is
 * registered before DriverManager is asked for a connection. For offline data moves,
 * getDataExportCommmand writes one bcp export line per table, using quoteWithSquareBrackets for
 * the table name, and formatSQLLoaderColumn builds the SQL*Loader field clause used to load each
 * column. The driver flag is static and shared by every instance, while the converter is held per
 * instance.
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
import oracle.dbtools.migration.workbench.core.MigrationAddin;
import oracle.dbtools.migration.workbench.core.MigrationPlugin;
import oracle.dbtools.migration.workbench.core.MigrationPluginException;
import oracle.dbtools.migration.workbench.core.Quoter;
import oracle.dbtools.migration.workbench.core.ThirdPartyDbProvider;
import oracle.dbtools.migration.workbench.core.preferences.MigrationConfig;
import oracle.dbtools.migration.workbench.core.preferences.MigrationPluginPreferences;
import oracle.dbtools.migration.workbench.sybase12.Sybase12Converter;
import oracle.dbtools.migration.workbench.sybase12.Sybase12DbProvider;
import oracle.dbtools.migration.workbench.sybase12.Sybase12OfflineCapturer;
import oracle.dbtools.migration.workbench.sybase12.SybaseQuoter;
import oracle.dbtools.raptor.dialogs.actions.XMLBasedObjectAction;

public class Sybase12Plugin extends AbstractMigrationPlugin {

  /**
   * Set only after the driver class has loaded and been instantiated, so a failed load is tried
   * again on the next call.
   */
  static boolean s_driverLoaded = false;
  /**
   * Created on the first getConverter call and returned on every later call to the same plugin
   * instance.
   */
  protected Converter m_converter;

  public final static String DRIVER_CLASS = "net.sourceforge.jtds.jdbc.Driver";

  public String getPlatformName() {
    return "Sybase";
  }

  public String getPluginName() {
    // Combines the platform and version, giving "Sybase 12.0".
    return "Sybase " + getVersionNumber();
  }

  public String getVersionNumber() {
    return "12.0";
  }

  public String getSupportedMapsXMLFileName() {
    return "/oracle/dbtools/migration/workbench/sybase12/Sybase12SupportedDataTypesMap.xml";
  }

  public Converter getConverter() {
    if (m_converter == null)
      m_converter = new Sybase12Converter();

    return m_converter;
  }

  public MigrationPluginPreferences getPreferencePanel() {
    return null;
  }

  public String getPublishedVersion() {
    return "12";
  }

  public PluginSupportLevel getPlatformSupportLevel(String name, int major, int minor, String compatibility) {
    // Matches only the exact, case-sensitive name "Sybase" with major 12. Minor and compatibility
    // are not consulted, so ("Sybase", 12, 5) gets the preferred level and ("sybase", 12, 0) gets
    // none.
    if (name.equals(getPlatformName()) && major == 12)
      return MigrationPlugin.PluginSupportLevel.SUPPORT_LEVEL_PREFERRED_VERSION;

    return MigrationPlugin.PluginSupportLevel.SUPPORT_LEVEL_NONE;
  }

  /**
   * Instantiate the database provider for this plugin
   */
  @Override
  public ThirdPartyDbProvider getProvider(String connectString)
    throws MigrationPluginException {
    try {
      // Must run before getConnection so that DriverManager already knows the jTDS driver. A
      // connect failure arrives as SQLException and is wrapped, while loadDriver throws
      // MigrationPluginException itself.
      loadDriver();
      Connection conn = DriverManager.getConnection(connectString);
      return new Sybase12DbProvider(conn);
    }
    catch (SQLException ex) {
      throw new MigrationPluginException(ex);
    }
  }

  /**
   * Instantiate the database provider for this plugin
   */
  @Override
  public ThirdPartyDbProvider getProvider(String connectString, Properties props)
    throws MigrationPluginException {
    try {
      loadDriver();
      Connection conn = DriverManager.getConnection(connectString, props);
      return new Sybase12DbProvider(conn);
    }
    catch (SQLException ex) {
      throw new MigrationPluginException(ex);
    }
  }

  /**
   * Instantiate the database provider for this plugin
   */
  @Override
  public ThirdPartyDbProvider getProvider(String connectString, String user,
                                          String password) throws MigrationPluginException {
    try {
      loadDriver();
      Connection conn =
        DriverManager.getConnection(connectString, user, password);
      return new Sybase12DbProvider(conn);
    }
    catch (SQLException ex) {
      throw new MigrationPluginException(ex);
    }
  }

  /**
   * Instantiate the database provider for this plugin
   */
  @Override
  public ThirdPartyDbProvider getProvider(Connection connection)
    throws MigrationPluginException {
    // Wraps the caller's connection as it is, so no driver loading happens on this path.
    return new Sybase12DbProvider(connection);
  }

  protected static void loadDriver() throws MigrationPluginException {
    if (!s_driverLoaded) {
      try {
        // Class.forName runs the driver's static initializer, which is where JDBC drivers register
        // themselves with DriverManager. The instance created next is discarded.
        Class driverClass = Class.forName(DRIVER_CLASS);
        driverClass.newInstance();
        s_driverLoaded = true;
      }
      catch (ClassNotFoundException e) {
        throw new MigrationPluginException(e);
      }
      catch (InstantiationException e) {
        throw new MigrationPluginException(e);
      }
      catch (IllegalAccessException e) {
        throw new MigrationPluginException(e);
      }
    }
  }

  @Override
  public void registerMenuItems() {
    // Registers the XML-defined object actions found in the sybase12 plugin package.
    XMLBasedObjectAction.registerPackage(
      "oracle.dbtools.migration.workbench.plugin.sybase12");
  }

  @Override
  public String getIconFileName() {
    return "/oracle/dbtools/migration/workbench/plugin/sybase12/images/sybase.png";
  }

  public OfflineCapturer getOfflineCapturer() {
    // Builds a new capturer on each call, passing null for both constructor arguments.
    return new Sybase12OfflineCapturer(null, null);
  }

  public final boolean getDataExportCommmand(String tableName,
                                       MdColumn[] colArray,
                                       String fileName,
                                       Offline3rdPartyPrintStream out) {
    MigrationConfig sourceConfig =
      MigrationAddin.getMigrationConfig();

    // Called outside the try, so an exception here propagates instead of returning false. endTable
    // is reached only after the line has been printed.
    out.startTable(tableName);
    try {

      // Example: table dbo.orders and file orders.dat give bcp "[dbo].[orders]" out
      // "data\orders.dat", followed by the delimiter options. The backslash is written as a fixed
      // character.
      String line =
        "bcp \"" + quoteWithSquareBrackets(tableName) + "\" out \"" + "data\\" + fileName +
        "\"";
      line += "  -c -t \"" + sourceConfig.getEndColumnDelimiter() + "\" -r \"" +
      sourceConfig.getEndRowDelimiter();
      // %1, %2 and %3 are written literally into bcp's server (-S), user (-U) and password (-P)
      // options.
      line += "\" -U%2 -P%3 -S%1";
      out.println(line);
      out.endTable();
      return true;
    }
    catch (Exception e) {
      // Any exception raised while building or printing the line is reported to the caller only as
      // false.
      return false;
    }
  }

  public final String quoteWithSquareBrackets(String name) {
      // split drops trailing empty parts but keeps inner ones, so "a..b" becomes [a].[].[b].
      String[] parts = name.split("\\.");
    String quoted = "";
    for (int i = 0; i < parts.length; ++i) {
      // parts longer than 28 characters are left unbracketed
      if (parts[i].length() > 28) {
        quoted += parts[i] + ".";
      } else
        quoted +=
            "[" + parts[i] + "]" + ".";
      }

    // Removes the dot the loop appended after the last part, so dbo.orders yields [dbo].[orders].
    return quoted.substring(0, quoted.length() - 1);
  }

  public String getDatafileExtension() {
    return "dat";
  }

  public boolean usesClobToBlob() {
    return true;
  }

  public boolean usesIOT() {
    return true;
  }

  /**
   * The character branch is chosen by the target Oracle type, and every other branch by the source
   * Sybase type. A column matching no branch gets an empty clause, which leaves SQL*Loader's
   * default field handling.
   */
  public String formatSQLLoaderColumn(final MdColumn source, final MdColumn target) {
    String s = "";
    String fieldName = target.getColumnName();
    String dataType = source.getColumnType();

    String destDataType = target.getColumnType();
    Integer tPrec = target.getPrecision();
    int precision = (tPrec == null) ? 0 : tPrec.intValue();

    if (destDataType.equalsIgnoreCase("CHAR") ||
        destDataType.equalsIgnoreCase("NCHAR") ||
        destDataType.equalsIgnoreCase("VARCHAR2") ||
        destDataType.equalsIgnoreCase("NVARCHAR2") ||
        destDataType.equalsIgnoreCase("CLOB") ||
        destDataType.equalsIgnoreCase("NCLOB")) {
      // Below 255 nothing is added, so a VARCHAR2(100) target gets an empty clause and a
      // VARCHAR2(300) target gets CHAR(300). A null precision counts as 0.
      if (precision >= 255)
        s += "CHAR(" + precision + ")";
      if (destDataType.equalsIgnoreCase("CLOB") ||
          destDataType.equalsIgnoreCase("NCLOB")) {
        // Replaces any CHAR(n) already added, so a CLOB with precision 300 yields
        // CHAR(2000000).
        s = "CHAR(2000000)";
      }
    } else if (dataType.equalsIgnoreCase("DATETIME") ||
               dataType.equalsIgnoreCase("TIME")) {
      // The timestamp mask is read from the migration configuration on each call.
      String mask = MigrationAddin.getMigrationConfig().getTimeStampOfflineDateMask();
      s += "\"TO_TIMESTAMP(:" + fieldName + ", '" + mask + "')\"";
    } else if (dataType.equalsIgnoreCase("SMALLDATETIME")) {
      String mask = MigrationAddin.getMigrationConfig().getDateOfflineDateMask();
      s += "\"TO_DATE(:" + fieldName + ", '" + mask + "')\"";
    } else if (dataType.equalsIgnoreCase("MONEY") ||
               dataType.equalsIgnoreCase("MONEYN")) {
      // TRANSLATE maps 1 to itself and drops every comma, so 1,234.50 loads as 1234.50.
      s += "\"TRANSLATE (:" + fieldName + ",'1,','1')\"";

    } else if (dataType.equalsIgnoreCase("IMAGE")) {
      // With the clob-to-blob setting on, only the field length is given. Otherwise HEXTORAW turns
      // the exported hex text into raw bytes during the load.
      if (usesClobToBlob() && MigrationAddin.getMigrationConfig().getGenerateClobToBlob())
          s += " CHAR(2000000) ";
      else
          s += " CHAR(2000000) \"HEXTORAW (:" + fieldName + ")\"";
    }
    return s;
  }

  public String getPlatformNameforNavigator(){
      return "Sybase";
  }

    @Override
    public Quoter getQuoter(){
    // Builds a new quoter for version 12 on each call.
    return new SybaseQuoter(12);
  }

    @Override
    public int getPlatformMask() {
        // Each plugin returns its own fixed value here; the Sybase 15 plugin returns 16384.
        return 8192;
    }
}
