/*
 * Plugs Sybase 15 sources, shown in the navigator as ASE, into the migration workbench. It follows
 * the same layout as the Sybase 12 plugin but uses its own converter, provider and offline
 * capturer classes, and it reuses the Sybase 12 data type map and icon. Providers that open their
 * own connection call loadDriver first, and the static flag that loadDriver sets is shared by
 * every instance of this class. For offline data moves, getDataExportCommmand emits one bcp line
 * per table, fully bracketing the table name and labelling the table through extractTblName.
 * formatSQLLoaderColumn builds each column's SQL*Loader clause.
 */
package oracle.dbtools.migration.workbench.plugin;

import java.io.File;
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
import oracle.dbtools.migration.workbench.sybase12.SybaseQuoter;
import oracle.dbtools.migration.workbench.sybase15.Sybase15Converter;
import oracle.dbtools.migration.workbench.sybase15.Sybase15DbProvider;
import oracle.dbtools.migration.workbench.sybase15.Sybase15OfflineCapturer;
import oracle.dbtools.raptor.dialogs.actions.XMLBasedObjectAction;

public class Sybase15Plugin extends AbstractMigrationPlugin {

  /**
   * Becomes true only after a successful load, so a failure is retried on the next provider
   * request.
   */
  static boolean s_driverLoaded = false;
  /**
   * Filled lazily by getConverter and kept for the life of this plugin instance.
   */
  protected Converter m_converter;

  public final static String DRIVER_CLASS = "net.sourceforge.jtds.jdbc.Driver";

  public String getPlatformName() {
    return "Sybase";
  }

  public String getPluginName() {
    // Yields "Sybase 15.0".
    return "Sybase " + getVersionNumber();
  }

  public String getVersionNumber() {
    return "15.0";
  }

  public String getSupportedMapsXMLFileName() {
    // Points at the Sybase 12 data type map rather than at a map of its own.
    return "../sybase12/Sybase12SupportedDataTypesMap.xml";
  }

  public Converter getConverter() {
    if (m_converter == null)
      m_converter = new Sybase15Converter();

    return m_converter;
  }

  public MigrationPluginPreferences getPreferencePanel() {
    return null;
  }

  public String getPublishedVersion() {
    return "15";
  }

  public PluginSupportLevel getPlatformSupportLevel(String name, int major, int minor, String compatibility) {
    // Only the exact name "Sybase" with major 15 is preferred, whatever the minor number or
    // compatibility string. For example, ("Sybase", 15, 7) is preferred and ("Sybase", 12, 0) gets
    // none.
    if (name.equals(getPlatformName()) && major == 15)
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
      // The driver must be registered before DriverManager can resolve the connect string. A
      // SQLException from the connect is wrapped in MigrationPluginException.
      loadDriver();
      Connection conn = DriverManager.getConnection(connectString);
      return new Sybase15DbProvider (conn);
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
      return new Sybase15DbProvider (conn);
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
      return new Sybase15DbProvider (conn);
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
    // Uses the caller's open connection directly, so the driver is not loaded here.
    return new Sybase15DbProvider (connection);
  }

  protected static void loadDriver() throws MigrationPluginException {
    // After the first success the reflective lookup is skipped entirely.
    if (!s_driverLoaded) {
      try {
        // Loading the class runs its static initializer, which registers the JDBC driver with
        // DriverManager. The object created on the next line is not kept.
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
    // Registers object actions from the sybase15 plugin package.
    XMLBasedObjectAction.registerPackage(
      "oracle.dbtools.migration.workbench.plugin.sybase15");
  }

  @Override
  public String getIconFileName() {
    return "/oracle/dbtools/migration/workbench/plugin/sybase12/images/sybase.png";
  }

  public OfflineCapturer getOfflineCapturer() {
    // Returns a fresh capturer on each call, constructed with two null arguments.
    return new Sybase15OfflineCapturer(null, null);
  }

  public final boolean getDataExportCommmand(String tableName,
                                       MdColumn[] colArray,
                                       String fileName,
                                       Offline3rdPartyPrintStream out) {
    MigrationConfig sourceConfig =
      MigrationAddin.getMigrationConfig();

    // Labels the table with its bare name, so [dbo].[orders] and dbo.orders are both labelled
    // orders. Because this call sits outside the try, its exceptions propagate rather than giving
    // false.
    out.startTable(extractTblName(tableName));
    try {

      // Uses the platform's File.separator, so the path reads data\orders.dat on Windows and
      // data/orders.dat elsewhere.
      String line =
        "bcp \"" + quoteWithSquareBrackets(tableName) + "\" out \"" + "data" + File.separator + fileName +
        "\"";
      line += "  -c -t \"" + sourceConfig.getEndColumnDelimiter() + "\" -r \"" +
      sourceConfig.getEndRowDelimiter();
      // The literal %1, %2 and %3 fill bcp's server (-S), user (-U) and password (-P) options.
      line += "\" -U%2 -P%3 -S%1";
      out.println(line);
      out.endTable();
      return true;
    }
    catch (Exception e) {
      // Any failure after startTable is reported only as false, and endTable is then skipped.
      return false;
    }
  }

  /**
   * The table's own name, the last part of a qualified name, unbracketed: [dbo].[orders] gives
   * orders.
   */
  private String extractTblName(String tableName) {
    // With no dot, lastIndexOf returns -1, so the whole string is kept: orders stays orders.
    String name = tableName.substring(tableName.lastIndexOf('.') + 1);
    // Brackets are stripped only when both are present, so "[orders" is returned unchanged.
    return name.startsWith("[") && name.endsWith("]") ? name.substring(1, name.length() - 1) : name;
  }

  public final String quoteWithSquareBrackets(String name) {
      // Every part is bracketed whatever its length. An already bracketed name such as
      // [dbo].[orders] would be wrapped a second time.
      String[] parts = name.split("\\.");
    String quoted = "";
    for (int i = 0; i < parts.length; ++i)
      quoted +=
          "[" + parts[i] + "]" + ".";

    // Drops the dot after the last part, so dbo.orders gives [dbo].[orders].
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
   * The first branch tests the target Oracle type, and the remaining branches test the source
   * Sybase type. A type matching none of them returns an empty string.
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
      // For precision 300 this gives CHAR(300). Below 255, or with a null precision (treated as
      // 0), the clause stays empty.
      if (precision >= 255)
        s = "CHAR(" + precision + ")";
      if (destDataType.equalsIgnoreCase("CLOB") ||
          destDataType.equalsIgnoreCase("NCLOB")) {
        // Replaces any CHAR(n), so a CLOB with precision 300 yields CHAR(2000000).
        s = "CHAR(2000000)";
      }
    } else if (dataType.equalsIgnoreCase("DATETIME") ||
               dataType.equalsIgnoreCase("TIME")) {
      // The mask is taken from the current migration configuration, so configuration changes apply
      // to the next column formatted.
      String mask = MigrationAddin.getMigrationConfig().getTimeStampOfflineDateMask();
      s += "\"TO_TIMESTAMP(:" + fieldName + ", '" + mask + "')\"";
    } else if (dataType.equalsIgnoreCase("SMALLDATETIME")) {
      String mask = MigrationAddin.getMigrationConfig().getDateOfflineDateMask();
      // SMALLDATETIME is loaded as a date using the configured date mask, whereas DATETIME and
      // TIME above use the timestamp mask.
      s += "\"TO_DATE(:" + fieldName + ", '" + mask + "')\"";
    } else if (dataType.equalsIgnoreCase("MONEY") ||
               dataType.equalsIgnoreCase("MONEYN")) {
      // Removes commas by mapping 1 to itself and giving the comma no counterpart, so 1,234.50
      // loads as 1234.50.
      s += "\"TRANSLATE (:" + fieldName + ",'1,','1')\"";

    } else if (dataType.equalsIgnoreCase("IMAGE")) {
      // When the clob-to-blob setting is on, only the field length is set; otherwise HEXTORAW
      // converts the exported hex text to raw bytes.
      if (usesClobToBlob() && MigrationAddin.getMigrationConfig().getGenerateClobToBlob())
          s = " CHAR(2000000) ";
      else
          s = " CHAR(2000000) \"HEXTORAW (:" + fieldName + ")\"";
    }
    return s;
  }

  public String getPlatformNameforNavigator(){
     // Differs from getPlatformName, which still returns "Sybase".
     return "ASE";
 }

  @Override
  public Quoter getQuoter(){
    // Builds a new quoter for version 15 on each call.
    return new SybaseQuoter(15);
  }

    @Override
    public int getPlatformMask() {
        // Each plugin returns its own fixed value here; the Sybase 12 plugin returns 8192.
        return 16384;
    }


}
