package oracle.dbtools.crest.imports.metadata.oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Base generator for stored PL/SQL objects.
 * 
 * 
 * Read the database and generate the in memory representation.
 * 
 */
public abstract class MOHPlSqlStorageObjectOracle<T> extends AbstractMOHandler {
	protected boolean dbaUser = false;
  /**
   * Marker searched for, in upper case, in the first source line to detect wrapped code.
   */
  public static String WRAPPED = "WRAPPED";
  public static String SPACE_WRAPPED = " " + MOHPlSqlStorageObjectOracle.WRAPPED;

  /**
   * Create a generator.
   * 
   * @param handler calling handler,
   * @param view application view singleton,
   */
  public MOHPlSqlStorageObjectOracle(AbstractDBMExtractionHandler handler, ApplicationView view) {
    super(handler, view);
  }
	/**
   * Create a generator.
   * 
   * @param handler calling handler,
   * @param view application view singleton,
   * @param dbaUser true to read the DBA views instead of the ALL views.
   */
  public MOHPlSqlStorageObjectOracle(AbstractDBMExtractionHandler handler, ApplicationView view, boolean dbaUser) {
    super(handler, view);
		this.dbaUser=dbaUser;
  }
  
	/**
	 * @return the logger of the handler.
	 */
	public abstract Logger getLogger();

  /**
   * Generate a list of object if these objects need some specific treatments.
   * 
   * @param connection connection on the source database,
   * @param objects list of object to be generated.
   * @return the list of objects found.
   */
  public List extract(Connection connection, List objects) throws Exception {
    String name = null;
    DBObject object = null;
    PreparedStatement statement = null;
    List names = new ArrayList();
    StringBuffer script = null;
    ResultSet set = null;
    for(int i = 0; i < objects.size(); i++) {
      object = (DBObject) objects.get(i);
      if(object.isSelected()) {
        if(statement == null) {
          script = new StringBuffer();
          script.append("SELECT").append(' ');
          script.append("DISTINCT").append(' ');
          script.append("NAME").append(' ');
          script.append("FROM").append(' ');
          // Each selected entry is treated as a schema: its name is bound as OWNER and becomes the
          // schema of every DBObject returned. The statement is prepared once, on the first
          // selected entry.
          script.append(dbaUser ? "dba_source":"all_source").append(' ');
          script.append("WHERE").append(' ');
          script.append("OWNER").append('=').append(' ').append('?').append(' ');
          script.append("AND").append(' ');
          script.append("TYPE").append('=').append(' ').append('?').append(' ');
          script.append("ORDER BY").append(' ');
          script.append("NAME");
          statement = connection.prepareStatement(script.toString());
        }
        set = null;
        try {
          statement.setString(1,object.getName());
          statement.setString(2,getType());
          set = statement.executeQuery();
        } catch(Exception exception) {
          getLogger().error("extract():", exception);
        }
        if(set != null) {
          while(set.next()) {
            name = set.getString("NAME");
            names.add(new DBObject(AbstractDBMExtractionHandler.isAllSelected(), name, getType(), object.getName()));
          }
          set.close();
        }
      }
    }
    if(statement != null) {
      statement.close();
    }
    return names;
  }

  /**
   * does the wrapping mechanism removes the header of the code for some
   * objects.
   * 
   * @return true if the header must be removed, otherwise false.
   */
  public boolean removeName() {
    return false;
  }

  /**
   * Build the objects.
   * 
   * @param connection database connection,
   * @param objects a list of schema objects,
   * @throws exception
   */
  public void generate(Connection connection, List objects, ImportLogger logger) throws Exception {
    PreparedStatement statement = null;
    try {
      statement = prepareStatement(connection);
      for(int i = 0; i < objects.size(); i++) {
        generate(statement, (DBObject) objects.get(i), logger);
      }
    } finally {
      if(statement != null) {
        statement.close();
      }
    }
  }

  /**
   * Prepare the database statement to retrieve any PL/SQL code.
   * 
   * @param connection connection on database,
   * @return a database prepared statement.
   */
  protected PreparedStatement prepareStatement(Connection connection) throws SQLException {
    StringBuffer script = new StringBuffer();
    script.append("SELECT").append(' ');
    script.append("TEXT").append(' ');
    script.append("FROM").append(' ');
    script.append(dbaUser ? "dba_source":"all_source").append(' ');
    script.append("WHERE").append(' ');
    script.append("OWNER").append('=').append(' ').append('?').append(' ');
    script.append("AND").append(' ');
    // The type is embedded as a literal, so only two parameters are bound: 1 is the owner and 2 is
    // the object name. Rows are ordered by line so the appended text keeps source order.
    script.append("TYPE").append('=').append('\'');
    script.append(getType()).append('\'').append(' ');
    script.append("AND").append(' ');
    script.append("NAME").append('=').append(' ').append('?').append(' ');
    script.append("ORDER BY").append(' ');
    script.append("line");
    return connection.prepareStatement(script.toString());
  }

  /**
   * Build the model object.
   * 
   * @param statement database statement,
   * @param object schema object,
   * @param logger import logger,
   * @return oracle description of the object,
   * @throws Exception
   */
  @SuppressWarnings("unchecked")
  protected T generate(PreparedStatement statement, DBObject object, ImportLogger logger) throws Exception {
    StorageDesignOracle design = null;
    ResultSet set = null;
    T model = null;
    if(canBeGenerated(object)) {
      set = null;
      try {
        statement.setString(1,object.getSchema());
        statement.setString(2,object.getName());
        set = statement.executeQuery();
      } catch(Exception exception) {
        getLogger().error("generate():", exception);
      }
      if(set != null) {
        int count = 0;
        String text = null;
        boolean wrapped = false;
        StringBuilder builder = new StringBuilder();
        try {
          // stop reading once the first line shows wrapped code
          while(set.next() && !wrapped) {
            text = set.getString("TEXT");
            // Only the first source line is checked for the wrapped marker.
            if((count == 0) && (text.toUpperCase().indexOf(MOHPlSqlStorageObjectOracle.WRAPPED) > -1)) {
                wrapped = true;
            }
            count++;
            builder.append(text);
          }
        } finally {
          set.close();
        }
        text = builder.toString();
        if(wrapped) {
          // Wrapped source is reduced to "<name> WRAPPED" instead of the encoded text.
          text = object.getName() + MOHPlSqlStorageObjectOracle.SPACE_WRAPPED;
        } else {
          // The header is stripped only when a subclass overrides removeName(). It removes the
          // type keyword, then as many characters as the object name has, if the remaining text is
          // long enough.
          if(removeName()) {
            // filter the header if necessary
            if(text.toUpperCase().startsWith(getType())) {
              text = text.substring(getType().length());
              count = object.getName().length();
              if(text.length() >= count) {
                text = text.substring(count);
              }
              }
          }
          text = text.trim();
        }
        // Empty source produces no model, but the object still counts as imported below.
        if(text.length() > 0) {
          design = (StorageDesignOracle) getStorageDesign();
          if(design != null) {
            model = generateObject(design,object,text);
          } else {
            getLogger().error("Unable to find Storage Design!");
          }
        }
      }
      // Runs for every object of a matching type, even when the query failed or returned no text.
      incrementImported(object, logger);
    }
    return model;
  }
  
  /**
   * Test if the object can be generated or not.
   * 
   * @param object object from which the instance will be generated.
   * @return true if the object can be done. otherwise false.
   */
  protected boolean canBeGenerated(DBObject object) {
    return getType().equalsIgnoreCase(object.getType());
  }
  
  /**
   * Counts the object once and records it as handled. Subclasses can override this to suppress
   * both.
   */
  protected void incrementImported(DBObject object, ImportLogger logger) {
    logger.incrementImportedStatements();
    addToHandledObjects(object);
  }

  /**
   * generate the model.
   * 
   * @param design storage design,
   * @param object object to generate,
   * @param source script text for generating the model.
   * @return generated model.
   */
  public abstract T generateObject(StorageDesignOracle design, DBObject object, String source);
}
