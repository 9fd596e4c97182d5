/*
 * Describes one kind of edge in the XML-backed graph model: the node type ids it may join, a style
 * string and several flags, with change events fired for style, source type, target type and
 * direction. The canMove methods check whether an edge of this type may be moved between two node
 * types. Creating an edge or moving either end runs the matching CREATE, MOVE_SOURCE or
 * MOVE_TARGET action from getAction, passing the nodes in a map. When that action returns null,
 * the code does not insert an edge itself. Instead, XMLGraphEngineUtils clears and regenerates the
 * edges of every node involved, using the model's definitions.
 */
package oracle.dbtools.scheduler.editors.graphical.xmlmodel;

import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineAction;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineDefinitions;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineEdge;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineEdgeType;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineNode;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineNodeType;

public class XMLGraphEngineEdgeType extends XMLGraphEngineType
                                    implements GraphEngineEdgeType {
    /**
     * Returned by getStyle until setStyle replaces it; the string is stored and handed back
     * unchanged.
     */
    private String style =
        "edgeStyle=endArrow=block;strokeColor=#000000;strokeWidth=2";
    /**
     * Compared with GraphEngineNodeType.getTypeId() of an edge's source node in canMove and
     * create, so it must be set before those are called, or equals runs on null.
     */
    private String sourceType;
    private String targetType;
    private boolean directed;
    /**
     * loadSource, loadTarget and createReversed change without property events and are only read
     * through their getters in this class; createReversed is what lets create accept nodes given
     * target-first.
     */
    private boolean loadSource;
    private boolean loadTarget;
    private boolean createReversed;
    
    public XMLGraphEngineEdgeType(GraphEngineDefinitions definitions) {
        super(definitions);
    }
    
    /**
     * PropertyChangeSupport sends no event when the old and new values are equal and non-null, so
     * setting the same style again notifies nobody.
     */
    public void setStyle(String style) {
        String oldStyle = this.style;
        this.style = style;
        propertyChangeSupport.firePropertyChange("style", oldStyle, style);
    }

    public String getStyle() {
        return style;
    }

    public void setSourceType(String sourceType) {
        String oldSourceType = this.sourceType;
        this.sourceType = sourceType;
        // The event name is lowercase "sourcetype", unlike the field name; listeners must match
        // this spelling.
        propertyChangeSupport.firePropertyChange("sourcetype", oldSourceType,
                                                 sourceType);
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setTargetType(String targetType) {
        String oldTargetType = this.targetType;
        this.targetType = targetType;
        propertyChangeSupport.firePropertyChange("targettype", oldTargetType,
                                                 targetType);
    }

    public String getTargetType() {
        return targetType;
    }

    /**
     * Uses the boolean overload, so re-setting the same value fires nothing.
     */
    public void setDirected(boolean directed) {
        boolean oldDirected = this.directed;
        this.directed = directed;
        propertyChangeSupport.firePropertyChange("directed", oldDirected,
                                                 directed);
    }

    public boolean isDirected() {
        return directed;
    }

    public String canMoveEdgeSource(GraphEngineNodeType sourceNodeType,
                                    GraphEngineNodeType targetNodeType) {
        // Gives null only when a MOVE_SOURCE action exists and both node types match this edge
        // type exactly, with no reversed case, and an empty string otherwise.
        if (getAction("MOVE_SOURCE") == null ||
            !getSourceType().equals(sourceNodeType.getTypeId()) ||
            !getTargetType().equals(targetNodeType.getTypeId())) {
            return "";
        } else
            return null;
    }

    public String canMoveEdgeTarget(GraphEngineNodeType sourceNodeType,
                                    GraphEngineNodeType targetNodeType) {
        // Same test as canMoveEdgeSource, but it requires the MOVE_TARGET action.
        if (getAction("MOVE_TARGET") == null ||
            !getSourceType().equals(sourceNodeType.getTypeId()) ||
            !getTargetType().equals(targetNodeType.getTypeId())) {
            return "";
        } else
            return null;
    }

    public GraphEngineEdge moveEdgeSource(GraphEngineEdge edge,
                                          GraphEngineNode newSource) {
        GraphEngineEdge moved = null;
        GraphEngineAction action = getAction("MOVE_SOURCE");
        // With no MOVE_SOURCE action the graph is left untouched.
        if (action != null) {
            GraphEngineNode source = edge.getSource();
            GraphEngineNode target = edge.getTarget();
            Map map = new HashMap();
            map.put("SOURCE", source);
            map.put("TARGET", target);
            map.put("NEWSOURCE", newSource);
            // The action receives the old SOURCE and TARGET plus NEWSOURCE, and a null result is
            // the only case that changes the graph.
            Object ret = action.execute(map);
            if (ret == null) {
                // Every removal runs before any generation, so this pass's removals cannot drop
                // edges just regenerated; moving A→B to C clears C, A and B, then regenerates
                // edges for C, A and B.
                XMLGraphEngineUtils.removeEdgesFrom(source.getGraph(),
                                                    newSource);
                XMLGraphEngineUtils.removeEdgesFrom(source.getGraph(), source);
                XMLGraphEngineUtils.removeEdgesFrom(source.getGraph(), target);
                XMLGraphEngineUtils.generateEdgesFor(source.getGraph().getModel().getDefinitions(),
                                                     newSource);
                XMLGraphEngineUtils.generateEdgesFor(source.getGraph().getModel().getDefinitions(),
                                                     source);
                XMLGraphEngineUtils.generateEdgesFor(source.getGraph().getModel().getDefinitions(),
                                                     target);
            }
        }
        return moved;
    }

    public GraphEngineEdge moveEdgeTarget(GraphEngineEdge edge,
                                          GraphEngineNode newTarget) {
        GraphEngineEdge moved = null;
        GraphEngineAction action = getAction("MOVE_TARGET");
        if (action != null) {
            GraphEngineNode source = edge.getSource();
            GraphEngineNode target = edge.getTarget();
            Map map = new HashMap();
            map.put("SOURCE", source);
            map.put("TARGET", target);
            map.put("NEWTARGET", newTarget);
            // Same flow as moveEdgeSource, with NEWTARGET in place of NEWSOURCE.
            Object ret = action.execute(map);
            if (ret == null) {
                XMLGraphEngineUtils.removeEdgesFrom(source.getGraph(),
                                                    newTarget);
                XMLGraphEngineUtils.removeEdgesFrom(source.getGraph(), source);
                XMLGraphEngineUtils.removeEdgesFrom(source.getGraph(), target);
                XMLGraphEngineUtils.generateEdgesFor(source.getGraph().getModel().getDefinitions(),
                                                     newTarget);
                XMLGraphEngineUtils.generateEdgesFor(source.getGraph().getModel().getDefinitions(),
                                                     source);
                XMLGraphEngineUtils.generateEdgesFor(source.getGraph().getModel().getDefinitions(),
                                                     target);
            }
        }
        return moved;
    }

    public GraphEngineEdge create(GraphEngineNode firstNode,
                                  GraphEngineNode secondNode) {
        GraphEngineEdge edge = null;
        GraphEngineAction action = getAction("CREATE");
        GraphEngineNode source = firstNode;
        GraphEngineNode target = secondNode;
        if (action != null) {
            // Example: sourceType "A", targetType "B"; with first node of type B, second of type A
            // and createReversed true, the second branch makes source the second node and target
            // the first. If neither orientation matches, the nodes keep their given order.
            if (getSourceType().equals(firstNode.getType().getTypeId()) &&
                getTargetType().equals(secondNode.getType().getTypeId())) {
                source = firstNode;
                target = secondNode;
            } else if (isCreateReversed() &&
                getSourceType().equals(secondNode.getType().getTypeId()) &&
                getTargetType().equals(firstNode.getType().getTypeId())) {
                source = secondNode;
                target = firstNode;
            }
            Map map = new HashMap();
            map.put("SOURCE", source);
            map.put("TARGET", target);
            Object ret = action.execute(map);
            // On a null action result, only the edges of the two endpoints are cleared and
            // regenerated, with removals first as in the move methods.
            if (ret == null) {
                XMLGraphEngineUtils.removeEdgesFrom(source.getGraph(), source);
                XMLGraphEngineUtils.removeEdgesFrom(source.getGraph(), target);
                XMLGraphEngineUtils.generateEdgesFor(source.getGraph().getModel().getDefinitions(),
                                                     source);
                XMLGraphEngineUtils.generateEdgesFor(source.getGraph().getModel().getDefinitions(),
                                                     target);
            }
        }

        return edge;
    }

    public void setLoadSource(boolean loadSource) {
        this.loadSource = loadSource;
    }

    public boolean isLoadSource() {
        return loadSource;
    }

    public void setLoadTarget(boolean loadTarget) {
        this.loadTarget = loadTarget;
    }

    public boolean isLoadTarget() {
        return loadTarget;
    }

    public void setCreateReversed(boolean createReversed) {
        this.createReversed = createReversed;
    }

    public boolean isCreateReversed() {
        return createReversed;
    }
}
