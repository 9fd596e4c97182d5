/*
 * Root of a graph model: it extends the node class, so its nodes are the inherited childNodes, and
 * it adds an edge map keyed by edge id plus a list of IDE contexts. Adding or removing edges and
 * contexts fires edgeAdded, edgeRemoved, contextadded or contextremoved. clear tears everything
 * down through those same remove methods, edges first, then nodes, then contexts, so listeners see
 * each removal. Lookups return read-only views or newly built collections.
 */
package oracle.dbtools.scheduler.editors.graphical.xmlmodel;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineEdge;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineGraph;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineModel;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineNode;
import oracle.ide.Context;

public class XMLGraphEngineGraph extends XMLGraphEngineNode
                                 implements GraphEngineGraph {
    private GraphEngineModel model;
    private List<Context> contexts = new Vector<Context>();
    private Map<String, GraphEngineEdge> edges =
        new HashMap<String, GraphEngineEdge>();

    public XMLGraphEngineGraph(GraphEngineModel model) {
        super(null);
        this.model = model;
    }

    public GraphEngineModel getModel() {
        return model;
    }

    public void clear() {
        // Each remove call changes the map being emptied, so the values are copied to an array
        // first; iterating the live map would throw ConcurrentModificationException.
        GraphEngineEdge[] edges = this.edges.values().toArray(new GraphEngineEdge[this.edges.size()]);
        for (GraphEngineEdge edge : edges) {
            remove(edge);
        }

        GraphEngineNode[] nodes = childNodes.values().toArray(new GraphEngineNode[childNodes.size()]);
        for (GraphEngineNode node : nodes) {
            remove(node);
        }
        
        Context[] contexts = this.contexts.toArray(new Context[this.contexts.size()]);
        for (Context c : contexts) {
            removeContext(c);
        }
    }

    public void refresh() {
        System.out.println("Refresh called");
    }

    public Collection<GraphEngineNode> getNodes() {
        // A read-only view: callers cannot change it, but it reflects later additions and
        // removals.
        return Collections.unmodifiableCollection(childNodes.values());
    }

    public GraphEngineNode getNode(String id) {
        return getChildNode(id, true);
    }

    public Collection<GraphEngineEdge> getEdges() {
        return Collections.unmodifiableCollection(edges.values());
    }

    public Collection<GraphEngineEdge> getEdgesOutboundFrom(GraphEngineNode node) {
        // Builds a new Vector on each call by scanning every edge, skipping null entries and
        // comparing sources with equals.
        Collection collection = new Vector();
        for (GraphEngineEdge edge : edges.values()) {
            if (edge != null && edge.getSource().equals(node))
                collection.add(edge);
        }
        return collection;
    }

    public Collection<GraphEngineEdge> getEdgesInboundTo(GraphEngineNode node) {
        Collection collection = new Vector();
        for (GraphEngineEdge edge : edges.values()) {
            if (edge != null && edge.getTarget().equals(node))
                collection.add(edge);
        }
        return collection;
    }

    public GraphEngineEdge getEdge(String id) {
        return edges.get(id);
    }

    public void addContext(Context context) {
        if (!contexts.contains(context)) {
            // snapshot, so the old value differs from the updated list
            List list = Collections.unmodifiableList(new Vector<Context>(contexts));
            contexts.add(context);
            propertyChangeSupport.firePropertyChange("contextadded", list,
                                                     contexts);
        }
    }

    public void removeContext(Context context) {
        if (contexts.contains(context)) {
            // snapshot, so the old value differs from the updated list
            List list = Collections.unmodifiableList(new Vector<Context>(contexts));
            contexts.remove(context);
            propertyChangeSupport.firePropertyChange("contextremoved", list,
                                                     contexts);
        }
    }

    /**
     * Returns the live list, so changes made through it fire no context events.
     */
    public List<Context> getContexts() {
        return contexts;
    }

    public final GraphEngineGraph getGraph() {
        return this;
    }

    public boolean add(GraphEngineEdge edge) {
        boolean added = false;
        // An edge is refused when its id is already present, even if it is a different object;
        // false is returned and no event fires.
        if (edge != null && !edges.containsKey(edge.getId())) {
            Map map = Collections.unmodifiableMap(edges);
            edges.put(edge.getId(), edge);
            propertyChangeSupport.firePropertyChange("edgeAdded", map,
                                                     edge);
            added = true;
        }
        return added;
    }
    
    public void remove(GraphEngineEdge edge) {
        // Lookup and removal go by id, so another edge object with the same id removes the stored
        // one; an unknown id does nothing.
        if (edge != null && edges.containsKey(edge.getId())) {
            Map map = Collections.unmodifiableMap(edges);
            edges.remove(edge.getId());
            propertyChangeSupport.firePropertyChange("edgeRemoved", map,
                                                     edge);
        }
    }
}
