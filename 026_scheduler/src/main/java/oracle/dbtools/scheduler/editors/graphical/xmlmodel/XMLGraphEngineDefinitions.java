/*
 * Holds the type and generator registry behind a graph model: node and edge types keyed by type
 * id, ordered lists of node and edge generators, a layout object, a root node type, the owning
 * model, and a flag marking an edge generation pass. Callers fill it through the add and set
 * methods, most of which notify registered PropertyChangeListeners. They read it through interface
 * getters that mostly hand out read-only views. Generator lookups scan the lists in insertion
 * order and keep those whose matching test accepts the given id. The generatingEdges flag is
 * shared state: edge generators set it around a pass and restore it afterwards.
 */
package oracle.dbtools.scheduler.editors.graphical.xmlmodel;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineDefinitions;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineEdgeGenerator;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineEdgeType;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineModel;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineNodeGenerator;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineNodeType;

public class XMLGraphEngineDefinitions implements GraphEngineDefinitions {
  /**
   * Marked transient, so Java serialization skips it; the constructor always creates it, and every
   * firing setter relies on it being non-null.
   */
  private transient PropertyChangeSupport propertyChangeSupport;
  
  /**
   * TreeMap keyed by type id: views iterate in sorted id order, and adding a type whose id is
   * already present replaces the earlier type.
   */
  private Map<String,GraphEngineNodeType> nodeDefinitions = new TreeMap<String,GraphEngineNodeType>();
  private Map<String,GraphEngineEdgeType> edgeDefinitions = new TreeMap<String,GraphEngineEdgeType>();
  /**
   * Vector lists keep insertion order, which is the order lookups return generators and callers
   * run them.
   */
  private List<GraphEngineNodeGenerator> nodeGenerators = new Vector<GraphEngineNodeGenerator>();
  private List<GraphEngineEdgeGenerator> edgeGenerators = new Vector<GraphEngineEdgeGenerator>();
  private Object layout;
  private GraphEngineNodeType rootDefinition;
  private GraphEngineModel model;
  /**
   * True while an edge generation pass is running; XMLGraphEngineEdgeGenerator reads it to decide
   * whether missing end nodes may be created.
   */
  private boolean generatingEdges;
  
  public XMLGraphEngineDefinitions(GraphEngineModel model) {
    propertyChangeSupport = new PropertyChangeSupport(this);
    this.model = model;
  }
  
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    propertyChangeSupport.addPropertyChangeListener(listener);
  }
  
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    propertyChangeSupport.removePropertyChangeListener(listener);
  }
  
  /**
   * PropertyChangeSupport sends no event when the old and new layouts are equal and non-null.
   */
  public void setLayout(Object layout) {
    Object old = this.layout;
    this.layout = layout;
    propertyChangeSupport.firePropertyChange("layout", old, layout);
  }
  
  @Override
  public Object getLayout() {
    return layout;
  }
  
  /**
   * The type is stored under nodeType.getTypeId(), so a null argument throws NullPointerException
   * before any event is fired.
   */
  public void addNodeType(GraphEngineNodeType nodeType) {
    nodeDefinitions.put(nodeType.getTypeId(), nodeType);
    propertyChangeSupport.firePropertyChange("nodeTypeAdded", nodeDefinitions, nodeDefinitions);
  }
  
  /**
   * Unlike the other setters, this one notifies no listeners.
   */
  public void setRootDefinition(GraphEngineNodeType rootDefinition) {
    this.rootDefinition = rootDefinition;
  }
  
  @Override
  public GraphEngineNodeType getRootDefinition() {
    return this.rootDefinition;
  }
  
  @Override
  public Map<String, GraphEngineNodeType> getNodeDefinitions() {
    // Read-only view over the live map, so types added later show up through a view obtained
    // earlier.
    return Collections.unmodifiableMap(nodeDefinitions);
  }
  
  @Override
  public GraphEngineNodeType getNodeDefinition(String nodeId) {
    // Returns null when no type is registered under that id.
    return nodeDefinitions.get(nodeId);
  }

  /**
   * The event carries the whole map as its old value and the newly added type as its new value.
   */
  public void addEdgeType(GraphEngineEdgeType edgeType) {
    edgeDefinitions.put(edgeType.getTypeId(), edgeType);
    propertyChangeSupport.firePropertyChange("edgeTypeAdded", edgeDefinitions, edgeType);
  }
  @Override
  public Map<String, GraphEngineEdgeType> getEdgeDefinitions() {
    return Collections.unmodifiableMap(edgeDefinitions);
  }
  
  @Override
  public GraphEngineEdgeType getEdgeDefinition(String edgeId) {
    return edgeDefinitions.get(edgeId);
  }

  /**
   * Null generators, and generators already present by equals, are ignored without any event.
   */
  public void addNodeGenerator(GraphEngineNodeGenerator nodeGenerator) {
    if (nodeGenerator != null && !nodeGenerators.contains(nodeGenerator)) {
      List old = Collections.unmodifiableList(nodeGenerators);
      nodeGenerators.add(nodeGenerator);
      propertyChangeSupport.firePropertyChange("nodegeneratoradded", old, nodeGenerators);
    }
  }
  @Override
  public List<GraphEngineNodeGenerator> getNodeGenerators() {
    return Collections.unmodifiableList(nodeGenerators);
  }
  @Override
  public List<GraphEngineNodeGenerator> getNodeGeneratorsFor(String typeId) {
    List<GraphEngineNodeGenerator> result = new Vector<GraphEngineNodeGenerator>();
    for(GraphEngineNodeGenerator generator:nodeGenerators) {
      if(generator.isGeneratorFor(typeId)){
        result.add(generator);
      }
    }
    return Collections.unmodifiableList(result);
  }

  public void addEdgeGenerator(GraphEngineEdgeGenerator edgeGenerator) {
    if (edgeGenerator != null && !edgeGenerators.contains(edgeGenerator)) {
      List old = Collections.unmodifiableList(edgeGenerators);
      edgeGenerators.add(edgeGenerator);
      propertyChangeSupport.firePropertyChange("edgegeneratoradded", old, edgeGenerators);
    }
  }
  
  @Override
  public List<GraphEngineEdgeGenerator> getEdgeGenerators() {
    return Collections.unmodifiableList(edgeGenerators);
  }
  
  @Override
  public List<GraphEngineEdgeGenerator> getEdgeGeneratorsFor(String sourceNodeId) {
    List<GraphEngineEdgeGenerator> result = new Vector<GraphEngineEdgeGenerator>();
    for (GraphEngineEdgeGenerator generator:edgeGenerators) {
      if (generator.isGeneratorFor(sourceNodeId)) {
        result.add(generator);
      }
    }
    return result;
  }

  @Override
  public List<GraphEngineEdgeGenerator> getEdgeGeneratorsOutboundFrom(String sourceNodeId) {
    List<GraphEngineEdgeGenerator> result = new Vector<GraphEngineEdgeGenerator>();
    for (GraphEngineEdgeGenerator generator:edgeGenerators) {
      if (generator.isGeneratorForSource(sourceNodeId)) {
        result.add(generator);
      }
    }
    return result;
  }

  @Override
  public List<GraphEngineEdgeGenerator> getEdgeGeneratorsInboundTo(String targetNodeId) {
    List<GraphEngineEdgeGenerator> result = new Vector<GraphEngineEdgeGenerator>();
    for (GraphEngineEdgeGenerator generator:edgeGenerators) {
      if (generator.isGeneratorForTarget(targetNodeId)) {
        result.add(generator);
      }
    }
    return result;
  }
  
  @Override
  public GraphEngineModel getModel() {
    return this.model;
  }

  @Override
  public void setGeneratingEdges(boolean generating) {
    this.generatingEdges = generating;
  }

  @Override
  public boolean isGeneratingEdges() {
    return this.generatingEdges;
  }
}
