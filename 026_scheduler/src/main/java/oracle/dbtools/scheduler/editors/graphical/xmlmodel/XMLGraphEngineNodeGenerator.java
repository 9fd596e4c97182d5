/*
 * Builds graph nodes for a dropped database object by running this generator's query on the
 * model's connection, with OWNER and OBJECT_NAME bound from the import parameters. Each result row
 * becomes an XMLGraphEngineNode that is added to the model's graph, and then the edges for that
 * node are generated from the definitions. The connection is locked for the query and unlocked in
 * a finally block. Only nodes the graph newly accepted are returned.
 */
package oracle.dbtools.scheduler.editors.graphical.xmlmodel;

import java.awt.geom.Point2D;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.query.Column;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineDefinitions;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineGraph;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineNodeGenerator;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineObject;
import oracle.ide.model.Element;

public class XMLGraphEngineNodeGenerator extends XMLGraphEngineGenerator
  implements GraphEngineNodeGenerator
{
  public XMLGraphEngineNodeGenerator(GraphEngineDefinitions paramGraphEngineDefinitions)
  {
    super(paramGraphEngineDefinitions);
  }

  public List<GraphEngineObject> generate(Map<String, Object> paramMap)
  {
    List<GraphEngineObject> localList = new Vector<GraphEngineObject>();
    Connection localConnection = getDefinitions().getModel().getConnection();
    String connectionName = getDefinitions().getModel().getConnectionName();
    String objType = (String)paramMap.get("objType");
    Point2D localpoint = (Point2D)paramMap.get("location");
    Element localElement = (Element)paramMap.get("element");
    // The query is chosen per connection, so the SQL and its column mapping can differ between
    // databases.
    Query localQuery = getQueries().getQuery(localConnection);
    String sql = localQuery.getSql();

    DBUtil dbutil = DBUtil.getInstance(connectionName);
    Map<String, Object> localHashMap = new HashMap<String, Object>();
    localHashMap.put("OWNER", paramMap.get("owner"));
    localHashMap.put("OBJECT_NAME", paramMap.get("objectName"));

    // If the lock cannot be taken, no query runs and an empty list is returned.
    if (Connections.getInstance().lock(localConnection))
      try {
        ResultSetWrapper localResultSetWrapper = dbutil.executeQuery(sql, localHashMap);

        if (localResultSetWrapper != null) {
          try {
            ResultSet localResultSet = localResultSetWrapper.getResultSet();
            String colId = "ID";
            String colName = "NAME";
            String colOwner = "OWNER";
            String colTooltip = "TOOLTIP";
            // NODETYPE has no default column, so when the query does not declare one, every row
            // takes the dropped object's type.
            String colNodeType = null;
            List<Column> columns = localQuery.getCols();
            // map the logical column ids of the query to the actual result set column names
            if (columns != null)
              for (Column column : columns) {
                if (column.getID().equals("ID"))
                  colId = column.getName();
                else if (column.getID().equals("NAME"))
                  colName = column.getName();
                else if (column.getID().equals("OWNER"))
                  colOwner = column.getName();
                else if (column.getID().equals("TOOLTIP"))
                  colTooltip = column.getName();
                else if (column.getID().equals("NODETYPE"))
                  colNodeType = column.getName();
              }

            while (localResultSet.next()) {
              String id = null;
              String owner = null;
              String name = null;
              String tooltip = null;
              String nodeType = null;
              // Each column is read on its own; a missing column or a failed read leaves only that
              // value null, and the row is still turned into a node.
              try {
                id = localResultSet.getString(colId); } catch (Exception localException) {
                id = null;
              }try
              {
                owner = localResultSet.getString(colOwner); } catch (Exception localException) {
                owner = null;
              }try
              {
                name = localResultSet.getString(colName); } catch (Exception localException) {
                name = null;
              }try
              {
                tooltip = localResultSet.getString(colTooltip); } catch (Exception localException) {
                tooltip = null;
              }try
              {
                nodeType = colNodeType != null ? localResultSet.getString(colNodeType) : objType; } catch (Exception localException) {
                nodeType = null;
              }

              GraphEngineGraph graph = getDefinitions().getModel().getGraph();
              XMLGraphEngineNode node = XMLGraphEngineUtils.createNode(localElement, graph, graph, nodeType, id, getDefinitions().getModel().getSchemaName(), owner, name, tooltip, localpoint);
              // A node the graph rejects, for example a duplicate, is kept out of the result, but
              // edges are still generated for it on the next line.
              if (graph.add(node))
                localList.add(node);
              XMLGraphEngineUtils.generateEdgesFor(graph.getModel().getDefinitions(), node);
            }
          }
          catch (SQLException localSQLException)
          {
          }
          finally {
            // A SQLException ends the row loop without a report. Nodes already added stay in the
            // graph and the list, and the result set wrapper is still closed.
            localResultSetWrapper.close();
          }
        }
      } finally {
        // Unlocking in finally releases the connection even when the query or row handling throws.
        Connections.getInstance().unlock(localConnection);
      }
    return localList;
  }
}
