/*
 * Builds the ARGS children of a view node, one per column, by running SELECT * on the view and
 * reading only the column names from the result set metadata. Each child carries NAME, MEMBER_TYPE
 * "VIEW" and the parent's ARGS descriptor. The connection is locked through Connections around the
 * query and unlocked in finally. Any other type, a parent without an ARGS child type, or a parent
 * that is not a view yields an empty list.
 */
package oracle.dbtools.raptor.timesten;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.impl.DatabaseNode;
import oracle.dbtools.raptor.navigator.model.AbortException;
import oracle.dbtools.raptor.navigator.model.DBChildInstance;
import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.dbtools.raptor.navigator.model.DatabaseItem;
import oracle.dbtools.raptor.navigator.model.DatabaseObject;
import oracle.dbtools.raptor.navigator.model.FilterChildProvider;
import oracle.dbtools.raptor.navigator.xml.AbstractChildInstance;
import oracle.dbtools.raptor.utils.Connections;

/**
 * A FilterChildProvider that provides a way to create the child node type "ARGS" of a view.
 */
public class ViewColumns implements FilterChildProvider {

  /**
   * {@inheritDoc}
   */
  @Override
  public List<DBChildInstance> listChildren(final DatabaseNode dbNode, final String type) throws AbortException, SQLException {
    List<DBChildInstance> childInstances = new ArrayList<DBChildInstance>();
    if ("ARGS".equals(type)) {
      DBObjectInstance parentInstance = dbNode.getNodeInstance();
      parentInstance.getPropertyKeys();
      DatabaseObject parentDescr = (DatabaseObject)parentInstance.getDescriptor();
      DatabaseItem argDescr = parentDescr.getChildType(type);
      if (argDescr != null) {
       
        if (parentDescr.getType().equals(SupportedObjectType.VIEW.getTag())) {
          String owner = (String) parentInstance.getProperty("OWNER");
          String name = (String) parentInstance.getProperty("NAME");
          ObjectFactory objFactory = parentInstance.getObjectFactory();
          Connection conn = objFactory.getConnection();
         
          // If the lock is refused, AbortException is thrown before the try, so the finally block
          // with its unlock does not run.
          if (!Connections.getInstance().lock(conn))
            throw new AbortException("listChildren");
          Statement statement = null;
          try {
            String query = "SELECT * FROM " + owner + "." + name ;
            statement = conn.createStatement();
            ResultSet rset = statement.executeQuery(query);
            ResultSetMetaData meta = rset.getMetaData();
            // JDBC column indexes start at 1; a view with three columns gives three children in
            // column order.
            for (int i = 1; i <= meta.getColumnCount(); i++) {
              ArgChildInstance child = new ArgChildInstance(objFactory, meta.getColumnName(i));
              child.setDescriptor(argDescr);
              childInstances.add(child);
            }
          } catch (Exception e) {
            // Only an exception whose cause is a SQLException is rethrown, as that cause; a
            // SQLException without a cause is logged, and the children added so far are returned.
            Throwable cause = e.getCause();
            if(cause instanceof SQLException)
              throw (SQLException)cause;
            else
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
          } finally {
            // A failure to close is swallowed so that the unlock below still runs.
            try {
              if (statement != null)
                statement.close();
            } catch (Exception e) {
              // ignore
            }
            Connections.getInstance().unlock(conn);
          }

        }
        argDescr = null;
      }
    }
    return childInstances;
  }

  /**
   * Overriding setDescriptor in this package lets listChildren call the protected method, which it
   * could not call on the superclass from another package.
   */
  private static class ArgChildInstance extends AbstractChildInstance  {
    private ArgChildInstance(ObjectFactory objFactory, String name) {
      super(objFactory);
      setProperty("NAME", name);
      setProperty("MEMBER_TYPE","VIEW");
    }
    @Override
    protected void setDescriptor(DatabaseItem descriptor) {
      super.setDescriptor(descriptor);
    }
  }

}
