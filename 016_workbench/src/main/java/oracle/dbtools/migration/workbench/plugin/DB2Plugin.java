/*
 * Migration plugin for DB2 sources. It opens JDBC connections through the DB2 driver, which it
 * loads once, and wraps them in DB2Provider. It also hands out the capturer, converter, quoter and
 * offline capturer. For offline data moves it writes db2 export commands, formats SQL*Loader
 * column clauses, wraps the configured delimiters, and rewrites the generated shell script so that
 * it connects to DB2 first.
 */
package oracle.dbtools.migration.workbench.plugin;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import oracle.dbtools.metadata.persistence.MdColumn;
import oracle.dbtools.migration.capture.offline.OfflineCapturer;
import oracle.dbtools.migration.convert.Converter;
import oracle.dbtools.migration.datamove.offline.Offline3rdPartyPrintStream;
import oracle.dbtools.migration.workbench.core.AbstractMigrationPlugin;
import oracle.dbtools.migration.workbench.core.MigrationAddin;
import oracle.dbtools.migration.workbench.core.MigrationPluginException;
import oracle.dbtools.migration.workbench.core.MigrationStorer;
import oracle.dbtools.migration.workbench.core.Quoter;
import oracle.dbtools.migration.workbench.core.StatementProvider;
import oracle.dbtools.migration.workbench.core.ThirdPartyDbProvider;
import oracle.dbtools.migration.workbench.core.preferences.MigrationConfig;
import oracle.dbtools.migration.workbench.core.preferences.MigrationPluginPreferences;
import oracle.dbtools.migration.workbench.offline.Db2OfflineCapturer;
import oracle.dbtools.raptor.dialogs.actions.XMLBasedObjectAction;

/**
 * Plugin for DB2 to Oracle migration.
 */

public abstract class DB2Plugin extends AbstractMigrationPlugin {

    /**
     * Wraps the column delimiter on both sides. With coldel "#" and delimiter d, an exported row
     * for columns A and B reads A#d#B#d#R, and getDataMoveColumnDelimiter yields #d#.
     */
    private static final String EXPORT_COLUMN_DELIMITER = "#";
    private static final String DB2_PLATFORM_NAME = "DB2";
    public static final String DRIVER_CLASS = "com.ibm.db2.jcc.DB2Driver";
    /**
     * Set only after the driver loads successfully, so a failed load is retried on the next call.
     */
    private static boolean s_driverLoaded = false;

    /** 
     * Get the Datatypes XML file name for the DB2 to Oracle conversion. 
     * 
     */
    @Override
    protected String getSupportedMapsXMLFileName() {
        return "/oracle/dbtools/migration/workbench/plugin/DB2SupportedDataTypesMap.xml";
    }

    /**
     * Returns a provider object that can perform operation specific to a
     * particular platform. This version takes a jdbc connection string.
     */
    @Override
    public ThirdPartyDbProvider getProvider(String connectionString) throws MigrationPluginException {
        try {
            // Every overload that takes a URL loads the driver before opening a new connection,
            // and wraps any SQLException.
            loadDriver();
            Connection connection = DriverManager.getConnection(connectionString);
            return new DB2Provider(this, connection);
        } catch (SQLException e) {
            throw new MigrationPluginException(e);
        }
    }

    @Override
    public ThirdPartyDbProvider getProvider(String dbConnection, Properties props) throws MigrationPluginException {
        try {
            loadDriver();
            Connection connection = DriverManager.getConnection(dbConnection, props);
            return new DB2Provider(this, connection);
        } catch (SQLException e) {
            throw new MigrationPluginException(e);
        }
    }

    @Override
    public String getIconFileName() {
        return "/oracle/dbtools/migration/workbench/plugin/db2actions/images/ibmdb2.png";
    }

    /**
     * Returns a provider object that can perform operation specific to a particular platform, using supplied user/password.
     */
    @Override
    public ThirdPartyDbProvider getProvider(String connectionString, String user, String password) throws MigrationPluginException {
        try {
            loadDriver();
            Connection connection = DriverManager.getConnection(connectionString, user, password);
            return new DB2Provider(this, connection);
        } catch (SQLException e) {
            throw new MigrationPluginException(e);
        }
    }

    /**
     * Returns a provider object that can perform operation specific to a particular platform.
     */
    @Override
    public ThirdPartyDbProvider getProvider(Connection connection) throws MigrationPluginException {
        // No driver load is needed here because the connection already exists.
        return new DB2Provider(this, connection);
    }

    /**
     * Loads the driver 
     */
    protected static void loadDriver() throws MigrationPluginException {
        if (s_driverLoaded) {
            return;
        }
        try {
            // Loading the class runs the driver's static initializer, which registers it with
            // DriverManager. The new instance is discarded.
            Class.forName(DRIVER_CLASS).newInstance();
            s_driverLoaded = true;
        } catch (ClassNotFoundException e) {
            throw new MigrationPluginException(e);
        } catch (InstantiationException e) {
            throw new MigrationPluginException(e);
        } catch (IllegalAccessException e) {
            throw new MigrationPluginException(e);
        }
    }

    /**
     * Plugin does not have any preference. Hence returning null.
     */
    @Override
    public MigrationPluginPreferences getPreferencePanel() {
        return null;
    }

    /**
     * Returns the Plugin corresponding platform identifier
     */
    @Override
    public int getPlatformMask() {
        return 65536;
    }

    @Override
    public OfflineCapturer getOfflineCapturer() {
        return new Db2OfflineCapturer();
    }

    /**
     * Returns the Platform name
     */
    public String getPlatformName() {
        return DB2_PLATFORM_NAME;
    }

    /**
     * Returns the Plugin name
     */
    public String getPluginName() {
        // For example "DB2 " followed by the version number.
        return getPlatformName() + " " + getVersionNumber();
    }
    
    @Override
    public void registerMenuItems() {
        XMLBasedObjectAction.registerPackage("oracle.dbtools.migration.workbench.plugin.db2actions");
    }

    @Override
    /**
     * Implementation for formatSQLLoaderColumn
     */
    public String formatSQLLoaderColumn(MdColumn srcColumn, MdColumn tgtColumn) {
        // An empty result means no special loader clause. Later checks overwrite earlier ones, so
        // a source type of LOB, XML, date or time beats the target-type rule.
        String formattedcolumnName = "";
        String srcColumnType = srcColumn.getColumnType();
        String columnName = tgtColumn.getColumnName();
        String colType = tgtColumn.getColumnType();
        Integer colPrec = tgtColumn.getPrecision();
    
        int colPrecint;
        // A null precision counts as 0, so character columns without a precision get no CHAR
        // clause.
        if (colPrec == null) {
            colPrecint = 0;
        } else {
            colPrecint = colPrec.intValue();
        }
    
        if ((colType.equalsIgnoreCase("CHAR") || colType.equalsIgnoreCase("NCHAR") || colType.equalsIgnoreCase("VARCHAR2") || colType
                .equalsIgnoreCase("NVARCHAR2")) && colPrecint >= 255) {
            // For example, a VARCHAR2 target with precision 300 gives "CHAR(300)"; precision 254
            // gives nothing.
            formattedcolumnName = "CHAR(" + colPrecint + ")";
        }
    
        if (srcColumnType.equalsIgnoreCase("BLOB") || srcColumnType.equalsIgnoreCase("CLOB") || srcColumnType.equalsIgnoreCase("XML")) {
            formattedcolumnName = "CHAR(1000000000)";
        }
    
        if (srcColumnType.equalsIgnoreCase("TIME") || srcColumnType.equalsIgnoreCase("TIMESTAMP")) {
            // For column C this gives the quoted loader expression "TO_TIMESTAMP(:C, 'mask')",
            // using the configured offline timestamp mask.
            formattedcolumnName =
                    "\"TO_TIMESTAMP(:" + columnName + ", '" + MigrationAddin.getMigrationConfig().getTimeStampOfflineDateMask() + "')\"";
        } else if (srcColumnType.equalsIgnoreCase("DATE")) {
            formattedcolumnName =
                    "\"TO_DATE(:" + columnName + ", '" + MigrationAddin.getMigrationConfig().getDateOfflineDateMask() + "')\"";
        }
        return formattedcolumnName;
    }

    public StatementProvider getStatementProviderForDataMove() {
       // Values whose runtime class implements an interface named ending in "DB2Xml" are read as
       // strings. All other values go through the default StatementProvider path.
       return new StatementProvider() {
        public Object getColumnValue(ResultSet rset, String columnName) throws SQLException {        
           Object ret = rset.getObject(columnName);
           if (ret!=null){
               // getInterfaces lists only interfaces declared directly on the runtime class, not
               // those inherited from superclasses. The match is by name, so no driver type is
               // referenced at compile time.
               Class[] interfaces = ret.getClass().getInterfaces();
               boolean isDB2Xml = false;
               for (Class interf : interfaces) {
                   if (interf.getName().endsWith("DB2Xml")){
                       isDB2Xml = true;
                       break;
                   }
               }
               if (isDB2Xml){
                   return rset.getString(columnName);
               }
           }
            // Null values and values that are not XML fall through to default handling.
            return super.getColumnValue(rset, columnName);
        }
    }; 
    }
    
    public Converter getConverter() {
        return new Db2Converter();
    }

    /*
     * Writes a db2 export command for the table to the offline script.
     */
    public boolean getDataExportCommmand(String tableName, 
            MdColumn[] columns, 
            String fileName, 
            Offline3rdPartyPrintStream sw) {

        MigrationConfig mm = MigrationAddin.getMigrationConfig();
        // The table section is opened before the command is built. If an exception occurs, the
        // method returns false without calling endTable.
        sw.startTable(tableName);

        try {
            String tblName = tableName;
            String strFileName = fileName;
            
            String colDel = mm.getEndColumnDelimiter();
            String strColDel = "'" + colDel + "'";
            
            String strRowDel = mm.getEndRowDelimiter();

            StringBuffer expcols = new StringBuffer();
            
            // Each column is followed by a literal of the quoted delimiter, so the select emits
            // the delimiter as its own value between columns.
            for(MdColumn field : columns){
                String columnName = field.getColumnName();
                
                // XML columns are serialized to CLOB so that export can write them.
                if ("XML".equals(field.getColumnType())){
                    columnName = "XMLSERIALIZE("+columnName+" AS CLOB)";
                }
                expcols.append(columnName).append(",").append(strColDel).append(",");
            }
            // Removes the trailing comma. With an empty columns array the length becomes -1, which
            // throws; the catch turns that into false.
            expcols.setLength(expcols.length()-1);
           
            StringBuffer expcmd = new StringBuffer("db2 export to ");
            // "data\\" is one backslash in the output, whatever the platform, while the lobs path
            // uses File.separator.
            expcmd.append("data\\").append(strFileName);
            expcmd.append(" of DEL lobs to ." + File.separator + " modified by " + getLobFileOption());
            expcmd.append(" coldel\"" + EXPORT_COLUMN_DELIMITER + "\"");
            expcmd.append(" datesiso nochardel \"select ").append(expcols);
            // Example: table S.T, columns A and X (XML), file T.dat, delimiter | and row delimiter
            // R produce: db2 export to data\T.dat of DEL lobs to ./ modified by  coldel"#"
            // datesiso nochardel "select A,'|',XMLSERIALIZE(X AS CLOB),'|', 'R' from S.\"T\"".
            expcmd.append(", '"+ strRowDel).append("' from ").append(addQuotesToFileName(tblName)).append("\"");
           
            sw.println(expcmd.toString());
            sw.endTable();
            return true;
        } catch (Exception excp) {
            return false;
         }
    }
    
    /**
     * Hook for subclasses. The empty default leaves "modified by" directly followed by the coldel
     * option.
     */
    protected String getLobFileOption() {
        return "";
    }
    
    /**
     * Format the delimter in case we are dealing with any database, such as db2
     */
    public String getDataMoveColumnDelimiter() {
        // For example, a base delimiter "|" becomes "#|#".
        String colDelimter = super.getDataMoveColumnDelimiter();
        return EXPORT_COLUMN_DELIMITER + colDelimter + EXPORT_COLUMN_DELIMITER;
    }
    
    /**
     * Format the row delimter in case we are dealing with any database, such as db2 to make sure we are dumping \n or
     * \r\n in the control file
     */
    public String getDataMoveRowDelimiter() {
        // Appends escape text, not control characters. A row delimiter R becomes R\n, or R\r\n
        // when the line separator is two characters long.
        String rowDelimter = super.getDataMoveRowDelimiter();
        String rowDelimterPerOS = getNewLineString();        
        //get the proper rowdelimter based on the OS
        return rowDelimter + rowDelimterPerOS;
    }
    
    private String getNewLineString(){
        String rowDelimterPerOS = "";
        //get the proper rowdelimter based on the OS
        if (System.getProperty("line.separator").length() == 2){
            // The string holds backslash characters, so the control file receives the escape
            // sequence itself.
            rowDelimterPerOS = "\\"+"r"+"\\"+"n"; //we want to print \r\n literally
        }else{
            rowDelimterPerOS = "\\"+"n"; //we want to print \n literally
        }
        
        return rowDelimterPerOS;
    }
    
    private String addQuotesToFileName(String strTableName){
        String quote = "\\\"";
        String tableName = strTableName.trim();
        // Only the part after the last dot is quoted. "SCH.TAB" becomes SCH.\"TAB\", and a name
        // without a dot (index -1) becomes \"TAB\".
        int lastIndexOf = tableName.lastIndexOf('.');
        StringBuffer sb = new StringBuffer(tableName);
  
        sb.insert(lastIndexOf + 1, quote);             
        String fileNameWithQuotesBegin = sb.toString();
        String strFileNameWithQuotesBeginEnd = fileNameWithQuotesBegin + quote;
        return strFileNameWithQuotesBeginEnd;
    }

    /**
     * Get the user selected DB2 platform name for display on the navigator icon tooltip.
     */
    @Override
    public String getPlatformNameforNavigator() {
        return getPlatformName();
    }

    /**
     * Anonymous subclass whose factory returns a plain DB2OnlineCapturer for the same storer and
     * connection.
     */
    public DB2Capturer getCapturer(final MigrationStorer migrationStorer, final Connection sourceConnection) {
        return new DB2Capturer(migrationStorer, sourceConnection) {
            @Override
            protected DB2OnlineCapturer getOnlineCapturer(MigrationStorer migrationStorer, Connection sourceConnection) {
                return new DB2OnlineCapturer(migrationStorer, sourceConnection);
            }
        };
    }

    /** Rewrites the generated shell script to add the db2 connect statement. */
    public void setConnectStatement(Offline3rdPartyPrintStream driver){
        String shellPathname = driver.getFilePathAndName(); 
        // Replaces the extension after the last dot with ".sh". The copy goes to a ".tmp" file
        // beside it.
        String shellName = shellPathname.substring(0, shellPathname.lastIndexOf("."))+".sh";
        String line = "";

        
        String tmpFileName = shellName.substring(0, shellName.lastIndexOf(".")) + ".tmp";
        File origFile = new File(shellName);
        File tmpFile = new File(tmpFileName);
        // The inserted lines take the database, user and password from the script's first three
        // positional arguments.
        String rep = "args=(\"$@\")\n"+
                     "db2 connect to ${args[0]} user ${args[1]} using ${args[2]}";

        BufferedReader reader = null;
        BufferedWriter out = null;
        boolean written = false;

        try {
            // A missing script makes FileReader throw FileNotFoundException. That is caught
            // silently before the temp file is created, so nothing is written.
            reader = new BufferedReader(new FileReader(origFile));
            out = new BufferedWriter(new FileWriter(tmpFile));

            if (origFile.exists()){
                while ((line = reader.readLine()) != null) {
                    if (line.contains("/\"")){
                        // The replacement turns each /" into \" in the copied line.
                        line = line.replaceAll("/\"", "\\\\\"");
                    }
                    // Lines are always written with "\n", whatever the platform.
                    out.append(line+'\n');
                    // The connect lines go straight after the first line containing "mkdir -p
                    // log", and after any later line that also contains it.
                    if (line.contains("mkdir -p log")){
                        out.append(rep+'\n');               
                    }
                }
            }
            out.flush();
            written = true;
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally{
            try {
                if (out!=null)
                    out.flush();
            } catch (IOException e) {
            }
            try{
                if (out!=null)
                    out.close();
            } catch (IOException e) {
            }    
            try {
                if (reader != null) {
                    reader.close();
                    // The original script is replaced only when the rewrite completed successfully.
                    // I/O errors are silently ignored.
                    if (written) {
                        origFile.delete();
                        tmpFile.renameTo(new File(shellName));
                    }
                }
            } catch (IOException e) {
            }
        } 
    }

    /**
     * Generates the data file name based on the object name for unloading(export) data from source database
     */
    @Override
    public String createDataFileName(String objectName, String type) {
        // Example: " SCH . MY TAB" trims to "SCH . MY TAB" and splits at the dot. Every part but
        // the last is trimmed, giving "SCH. MY TAB", then blanks become underscores:
        // "SCH._MY_TAB.dat".
        return replaceBlankSpaceWithUnderscoreInFileName(objectName) + ".dat";
    }
    
    //shell script needs the replacement 
    private String replaceBlankSpaceWithUnderscoreInFileName(String tableName){
        String underscore = "_";
        String blank = " ";
        String fileName1 = tableName.trim();
        String[] fileNameSubStrings = fileName1.split("\\.");
        int stringLength = fileNameSubStrings.length;
        String fileName2 = "";
        for (int i = 0; i < stringLength; i++){            
            if (i < stringLength - 1){
                fileName2 = fileName2 + fileNameSubStrings[i].trim() + ".";                
            }else{
                fileName2 = fileName2 + fileNameSubStrings[i]; 
            }            
        }
        // An input with no parts, such as "" or "...", keeps the trimmed original.
        if (fileName2.length() > 0){
            fileName1 = fileName2;
        }        
        if (fileName1.contains(blank)){
            fileName1 = fileName1.replaceAll(blank, underscore);
        }            
        return fileName1;    
    }

    @Override
    public Quoter getQuoter() {
        return new DB2Quoter();
    }

}
