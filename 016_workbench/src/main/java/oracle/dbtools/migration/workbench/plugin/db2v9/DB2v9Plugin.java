/*
 * Adds DB2 version 9 and later behaviour on top of DB2Plugin. It claims platforms at major version
 * 9 or above and uses the default DB2OnlineCapturer without any query overrides. It changes how
 * SQL*Loader columns are written so that BLOB, CLOB, XML and DBCLOB values are read from separate
 * LOB files. formatSQLLoaderColumn relies on maybeQuoteSqlldrFieldReference for the name of the
 * field that holds each LOB file reference.
 */
package oracle.dbtools.migration.workbench.plugin.db2v9;

import java.sql.Connection;

import oracle.dbtools.metadata.persistence.MdColumn;
import oracle.dbtools.migration.workbench.core.MigrationPlugin;
import oracle.dbtools.migration.workbench.core.MigrationStorer;
import oracle.dbtools.migration.workbench.plugin.DB2Capturer;
import oracle.dbtools.migration.workbench.plugin.DB2OnlineCapturer;
import oracle.dbtools.migration.workbench.plugin.DB2Plugin;

/**
 * DB2v9 vendor plugin for the migration workbench
 * 
 */
public class DB2v9Plugin extends DB2Plugin {

  
  public MigrationPlugin.PluginSupportLevel getPlatformSupportLevel(String platformName, int majorVersion, int minorVersion, String platformDetails)
  {
    // Open-ended check, so major version 10 or 11 also gets the preferred level.
    if (platformName.startsWith(getPlatformName()) && majorVersion >= 9)
      return MigrationPlugin.PluginSupportLevel.SUPPORT_LEVEL_PREFERRED_VERSION;
    else {
      return MigrationPlugin.PluginSupportLevel.SUPPORT_LEVEL_NONE;
    }
  }
  
  public DB2Capturer getCapturer(MigrationStorer storer, Connection con) {
    return new DB2Capturer(storer, con) {
      protected DB2OnlineCapturer getOnlineCapturer(MigrationStorer store, Connection connection) {
        // No query methods are overridden, so the base catalog queries are used.
        return new DB2OnlineCapturer(store, connection);
      }
    }; // override getOnlineCapturer()
  }

  public String getPublishedVersion() {
    return "9";
  }
  
  public String getVersionNumber() {
    return getPublishedVersion();
  }

  @Override
  protected String getLobFileOption() {
    // Replaces the base plugin's LOB file option with this value.
    return "lobsinsepfiles";
  }
  
  @Override
  public String formatSQLLoaderColumn(MdColumn srcColumn, MdColumn fieldColumn)
  {
    String value = "";
    String colType = srcColumn.getColumnType();
    String fieldColumnName = fieldColumn.getColumnName();
    // The type match ignores case, and the source column type must not be null.
    if (colType.equalsIgnoreCase("BLOB") || colType.equalsIgnoreCase("CLOB") || colType.equalsIgnoreCase("XML") || colType.equalsIgnoreCase("DBCLOB"))
    {
      String colName = maybeQuoteSqlldrFieldReference(srcColumn, fieldColumn);
      String crlf = System.getProperty("line.separator");
      // For a CLOB field column DOC this gives " FILLER," then a line separator then "DOC
      // LOBFILE(DOC_ref) TERMINATED BY EOF".
      value = " FILLER," + crlf + 
              fieldColumnName + " LOBFILE(" + colName + ") TERMINATED BY EOF";
    } else {
      // Non-LOB types keep the base formatting unchanged.
      value = super.formatSQLLoaderColumn(srcColumn, fieldColumn);
    }
    return value;
  }
  
  @Override
  public String maybeQuoteSqlldrFieldReference(MdColumn srcColumn, MdColumn fieldColumn)
  {
    //columns that refer to the LOB get a trailing _ref, as LOB types are loaded from lobfiles
    String value = null;
    String colType = srcColumn.getColumnType();
    if (colType.equalsIgnoreCase("BLOB") || colType.equalsIgnoreCase("CLOB") || colType.equalsIgnoreCase("XML") || colType.equalsIgnoreCase("DBCLOB"))
    {
      // The name is built from the field column, so DOC becomes DOC_ref with no quoting.
      value = fieldColumn.getColumnName() + "_ref";
    } else {
      value = super.maybeQuoteSqlldrFieldReference(srcColumn, fieldColumn);
    }
    return value;
  }
  
  
}
