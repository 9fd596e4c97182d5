package oracle.dbtools.migration.workbench.core;

import java.sql.Connection;
import java.util.Properties;

import oracle.dbtools.metadata.persistence.MdColumn;
import oracle.dbtools.migration.capture.offline.OfflineCapturer;
import oracle.dbtools.migration.convert.Converter;
import oracle.dbtools.migration.datamove.offline.Offline3rdPartyPrintStream;
import oracle.dbtools.migration.workbench.core.preferences.MigrationPluginPreferences;

/**
 * The base of the platform plugins: a plugin supports its own platform name at any version, and
 * has no converter, offline capture, live connection, icon, menu items or preferences page unless it
 * says so, and quotes names in double quotes. For the offline data move a plugin writes
 * the command unloading a table's data (none unless it says so) into plain data files (.dat) its
 * loader reads by column name.
 */
public abstract class AbstractMigrationPlugin implements MigrationPlugin
{
  public String getPluginName()
  {
    return getPlatformName();
  }

  public PluginSupportLevel getPlatformSupportLevel( String name, int majorVersion, int minorVersion, String variant )
  {
    // The version and variant are ignored; the name is matched case-insensitively.
    return getPlatformName().equalsIgnoreCase( name ) ? PluginSupportLevel.SUPPORT_LEVEL_YES : PluginSupportLevel.SUPPORT_LEVEL_NONE;
  }

  public Converter getConverter()
  {
    return null;
  }

  public OfflineCapturer getOfflineCapturer()
  {
    return null;
  }

  public String getPublishedVersion()
  {
    return getVersionNumber();
  }

  public int getPlatformMask()
  {
    return 0;
  }

  public String getIconFileName()
  {
    return null;
  }

  public void registerMenuItems()
  {
  }

  public MigrationPluginPreferences getPreferencePanel()
  {
    return null;
  }

  public Quoter getQuoter()
  {
    return new Quoter()
    {
      public String quoteIdentifier( String identifier )
      {
        // A name already starting with a double quote is returned unchanged; EMP becomes "EMP".
        return identifier.startsWith( "\"" ) ? identifier : "\"" + identifier + "\""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      }
    };
  }

  public ThirdPartyDbProvider getProvider( String url ) throws MigrationPluginException
  {
    // Every other overload ends here, so all of them throw unless a plugin overrides this one.
    throw new MigrationPluginException( MigrationAddinArb.format( "ERR_ONLINE_NOT_SUPPORTED", getPlatformName() ) ); //$NON-NLS-1$
  }

  public ThirdPartyDbProvider getProvider( String url, Properties props ) throws MigrationPluginException
  {
    return getProvider( url );
  }

  public ThirdPartyDbProvider getProvider( String url, String user, String password ) throws MigrationPluginException
  {
    return getProvider( url );
  }

  public ThirdPartyDbProvider getProvider( Connection conn ) throws MigrationPluginException
  {
    // Passes a null URL to the String form.
    return getProvider( ( String ) null );
  }

  public String getPlatformNameforNavigator()
  {
    return getPlatformName();
  }

  /**
   * @return the resource of the plugin's map of the platform's data types, or null
   */
  protected String getSupportedMapsXMLFileName()
  {
    return null;
  }

  public StatementProvider getStatementProviderForDataMove()
  {
    // A new provider on each call.
    return new StatementProvider();
  }

  /**
   * Whether the plugin's CLOB columns may hold binary data to be loaded as BLOBs.
   */
  public boolean usesClobToBlob()
  {
    return false;
  }

  /**
   * Prints the command unloading the table's data into the file.
   * @return whether there is such a command
   */
  public boolean getDataExportCommmand( String tableName, MdColumn[] columns, String fileName, Offline3rdPartyPrintStream out )
  {
    return false;
  }

  /**
   * Puts the connection details into the unload scripts the stream wrote.
   */
  public void setConnectStatement( Offline3rdPartyPrintStream out )
  {
  }

  public String getDatafileExtension()
  {
    return "dat"; //$NON-NLS-1$
  }

  /**
   * @return the name of the data file of a source object of that target name
   */
  public String createDataFileName( String sourceName, String targetName )
  {
    // The source name is ignored: target EMP gives "EMP.dat".
    return targetName + "." + getDatafileExtension(); //$NON-NLS-1$
  }

  /**
   * @return the loader's field of the column, quoted
   */
  public String maybeQuoteSqlldrFieldReference( MdColumn sourceColumn, MdColumn targetColumn )
  {
    // The target name keeps its case inside the quotes: Name gives "Name".
    return "\"" + targetColumn.getColumnName() + "\""; //$NON-NLS-1$ //$NON-NLS-2$
  }

  /**
   * @return what follows the column's field in the loader's control file; nothing by default
   */
  public String formatSQLLoaderColumn( MdColumn sourceColumn, MdColumn targetColumn )
  {
    return ""; //$NON-NLS-1$
  }

  /**
   * @return the delimiter ending a column in the data files, from the migration preferences
   */
  public String getDataMoveColumnDelimiter()
  {
    // Read from the configuration on each call.
    return MigrationAddin.getMigrationConfig().getEndColumnDelimiter();
  }

  /**
   * @return the delimiter ending a row in the data files, from the migration preferences
   */
  public String getDataMoveRowDelimiter()
  {
    return MigrationAddin.getMigrationConfig().getEndRowDelimiter();
  }
}
