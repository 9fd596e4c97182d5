/*
 * Registers DB2 for i (AS/400) release 6 and later as a migration source. It claims preferred
 * support for matching servers and supplies a capturer that uses the QSYS2-based
 * DB2IOnlineCapturer and names models after the connection. It also writes SQL*Loader LOBFILE
 * clauses for BLOB, CLOB and XML columns. formatSQLLoaderColumn and maybeQuoteSqlldrFieldReference
 * test the same type list, so the LOBFILE clause names the same _ref field the reference method
 * returns.
 */
package oracle.dbtools.migration.workbench.plugin.db2ISeriesv6;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Date;

import oracle.dbtools.metadata.persistence.MdColumn;
import oracle.dbtools.migration.capture.CaptureException;
import oracle.dbtools.migration.workbench.core.MigrationPlugin;
import oracle.dbtools.migration.workbench.core.MigrationStorer;
import oracle.dbtools.migration.workbench.plugin.DB2Capturer;
import oracle.dbtools.migration.workbench.plugin.DB2OnlineCapturer;
import oracle.dbtools.migration.workbench.plugin.DB2Plugin;

public class DB2Iv6Plugin extends DB2Plugin {
	
	private static final String DB2I_PLATFORM_NAME = "DB2I";
	
	public MigrationPlugin.PluginSupportLevel getPlatformSupportLevel(String name, int vmajor, int vminor, String formattedVers)
	  {

		// Example: a name containing "AS/400" with major version 7 is preferred; with major
		// version 5, or any name lacking "AS/400", support is none.
		if ((name.contains("AS/400")) && (vmajor >= 6))
	       {
	        return MigrationPlugin.PluginSupportLevel.SUPPORT_LEVEL_PREFERRED_VERSION;
	      }
	    return MigrationPlugin.PluginSupportLevel.SUPPORT_LEVEL_NONE;
	  }

	@Override
	public DB2Capturer getCapturer(final MigrationStorer migrationStorer, Connection sourceConnection) {
	        // An anonymous capturer, so only the online capturer and the model name differ from
	        // the DB2 defaults.
	        return new DB2Capturer(migrationStorer, sourceConnection) {

	        	@Override
	        	protected DB2OnlineCapturer getOnlineCapturer(MigrationStorer storer,Connection sourceConnection) {
	        		DB2IOnlineCapturer onlineCapturer = new DB2IOnlineCapturer(storer, sourceConnection);
	        		return onlineCapturer;
	        	}
	
	        	//Code specific to setting the model name
	        	@Override
	        	public String getModelName() throws CaptureException {
        			String modelName = null;
        			Date date = new Date();
        			// The name is built once and cached in m_modelName; later calls return it
        			// without touching the connection.
        			if (m_modelName == null) {
        				try {
        					DatabaseMetaData conMetaData = m_sourceConnection.getMetaData();
        					String url = conMetaData.getURL();
        					// The database part is the last colon-separated piece of the URL:
        					// "a:b:c" gives "c", and "a:b:" gives "b" because split drops trailing
        					// empty pieces.
        					String[] splitStr = url.split(":");
        					String dbName = url;
        					// A URL made only of colons splits to an empty array, and the whole
        					// URL is then kept as the name.
        					if (splitStr.length>0) {
        						dbName = splitStr[splitStr.length -1];
        					}
        					String dbProductName = conMetaData.getDatabaseProductName();
        					// The literal yields two backslashes, and the date-time follows the
        					// closing parenthesis with no space, e.g. \\c (DB2 UDB for AS/400)
        					// followed by the current date-time.
        					modelName = "\\\\"+dbName +" (" +dbProductName+")" +  DateFormat.getDateTimeInstance().format(date);
        				
        					m_modelName = modelName;
        			}
        			catch (SQLException sqle) {
        				throw new CaptureException(sqle);
        			}
        		}
        		return m_modelName;
	        	}
		};
	}
	
	@Override
	public String getPlatformName() {
		return DB2I_PLATFORM_NAME;
	}
	
    public String getPublishedVersion() {
        return "6";
      }

	@Override
    public String getVersionNumber() {
        return getPublishedVersion();
      }
	
	@Override
	public String formatSQLLoaderColumn(MdColumn srcCol, MdColumn tgtCol) {
		String result = "";
		String colType = srcCol.getColumnType();
		String tgtName = tgtCol.getColumnName();
		// Matched case-insensitively; a CLOB target column DOC yields " FILLER," plus a line
		// separator, then "DOC LOBFILE(DOC_ref) TERMINATED BY EOF".
		if (colType.equalsIgnoreCase("BLOB") || colType.equalsIgnoreCase("CLOB") || colType.equalsIgnoreCase("XML")) {
			String lobfileRef = maybeQuoteSqlldrFieldReference(srcCol, tgtCol);
			String nl = System.getProperty("line.separator");
			String lobStart = " FILLER," + nl;
			result = lobStart + tgtName+ " LOBFILE("+ lobfileRef +") TERMINATED BY EOF";
		} 
		else {
			result = super.formatSQLLoaderColumn(srcCol, tgtCol);
		}
		return result;
	}
	
	@Override
	public String maybeQuoteSqlldrFieldReference(MdColumn srcCol, MdColumn tgtCol) {
		String colType = srcCol.getColumnType();
		String result;
		// LOB types get an unquoted "<target column>_ref" name, which formatSQLLoaderColumn places
		// inside LOBFILE(); other types keep the inherited quoting.
		if (colType.equalsIgnoreCase("BLOB") ||colType.equalsIgnoreCase("CLOB") || colType.equalsIgnoreCase("XML")) {
			result = tgtCol.getColumnName() +"_ref";
		}
		else {
			result = super.maybeQuoteSqlldrFieldReference(srcCol,tgtCol);
		}
		return result;
	}


}
