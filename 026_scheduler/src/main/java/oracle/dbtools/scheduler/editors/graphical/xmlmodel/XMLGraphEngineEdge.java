/*
 * Represents a graph edge made of a type, a source node, a target node and a directed flag. Each
 * setter fires a change event through the property support inherited from XMLGraphEngineObject.
 * createId derives the edge's id from the type id and the ids of both end nodes.
 */
package oracle.dbtools.scheduler.editors.graphical.xmlmodel;

import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineEdge;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineEdgeType;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineNode;

public class XMLGraphEngineEdge extends XMLGraphEngineObject implements
GraphEngineEdge {
  
  private GraphEngineEdgeType edgeType;
  private GraphEngineNode source;
  private GraphEngineNode target;
  private boolean directed;
  
  public XMLGraphEngineEdge(GraphEngineNode model) {
    super(model);
  }

  public void setEdgeType(GraphEngineEdgeType edgeType) {
    GraphEngineEdgeType old = this.edgeType;
    this.edgeType = edgeType;
    propertyChangeSupport.firePropertyChange("edgeType", old, edgeType);
  }
  
  @Override
  public GraphEngineEdgeType getType() {
    return this.edgeType;
  }
  


  public void setSource(GraphEngineNode source) {
    GraphEngineNode old = this.source;
    this.source = source;
    propertyChangeSupport.firePropertyChange("source", old, source);
  }
  @Override
  public GraphEngineNode getSource() {
    return this.source;
  }

  public void setTarget(GraphEngineNode target) {
    GraphEngineNode old = this.target;
    this.target = target;
    propertyChangeSupport.firePropertyChange("target", old, target);
  }
  @Override
  public GraphEngineNode getTarget() {
    return this.target;
  }
  
  public void setDirected(boolean directed) {
    boolean old = this.directed;
    this.directed = directed;
    propertyChangeSupport.firePropertyChange("directed", old, directed);
  }
  
  @Override
  public boolean isDirected() {
    return directed;
  }
  
  @Override
  protected String createId() {
    StringBuffer sb = new StringBuffer();
    sb.append(getType().getTypeId()).append("(");
    sb.append(getSource().getId()).append("=>");
    sb.append(getTarget().getId()).append(")");
    return sb.toString();
  }
  
}
