/*
 * Builds graph edges by running SQL against the model's database connection and turning each
 * result row into an edge between two nodes. When permitted, it first creates missing end nodes
 * through the registered node generators. Outbound queries live in the inherited queries slot and
 * are bound with the source node's owner and name. Inbound queries are held separately and bound
 * with the target's owner and name. Both entry points mark the shared definitions as generating
 * and pass down whether they are the outermost pass, so only the outermost pass creates nodes.
 */
package oracle.dbtools.scheduler.editors.graphical.xmlmodel;

import java.awt.Point;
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
import oracle.dbtools.raptor.query.ObjectQueries;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineEdge;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineEdgeGenerator;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineEdgeType;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineGraph;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineModel;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineNode;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineNodeGenerator;

public class XMLGraphEngineEdgeGenerator extends XMLGraphEngineGenerator implements GraphEngineEdgeGenerator {
  
  public XMLGraphEngineEdgeGenerator(XMLGraphEngineDefinitions definitions) {
    super(definitions);
  }
  
  /**
   * Package-private field used by generateInboundTo; outbound queries are stored instead in the
   * superclass through setQueries.
   */
  ObjectQueries inboundQueries;
  public void setInboundQueries(ObjectQueries inboundQueries) {
    ObjectQueries old = this.inboundQueries;
    this.inboundQueries = inboundQueries;
    propertyChangeSupport.firePropertyChange("inboundqueries", old, inboundQueries);
  }
  
  public ObjectQueries getInboundQueries() {
    return inboundQueries;
  }
  
  /**
   * Stores the value through the superclass setQueries, so getQueries and getOutboundQueries
   * always return the same object.
   */
  public void setOutboundQueries(ObjectQueries outboundQueries) {
    ObjectQueries old = getOutboundQueries();
    super.setQueries(outboundQueries);
    propertyChangeSupport.firePropertyChange("outboundqueries", old, outboundQueries);
  }
  
  public ObjectQueries getOutboundQueries() {
    return super.getQueries();
  }

  GraphEngineEdgeType edgeType;
  public void setEdgeType(GraphEngineEdgeType edgeType) {
    GraphEngineEdgeType old = this.edgeType;
    this.edgeType = edgeType;
    propertyChangeSupport.firePropertyChange("EdgeType", old, edgeType);
  }
  
  @Override
  public GraphEngineEdgeType getEdgeType() {
    return edgeType;
  }

  @Override
  public String getSourceType() {
    return getEdgeType().getSourceType();
  }

  @Override
  public String getTargetType() {
    return getEdgeType().getTargetType();
  }

  @Override
  public boolean isGeneratorForTarget(String targetTypeId) {
    return targetTypeId==null?false:getTargetType().equals(targetTypeId);
  }

  @Override
  public boolean isGeneratorForSource(String sourceTypeId) {
    return sourceTypeId==null?false:getSourceType().equals(sourceTypeId);
  }
  
  /*
   * Result columns; those with defNull have no default column name and are
   * only read when the query maps them.
   */
  private enum ColumnEnum {
    /**
     * Each constant's ordinal is its index into the colname and values arrays, so reordering the
     * constants changes which slot a column fills. The first four constants have no default column
     * name. Every other constant reads the column that carries its own name; for example, SRCOWNER
     * reads "SRCOWNER".
     */
    EDGETYPE(true), EDGEID(true), DIRECTED(true), LABEL(true), SRCID, SRCOWNER, SRCNAME, TGTID, TGTOWNER, TGTNAME, TOOLTIP;
    boolean defNull;
    ColumnEnum(boolean defNull) {
      this.defNull = defNull;
    }
    ColumnEnum(){
      this.defNull = false;
    }
    public String getColumnName(){
      return !defNull?name():null;
    }
  }
  /**
   * Returns an array indexed by ordinal, holding null for EDGETYPE, EDGEID, DIRECTED and LABEL and
   * the constant name for every other column.
   */
  private String[] getColumnNames() {
    ColumnEnum[] cols = ColumnEnum.values();
    String[] colname = new String[cols.length];
    for (int i = 0; i < colname.length; i++) {
      colname[i] = cols[i].getColumnName();
    }
    return colname;
  }
  
  /**
   * A non-null id wins; otherwise the id becomes owner.name, or just the name when owner is null.
   * For example, (null, "HR", "JOB1") gives "HR.JOB1", and (null, null, "JOB1") gives "JOB1".
   */
  private String nodeId(String id, String owner, String name) {
    if (id != null) return id;
    if (owner != null) return owner + "." + name;
    return path(owner, name);
  }
  
  private String path(String owner, String name) {
    if (owner != null) {
      return owner + "." + name;
    }
    return name;
  }
  
  /**
   * Returns only the edges the graph accepted in this call. The list is empty when there is no
   * connection, no query for the connection, the connection lock is not obtained, or no result set
   * comes back.
   */
  private List<GraphEngineEdge> generateEdges(ObjectQueries queries, Map<String,Object> bindMap, boolean nodeGenRequired) {
    List<GraphEngineEdge> edgeList = new Vector<GraphEngineEdge>();
    GraphEngineModel model = getDefinitions().getModel();
    Connection conn = model.getConnection();
    String conName = model.getConnectionName();
    if (conn == null) {
      return edgeList;
    }
    Query query = queries.getQuery(conn);
    if (query != null) {
      String sql = query.getSql();
      // The connection lock is held for the query and for all row processing, and is released in
      // the finally block below; if the lock is refused, nothing runs.
      if (Connections.getInstance().lock(conn)) {
        try {
          DBUtil dbutil = DBUtil.getInstance(conName);
          dbutil.setRaiseError(true);
          ResultSetWrapper rsw = dbutil.executeQuery(sql, bindMap);
          if (rsw != null) {
            try {
              ResultSet resultSet = rsw.getResultSet();
              List<Column> cols = query.getCols();
              String[] colname = getColumnNames();
              // The query's column list maps a column ID that names an enum constant to the real
              // result column. For example, ID "EDGETYPE" with name "KIND" makes EDGETYPE read
              // "KIND". An ID that matches no constant makes valueOf throw, and that column is
              // ignored.
              if (cols != null) {
                for (Column column:cols) {
                  try {
                    colname[ColumnEnum.valueOf(column.getID()).ordinal()] = column.getName();
                  } catch (Throwable ex) { /* unknown column */}
                }
              }
              // Reused for every row; each slot is rewritten per row, so no value carries over
              // from an earlier row.
              String[] values = new String[colname.length];
              while (resultSet.next()) {
                ColumnEnum[] columns = ColumnEnum.values();
                for (int i = 0; i < columns.length; i++) {
                  try {
                    if (colname[i] != null) {
                      // A column absent from the result set throws here, and the slot becomes null
                      // instead of aborting the row.
                      values[i] = resultSet.getString(colname[i]);
                    } else {
                      values[i] = null;
                    }
                  } catch (Exception ex) {
                    values[i] = null; /* optimistic on column name again*/
                  }
                }
                String srcId  = nodeId(values[ColumnEnum.SRCID.ordinal()], values[ColumnEnum.SRCOWNER.ordinal()], values[ColumnEnum.SRCNAME.ordinal()]);
                String tgtId  = nodeId(values[ColumnEnum.TGTID.ordinal()],values[ColumnEnum.TGTOWNER.ordinal()],values[ColumnEnum.TGTNAME.ordinal()]);
                // generate the graph nodes required
                GraphEngineGraph graph = getDefinitions().getModel().getGraph();
                GraphEngineNode srcNode = graph.getNode(srcId);
                GraphEngineNode tgtNode = graph.getNode(tgtId);
                // Position for any new node: the source's location, else the target's, else a new
                // Point at the origin.
                Point2D loc = srcNode==null?null:srcNode.getLocation();
                if (loc == null) {
                  loc = tgtNode==null?null:tgtNode.getLocation();
                }
                if (loc == null) {
                  loc = new Point();
                }
                // The source node is created only if it is absent, this is the outermost pass, and
                // the edge type allows loading the source. The same Point sits in the bind map and
                // is shifted by 32 in x and y before each generator runs; starting from the
                // origin, the first generator sees (32,32). The node is then looked up again by
                // srcId, and if none now exists under that id the row yields no edge.
                if (srcNode == null && nodeGenRequired && getEdgeType().isLoadSource()) {
                  Map<String,Object> nodeBindMap = new HashMap<String,Object>();
                  nodeBindMap.put("owner",values[ColumnEnum.SRCOWNER.ordinal()]);
                  nodeBindMap.put("objectName",values[ColumnEnum.SRCNAME.ordinal()]);
                  nodeBindMap.put("objType",this.getSourceType());
                  nodeBindMap.put("name",values[ColumnEnum.SRCNAME.ordinal()]);
                  nodeBindMap.put("location",loc);
                  List<GraphEngineNodeGenerator> sourceNodeGenerators = getDefinitions().getNodeGeneratorsFor(this.getSourceType());
                  for (GraphEngineNodeGenerator nodeGenerator:sourceNodeGenerators) {
                    System.out.println("Generating source node - " + srcId);
                    loc.setLocation(loc.getX()+32, loc.getY()+32);
                    nodeGenerator.generate(nodeBindMap);
                  }
                  // getting any new node into model
                  srcNode = graph.getNode(srcId);
                }
                // Same steps for the target node, sharing loc with the source step. With one
                // generator each and starting from the origin, a new source is placed at (32,32)
                // and a new target at (64,64).
                if (tgtNode == null && nodeGenRequired && getEdgeType().isLoadTarget()) {
                  Map<String,Object> nodeBindMap = new HashMap<String,Object>();
                  nodeBindMap.put("owner",values[ColumnEnum.TGTOWNER.ordinal()]);
                  nodeBindMap.put("objectName",values[ColumnEnum.TGTNAME.ordinal()]);
                  nodeBindMap.put("objType",this.getTargetType());
                  nodeBindMap.put("name",values[ColumnEnum.TGTNAME.ordinal()]);
                  nodeBindMap.put("location",loc);
                  List<GraphEngineNodeGenerator> targetNodeGenerators = getDefinitions().getNodeGeneratorsFor(this.getTargetType());
                  for (GraphEngineNodeGenerator nodeGenerator:targetNodeGenerators) {
                    loc.setLocation(loc.getX()+32, loc.getY()+32);
                    nodeGenerator.generate(nodeBindMap);
                  }
                  // now get the new node
                  tgtNode = graph.getNode(tgtId);
                }
                // An edge is built only when both ends exist. A missing EDGETYPE falls back to
                // getObjectType(), and DIRECTED is true only for a case-insensitive "true", so
                // "TRUE" gives true while "yes" or null gives false.
                if (srcNode != null && tgtNode != null) {
                  if (values[ColumnEnum.EDGETYPE.ordinal()] == null) {
                    values[ColumnEnum.EDGETYPE.ordinal()] = this.getObjectType();
                  }
                  XMLGraphEngineEdge edge = XMLGraphEngineUtils.createEdge(graph, graph, values[ColumnEnum.EDGETYPE.ordinal()], 
                                                                         values[ColumnEnum.EDGEID.ordinal()], 
                                                                         values[ColumnEnum.DIRECTED.ordinal()]==null?false:values[ColumnEnum.DIRECTED.ordinal()].equalsIgnoreCase("true"), 
                                                                          values[ColumnEnum.LABEL.ordinal()], 
                                                                          values[ColumnEnum.TOOLTIP.ordinal()], 
                                                                          srcNode, 
                                                                          tgtNode);
                  // Only edges the graph accepts through add are returned to the caller.
                  if(graph.add(edge)) {
                    edgeList.add(edge);
                  }
                }
              }
            } catch (SQLException e) {
            } finally {
              rsw.close();
            }
          }
        } finally {
          Connections.getInstance().unlock(conn);
        }
      }
    }
    return edgeList;
  }

  @Override
  public List<GraphEngineEdge> generateInboundTo(GraphEngineNode target) {
    // The previous flag is saved so that node creation is requested only when no pass was already
    // running. The finally block restores the flag even if generation throws.
    boolean wasGeneratingEdges = getDefinitions().isGeneratingEdges();
    try {
      getDefinitions().setGeneratingEdges(true);
      ObjectQueries queries = getInboundQueries();
      Map<String,Object> bindMap = new HashMap<String,Object>();
      // These keys must match the bind variable names used in the inbound SQL.
      bindMap.put("TGT_OWNER",target.getOwner());
      bindMap.put("TGT_OBJECT_NAME",target.getName());
      return generateEdges(queries, bindMap, !wasGeneratingEdges);
    } finally {
      getDefinitions().setGeneratingEdges(wasGeneratingEdges);
    }
  }
  
  @Override
  public List<GraphEngineEdge> generateOutboundFrom(GraphEngineNode source) {
    boolean wasGeneratingEdges = getDefinitions().isGeneratingEdges();
    try {
      getDefinitions().setGeneratingEdges(true);
      ObjectQueries queries = getOutboundQueries();
      Map<String,Object> bindMap = new HashMap<String,Object>();
      // These keys must match the bind variable names used in the outbound SQL; otherwise the
      // method mirrors generateInboundTo.
      bindMap.put("SRC_OWNER",source.getOwner());
      bindMap.put("SRC_OBJECT_NAME",source.getName());
      return generateEdges(queries, bindMap, !wasGeneratingEdges);
    } finally {
      getDefinitions().setGeneratingEdges(wasGeneratingEdges);
    }
  }

}
