package oracle.dbtools.crest.imports.metadata.sqlserver;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

/** Management Object Handler for a SQL Server UserDefinedDatatype */
public class MOHDatatypeSqlServer extends MOHandlerSqlServer {

  /** The type of objects handled by this class. */
  protected static final String OBJECT_TYPE = "DATATYPE";

  /** The logger for this class. */
  private static final Logger LOGGER = new Logger(MOHDatatypeSqlServer.class);

  /**
   * Constructor. Initialises the object with the DBMExtractionHandlerSqlServer that uses this class
   * and the application view the user interacts with.
   * 
   * @param dbmeHandler The handler that uses this object.
   * @param view The application view the user interacts with.
   */
  public MOHDatatypeSqlServer(AbstractDBMExtractionHandler dbmeHandler, ApplicationView view) {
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
    // Each object in the list is expected to be a DBObjectSqlServer; any other element type fails
    // the cast here, even before the type filter below.
    for (int i = 0; i < objects.size(); i++) {
      DBObjectSqlServer obj = (DBObjectSqlServer) objects.get(i);
      String objName = obj.getName();
      String dbName = obj.getDb();
      // Objects of other types are skipped without being counted or marked handled, so one mixed
      // list can be passed to every handler.
      if (OBJECT_TYPE.equalsIgnoreCase(obj.getType())) {

        // Create and execute the query.
        Statement st = conn.createStatement();
        ResultSet rs = null;
        try {
          StringBuffer sql = new StringBuffer();
          sql.append("SELECT").append(' ');
          sql.append("st").append('.');
          sql.append("NAME").append(' ');
          sql.append("SYSTYPE").append(' ');
          sql.append(',').append(' ');
          sql.append("LENGTH").append(' ');
          sql.append(',').append(' ');
          sql.append("PREC").append(' ');
          sql.append(',').append(' ');
          sql.append("SCALE").append(' ');
          sql.append(',').append(' ');
          sql.append("ALLOWNULLS").append(' ');
          sql.append("FROM").append(' ');
          sql.append(dbName).append('.').append("dbo.systypes t").append(' ');
          sql.append(',').append(' ');
          sql.append('(').append(' ');
          sql.append("SELECT").append(' ');
          sql.append("NAME").append(' ');
          sql.append(',').append(' ');
          sql.append("XTYPE").append(' ');
          sql.append("FROM").append(' ');
          sql.append(dbName).append('.').append("dbo.systypes").append(' ');
          // The inner select keeps only rows where XUSERTYPE equals XTYPE, the base system types,
          // so the join gives each user type the name of the system type it derives from, returned
          // as SYSTYPE.
          sql.append("WHERE").append(' ').append("XUSERTYPE").append(' ');
          sql.append('=').append(' ').append("XTYPE").append(' ');
          sql.append(')').append(' ');
          sql.append("st").append(' ');
          sql.append("WHERE").append(' ');
          sql.append("t").append('.').append("NAME").append(' ');
          sql.append('=').append(' ').append('\'');
          // Doubling single quotes keeps a name such as O'Brien inside the string literal.
          // String.valueOf turns a null name into the text "null" rather than throwing.
          sql.append(String.valueOf(objName).replace("'", "''")).append('\'').append(' ');
          sql.append("AND").append(' ');
          sql.append("t").append('.').append("XTYPE").append(' ');
          sql.append('=').append(' ');
          sql.append("st").append('.').append("XTYPE").append(' ');
          // When the query fails, the error is only logged and rs stays null, so no type is
          // created but the object is still counted and marked handled below.
          rs = st.executeQuery(sql.toString());
        } catch (SQLException e) {
          LOGGER.error("MOHDatatypeSqlServer.generate():", e);
        }

        // Find the datatype.
        if (rs != null && rs.next()) {
          DistinctType dType =
              getDesign().getDataTypesDesign().createDistinctType();
          dType.setName(objName);
          stampModelObject(dType, obj);
          setProperties(dType, rs);
        }

        // Close.
        if (st != null) {
          // The statement is closed only on this path; an exception thrown by rs.next() or
          // setProperties leaves it open.
          st.close();
        }
        importLogger.incrementImportedStatements();
        addToHandledObjects(obj);
      }
    }
  }
  
  /**
   * Set up the datatype.
   * 
   * @param dType The datatype reference
   * @param rs The results to process.
   * @throws Exception if an error occurs.
   */
  private void setProperties(DistinctType dType, ResultSet rs) throws Exception {
    String sysType = rs.getString("SYSTYPE");
    String length = rs.getString("LENGTH");
    // Precision and scale default to 0 when the column cannot be read.
    int prec = 0;
    int scale = 0;
    try {
      prec = rs.getInt("PREC");
    } catch (Exception e) {
      // Gets here when PREC is not found; leave it be
    }

    try {
      scale = rs.getInt("SCALE");
    } catch (Exception e) {
      // Gets here when SCALE is not found; leave it be
    }
    
    // The native SQL Server name is mapped to a standard name first. A site-specific mapping is
    // tried before the design's own logical type set.
    String usedDatatypeName = StandardDatatypeNames.getUsedDatatypeName(sysType);

    LogicalDatatype ld =
        MappingDatatypeNameLogicalDataType.getLogicalDatatype(getDbmeHandler().getRDBMSSite()
            .getType(), usedDatatypeName);
    if (ld == null) {
      ld =
          getDesign().getLogicalDatatypeSet().getLogTypeByNativeType(usedDatatypeName,
              getDbmeHandler().getRDBMSSite().getType().getName());
    }
    // If neither lookup finds a logical type, the distinct type keeps only its name and stamp, and
    // size, precision and scale are not set.
    if (ld != null) {
      dType.setLogicalDataType(ld);
      // Size is passed as the raw string from LENGTH, while scale and precision are passed as
      // ints.
      dType.setSize(length);
      dType.setScale(scale);
      dType.setPrecision(prec);
    }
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
        // A user is skipped when containsDboForDb reports a dbo entry for the same database in the
        // selection. Judging by the name, this avoids listing that database's types twice, since
        // this query does not filter on dbo.
        if (!containsDboForDb(selectedUsers, u)) {
          objs.addAll(extractByUser(conn, u));
        }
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
      sql.append("SELECT").append(' ').append("DISTINCT").append(' ');
      sql.append("t").append('.').append("NAME").append(' ');
      sql.append("userdef_name").append(' ');
      sql.append("FROM").append(' ');
      sql.append(dbName).append('.').append("dbo.systypes t").append(' ');
      sql.append(',').append(' ');
      sql.append('(').append(' ');
      sql.append("SELECT").append(' ');
      sql.append("NAME").append(' ');
      sql.append(',').append(' ');
      sql.append("XTYPE").append(' ');
      sql.append("FROM").append(' ');
      sql.append(dbName).append('.').append("dbo.systypes").append(' ');
      sql.append(')').append(' ');
      sql.append("st").append(' ');
      sql.append("WHERE").append(' ');
      sql.append("t").append('.').append("UID").append(' ');
      sql.append('=').append(' ');
      // userId is appended without quotes, so it must be a numeric uid.
      sql.append(userId).append(' ');
      sql.append("AND").append(' ');
      sql.append("t").append('.').append("XTYPE").append(' ');
      // XTYPE differing from XUSERTYPE keeps only user-defined types; system types have equal
      // values. DISTINCT removes duplicate names produced by the join.
      sql.append("<>").append(' ');
      sql.append("t").append('.').append("XUSERTYPE").append(' ');
      sql.append("AND").append(' ');
      sql.append("t").append('.').append("XTYPE").append(' ');
      sql.append('=').append(' ');
      sql.append("st").append('.').append("XTYPE").append(' ');
      rs = st.executeQuery(sql.toString());
    } catch (SQLException e) {
      LOGGER.error("MOHDatatypeSqlServer.extract():", e);
    }
    if (rs != null) {
      while (rs.next()) {
        String name = rs.getString(1);
        // Every extracted object takes the global selection state at the time of extraction and
        // the schema of the user it was found under.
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
