/*
 * Graph node that keeps its child nodes in a map keyed by node id and fires "nodeAdded" and
 * "nodeRemoved" property events when that map changes; these are the names the model's graph
 * listener relays to observers. Edges are not stored on the node: both edge methods hand the edge
 * to the owning graph. Each setter fires a property change with the old and new value.
 */
package oracle.dbtools.scheduler.editors.graphical.xmlmodel;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineEdge;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineNode;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineNodeType;

public class XMLGraphEngineNode extends XMLGraphEngineObject implements GraphEngineNode {

	/**
	 * At most one child per id; the id is read from the child when it is added or removed.
	 */
	protected Map<String, GraphEngineNode> childNodes = new HashMap<String, GraphEngineNode>();
	private GraphEngineNodeType nodeType;
	private String connectionSchema;
	private String owner;
	private String name;

	public XMLGraphEngineNode(GraphEngineNode paramGraphEngineNode) {
		super(paramGraphEngineNode);
	}	

	public Collection<GraphEngineNode> getChildNodes() {
		return Collections.unmodifiableCollection(childNodes.values());
	}

	public GraphEngineNode getChildNode(String paramString) {
		return getChildNode(paramString, false);
	}

	/**
	 * A direct lookup comes first. If it fails and the flag is set, each child is asked through
	 * its one-argument getChildNode. For XMLGraphEngineNode children that lookup is not recursive,
	 * so the search reaches grandchildren only. The first hit is returned, in HashMap order.
	 */
	public GraphEngineNode getChildNode(String paramString,
			boolean paramBoolean) {
		GraphEngineNode result = (GraphEngineNode) childNodes.get(paramString);
		if ((result == null) && (paramBoolean)) {
			for (GraphEngineNode graphNode : childNodes.values()) {
				result = graphNode.getChildNode(paramString);
				if (result != null)
					break;
			}
		}
		return result;
	}

	/**
	 * A duplicate id returns false and fires nothing. The old value is an unmodifiable view of the
	 * same map, not a copy, so listeners see the map already updated.
	 */
	public boolean add(GraphEngineNode paramGraphEngineNode) {
		boolean result = false;
		if (!childNodes.containsKey(paramGraphEngineNode.getId())) {			
			Map<String, GraphEngineNode> temp = Collections.unmodifiableMap(childNodes);			
			childNodes.put(paramGraphEngineNode.getId(),paramGraphEngineNode);
			propertyChangeSupport.firePropertyChange("nodeAdded",temp,paramGraphEngineNode);
			result = true;
		}
		return result;
	}
	
	/**
	 * Removing a node whose id is not present does nothing and fires no event.
	 */
	public void remove(GraphEngineNode paramGraphEngineNode) {
		if (childNodes.containsKey(paramGraphEngineNode.getId())) {			
			Map<String, GraphEngineNode> temp = Collections.unmodifiableMap(childNodes);			
			childNodes.remove(paramGraphEngineNode.getId());
			propertyChangeSupport.firePropertyChange("nodeRemoved",temp,paramGraphEngineNode);
		}
	}

	public boolean add(GraphEngineEdge paramGraphEngineEdge) {
		return getGraph().add(paramGraphEngineEdge);
	}
	
	public void remove(GraphEngineEdge paramGraphEngineEdge) {
		getGraph().remove(paramGraphEngineEdge);
	}


	public GraphEngineNodeType getType() {
		return nodeType;
	}

	/**
	 * The id is the label at the time createId is called.
	 */
	protected String createId() {
		return getLabel();
	}

	public void setNodeType(GraphEngineNodeType paramGraphEngineNodeType) {
		GraphEngineNodeType temp = nodeType;
		nodeType = paramGraphEngineNodeType;
		propertyChangeSupport.firePropertyChange("nodeType", temp, nodeType);
	}
	
	public String getConnectionSchema() {
		return connectionSchema;
	}

	public void setConnectionSchema(String paramString) {
		String temp = connectionSchema;
		connectionSchema = paramString;
		propertyChangeSupport.firePropertyChange("connectionSchema", temp, connectionSchema);
	}
	
	public String getOwner() {
		return owner;
	}

	public void setOwner(String paramString) {
		String temp = owner;
		owner = paramString;
		propertyChangeSupport.firePropertyChange("owner", temp, owner);
	}

	public String getName() {
		return name;
	}

	public void setName(String paramString) {
		String temp = name;
		name = paramString;
		propertyChangeSupport.firePropertyChange("name", temp, name);
	}

}
