package oracle.dbtools.scheduler.editors.graphical.xmlmodel;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Vector;

import oracle.dbtools.raptor.navigator.impl.DatabaseNavigatorElementFactory;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineDefinitions;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineEdge;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineEdgeGenerator;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineEdgeType;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineGraph;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineNode;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineNodeType;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineObject;
import oracle.ide.model.Element;

/**
 * class for Xml related utilities. 
 * 
 */

public class XMLGraphEngineUtils {
	// remove edges inbound to and outbound from the node
	public static void removeEdgesFrom(GraphEngineGraph graph, GraphEngineNode node) {
		// Removes edges while iterating, so the collections returned by the graph must tolerate
		// that or be copies.
		for (GraphEngineEdge edge : graph.getEdgesInboundTo(node)) {
			graph.remove(edge);
		}
		for (GraphEngineEdge edge : graph.getEdgesOutboundFrom(node)) {
			graph.remove(edge);
		}
	}

	/**
	 * Inbound edges come first, then outbound; null generator output is skipped, and an edge can
	 * appear twice when both sides produce it.
	 */
	public static List<GraphEngineObject> generateEdgesFor(GraphEngineDefinitions definitions, GraphEngineNode node) {
		// Prepare return value
		List<GraphEngineObject> result = new Vector<GraphEngineObject>();
		// Type of the node whose edges are generated
		GraphEngineNodeType nodeType = node.getType();
		// Collect any edges inbound to item
		for (GraphEngineEdgeGenerator edgeGenerator : definitions.getEdgeGeneratorsInboundTo(nodeType.getTypeId())) {
			// Create edges inbound to this items
			List<? extends GraphEngineObject> output = edgeGenerator.generateInboundTo(node);
			if (output != null) {
				result.addAll(output);
			}
		}
		// Collect any edges outbound to item
		for (GraphEngineEdgeGenerator edgeGenerator : definitions.getEdgeGeneratorsOutboundFrom(nodeType.getTypeId())) {
			// Create edges outbound to this items
			List<? extends GraphEngineObject> output = edgeGenerator.generateOutboundFrom(node);
			if (output != null) {
				result.addAll(output);
			}
		}
		return result;
	}

	/**
	 * Create node
	 * 
	 * @param element to create node type
	 * @param graph to create node type
	 * @param parent to create node type
	 * @param nodeTypeId to create node type
	 * @param id to create node type
	 * @param schema to create node type
	 * @param owner to create node type
	 * @param name to create node type
	 * @param toolTip to create node
	 * @param location to create node
	 * 
	 * @return newNode newly created node 
	 */
	public static XMLGraphEngineNode createNode(Element element, GraphEngineGraph graph ,GraphEngineNode parent, String nodeTypeId, String id, String schema, String owner, String name, String toolTip, Point2D location) {
		XMLGraphEngineNode newNode = new XMLGraphEngineNode(parent);
		GraphEngineNodeType type = null;
		// The default id is owner-qualified, for example owner "HR" and name "JOB1" give
		// "HR.JOB1".
		if (id == null) {
			if (owner != null) {
				id = owner + "." + name;
			} else {
				id = name;
			}
		}
		if (nodeTypeId != null) {
			type = graph.getModel().getDefinitions().getNodeDefinition(nodeTypeId);
		}
		String label;
		if (owner != null) {
			// The owner prefix is dropped only when it equals the connection schema, for example
			// "JOB1" in schema HR but "SYS.JOB1" otherwise.
			if (!(schema != null && schema.equals(owner))) {
				label = owner + "." + name;
			} else {
				label = name;
			}
		} else {
			label = name;
		}
		newNode.setElement(element);
		newNode.setOwner(owner);
		newNode.setName(name);
		newNode.setId(id);
		newNode.setConnectionSchema(schema);
		// The type stays null when nodeTypeId is null or no definition matches it.
		newNode.setNodeType(type);
		newNode.setLabel(label);
		newNode.setToolTip(toolTip);
		newNode.setLocation(location);
		return newNode;
	}
	
	/**
	 * @param graph to create edge type
	 * @param parent to create edge type
	 * @param edgeTypeId to create edge type
	 * @param id to create edge
	 * @param directed to create edge
	 * @param label to create edge
	 * @param toolTip to create edge
	 * @param source to create edge
	 * @param target to create edge
	 * @return newly created edge
	 */ 
	public static XMLGraphEngineEdge createEdge(GraphEngineGraph graph ,GraphEngineNode parent, String edgeTypeId, String id, Boolean directed, String label, String toolTip, GraphEngineNode source, GraphEngineNode target) {
		XMLGraphEngineEdge edge = new XMLGraphEngineEdge(parent);
		GraphEngineEdgeType type = null;
		if (edgeTypeId != null) {
			type = graph.getModel().getDefinitions().getEdgeDefinition(edgeTypeId);
		}
		// The edge takes its element from the source node, so source must not be null.
		edge.setElement(source.getElement());
		edge.setId(id);
		edge.setEdgeType(type);
		edge.setLabel(label);
		edge.setToolTip(toolTip);
		edge.setDirected(directed);
		edge.setSource(source);
		edge.setTarget(target);
		return edge;
	}
	
	public static Element getElement(String connection, String name, String schema, String path) {
		Element result = null;
		// Null unless all four arguments are given.
		if (connection != null && name != null && schema != null && path != null) {
		result  = DatabaseNavigatorElementFactory.getObjectNode(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav",connection,null,schema,name),path));	
        }
		return result;
	}

}
