package oracle.dbtools.crest.imports.metadata.sqlserver;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.ColumnProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.DefaultSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.LoginSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Management Object Handler for a SQL Server Default
 * 
 */
public class MOHDefaultSqlServer extends MOHandlerSqlServer {

  /** The type of objects handled by this class. */
  protected static final String OBJECT_TYPE = "DEFAULT";

  /** The logger for this class. */
  private static final Logger LOGGER = new Logger(MOHDefaultSqlServer.class);

  /**
   * Constructor. Initialises the object with the DBMExtractionHandlerSqlServer that uses this class
   * and the application view the user interacts with.
   * 
   * @param dbmeHandler The handler that uses this object.
   * @param view The application view the user interacts with.
   */
  public MOHDefaultSqlServer(AbstractDBMExtractionHandler dbmeHandler, ApplicationView view) {
    super(dbmeHandler, view);
  }

  /**
   * Returns the type of objects handled by this class.
   * 
   * @return The type of objects handled by this class.
   */
  @Override
  public String getType() {
    return OBJECT_TYPE;
  }

  /**
   * Generate the object.
   * 
   * @param conn The database connection.
   * @param objects The list of objects to be generated.
   * @param importLogger The import logger.
   * @throws Exception if an error occurs.
   */
  @Override
  public void generate(Connection conn, List objects, ImportLogger importLogger) throws Exception {
    // Objects whose type is not DEFAULT are skipped and are not counted or marked handled.
    for (int i = 0; i < objects.size(); i++) {
      DBObjectSqlServer obj = (DBObjectSqlServer) objects.get(i);
      String objName = obj.getName();
      String dbName = obj.getDb();
      if (OBJECT_TYPE.equalsIgnoreCase(obj.getType())) {
        Statement st = conn.createStatement();
        ResultSet rs = null;
        try {
          StringBuffer sql = new StringBuffer();
          sql.append("USE").append(' ');
          // The USE batch switches the connection's current database, and OBJECTPROPERTY is
          // evaluated in that database. The switch lasts after this statement for the rest of the
          // connection.
          sql.append(dbName).append(' ').append("\n");
          sql.append(';').append("\n").append("\n");
          sql.append("SELECT").append(' ');
          sql.append("u").append('.');
          sql.append("NAME").append(' ');
          sql.append(',').append(' ');
          sql.append("c").append('.');
          sql.append("TEXT").append(' ');
          sql.append(',').append(' ');
          sql.append("s").append('.');
          sql.append("ID").append(' ');
          sql.append("FROM").append(' ');
          sql.append(dbName).append('.').append("dbo.sysobjects s").append(' ');
          sql.append(',').append(' ');
          sql.append(dbName).append('.').append("dbo.sysusers u").append(' ');
          sql.append(',').append(' ');
          sql.append(dbName).append('.').append("dbo.syscomments c").append(' ');
          sql.append("WHERE").append(' ');
          sql.append("XTYPE").append(' ');
          sql.append('=').append(' ');
          // XTYPE 'D' together with OBJECTPROPERTY IsDefault = 1 selects stand-alone default
          // objects.
          sql.append('\'').append("D").append('\'').append(' ');
          sql.append("AND").append(' ');
          sql.append(1).append(' ').append('=').append(' ');
          sql.append('(').append(' ');
          sql.append("SELECT").append(' ');
          sql.append("OBJECTPROPERTY").append(' ');
          sql.append('(').append(' ');
          sql.append("s.id ,'IsDefault'").append(' ');
          sql.append(')').append(' ');
          sql.append(')').append(' ');
          sql.append("AND").append(' ');
          sql.append("s").append('.').append("NAME").append(' ');
          sql.append('=').append(' ');
          // Quotes in the name are doubled so that the name stays one literal; a null name becomes
          // the text "null".
          sql.append('\'').append(String.valueOf(objName).replace("'", "''")).append('\'').append(' ');
          sql.append("AND").append(' ');
          sql.append("s").append('.').append("UID").append(' ');
          sql.append('=').append(' ');
          sql.append("u").append('.').append("UID").append(' ');
          sql.append("AND").append(' ');
          sql.append("c").append('.').append("ID").append(' ');
          sql.append('=').append(' ');
          sql.append("s").append('.').append("ID").append(' ');
          // A failed query is only logged. rs stays null and the object is still counted as
          // imported.
          rs = st.executeQuery(sql.toString());
        } catch (SQLException e) {
          LOGGER.error("MOHDefaultSqlServer.generate():", e);
        }
        // Only the first row is read. When syscomments splits a long definition into several rows,
        // only the first part of the text reaches setText.
        if (rs != null && rs.next()) {
          StorageDesign design = getStorageDesign();
          if ((design != null) && (design instanceof StorageDesignSqlServer)) {
            // Create the data base if needed.
            StorageDesignSqlServer dsd = (StorageDesignSqlServer) design;
            DataBaseSqlServer dataBase =
                (DataBaseSqlServer) dsd.getDataBaseSet().getByName(dbName);
            // The database is looked up by name and created only once, so later defaults in the
            // same database reuse the same model object.
            if (dataBase == null) {
              dataBase = dsd.getDataBaseSet().createDataBase();
              dataBase.setName(dbName);
              stampModelObject(dataBase, "", dbName);
            }

            // Default object and data base.
            DefaultSqlServer defOpj = dsd.getDefaultSet().createDefault();
            defOpj.setName(objName);
            stampModelObject(defOpj, obj);
            String userName = rs.getString(1);
            String constant = rs.getString(2);
            String id = rs.getString(3);
            defOpj.setDataBase(dataBase);

            // User.
            setUser(defOpj, dsd, userName, dbName, conn);

            // The constants.
            setText(defOpj, constant);

            // Columns.
            bindColumns(defOpj, dsd, id, dbName, conn);
          } else {
            LOGGER.error("Unable to find Storage Design!");
          }
        }
        if (st != null) {
          st.close();
        }
        importLogger.incrementImportedStatements();
        addToHandledObjects(obj);
      }
    }
  }

  /**
   * Add user to default.
   * 
   * @param defObj The default object reference
   * @param dsd The storage design.
   * @param userName The user name.
   * @param dbName The data base name.
   * @param conn The database connection.
   */
  private void setUser(DefaultSqlServer defObj, StorageDesignSqlServer dsd, String userName,
      String dbName, Connection conn) {
    UserSqlServer user = (UserSqlServer) dsd.getUserSet().getByName(userName);
    // Users are looked up by name across the whole design, not per database, so a user of the same
    // name in another database is reused.
    if (user == null) {
      user = dsd.getUserSet().createUser();
      user.setName(userName);
      user.setDatabase(defObj.getDataBase());
      stampModelObject(user, dbName, userName);
    }
    String login = getLogin(userName, dbName, conn);
    // With no matching login, the user is still set as owner but left without a login.
    if (login != null) {
      LoginSqlServer loginObj = (LoginSqlServer) dsd.getLoginSet().getByName(login);
      if (loginObj == null) {
        loginObj = dsd.getLoginSet().createLogin();
        loginObj.setName(login);
        stampModelObject(loginObj, defObj, login);
      }
      user.setLogin(loginObj);
      // This runs every time a login is found, even one that already existed, so the same user
      // name may be recorded on the login more than once.
      loginObj.setUsers(userName);
    }
    defObj.setOwner(user);
  }

  /**
   * Retrieves the login from the database.
   * 
   * @param userName The user name.
   * @param dbName The data base name.
   * @param conn The database connection.
   * @return The login.
   */
  private String getLogin(String userName, String dbName, Connection conn) {
    String login = null;
    try {
      Statement st = conn.createStatement();
      ResultSet rsuser = null;
      StringBuffer sql = new StringBuffer();
      sql.append("SELECT").append(' ');
      sql.append("l.loginname").append(' ');
      sql.append("FROM").append(' ');
      // syslogins lives in master. The join on sid maps a database user to its server login. A
      // user with no matching sid yields null.
      sql.append("master.dbo.syslogins l").append(' ');
      sql.append(',').append(' ');
      sql.append(dbName).append('.').append("dbo.sysusers u").append(' ');
      sql.append("WHERE").append(' ');
      sql.append("l").append('.').append("sid").append(' ');
      sql.append('=').append(' ');
      sql.append("u").append('.').append("sid").append(' ');
      sql.append("AND").append(' ');
      sql.append("u").append('.').append("NAME").append(' ');
      sql.append('=').append(' ').append('\'');
      sql.append(String.valueOf(userName).replace("'", "''")).append('\'').append(' ');
      rsuser = st.executeQuery(sql.toString());
      if (rsuser != null && rsuser.next()) {
        login = rsuser.getString(1);
      }
      if (st != null) {
        // The statement is closed only when no exception occurs; on SQLException it stays open.
        st.close();
      }
    } catch (SQLException e) {
      LOGGER.error("MOHDefaultSqlServer.getLogin():", e);
    }
    return login;
  }

  /**
   * Gets the columns bound to the default.
   * 
   * @param defObj The default object reference
   * @param dsd The storage design.
   * @param id The default id.
   * @param dbName The data base name.
   * @param conn The database connection.
   */
  private void bindColumns(DefaultSqlServer defObj, StorageDesignSqlServer dsd, String id,
      String dbName, Connection conn) {
    try {
      Statement st = conn.createStatement();
      ResultSet rscol = null;
      StringBuffer sql = new StringBuffer();
      sql.append("SELECT").append(' ');
      sql.append("col.name columnname").append(' ');
      sql.append(',').append(' ');
      sql.append("obj.name tablename").append(' ');
      sql.append("FROM").append(' ');
      sql.append(dbName).append('.').append("dbo.syscolumns col").append(' ');
      sql.append(',').append(' ');
      sql.append(dbName).append('.').append("dbo.sysobjects obj").append(' ');
      sql.append("WHERE").append(' ');
      sql.append("col.cdefault").append(' ');
      sql.append('=').append(' ');
      // id comes from sysobjects.ID in the generate query and is appended unquoted as a number.
      sql.append(id).append(' ');
      sql.append("AND").append(' ');
      sql.append("col").append('.').append("ID").append(' ');
      sql.append('=').append(' ');
      sql.append("obj").append('.').append("ID").append(' ');
      rscol = st.executeQuery(sql.toString());

      // Get columns.
      TableProxySetSqlServer columns = (TableProxySetSqlServer) dsd.getTableProxySet();
      if (rscol != null) {
        while (rscol.next()) {
          String colName = rscol.getString(1);
          // Tables are matched by name alone, so tables of the same name under different owners
          // cannot be told apart.
          TableProxySqlServer table = columns.getByName(rscol.getString(2));
          // Columns are bound only when the table and column were already imported into the model.
          // This method must therefore run after tables have been generated, or the binding is
          // lost without notice.
          if (table != null) {
            ColumnProxySqlServer column =
                (ColumnProxySqlServer) table.getColumnProxyByName(colName);
            if (column != null) {
              column.setDefineDefault(true);
              column.setDefaultObject(defObj);
            }
          }
        }
      }
      if (st != null) {
        st.close();
      }
    } catch (SQLException e) {
      // The log label reads MOHRuleSqlServer although the error is raised in this class.
      LOGGER.error("MOHRuleSqlServer.bindColumns():", e);
    }
  }

  /**
   * Parse the default object constant.
   * 
   * @param defObj The default object reference
   * @param alltext The textual representation of the object.
   * @throws Exception if an error occurs.
   */
  private void setText(DefaultSqlServer defObj, String alltext) throws Exception {
    // The constant is the text after the AS token with its surrounding quotes taken off. For
    // "CREATE DEFAULT d AS 'abc'", the constant is abc.
    defObj.setConstant(Token.getValBetweenQuotes(Token.getStringAfterToken(alltext, "AS")).trim());
  }

  /**
   * Extract the objects of this type.
   * 
   * @param conn The database connection.
   * @param selectedUsers The users used for filtering.
   * @return The list of objects.
   * @throws Exception if an error occurs.
   */
  @Override
  public List extract(Connection conn, List selectedUsers) throws Exception {
    List objs = new ArrayList();
    for (Object object : selectedUsers) {
      DBObject obj = (DBObject) object;
      if (obj.isSelected() && obj instanceof DBUserSqlServer) {
        DBUserSqlServer u = (DBUserSqlServer) obj;
        // Unlike the datatype handler, every selected user is queried; defaults are filtered by
        // UID, so each owner's defaults appear only once.
        objs.addAll(extractByUser(conn, u));
      }
    }
    return objs;
  }

  /**
   * Extract the objects of this type for the given user.
   * 
   * @param conn The database connection.
   * @param u The user used for filtering.
   * @return The list of objects.
   * @throws Exception if an error occurs.
   */
  private List extractByUser(Connection conn, DBUserSqlServer u) throws Exception {
    List objs = new ArrayList();
    String dbName = u.getDb();
    String userId = u.getUid();
    Statement st = conn.createStatement();
    ResultSet rs = null;
    try {
      StringBuffer sql = new StringBuffer();
      sql.append("USE").append(' ');
      sql.append(dbName).append(' ').append("\n");
      sql.append(';').append("\n").append("\n");
      sql.append("SELECT").append(' ');
      sql.append("NAME").append(' ');
      sql.append(',').append(' ');
      sql.append("ID").append(' ');
      sql.append(',').append(' ');
      sql.append("UID").append(' ');
      sql.append("FROM").append(' ');
      sql.append(dbName).append('.').append("dbo.sysobjects s").append(' ');
      sql.append("WHERE").append(' ');
      sql.append("XTYPE").append(' ');
      sql.append('=').append(' ');
      sql.append('\'').append("D").append('\'').append(' ');
      sql.append("AND").append(' ');
      sql.append(1).append(' ');
      sql.append('=').append(' ');
      sql.append('(').append(' ');
      sql.append("SELECT").append(' ');
      sql.append("OBJECTPROPERTY ( s.id ,'IsDefault')").append(' ');
      sql.append(')').append(' ');
      sql.append("AND").append(' ');
      sql.append("UID").append(' ');
      sql.append('=').append(' ');
      // userId is appended without quotes, so it must be numeric.
      sql.append(userId);
      rs = st.executeQuery(sql.toString());
    } catch (SQLException e) {
      LOGGER.error("MOHDefaultSqlServer.extract():", e);
    }
    if (rs != null) {
      while (rs.next()) {
        String name = rs.getString(1);
        DBObjectSqlServer object =
            new DBObjectSqlServer(AbstractDBMExtractionHandler.isAllSelected(), name,
                OBJECT_TYPE, u.getSchema());
        object.setDb(dbName);
        objs.add(object);
      }
    }
    if (st != null) {
      st.close();
    }
    return objs;
  }

}
