/*
 * Plugs Microsoft SQL Server 7 into the migration workbench. It opens JDBC connections through the
 * jTDS driver and wraps them in SQLServer7DbProvider, supplies this platform's converter, quoter
 * and offline capturer, and writes offline-migration text. That text moves data out with the bcp
 * utility and back in through SQL*Loader field specifications. Every URL-based getProvider
 * overload calls loadDriver before DriverManager, and a static flag keeps the driver from being
 * loaded twice in one JVM. The converter is created lazily and kept per plugin instance, while a
 * new quoter and a new offline capturer are built on each call.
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
import oracle.dbtools.migration.workbench.sqlserver7.SQLServer7Converter;
import oracle.dbtools.migration.workbench.sqlserver7.SQLServer7DbProvider;
import oracle.dbtools.migration.workbench.sqlserver7.SQLServer7OfflineCapturer;
import oracle.dbtools.migration.workbench.sqlserver7.SQLServerQuoter;
import oracle.dbtools.raptor.dialogs.actions.XMLBasedObjectAction;

public class SQLServer7Plugin extends AbstractMigrationPlugin {

    /**
     * Created on the first getConverter call and reused by later calls on the same instance.
     */
    protected  Converter      m_converter;

    /**
     * Class name that loadDriver loads, so that DriverManager can resolve the URLs passed to the
     * getProvider overloads.
     */
    public static final String DRIVER_CLASS = "net.sourceforge.jtds.jdbc.Driver";

    public String getPlatformName() {
        return "Microsoft SQL Server";
    }

    public String getPluginName() {
        // Yields "Microsoft SQL Server 7.0.0".
        return getPlatformName() + " " + getVersionNumber();
    }

    public String getVersionNumber() {
        return "7.0.0";
    }

    /* (non-Javadoc)
     * @see oracle.dbtools.migration.workbench.core.MigrationPlugin#getProvider(java.lang.String)
     */
    public ThirdPartyDbProvider getProvider(String url) throws MigrationPluginException {
        try {
            // The driver is loaded before DriverManager is asked for a connection. A failed
            // connection surfaces as MigrationPluginException wrapping the SQLException.
            loadDriver();
            Connection connection =
                DriverManager.getConnection(url);
            return new SQLServer7DbProvider(connection);
        } catch (SQLException e) {
            throw new MigrationPluginException(e);
        }

    }

    /* (non-Javadoc)
     * @see oracle.dbtools.migration.workbench.core.MigrationPlugin#getProvider(java.lang.String, java.lang.String, java.lang.String)
     */
    public ThirdPartyDbProvider getProvider(String url, String user, String password) throws MigrationPluginException {
        // Same steps as the URL-only overload, but the user and password are passed to
        // DriverManager separately.
        try {
            loadDriver();
            Connection connection =
                  DriverManager.getConnection(url, user, password);
              return new SQLServer7DbProvider(connection);
          } catch (SQLException e) {
              throw new MigrationPluginException(e);
          }
    }
    public ThirdPartyDbProvider getProvider(String url, Properties props) throws MigrationPluginException {
        try {
            // Connection settings such as credentials come from props instead of separate
            // arguments.
            loadDriver();
            Connection connection =
                DriverManager.getConnection(url, props);
            return new SQLServer7DbProvider(connection);
        } catch (SQLException e) {
            throw new MigrationPluginException(e);
        }
    }

    public ThirdPartyDbProvider getProvider(Connection conn) throws MigrationPluginException {
        // Skips loadDriver, since the caller already holds an open connection, and wraps that
        // connection as given.
        return new SQLServer7DbProvider(conn);
    }

    /**
     * Static, so it is shared by all plugin instances. It is set only after the class loads and
     * instantiates, so a failure leaves it false and the next call tries again.
     */
    protected static boolean s_driverLoaded = false;
    protected static void loadDriver() throws MigrationPluginException {
          if (!s_driverLoaded) {
              try {
                // Each of the three reflection failures below is rethrown as
                // MigrationPluginException before the flag is set.
                Class driver = Class.forName(DRIVER_CLASS);
                  driver.newInstance();
                  s_driverLoaded = true;
              } catch (ClassNotFoundException e) {
                  throw new MigrationPluginException(e);
              } catch (InstantiationException e) {
                  throw new MigrationPluginException(e);
              } catch (IllegalAccessException e) {
                  throw new MigrationPluginException(e);
              }
        }
    }

    public MigrationPluginPreferences getPreferencePanel() {
        return null;
    }

    public String getPublishedVersion() {
        return "7";
    }

    /* (non-Javadoc)
     * @see oracle.dbtools.migration.workbench.core.MigrationPlugin#getConverter()
     */
    public Converter getConverter() {
        if (m_converter == null) {
            m_converter = new SQLServer7Converter();
        }
        return m_converter;
    }
    protected String getSupportedMapsXMLFileName() {
      return "/oracle/dbtools/migration/workbench/sqlserver7/SQLServer7SupportedDataTypesMap.xml";
    }
    public MigrationPlugin.PluginSupportLevel getPlatformSupportLevel(String productName, int majorVer, int minorVer, String version) {
        // Only an exact product-name match with major version 7 is preferred; minorVer and version
        // are ignored. For example, ("Microsoft SQL Server", 8, 0, ...) gets SUPPORT_LEVEL_NONE.
        if (productName.equals(getPlatformName()) && majorVer == 7) {
            return MigrationPlugin.PluginSupportLevel.SUPPORT_LEVEL_PREFERRED_VERSION;
        }
        return MigrationPlugin.PluginSupportLevel.SUPPORT_LEVEL_NONE;
    }

    @Override
    public String getIconFileName() {         
        return "/oracle/dbtools/migration/workbench/plugin/mssql/images/microsoftsqlserver.png";
    }

    public void registerMenuItems() {
        XMLBasedObjectAction.registerPackage("oracle.dbtools.migration.workbench.plugin.mssql");
    }

	@Override
	public Quoter getQuoter() {
		return new SQLServerQuoter();
	}

	@Override
    final public boolean getDataExportCommmand(String tablename, MdColumn[] colNames, String outputFileName, Offline3rdPartyPrintStream printStream) {
      // Prints one bcp export command for the table between startTable and endTable and returns
      // true. If anything throws, the exception is dropped and false is returned, with endTable
      // not reached.
      MigrationConfig migConfig = MigrationAddin.getMigrationConfig();

      boolean retVal = false;
      printStream.startTable(tablename);
      try {
        String BatchCommand = "bcp";
        // Example with column delimiter X and row delimiter Y: "[dbo].[emp]" and "emp.dat" give
        // bcp "dbo.emp" out "data\emp.dat" -q -c -CRAW -t "X" -r "Y". The path is relative to a
        // data folder and always uses a backslash.
        BatchCommand = BatchCommand + " \"" + StripString(tablename, "[]") + "\" out \"" + new StringBuffer().append("data").append("\\").append(outputFileName).append("\"").toString() + " -q" + " -c"+ " -CRAW" +  " -t"+ " \"" + migConfig.getEndColumnDelimiter() + "\"" + " -r" +  " \"" + migConfig.getEndRowDelimiter() + "\"";

        // Server, user and password stay as %1, %2 and %3, so the generated script takes them from
        // its positional arguments.
        BatchCommand = BatchCommand + " -U%2" + " -P%3" + " -S%1";

        printStream.println(BatchCommand);
        
        printStream.endTable();
        retVal = true;
      }
      catch (Exception ex) {}
      return retVal;
    }

    /**
     * Drops every character of s that appears anywhere in characters. For example,
     * StripString("[dbo].[emp]", "[]") gives "dbo.emp".
     */
    final public String StripString(String s, String characters)
    {
        StringBuffer cleaned = new StringBuffer();
        for(int i = 0; i < s.length(); i++)
        {
            char letter = s.charAt(i);
            if(characters.indexOf(letter) == -1)
                cleaned.append(letter);
        }

        return cleaned.toString();
    }
    
	@Override
	public boolean usesClobToBlob() {
		// Returning true lets formatSQLLoaderColumn load IMAGE data without HEXTORAW when the
		// GenerateClobToBlob setting is also on.
		return true;
	}
	
	public String formatSQLLoaderColumn(MdColumn col, MdColumn destCol)
	{
		// Builds the SQL*Loader field spec for one column. Character targets get an optional
		// length and a DECODE, dates a mask conversion, money a comma-stripping TRANSLATE and
		// IMAGE a large CHAR buffer; other types yield an empty string.
		String retval = "";
		String server7DataType = col.getColumnType();
		String targetColName = destCol.getColumnName();
		String colDataType = col.getColumnType();
		String orclType = destCol.getColumnType();

	    // A null precision counts as 0, so an unsized character target gets no CHAR(n) prefix.
	    Integer charLength = destCol.getPrecision();
	    int javaCharLength = (charLength == null ? 0 : ((Integer) charLength).intValue());
	    
	    if((orclType.equalsIgnoreCase("CHAR")) || (orclType.equalsIgnoreCase("NCHAR")) || (orclType.equalsIgnoreCase("VARCHAR2")) || (orclType.equalsIgnoreCase("NVARCHAR2")) || (orclType.equalsIgnoreCase("CLOB")) || (orclType.equalsIgnoreCase("NCLOB")))
	    {
	      // Only lengths of 255 and above get an explicit CHAR(n). For example, VARCHAR2 precision
	      // 4000 gives CHAR(4000) plus the DECODE, while VARCHAR2 precision 100 gets only the
	      // DECODE.
	      if (javaCharLength >= 255) {
	        retval = "CHAR(" + javaCharLength + ")";  
	      }
	      if ((orclType.equalsIgnoreCase("VARCHAR2")) || (orclType.equalsIgnoreCase("NVARCHAR2")) || (orclType.equalsIgnoreCase("CHAR")) || (orclType.equalsIgnoreCase("NCHAR"))) {
	        // A field equal to CHR(00) loads as a single space when EmptyStringIsSpace is set, and
	        // as NULL otherwise.
	        if (MigrationAddin.getMigrationConfig().getEmptyStringIsSpace()) {
	          retval = retval + " \"DECODE(:" + targetColName + ", CHR(00), ' ', :" + targetColName + ")\"";  
	        }else{
	          retval = retval + " \"DECODE(:" + targetColName + ", CHR(00), NULL, :" + targetColName + ")\"";  
	        }  
	      }
	      if ((orclType.equalsIgnoreCase("CLOB")) || (orclType.equalsIgnoreCase("NCLOB"))) {
	          // CLOB and NCLOB always use CHAR(2000000), replacing any length set above.
	          retval = "CHAR(2000000)";  
	        }  
	      
	      // Character targets return here, so the source-type checks below apply only to other
	      // destination types.
	      return retval;
	    }
		
		// These branches test the SQL Server source type rather than the Oracle target type.
		// DATETIME uses the timestamp mask and SMALLDATETIME uses the date mask from
		// MigrationConfig.
		if((server7DataType.equalsIgnoreCase("DATETIME")))
		{
			retval = "\"TO_TIMESTAMP(:" + targetColName + ", '" + MigrationAddin.getMigrationConfig().getTimeStampOfflineDateMask() + "')\"";
		}
		else if((server7DataType.equalsIgnoreCase("SMALLDATETIME")))
		{
			retval = "\"TO_DATE(:" + targetColName + ", '" + MigrationAddin.getMigrationConfig().getDateOfflineDateMask() + "')\"";
		}
		else if((colDataType.equalsIgnoreCase("MONEY")) || (colDataType.equalsIgnoreCase("MONEYN"))){
	          // TRANSLATE maps 1 to itself and deletes every comma, so 1,234.50 loads as 1234.50.
	          retval = "\"TRANSLATE (:" + targetColName + ",'1,','1')\"";        
		} else if (colDataType.equalsIgnoreCase("IMAGE")){
	          // With clob-to-blob generation on, the field text loads unchanged. Otherwise it is
	          // passed through HEXTORAW.
	          if (usesClobToBlob() && MigrationAddin.getMigrationConfig().getGenerateClobToBlob())
	          {
	            retval = " CHAR(2000000) ";
	          }else{
	            retval = " CHAR(2000000) \"HEXTORAW (:" + targetColName + ")\"";
	          }
		}
		return retval;
	}

	public String getDatafileExtension() {
		return "dat";
	}

    public int getPlatformMask() {
         return 16;
    }
    
    @Override
    public OfflineCapturer getOfflineCapturer() {
        // A new capturer is built on each call, with both constructor arguments null.
        return new SQLServer7OfflineCapturer(null, null);
    }

	@Override
	public String getPlatformNameforNavigator() {
        return "Microsoft SQL Server";      
	}
}
