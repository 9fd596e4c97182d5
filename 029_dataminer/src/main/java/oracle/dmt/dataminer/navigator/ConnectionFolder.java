/*
 * Represents one database connection in the Data Miner navigator tree and owns a lazily opened
 * connection that all child nodes share, along with the database version read when it opens.
 * checkConnection runs an ordered chain of checks on that connection: user, database, options,
 * repository, compatibility level and grants. A failed check shows a dialog, may schedule a
 * configuration run on the Swing event thread, and returns false so the caller stops opening the
 * node. closeConnection, reached through closeImpl and delete, releases the connection and clears
 * the cached version and validation flag. Static helpers set session NLS numeric characters and
 * other ALTER SESSION settings on a given connection, and open a connection under a given user and
 * role.
 */
package oracle.dmt.dataminer.navigator;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.utils.ConnectionCanceledException;
import oracle.dmt.dataminer.navigator.net.DMURLFormatHelper;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.utils.ConfigUtils;
import oracle.dmt.dataminer.utils.DataMinerConnections;
import oracle.dmt.dataminer.utils.SQLHelper;
import oracle.dmt.dataminer.utils.UtilsLrb;
import oracle.i18n.text.OraDecimalFormatSymbols;
import oracle.i18n.util.OraLocaleInfo;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.model.UpdateMessage;
import oracle.javatools.db.DBException;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.util.Version;
import oracle.jdeveloper.db.ConnectionException;
import oracle.jdeveloper.db.DatabaseConnections;
import oracle.jdeveloper.db.adapter.DatabaseProvider;
import oracle.jdevimpl.db.adapter.DatabaseProviderHelper;

public class ConnectionFolder
  extends BaseTreeNode
{
  /**
   * Opened on the first getSharedConnection call and cleared by closeConnection; whether it is
   * non-null is what isConnected and getIcon report.
   */
  private Connection _conn = null;
  /**
   * Three states: null before any check, true once checkConnection passes every step, false after
   * closeConnection.
   */
  private Boolean connectionIsValid = null;
  /**
   * Filled in together with _conn, so a null value means no shared connection has been opened
   * since the last close.
   */
  private Version _dbVersion = null;
  
  /**
   * With GROUPING_SEPARATOR, the separator pair that needs no session change: '.' for decimals and
   * ',' for grouping.
   */
  private static final char DECIMAL_SEPARATOR = '.';
  private static final char GROUPING_SEPARATOR = ',';

  /**
   * ALTER SESSION statements run by setConnectionAlterSessionFixes
   */
  private static final String[] ALTER_SESSION_FIXES = {
    "ALTER SESSION set \"_optimizer_reuse_cost_annotations\"=false",
    "ALTER SESSION set NLS_NUMERIC_CHARACTERS=\".,\""};

  public boolean isDeleteable()
  {
    return true;
  }
  
  /**
   * Ensures that there is a connection to the database and a cached database version number.
   * If the connection is created, then the version number will be obtained from the database
   * and cached in a local variable.
   * <p>
   * The retrieved connection is shared by all callers of this method, so calls to this method must be careful that
   * they do not close or otherwise mess with the shared connection.
   * 
   * @throws Exception on any failure to open a new connection
   */
  protected Connection getSharedConnection() throws Exception
  {
    // Only the first call, or the first after closeConnection, opens a connection, so the version
    // query runs once per opened connection.
    if (_conn == null)
    {
      _conn = DataMinerConnections.getInstance().createPrivateConnection( getConnectionName() );

      //cache the database version
      _dbVersion = ConfigUtils.getDatabaseVersion(_conn);
    }            
    
    return _conn;
  }
  
  /**
   * Retrieves the database version from the cached version, or by obtaining it directly from the db.
   * @return the database version of this connection folder.
   * @throws Exception on any failure to obtain the db version number
   */
  public Version getDbVersion() throws Exception{
      // The version is read only when the shared connection opens, so asking for it can open the
      // connection as a side effect and throw whatever opening throws.
      if ( _dbVersion == null ) //connection hasnt been shared yet
        getSharedConnection();
      
      return _dbVersion;
  }
  
  /**
   * Returns a connection for individual use by callees.  Callees must close this connection when finished.
   * @return a private connection.  Must be closed by callers.
   * @throws Exception if the connection cannot be obtained
   */
  public Connection getUniqueConnection() throws Exception
  {            
    // Each call opens a new connection keyed by the label; getConnectionName returns the same
    // label, so this and the shared connection use the same stored connection definition.
    return DataMinerConnections.getInstance().createPrivateConnection( getLabel() );
  }
  
  public void initializeConnectionLocaleNumberFormat(Connection con)
    throws Exception
  {
    PreparedStatement pstmt = null;

    try
    {
      // NLS_NUMERIC_CHARACTERS takes the decimal character first and the grouping character
      // second, so ".," gives '.' decimals and ',' grouping.
      pstmt = con.prepareStatement("alter session set NLS_NUMERIC_CHARACTERS=\".,\"");
      pstmt.execute();
      // Nulling after the close stops the finally block from closing it again; the finally close
      // runs only when prepare or execute threw.
      pstmt.close();
      pstmt = null;
    }
    finally
    {
      if (null != pstmt)
        try
        {
          pstmt.close();
        }
        catch (Exception e) {}
    }
  }
  
  public static boolean isNumericFormatChangeRequired()
  {
    boolean bchangeNumFormat = false;

    OraLocaleInfo localeInfo = OraLocaleInfo.getInstance(Locale.getDefault());
    OraDecimalFormatSymbols symbols = new OraDecimalFormatSymbols(localeInfo);

    // Returns false only when the default locale already uses '.' for decimals and ',' for
    // grouping; any other pair, for example ',' and '.', returns true.
    if ((symbols.getDecimalSeparator() == DECIMAL_SEPARATOR) && (symbols.getGroupingSeparator() == GROUPING_SEPARATOR))
      bchangeNumFormat = false;
    else
      bchangeNumFormat = true;

    return bchangeNumFormat;
  }

  public static String getNumericFormatForLocale()
  {
    OraLocaleInfo localeInfo = OraLocaleInfo.getInstance(Locale.getDefault());
    OraDecimalFormatSymbols symbols = new OraDecimalFormatSymbols(localeInfo);

    // Decimal is appended first and grouping second, matching NLS_NUMERIC_CHARACTERS order; a
    // locale with ',' decimal and '.' grouping yields ",.", which setConnectionLocaleNumberFormat
    // can apply.
    StringBuffer format = new StringBuffer();
    format.append(symbols.getDecimalSeparator());
    format.append(symbols.getGroupingSeparator());
    return format.toString();
  }
  
  
  public static String getCurrentNumericNLSSettingsFromDB(Connection conn) throws Exception{
    String dbFormat = null;
      
    SQLHelper sqlHelper = new SQLHelper();
    
    // Returns null if no row comes back; otherwise a two-character string such as ".," in the same
    // order getNumericFormatForLocale builds.
    String queryString = "select parameter, value from NLS_SESSION_PARAMETERS \n"
                        +"where parameter = 'NLS_NUMERIC_CHARACTERS'";
    try
    {
        sqlHelper.pstmt =  conn.prepareStatement( queryString );
        sqlHelper.rs = sqlHelper.pstmt.executeQuery();
        if ( sqlHelper.rs.next() )
        {
          dbFormat = sqlHelper.rs.getString("value"); 
        }
    }
    finally
    {
      sqlHelper.close();
    }
    return dbFormat;
  }
  
  
  
  
  public static void setConnectionLocaleNumberFormat( Connection conn, String format ) throws SQLException{
    SQLHelper sqlHelper = new SQLHelper();
    
    // format is placed inside the double quotes as is, so it should be a decimal-then-grouping
    // pair like those from getNumericFormatForLocale or getCurrentNumericNLSSettingsFromDB.
    String changeFormatStatement = "alter session set NLS_NUMERIC_CHARACTERS=\""+format+"\"";
    
    try
    {
        sqlHelper.pstmt =  conn.prepareStatement( changeFormatStatement );
        sqlHelper.pstmt.execute();
        
    }
    finally
    {
      sqlHelper.close();
    }
  }

  public static void setConnectionAlterSessionFixes(Connection con)
    throws SQLException
  {
    SQLHelper sqlHelper = new SQLHelper();
    try {
      // Statements run in array order, so the numeric characters are set to ".," after the
      // optimizer setting; the first failure throws and leaves later statements unrun.
      for (int i = 0; i < ALTER_SESSION_FIXES.length; i++) {
        sqlHelper.pstmt = con.prepareStatement(ALTER_SESSION_FIXES[i]);
        sqlHelper.pstmt.execute();
      }
    }
    finally {
      sqlHelper.close();
    }
  }
  
  public static String[] getConnectionAlterSessionFixes()
  {
    return ALTER_SESSION_FIXES;
  }

  public static Connection getSYSDBAConnection(String conName, String user)
  {
    Connection conn = null;
    try
    {
      // Returns null when connecting fails; the error is shown to the user here instead of being
      // thrown.
      conn = getConnectionAs(conName, user, "SYSDBA");
    }
    catch (Exception e)
    {
      Throwable cause = e.getCause();
      // Error code 1017 on the wrapped SQL cause gets the localized authentication message; every
      // other failure shows the exception dialog.
      if ((cause instanceof SQLException) && (((SQLException)cause).getErrorCode() == 1017))
        MessageDialog.critical(Ide.getMainWindow(), DataminerNavigatorLrb.get("AUTHENTICATION_FAIL_MSG"), DataminerNavigatorLrb.get("AUTHENTICATION_FAIL_TITLE"), null);
      else {
        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e, "Failed to connect to database.");
      }
    }
    return conn;
  }

  private static Connection getConnectionAs(String conName, String user, String role)
    throws Exception
  {
    // The stored properties are cloned so the edits below apply only to this login: user and role
    // are replaced, and the password, connection name and worksheet name entries are removed.
    Properties props = (Properties)DatabaseConnections.getInstance().getProperties(conName).clone();
    props.put("user", user);
    props.remove("password");
    props.put("role", role);
    props.put("SavePassword", "false");
    props.remove("ConnName");
    props.remove("UnsharedWorksheetOriginalConnectionName");
    DatabaseProvider provider = new DatabaseProvider(props);

    Connection conn = null;
    boolean cont = true;

    // retry until connected or the user cancels the login
    while (cont)
    {
      // A failure other than a cancel loops back to another attempt, after showing its message
      // when the code is 1017. The loop ends on success, returning the connection, or on cancel,
      // leaving conn null.
      try {
        // Removed before every attempt so each try starts without a password entry in props.
        props.remove("password");
        conn = provider.getConnection();
        cont = false;
      }
      catch (SQLException eSQL) {
        if (((Object)eSQL instanceof ConnectionCanceledException))
        {
          cont = false;
        }
        else if ((eSQL instanceof SQLException))
        {
          if (((SQLException)eSQL).getErrorCode() == 1017) {
            MessageDialog.critical(Ide.getMainWindow(), eSQL.getMessage(), "Authentication Failure", null);
          }
        }
        else
        {
          throw eSQL;
        }
      }
    }

    // Runs after the loop on both success and cancel, calling the password prompter's disconnect
    // for these properties.
    DatabaseProviderHelper.getPasswordPrompter().disconnect(props);
    return conn;
  }

  public String getUserAccountName()
    throws ConnectionException, DBException
  {
    // A double-quoted name keeps its case with the quotes stripped, an unquoted one is uppercased:
    // scott gives SCOTT, "Scott" gives Scott.
    String userName = DatabaseConnections.getInstance().getProperties(getLabel()).getProperty("user");
    if (StringUtils.isDoubleQuotedString(userName))
      userName = StringUtils.trimDoubleQuotes(userName);
    else {
      userName = userName.toUpperCase();
    }
    assert (userName != null) : "Username of a connection cannot be null";
    return userName != null ? userName : null;
  }
  
  public Icon getIcon(){
    // The icon reflects whether the shared connection is currently open.
    if (_conn == null){
      return OracleIcons.getIcon("database.png");
    }
    else{
      return OracleIcons.getIcon("dbconn.png");
    }    
  }
   
  public boolean isConnected(){
    return (_conn != null);
  }
  
  public static ConnectionFolder getConnectionFolder(Context context)
  {
    ConnectionFolder folder = null;

    // The context's node wins; only when it has none is the first selected element used, and an
    // empty selection leaves node null.
    Node node = context.getNode();
    if (node == null) {
      Element[] elements = context.getSelection();
      assert (elements != null) : "Selection is null";
      if (elements.length != 0)
      {
        node = (Node)elements[0];
      }
    }
    DataMinerNode dataMinerNode = (DataMinerNode)node;
    // A missing node and the root Connections node both give null; a ConnectionFolder is its own
    // folder; any other node is asked for its folder as a DataMinerNode.
    if (node == null)
    {
      folder = null;
    } else if ((node instanceof Connections))
    {
      folder = null;
    } else if ((node instanceof ConnectionFolder))
    {
      folder = (ConnectionFolder)node;
    }
    else
    {
      folder = dataMinerNode.getConnectionFolder();
    }
    assert (folder != null) : "Unable to get connection folder.";
    return folder;
  }
  
  protected void closeConnection()
  {
    // Releases the registered private connection, marks the folder unvalidated, drops the cached
    // version so the next open re-reads it, then closes; the finally clears _conn even if a step
    // threw, so isConnected turns false and getSharedConnection opens afresh.
    if (_conn != null){
      try{  
        DataMinerConnections.getInstance().closePrivateConnection(getLabel());
        connectionIsValid = false;
        _dbVersion = null; //drop the cache just in case
        _conn.close(); //always close regardless
    
      }catch(Exception e){
        e.printStackTrace();
      }finally{
        _conn = null;
      }   
    }
  }

  public String getConnectionName(){
    return getLabel();
  }
  
  public static void delete(Element[] elements)
    throws Exception
  {
    DatabaseConnections dbConnections = DatabaseConnections.getInstance();
    final Connections connsFolder = Connections.getInstance();

    // Each element must be a ConnectionFolder; its stored definition is removed and its connection
    // closed before the tree is touched.
    for (Element element : elements)
    {
      final ConnectionFolder connFolder = (ConnectionFolder)element;

      dbConnections.removeConnection(connFolder.getConnectionName());
      connFolder.closeConnection();

      // invokeAndWait blocks until this folder's tree update finishes on the event thread, so
      // folders are handled one at a time and saveConnections runs only after all have left the
      // tree.
      SwingUtilities.invokeAndWait(new Runnable(){
        
        public void run(){
          // Each child closes its own children before the folder is removed from the Connections
          // node.
          for (Iterator i = connFolder.getChildren(); i.hasNext(); ) {
            DataMinerNode dmn = (DataMinerNode)i.next();
            dmn.closeChildren();
          }

          connsFolder.remove(connFolder, true);
          UpdateMessage.fireChildRemoved(connsFolder, connFolder);
          connsFolder.markDirty(false);
        }
      });
    }       
    // Saved once after the loop, so all removed definitions are persisted together.
    dbConnections.saveConnections();
  }
  
  public void disconnect() throws Exception{
    //closes the children, removes them and closes the node, which releases the Connection
    Iterator children = getChildren();
    while ( children.hasNext() ){
      DataMinerNode dmn = (DataMinerNode)(children.next());
      dmn.closeChildren();
    }
    
    removeAll();
    close();    
  }

  public BigDecimal getId()
  {
    return null;
  }

  public void setConnectionValidated(Boolean isValidated)
  {
    this.connectionIsValid = isValidated;
  }

  public Boolean isConnectionValidated()
  {
    return this.connectionIsValid;
  }

  public static boolean checkDatabase(Connection conn)
    throws Exception
  {
    // Compatibility is checked before the Data Mining option; the first failure shows its dialog
    // and returns false without the second check.
    if (!ConfigUtils.isCompatibleDatabase(conn))
    {
      MessageDialog.critical(Ide.getMainWindow(), DataminerNavigatorLrb.get("INCOMPATIBLE_DB"), DataminerNavigatorLrb.get("CONNECTION_ERROR"), null);
      return false;
    }
    if (!ConfigUtils.isDataMiningOptionInstalled(conn))
    {
      MessageDialog.critical(Ide.getMainWindow(), DataminerNavigatorLrb.get("NO_DATAMINING_OPTION"), DataminerNavigatorLrb.get("CONNECTION_ERROR"), null);
      return false;
    }

    return true;
  }
  
  public boolean checkConnection()
    throws Exception
  {
    // Opened first so the database version is cached before the version check below, and all later
    // checks use the shared connection.
    Connection conn = getSharedConnection();

    // Judged from the connection definition by label; the dialog shown is the SYSDBA-not-allowed
    // message, and it fails before any database check.
    if (!ConfigUtils.isValidUserConnection(getLabel()))
    {
      MessageDialog.critical(Ide.getMainWindow(), DataminerNavigatorLrb.get("SYSDBA_CONN_NOT_ALLOWED"), DataminerNavigatorLrb.get("SYSDBA_CONN_NOT_ALLOWED_TITLE"), null);
      return false;
    }

    if (!checkDatabase(conn))
      return false;

    ConfigUtils.TextAndXMLDBState textAndXMLDBInstalled = ConfigUtils.isTextAndXMLDBInstalled(conn);

    // Both the text and XML DB options must be present; the switch maps which one is missing to
    // its message, with the Data Mining message as fallback.
    if (textAndXMLDBInstalled != ConfigUtils.TextAndXMLDBState.BOTH) {
      String installMsgKey = "";
      String isInstalledMsg = "";
      switch (textAndXMLDBInstalled) {
      case NONE:
        isInstalledMsg = DataminerNavigatorLrb.get("NO_TEXT_OR_XMLDB_OPTION");
        break;
      case TEXT_ONLY:
        isInstalledMsg = DataminerNavigatorLrb.get("NO_XMLDB_OPTION");
        break;
      case XML_DB_ONLY:
        isInstalledMsg = DataminerNavigatorLrb.get("NO_TEXT_OPTION");
        break;
      default:
        isInstalledMsg = DataminerNavigatorLrb.get("NO_DATAMINING_OPTION");
      }

      MessageDialog.critical(Ide.getMainWindow(), isInstalledMsg, DataminerNavigatorLrb.get("CONNECTION_ERROR"), "textOrXMLDBAreMissing");
      return false;
    }

    // Any 12.x database gets an optional warning only; checking continues.
    if (getDbVersion().toCanonicalString().startsWith("12.")) {
      MessageDialog.optionalInformation("oracle.dmt.dataminer.navigator.ConnectionFolder.12.1Warning", Ide.getMainWindow(), DataminerNavigatorLrb.get("NOT_CERTIFIED_ON_DB"), DataminerNavigatorLrb.get("CONNECTION_WARNING"), "DataminerSupportOfDB12");
    }

    // A missing repository is offered for install; both answers return false, and a confirmed
    // install runs later on the event thread, so the node stays unopened for now.
    if (!ConfigUtils.isODMRSYSLoaded(conn))
    {
      // Chooses between the two message texts for the missing repository.
      boolean odmReposNotLoaded = ConfigUtils.isODMRSYSNotLoaded(conn);
      String question = DataminerNavigatorLrb.get("REPOSITORY_MISSING_MSG");
      if (odmReposNotLoaded)
        question = DataminerNavigatorLrb.get("REPOSITORY_NOT_LOADED_MSG");
      boolean install = MessageDialog.confirm(Ide.getMainWindow(), question, DataminerNavigatorLrb.get("REPOSITORY_MISSING_TITLE"), null);
      if (!install)
      {
        return false;
      }
      configureConnection(Context.newIdeContext(this), getShortLabel(), ConfigUtils.RunMode.INSTALLSCHEMA);
      return false;
    }

    Object newClientVersion = null;
    try {
      newClientVersion = ConfigUtils.Compatibility.getCompatibility(conn);
    }
    catch (Exception e) {
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e);
      return false;
    }
    // Level 1 skips this whole block; levels 2 through 7 each show their own dialog and return
    // false, and any other level falls through to the grant checks.
    if (((ConfigUtils.Compatibility)newClientVersion).getCompatibilityLevel() != 1) {
      String clientVerStr = UtilsLrb.get("CLIENT_VERSION");
      String reposVerStr = UtilsLrb.get("REPOS_VERSION");

      // Level 2 only informs; nothing is offered for configuration.
      if (((ConfigUtils.Compatibility)newClientVersion).getCompatibilityLevel() == 2)
      {
        String message = UtilsLrb.get("NOT_COMPAT_OLD_APP") + clientVerStr + ((ConfigUtils.Compatibility)newClientVersion).getClientVersion().toString() + "\n" + reposVerStr + ((ConfigUtils.Compatibility)newClientVersion).getReposVersion().toString() + "\n";
        MessageDialog.critical(Ide.getMainWindow(), message, UtilsLrb.get("NOT_COMPAT_OLD_APP_TITLE"), null);
        return false;
      }
      // Levels 5 and 6 offer a schema install, levels 3 and 7 an upgrade run; a confirmed offer
      // schedules configureConnection, and every path returns false.
      if (((ConfigUtils.Compatibility)newClientVersion).getCompatibilityLevel() == 5)
      {
        String message = UtilsLrb.get("REPOS_NOT_COMPATIBLE_OVERWRITE_PROMPT") + clientVerStr + ((ConfigUtils.Compatibility)newClientVersion).getClientVersion().toString() + "\n" + reposVerStr + ((ConfigUtils.Compatibility)newClientVersion).getReposVersion().toString() + "\n";
        boolean confirmed = MessageDialog.confirm(Ide.getMainWindow(), message, UtilsLrb.get("NOT_COMPAT_OLD_REPOS_TITLE"), null);
        if (confirmed)
        {
          configureConnection(Context.newIdeContext(this), getShortLabel(), ConfigUtils.RunMode.INSTALLSCHEMA);
          return false;
        }

        return false;
      }if (((ConfigUtils.Compatibility)newClientVersion).getCompatibilityLevel() == 3)
      {
        String message = UtilsLrb.get("REPOS_NOT_COMPATIBLE_UPGRADE_PROMPT") + clientVerStr + ((ConfigUtils.Compatibility)newClientVersion).getClientVersion().toString() + "\n" + reposVerStr + ((ConfigUtils.Compatibility)newClientVersion).getReposVersion().toString() + "\n" + UtilsLrb.get("REPOS_VERSION_AFTER_UPGRADE") + ConfigUtils.getCurrentRepositoryVersion();
        boolean confirmed = MessageDialog.confirm(Ide.getMainWindow(), message, UtilsLrb.get("REPOS_NOT_COMPATIBLE_UPGRADE_TITLE"), "UpgradeRepository");
        if (confirmed)
        {
          configureConnection(Context.newIdeContext(this), getShortLabel(), ConfigUtils.RunMode.UPGRADE_REPOS);
          return false;
        }

        return false;
      }if (((ConfigUtils.Compatibility)newClientVersion).getCompatibilityLevel() == 4)
      {
        String message = UtilsLrb.get("REPOS_NOT_COMPATIBLE_MIGRATE_PROMPT") + clientVerStr + ((ConfigUtils.Compatibility)newClientVersion).getClientVersion().toString() + "\n" + reposVerStr + ((ConfigUtils.Compatibility)newClientVersion).getReposVersion().toString() + "\n" + UtilsLrb.get("REPOS_VERSION_AFTER_MIGRATE") + ConfigUtils.getCurrentRepositoryVersion();
        boolean confirmed = MessageDialog.confirm(Ide.getMainWindow(), message, UtilsLrb.get("REPOS_NOT_COMPATIBLE_MIGRATE_TITLE"), null);
        if (confirmed)
        {
          return false;
        }

        return false;
      }
      if (((ConfigUtils.Compatibility)newClientVersion).getCompatibilityLevel() == 6)
      {
        String message = UtilsLrb.get("REPOS_NOT_COMPATIBLE_OR_MIGRATABLE_PROMPT") + clientVerStr + ((ConfigUtils.Compatibility)newClientVersion).getClientVersion().toString() + "\n" + reposVerStr + ((ConfigUtils.Compatibility)newClientVersion).getReposVersion().toString() + "\n";
        boolean confirmed = MessageDialog.confirm(Ide.getMainWindow(), message, UtilsLrb.get("NOT_COMPAT_UNKNOWN_REPOS_TITLE"), null);
        if (confirmed)
        {
          configureConnection(Context.newIdeContext(this), getShortLabel(), ConfigUtils.RunMode.INSTALLSCHEMA);
          return false;
        }

        return false;
      }
      if (((ConfigUtils.Compatibility)newClientVersion).getCompatibilityLevel() == 7)
      {
        // Level 7 adds the database and XML schema versions to the message.
        String xmlSchemaStr = UtilsLrb.get("XML_SCHEMA_VERSION");
        String dbStr = UtilsLrb.get("DB_VERSION");

        String message = UtilsLrb.get("REPOS_NOT_COMPATIBLE_SCHEMA_MIGRATE_PROMPT") + clientVerStr + ((ConfigUtils.Compatibility)newClientVersion).getClientVersion().toString() + "\n" + reposVerStr + ((ConfigUtils.Compatibility)newClientVersion).getReposVersion().toString() + "\n" + dbStr + ((ConfigUtils.Compatibility)newClientVersion).getDBVersion().toString() + "\n" + xmlSchemaStr + ((ConfigUtils.Compatibility)newClientVersion).getXmlSchemaVersion().toString() + "\n";

        boolean confirmed = MessageDialog.confirm(Ide.getMainWindow(), message, UtilsLrb.get("XML_SCHEMA_NOT_COMPATIBLE_MIGRATE_TITLE"), null);
        if (confirmed)
        {
          configureConnection(Context.newIdeContext(this), getShortLabel(), ConfigUtils.RunMode.UPGRADE_REPOS);
          return false;
        }

        return false;
      }
    }

    // Two grant checks follow: general privileges first, then a list of privileges the user lacks
    // directly, where an empty list means none is missing; a confirmed prompt for either schedules
    // a GRANTS run.
    if (!ConfigUtils.isODMPrivsPresent(conn))
    {
      boolean confirmed = MessageDialog.confirm(Ide.getMainWindow(), DataminerNavigatorLrb.get("GRANTS_MISSING_MSG"), DataminerNavigatorLrb.get("GRANTS_MISSING_TITLE"), null);
      if (confirmed)
      {
        configureConnection(Context.newIdeContext(this), getShortLabel(), ConfigUtils.RunMode.GRANTS);
        return false;
      }

      return false;
    }

    ArrayList<String> privs = ConfigUtils.isODMUserPrivsPresent(conn);
    if (!privs.isEmpty())
    {
      StringBuffer privStrs = new StringBuffer();
      for (String priv : privs)
      {
        privStrs.append(priv + "\n");
      }
      // The missing names go only to standard output, one per line; the dialog shows a fixed
      // message.
      System.out.print("Missing DataMiner Grants:\n" + privStrs);
      boolean confirmed = MessageDialog.confirm(Ide.getMainWindow(), DataminerNavigatorLrb.get("GRANTS_DIRECT_USER_MISSING_MSG"), DataminerNavigatorLrb.get("GRANTS_MISSING_TITLE"), null);
      if (confirmed)
      {
        configureConnection(Context.newIdeContext(this), getShortLabel(), ConfigUtils.RunMode.GRANTS);
        return false;
      }

      return false;
    }

    // Reached only after every check passed; the only place in checkConnection where the flag
    // becomes true.
    setConnectionValidated(Boolean.valueOf(true));
    return true;
  }

  public String getQualifiedConnectionName() {
    // The name is taken from this node's URL rather than its label.
    String conName = DMURLFormatHelper.getConnectionName(getURL());
    return DataMinerConnections.getQualifiedName(conName);
  }
  
  private void configureConnection( final Context contextWithConnection, final String name, final ConfigUtils.RunMode runMode ) {
    // invokeLater defers configuration past the current event, so checkConnection returns false
    // and the caller backs out before configuration starts.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        ConfigUtils.configureConnection(contextWithConnection, name, runMode);
      }
    });
  }
  
  /**
   * Closing the node releases its shared connection through closeConnection.
   */
  protected void closeImpl() throws IOException {
    closeConnection();
  }

}
