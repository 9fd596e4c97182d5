/*
 * Plugs MySQL into the migration workbench: it opens JDBC connections wrapped in MySQL providers,
 * picks a streaming statement for data moves, and rates platform versions. It also builds the
 * offline path: mysqldump export commands, data file names, and SQL*Loader field clauses with
 * reserved-word quoting. The export commands carry <SERVER>, <USERNAME>, <PASSWORD> and
 * "<DESTINATION_PATH>" placeholders. setConnectStatement later swaps these for variables in the
 * generated .sh and .bat scripts. The static driver flag and driver version are shared by every
 * instance, and loadDriver must run before any connection is requested by URL.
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
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Properties;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.metadata.persistence.MdColumn;
import oracle.dbtools.migration.capture.offline.OfflineCapturer;
import oracle.dbtools.migration.convert.Converter;
import oracle.dbtools.migration.datamove.offline.Offline3rdPartyPrintStream;
import oracle.dbtools.migration.workbench.core.AbstractMigrationPlugin;
import oracle.dbtools.migration.workbench.core.MigrationAddin;
import oracle.dbtools.migration.workbench.core.MigrationPluginException;
import oracle.dbtools.migration.workbench.core.Quoter;
import oracle.dbtools.migration.workbench.core.StatementProvider;
import oracle.dbtools.migration.workbench.core.ThirdPartyDbProvider;
import oracle.dbtools.migration.workbench.core.preferences.MigrationConfig;
import oracle.dbtools.migration.workbench.core.preferences.MigrationPluginPreferences;
import oracle.dbtools.migration.workbench.mysql3.MySQLConverter;
import oracle.dbtools.migration.workbench.mysql3.MySQLDbProvider;
import oracle.dbtools.migration.workbench.mysql3.MySQLOfflineCapturer;
import oracle.dbtools.migration.workbench.mysql3.MySQLQuoter;
import oracle.dbtools.raptor.dialogs.actions.XMLBasedObjectAction;
import oracle.ide.config.Preferences;
import oracle.javatools.util.Version;

public class MySQLPlugin extends AbstractMigrationPlugin
{
    /**
     * Loaded by reflection in loadDriver, so the MySQL JDBC jar need only be on the classpath at
     * run time.
     */
    public static final String DRIVER_CLASS = "com.mysql.jdbc.Driver";
    /**
     * Static, so the driver class is loaded at most once per class loader, whatever the number of
     * plugin instances.
     */
    private static boolean s_driverLoaded = false;
    protected Converter m_converter;
    public static final String[] CAPTURE_MENU = new String[]{"TABLE", "TABLE_FOLDER", "VIEW", "VIEW_FOLDER", "FUNCTIONS", "FUNCTIONS_FOLDER", "PROCEDURES", "PROCEDURES_FOLDER", "INDEX", "INDEX_FOLDER","USER","USER_FOLDER"};

    /**
     * Shared by all instances; set by loadDriver from the Driver object, or lazily from connection
     * metadata when still null at data-move time.
     */
    private static Version m_driverVersion;
    /**
     * Lower and upper bounds handed to DBUtil.checkVersion to decide whether the row-streaming
     * statement is used.
     */
    private static final Version MIN_VER = new Version("3.0");
    private static final Version MAX_VER = new Version("5.1");
    /**
     * Built on first use in maybeQuoteSqlldrFieldReference and reused by later calls on the same
     * instance.
     */
    private HashSet<String> sqlldrReservedWords = null;
    
    public MySQLPlugin()
    {
    }
    
    public String getPlatformName()
    {
        return "MySQL";
    }
    
    public String getPluginName()
    {
        return getPlatformName();
    }

    public String getVersionNumber()
    {
        return "3.23";
    }
    
    /**
     * Each of the URL-based overloads calls loadDriver first, so the driver is registered with
     * DriverManager before the lookup. Any SQLException is wrapped in MigrationPluginException.
     */
    public ThirdPartyDbProvider getProvider(String connectString) throws MigrationPluginException
    {
        try
        {
            loadDriver();
            Connection conn = DriverManager.getConnection(connectString);
            return new MySQLDbProvider(conn);
        }
        catch(SQLException e)
        {
            throw new MigrationPluginException(e);
        }
    }

    public ThirdPartyDbProvider getProvider(String url, Properties props) throws MigrationPluginException
    {
        loadDriver();
        try
        {
            loadDriver();
            Connection conn = DriverManager.getConnection(url,props);
            return new MySQLDbProvider(conn);
        }
        catch(SQLException e)
        {
            throw new MigrationPluginException(e);
        }
    }

    protected String getSupportedMapsXMLFileName() {
      return "/oracle/dbtools/migration/workbench/mysql3/SupportedDataTypesMap.xml";
    }

    public ThirdPartyDbProvider getProvider(String connectString, String account, String passwd) throws MigrationPluginException
    {
        try
        {
            loadDriver();
            Connection conn = DriverManager.getConnection(connectString,account,passwd);
            return new MySQLDbProvider(conn);
        }
        catch(SQLException e)
        {
            throw new MigrationPluginException(e);
        }
    }

    /**
     * Wraps an already open connection, so no driver loading is needed here.
     */
    public ThirdPartyDbProvider getProvider(Connection conn) throws MigrationPluginException
    {
        return new MySQLDbProvider(conn);
    }

    @Override
    public StatementProvider getStatementProviderForDataMove() {
        return new StatementProvider() {
            // Called for each data-move connection; the driver version is filled in from this
            // connection only if loadDriver never recorded one.
            public Statement getStatementForDataMove(Connection c) throws SQLException {
                if (m_driverVersion == null && c != null) {
                    DatabaseMetaData dmd = c.getMetaData();
                    m_driverVersion = new Version(new int[]{dmd.getDriverMajorVersion(), dmd.getDriverMinorVersion()});
                }
                
                // Streams rows one at a time for supported driver versions
                if (DBUtil.checkVersion(m_driverVersion, MAX_VER, MIN_VER)){
                    // MySQL Connector/J only streams rows when the statement is forward-only and
                    // read-only and the fetch size is Integer.MIN_VALUE. With any other settings
                    // it buffers the whole result set in memory.
                    Statement stmt = c.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_READ_ONLY);
                    stmt.setFetchSize(Integer.MIN_VALUE);
                    return stmt;
                } else {
                    // Versions outside the checked range get the base StatementProvider's default
                    // statement.
                    return super.getStatementForDataMove(c);
                }
            }
        };
    }

    /**
     * Class.forName runs the driver's static initializer, which registers it with DriverManager.
     * The flag is set only after that succeeds, so a failed load is retried on the next call.
     */
    protected static void loadDriver() throws MigrationPluginException
    {
        if (!s_driverLoaded)
        {
            try
            {
                Object driver = Class.forName(DRIVER_CLASS).newInstance();
                // The version is recorded only when the loaded class really is a java.sql.Driver;
                // otherwise the flag is still set and the version stays as it was.
                if ( driver instanceof Driver) {
                    Driver theDriver = (Driver)driver;
                    m_driverVersion = new Version(new int[]{theDriver.getMajorVersion(), theDriver.getMinorVersion()});
                }
                s_driverLoaded = true;
            }
            catch (ClassNotFoundException e)
            {
                throw new MigrationPluginException(e);
            } catch (InstantiationException e) {
                throw new MigrationPluginException(e);
            } catch (IllegalAccessException e) {
                throw new MigrationPluginException(e);
            }
        }
    }

    public MigrationPluginPreferences getPreferencePanel()
    {
        return null;
    }

    public String getPublishedVersion()
    {
        return getVersionNumber();
    }

    /**
     * Created lazily and kept, so every caller of this instance shares one converter.
     */
    public Converter getConverter()
    {
        if (m_converter == null)
        {
            m_converter = new MySQLConverter();
        }
        return m_converter;
    }

    @Override
    public PluginSupportLevel getPlatformSupportLevel(String platformName, int majorVersion, int minorVersion, String variant)
    {
        if(!platformName.equals(getPlatformName()))
            return PluginSupportLevel.SUPPORT_LEVEL_NONE;

        // 3.23 and later 3.x releases are the preferred version.
        if(majorVersion == 3 && minorVersion >= 23)
            return PluginSupportLevel.SUPPORT_LEVEL_PREFERRED_VERSION;
    
        return PluginSupportLevel.SUPPORT_LEVEL_YES;
    }

    @Override
    public String getIconFileName()
    {
        return "/oracle/dbtools/migration/workbench/plugin/mysql/images/mysql.png";
    }

    public void registerMenuItems()
    {
        XMLBasedObjectAction.registerPackage("oracle.dbtools.migration.workbench.plugin.mysql");
    }
    
    public Quoter getQuoter(){
        return new MySQLQuoter();
    }
    /**
     * Prints one mysqldump -T command for the table to the offline stream and always returns true.
     * The angle-bracket placeholders are left for the script rewriters below to replace.
     */
    public boolean getDataExportCommmand(String tableName,
            MdColumn[] columns,
            String tnsName,
            Offline3rdPartyPrintStream os)
    {
        MigrationConfig cocfig = MigrationAddin.getMigrationConfig();
        String delim = cocfig.getEndColumnDelimiter();
        String rowdelim = cocfig.getEndRowDelimiter();
        MigrationConfig.getInstance(Preferences.getPreferences());
        // A qualified name needs the dot strictly inside it. "shop.orders" yields schema "shop"
        // and table "orders". "orders", ".orders" and "shop." fall through to the <DBNAME> form
        // with the whole name as the table.
        int sep = tableName.indexOf(".");
        String cmd = null;
        
        if(sep!=-1 && sep >0 && sep <tableName.length()-1)
        {
            String schema = tableName.substring(0,sep);
            String table = tableName.substring(sep+1);
            cmd = "mysqldump -h <SERVER> -u <USERNAME> " + "-p<PASSWORD>  -T " + "\"" + "<DESTINATION_PATH>" + "\""
            + " --fields-terminated-by=\"" + delim + "\" " + "--fields-escaped-by=\"\" "
            + "--lines-terminated-by=\"" + rowdelim + "\" " + "\"" + schema + "\" " + "\"" + table + "\" ";
        }
        else {
             cmd = "mysqldump -h <SERVER> -u <USERNAME> " + "-p<PASSWORD>  -T " + "\"" + "<DESTINATION_PATH>" + "\"" + " --fields-terminated-by=\"" + delim + "\" "
            + "--fields-escaped-by=\"\" " + "--lines-terminated-by=\"" + rowdelim + "\" " + "\"" + "<DBNAME>" + "\"" + " " + "\"" + tableName + "\"";
        }
        os.println(cmd);
        return true;
    }

    @Override
    public String createDataFileName(String sourcem, String targm) {
        if (sourcem != null)
        {
            int sep = sourcem.lastIndexOf(".");
            if (sep < sourcem.length() - 1)
            {
                // mysqldump -T names the table's data file after it, so "db.orders" gives
                // "orders.txt", and the fallback for example "ORDERS.txt".
                return sourcem.substring(sep + 1) + "." + getDatafileExtension();
            }
        }
        return targm + ".txt";
    }
    @Override
public String maybeQuoteSqlldrFieldReference(MdColumn it, MdColumn mdColumn) {
    
    String res = "";
    final String columnName = mdColumn.getColumnName().toUpperCase();
    // The word list is built only once, on first call, then reused.
    if (sqlldrReservedWords == null) {
        sqlldrReservedWords = new HashSet<String>();
        sqlldrReservedWords.add("AND");
        sqlldrReservedWords.add("FLOAT");
        sqlldrReservedWords.add("RECOVERABLE");
        sqlldrReservedWords.add("APPEND");
        sqlldrReservedWords.add("FORMAT");
        sqlldrReservedWords.add("REENABLE");
        sqlldrReservedWords.add("BADFILE");
        sqlldrReservedWords.add("GENERATED");
        sqlldrReservedWords.add("REPLACE");
        sqlldrReservedWords.add("BADDN");
        sqlldrReservedWords.add("GRAPHIC");
        sqlldrReservedWords.add("RESUME");
        sqlldrReservedWords.add("BEGINDATA");
        sqlldrReservedWords.add("INDDN");
        sqlldrReservedWords.add("SEQUENCE");
        sqlldrReservedWords.add("BLANKS");
        sqlldrReservedWords.add("INDEXES");
        sqlldrReservedWords.add("SINGLEROW");
        sqlldrReservedWords.add("BLOCKSIZE");
        sqlldrReservedWords.add("INFILE");
        sqlldrReservedWords.add("SKIP");
        sqlldrReservedWords.add("BY");
        sqlldrReservedWords.add("INSERT");
        sqlldrReservedWords.add("SMALLINT");
        sqlldrReservedWords.add("BYTEINT");
        sqlldrReservedWords.add("INTEGER");
        sqlldrReservedWords.add("SORTDEVT");
        sqlldrReservedWords.add("CHAR");
        sqlldrReservedWords.add("INTO");
        sqlldrReservedWords.add("SORTED");
        sqlldrReservedWords.add("CHARACTERSET");
        sqlldrReservedWords.add("LAST");
        sqlldrReservedWords.add("SORTNUM");
        sqlldrReservedWords.add("CONCATENATE");
        sqlldrReservedWords.add("LOAD");
        sqlldrReservedWords.add("SQL/DS");
        sqlldrReservedWords.add("CONSTANT");
        sqlldrReservedWords.add("LOG");
        sqlldrReservedWords.add("STORAGE");
        sqlldrReservedWords.add("CONTINUE_LOAD");
        sqlldrReservedWords.add("MAX");
        sqlldrReservedWords.add("STREAM");
        sqlldrReservedWords.add("CONTINUEIF");
        sqlldrReservedWords.add("MLSLABEL");
        sqlldrReservedWords.add("SYSDATE");
        sqlldrReservedWords.add("COUNT");
        sqlldrReservedWords.add("NEXT");
        sqlldrReservedWords.add("TABLE");
        sqlldrReservedWords.add("DATA");
        sqlldrReservedWords.add("NO");
        sqlldrReservedWords.add("TERMINATED");
        sqlldrReservedWords.add("DATE");
        sqlldrReservedWords.add("NULLCOLS");
        sqlldrReservedWords.add("THIS");
        sqlldrReservedWords.add("DECIMAL");
        sqlldrReservedWords.add("NULLIF");
        sqlldrReservedWords.add("TRAILING");
        sqlldrReservedWords.add("DEFAULTIF");
        sqlldrReservedWords.add("OPTIONALLY");
        sqlldrReservedWords.add("TRUNCATE");
        sqlldrReservedWords.add("DELETE");
        sqlldrReservedWords.add("OPTIONS");
        sqlldrReservedWords.add("UNLOAD");
        sqlldrReservedWords.add("DISABLED_CONSTRAINTS");
        sqlldrReservedWords.add("PARALLEL");
        sqlldrReservedWords.add("UNRECOVERABLE");
        sqlldrReservedWords.add("DISCARDDN");
        sqlldrReservedWords.add("PART");
        sqlldrReservedWords.add("USING");
        sqlldrReservedWords.add("DISCARDFILE");
        sqlldrReservedWords.add("PARTITION");
        sqlldrReservedWords.add("VARCHAR");
        sqlldrReservedWords.add("DISCARDMAX");
        sqlldrReservedWords.add("PIECED");
        sqlldrReservedWords.add("VARGRAPHIC");
        sqlldrReservedWords.add("DISCARDS");
        sqlldrReservedWords.add("POSITION");
        sqlldrReservedWords.add("VARIABLE");
        sqlldrReservedWords.add("DOUBLE");
        sqlldrReservedWords.add("PRESERVE");
        sqlldrReservedWords.add("WHEN");
        sqlldrReservedWords.add("ENCLOSED");
        sqlldrReservedWords.add("RAW");
        sqlldrReservedWords.add("WHITESPACE");
        sqlldrReservedWords.add("EXCEPTIONS");
        sqlldrReservedWords.add("READBUFFERS");
        sqlldrReservedWords.add("WORKDDN");
        sqlldrReservedWords.add("EXTERNAL");
        sqlldrReservedWords.add("RECLEN");
        sqlldrReservedWords.add("YES");
        sqlldrReservedWords.add("FIELDS");
        sqlldrReservedWords.add("RECNUM");
        sqlldrReservedWords.add("ZONED");
        sqlldrReservedWords.add("FIXED");
        sqlldrReservedWords.add("RECORD");
    }
    if (sqlldrReservedWords.contains(columnName)) {
        res = "\"" + columnName + "\"";
    }
    else {
        res = mdColumn.getColumnName();
    }
    return res;
}
    @Override
    public String getDatafileExtension() {
        return "txt";
    }
    @Override
    public String formatSQLLoaderColumn(MdColumn fromCol, MdColumn     toCol)
    {
    	
     boolean nullif = true;
     String res = "";
	 	 String target_name = toCol.getColumnName();
		 String type = toCol.getColumnType();
    	 Integer size = toCol.getPrecision(); 
		 int sizeInt = 0;
		 if (size ==null) {
			 sizeInt = 0;
		 } else {
			 sizeInt = size;
		 }

   	
	    if (type.equalsIgnoreCase("CHAR") || type.equalsIgnoreCase("NCHAR") || type.equalsIgnoreCase("VARCHAR2") || type.equalsIgnoreCase("NVARCHAR2") || type.equalsIgnoreCase("CLOB") || type.equalsIgnoreCase("NCLOB")){
    		    // Only lengths of 255 or more get an explicit CHAR(n), so VARCHAR2(300) starts as
    		    // "CHAR(300)" while VARCHAR2(100) starts empty.
    		    if (sizeInt >= 255) {
    		        res = "CHAR(" + sizeInt + ")";
    		    }
    		    // Character types map the text NULL to null through DECODE instead of NULLIF. A
    		    // null field becomes either a single space or null, depending on the
    		    // empty-string-is-space setting.
    		    if (type.equalsIgnoreCase("VARCHAR2") || type.equalsIgnoreCase("NVARCHAR2") || type.equalsIgnoreCase("CHAR") || type.equalsIgnoreCase("NCHAR")){
    		        if (MigrationAddin.getMigrationConfig().getEmptyStringIsSpace()) {
    		            res = res + " \"DECODE(:" + target_name + ", 'NULL', NULL, NULL, ' ', :" + target_name+")\"";
    		        }
    		        else {
    		            res = res + " \"DECODE(:" + target_name + ", 'NULL', NULL, NULL, NULL, :" + target_name+")\"";
    		        }
    		        nullif = false;
    		    }
    		    // LOBs override any CHAR(n) set above with a fixed 2000000-character buffer, and
    		    // they keep the NULLIF clause.
    		    if (type.equalsIgnoreCase("CLOB") || type.equalsIgnoreCase("NCLOB")) {
    		        res = "CHAR(" + "2000000" + ")";
    		    }
    		    
	    } else if (type.equalsIgnoreCase("TIMESTAMP")) {
	    	    nullif = false;
	    	    // translate deletes 0, space, -, comma, colon and dot, keeping only 1. A value
	    	    // such as "0000-00-00 00:00:00" therefore becomes an empty string, which Oracle
	    	    // treats as null. Such values load as null instead of failing TO_TIMESTAMP.
	    	    res = "\"TO_TIMESTAMP(DECODE(:"+target_name+", 'NULL', NULL, "+ "DECODE(translate(:"+target_name+",'10 -,:.','1'), null, null,:"+target_name+")), '"+MigrationAddin.getMigrationConfig().getTimeStampOfflineDateMask()+"')\"";

	    } else if (type.equalsIgnoreCase("DATE")) {
	    	    nullif = false;
	    	    // Uses the same zero-value test as the TIMESTAMP branch, parsed with the
	    	    // configured offline date mask.
	    	    res = "\"TO_DATE("+"DECODE(:"+target_name+", 'NULL', NULL, "+ " DECODE(translate(:"+target_name+",'10 -,:.','1'), null, null,:"+target_name+")), "+ " '"+MigrationAddin.getMigrationConfig().getDateOfflineDateMask()+"')\"";

	    } else if (type.equalsIgnoreCase("INTERVAL DAY TO SECOND")) {
	    	    nullif = false;
	    	    // Splits an h:m:s value on colons and turns whole days out of the hours. For
	    	    // "49:30:15", FLOOR(49/24)=2 and MOD(49,24)=1, so the result is "2 1:30:15" for
	    	    // TO_DSINTERVAL.
	    	    res = "\"TO_DSINTERVAL(DECODE(:"+target_name+", 'NULL', NULL, "+
	    	                    "TO_CHAR(FLOOR(REGEXP_SUBSTR(:"+target_name+", '[^:]+', 1, 1)/24)) || ' ' ||"+
	    	                    "TO_CHAR(MOD(REGEXP_SUBSTR(:"+target_name+", '[^:]+', 1, 1), 24)) || ':' ||"+
	    	                    "REGEXP_SUBSTR(:"+target_name+", '[^:]+', 1, 2) || ':' ||"+
	    	                    "REGEXP_SUBSTR(:"+target_name+", '[^:]+', 1, 3)))\"";

	    } else if (type.equalsIgnoreCase("BLOB")) {
	    	    // BLOB data is read as a 2000000-character field and still gets the NULLIF clause.
	    	    res = " CHAR(" + "2000000" + ") ";
	    }
	// The field reference goes through the reserved-word check, so a column named DATE is compared
	// as "DATE".
	if (nullif){
		res = res +" NULLIF "+maybeQuoteSqlldrFieldReference(fromCol,toCol)+" = 'NULL'";
    }	
	return res;
   }

	@Override
	public int getPlatformMask() {
		return 1;
	}
   	public OfflineCapturer getOfflineCapturer(){
       return new MySQLOfflineCapturer();   
    }
	@Override
	public String getPlatformNameforNavigator() {
		return "MySQL";
	}
	
	@Override
	public void setConnectStatement(Offline3rdPartyPrintStream origPs) {
		setConnectStatementForShellScript(origPs);
		setConnectStatementForBatchFile(origPs);
	}
	
	/**
	 * Derives the paths by replacing the stream file's extension, so "/out/run.txt" gives
	 * "/out/run.sh" and the temp file "/out/run.tmp". The path must contain a dot. Lines are
	 * copied to the temp file with placeholders swapped for shell variables.
	 */
	public void setConnectStatementForShellScript(Offline3rdPartyPrintStream origPs) {
		final String shline="args=(\"$@\")";
		final String line1="server=${args[0]}\n";
		final String line2="username=${args[1]}\n";
		final String line3="password=${args[2]}\n";
		String origFilename = origPs.getFilePathAndName();
		origFilename = origFilename.substring(0, origFilename.lastIndexOf("."))+".sh";
		String outputFilename = "";
		outputFilename = origFilename.substring(0, origFilename.lastIndexOf("."))+".tmp";
		BufferedReader br = null;
		BufferedWriter bw = null;
		File inf  = new File(origFilename);
		File outf = new File(outputFilename);
		String nameLine;
		boolean failed = false;
		// The header captures the script's arguments and sets server, username and password from
		// positions 0, 1 and 2. It is written only after a line containing "mkdir -p log".
		nameLine = shline+'\n';
		nameLine += line1;
		nameLine += line2;
		try {
		    // If the .sh file is missing, FileReader throws before the writer is created. Both
		    // streams then stay null, so no temp file is made and nothing is renamed.
		    br = new BufferedReader(new FileReader(inf));
		    bw = new BufferedWriter(new FileWriter(outf));
		    
		    if (inf.exists()) {
		        String s;
		        while ((s = br.readLine()) != null) {
		            String line;
		            if (s.contains("mkdir -p log")) {
		                bw.append(s+'\n');
		                line = nameLine+line3+'\n';
		                bw.append(line); 
		            }
		            else {
		                line  = s.replace("<SERVER>", "$server");
		                line  = line.replace("<USERNAME>", "$username");
		                line  = line.replace("<PASSWORD>", "$password");
		                // The quoted destination placeholder becomes the relative directory data,
		                // so mysqldump -T writes its files into ./data.
		                line  = line.replace("\"<DESTINATION_PATH>\"", "data");
		                bw.append(line+'\n');
		            }
		                }
		    }
		} 
		catch (FileNotFoundException e){
		    failed = true;
		} 
		catch (IOException e){
		    failed = true;
		} 
		finally{
		    try{
		        if (bw != null){
		            // Flush and close are attempted separately, and a failure in either marks the
		            // rewrite as failed so the original script is kept.
		            bw.flush();
		        }
		    } catch (IOException e){
		        failed = true;
		    }
		    try{
		        if (bw != null){
		            bw.close();
		        }
		    } catch (IOException ex){
		        failed = true;
		    }
		    // The original script is replaced by the rewritten temporary file only if the reader
		    // was opened and the rewrite completed without an I/O error.
		    try{
		        if (br != null){
		            br.close();
		            if (!failed) {
		                inf.delete();
		                outf.renameTo(new File(origFilename));
		            }
		        }
		    } catch (IOException ex){
		    }
		}
        
   }		
	/**
	 * Mirrors the shell rewrite for the .bat sibling. It uses %1 to %3 for the arguments and
	 * %server%-style variables, and the header goes after a line containing "mkdir log".
	 */
	public void setConnectStatementForBatchFile(Offline3rdPartyPrintStream origPs) {
		
		final String line1="set server=%1\n";
		final String line2="set username=%2\n";
		final String line3="set password=%3\n";
		String origFilename = origPs.getFilePathAndName();
		origFilename = origFilename.substring(0, origFilename.lastIndexOf("."))+".bat";
		String outputFilename = "";
		outputFilename = origFilename.substring(0, origFilename.lastIndexOf("."))+".tmp";
		BufferedReader br = null;
		BufferedWriter bw = null;
		File inf  = new File(origFilename);
		File outf = new File(outputFilename);
		String nameLine;
		boolean failed = false;
		nameLine = "";
		nameLine +=line1;
		nameLine +=line2;
		try{
		    // A missing .bat file leaves both streams null, so the finally block neither renames
		    // nor deletes anything.
		    br = new BufferedReader(new FileReader(inf));
		    bw = new BufferedWriter(new FileWriter(outf));
		    
		    if (inf.exists()) {
		        String s;
		        while ((s = br.readLine()) != null) {
		            String line;
		            if (s.contains("mkdir log")) {
		                bw.append(s+'\n');
		                line = nameLine+line3+'\n';
		                bw.append(line); 
		            }
		            else {
		                line  = s.replace("<SERVER>", "%server%");
		                line  = line.replace("<USERNAME>", "%username%");
		                line  = line.replace("<PASSWORD>", "%password%");
		                // Like the shell form, the quoted destination placeholder is replaced by
		                // data so exports land in a data subdirectory.
		                line  = line.replace("\"<DESTINATION_PATH>\"", "data");
		                bw.append(line+'\n');
		            }
		                }
		    }
		} 
		catch (FileNotFoundException e){
		    failed = true;
		} 
		catch (IOException e){
		    failed = true;
		} 
		finally{
		    try{
		        if (bw != null){
		            // Any flush or close error sets failed, which stops the temp file from
		            // replacing the batch file.
		            bw.flush();
		        }
		    } catch (IOException e){
		        failed = true;
		    }
		    try{
		        if (bw != null){
		            bw.close();
		        }
		    } catch (IOException ex){
		        failed = true;
		    }
		    // The original batch file is replaced by the rewritten temporary file only if the
		    // reader was opened and the rewrite completed without an I/O error.
		    try{
		        if (br != null){
		            br.close();
		            if (!failed) {
		                inf.delete();
		                outf.renameTo(new File(origFilename));
		            }
		        }
		    } catch (IOException ex){
		    }
		}
	}
}
