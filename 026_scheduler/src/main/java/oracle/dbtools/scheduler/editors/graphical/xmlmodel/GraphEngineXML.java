/*
 * Reads an XML graph-editor description whose root `grapheditor` element holds a `definitions`
 * section and a `data` section, and turns it into a `GraphEngineModel`. `processDocument` goes
 * through the root's children in document order. The definitions become node types, edge types and
 * node and edge generators, and each of those may carry actions, popups, drops and queries.
 * Classes named in `class` or `className` attributes are built by reflection through `getObject`.
 * The parser and the last parsed document are kept in fields and reused across calls. Parsed query
 * sets with an id are cached in a static map shared by every instance.
 */
package oracle.dbtools.scheduler.editors.graphical.xmlmodel;

import com.mxgraph.util.mxConstants;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Logger;

import oracle.dbtools.raptor.query.ObjectQueries;
import oracle.dbtools.raptor.utils.XLIFFHelper;
import oracle.dbtools.raptor.utils.XMLHelper;
import oracle.dbtools.scheduler.editors.graphical.controller.GraphicalEditorArb;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineAction;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineDefinitions;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineDrop;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineEdgeGenerator;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineEdgeType;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineGraph;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineModel;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineNode;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineNodeGenerator;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineNodeType;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineType;
import oracle.ide.net.JarUtil;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLNode;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GraphEngineXML {
	protected Logger logger = Logger.getLogger(GraphEngineXML.class.getName());

	/**
	 * Holds the XLIFF helper; `processXML(InputStream, URL)` sets its base document name from the
	 * jar entry path before parsing.
	 */
	protected XLIFFHelper xliff = new XLIFFHelper();
	/**
	 * Last document parsed or processed by any entry point; `getModelName` also replaces it, so
	 * `getDocument` returns whichever ran most recently.
	 */
	private Document _document;
	/**
	 * Created lazily by `resetParser` and reused for every later parse.
	 */
	private DOMParser parser;

	/**
	 * Static, so a query set parsed under a given id is shared across all instances and all
	 * documents for the life of the class.
	 */
	private static Map<String, ObjectQueries> queriesCache = new HashMap<String, ObjectQueries>();
	
	public GraphEngineXML()
	{
	}
	
	/**
	 * Each parse entry point calls this before parsing; the whitespace setting is applied on every
	 * call, whether the parser was just created or reset.
	 */
	public void resetParser() {
	    if (parser == null) {
			parser = new DOMParser();
	    } else {
	      parser.reset();
	    }
	    parser.setPreserveWhitespace(false);
	}
	
	/**
	 * Entry point for documents loaded from a URL; the URL only sets the XLIFF base name, and the
	 * content still comes from the stream.
	 */
	public GraphEngineModel processXML(InputStream stream, URL eu) throws Exception {
	    String jarEntry = JarUtil.getJarEntry(eu);
	    if (jarEntry != null) {
	      // Normalizes the jar entry to an absolute path, e.g. `meta/graph.xml` becomes
	      // `/meta/graph.xml`.
	      if (!jarEntry.startsWith("/")) {
	        jarEntry = "/" + jarEntry;
	      }
	      this.xliff.setBaseDocName(jarEntry);
	    }

	    return processXML(stream);
	}
	
	public GraphEngineModel processXML(InputStream stream) throws Exception {		
		resetParser();
		parser.parse(stream);
	    // The stream is closed here once parsing succeeds, so callers must not read from it
	    // afterwards.
	    stream.close();
	    this._document = parser.getDocument();
		return processDocument(_document);
	}
	
	/**
	 * Children are handled in document order, and `processGraph` reads the root definition from
	 * the model, so `definitions` must appear before `data`.
	 */
	public GraphEngineModel processDocument(Document document) throws Exception {
		XMLGraphEngineModel model = new XMLGraphEngineModel();
		_document = document;

		// Only attributes of the `grapheditor` element are read here; its name and resource bundle
		// name are set on the model before any children are processed.
		Node graphEditorNode = XMLHelper.getChildNode(_document, "grapheditor");
		String name = XMLHelper.getAttributeNode(graphEditorNode, "name");
		String resourceBundleName = XMLHelper.getAttributeNode(graphEditorNode,
				"rsbundle");
		
		model.setName(name);
		// The bundle must be set before the definitions are processed, because tooltip lookups in
		// `processNodeType` and `processEdgeType` read it from the model.
		model.setResourceBundle(resourceBundleName);
		
		NodeList nodes = graphEditorNode.getChildNodes();
		for (int i=0; i<nodes.getLength(); i++)
		{
			Node node = nodes.item(i);
			if (node.getNodeName().equals("definitions"))
			{
				GraphEngineDefinitions defs = processDefinitions(model,node);
				model.setDefinitions(defs);
			}
			else if (node.getNodeName().equals("data"))
			{
				GraphEngineGraph data = processGraph(model, node);
				model.setGraph(data);
			}
			else
			{
				processNode(node);
			}
		}
		return model;
	}

	 /**
	  * Parses the whole document just to read the `name` attribute of `grapheditor`; it builds no
	  * model but does overwrite `_document`.
	  */
	 public String getModelName(URL eu)
			throws Exception {

	    InputStream input = eu.openStream();
	    resetParser();
	    parser.parse(input);
	    input.close();
	    this._document = parser.getDocument();

	    Node graphEditorNode = XMLHelper.getChildNode(this._document, "grapheditor");

	    String name = XMLHelper.getAttributeNode(graphEditorNode, "name");

	    return name;
	  }
	 
	public Document getDocument() {
		return _document;
	}
	
	/**
	 * The `definitions` element itself is parsed as a node type and becomes the root definition,
	 * so its id, style, tooltip and actions describe the graph root. Its children are then read in
	 * order.
	 */
	protected GraphEngineDefinitions processDefinitions(GraphEngineModel model, Node node) 
	{
		XMLGraphEngineDefinitions definitions = new XMLGraphEngineDefinitions(model);

		GraphEngineNodeType rootDefinition = processNodeType(definitions, node);
		definitions.setRootDefinition(rootDefinition);

		NodeList nodes = node.getChildNodes();
		for (int i=0; i<nodes.getLength(); i++)
		{
			Node child = nodes.item(i);
			if (child.getNodeName().equals("nodegen"))
			{
				// A `nodegen` whose class cannot be instantiated yields null, and that null is
				// still passed to `addNodeGenerator`.
				GraphEngineNodeGenerator nodeGenerator = processNodeGenerator(definitions, child);
				definitions.addNodeGenerator(nodeGenerator);
			}
			else if (child.getNodeName().equals("edgegen"))
			{
				// Edge generators look up their edge type by id as they are read, so an `edgetype`
				// should appear before the `edgegen` that uses it.
				GraphEngineEdgeGenerator edgeGenerator = processEdgeGenerator(definitions, child);
				definitions.addEdgeGenerator(edgeGenerator);
			}
			else	
			if (child.getNodeName().equals("nodetype"))
			{
				GraphEngineNodeType nodeType = processNodeType(definitions, child);
				definitions.addNodeType(nodeType);
			}
			else	
			if (child.getNodeName().equals("edgetype"))
			{
				GraphEngineEdgeType edgeType = processEdgeType(definitions, child);
				definitions.addEdgeType(edgeType);
			}
			else if (child.getNodeName().equals("layout"))
			{
				 Object layout = processLayout(child);
				 definitions.setLayout(layout);
			}		
			else
			{
				processNode(child);			
			}
		}
		return definitions;
	}
		
	/**
	 * Builds the graph container and gives it the root node type taken from the definitions
	 * already set on the model.
	 */
	protected GraphEngineGraph processGraph(GraphEngineModel model, Node node) 
	{
		XMLGraphEngineGraph data = new XMLGraphEngineGraph(model);
		data.setNodeType(model.getDefinitions().getRootDefinition());		
		
		NodeList nodes = node.getChildNodes();
		for (int i=0; i<nodes.getLength(); i++)
		{
			Node child = nodes.item(i);
			if (child.getNodeName().equals("node"))
			{
				GraphEngineNode graphEditorNode = processNode(data,child);
				data.add(graphEditorNode);
			}
			else	
			if (child.getNodeName().equals("edge"))
			{
				GraphEngineNode graphEditorNode = processEdge(data,child);
				data.add(graphEditorNode);
			}
			else
			{
				processNode(child);
			}
		}

		return data;
	}
	
	// Fallback for unhandled nodes; builds a dotted path that is not used further
	protected void processNode(Node node)
	{
		String path = "";
		String dot = "";
		if (node.getNodeName().equalsIgnoreCase("#comment"))
		{
			return;
		}
		
		Node temp = node;
		while (temp != null)
		{
			path = node.getNodeName() + dot + path;
			dot = ".";
			temp = temp.getParentNode();
		}
	}

	/**
	 * Reads a node type: its id, a style from the `style` child element, a tooltip resolved
	 * through the resource bundle, and action, popup, drop and external-drop definitions from its
	 * children.
	 */
	private GraphEngineNodeType processNodeType(XMLGraphEngineDefinitions definitions, Node node) 
	{
		XMLGraphEngineNodeType nodeType = new XMLGraphEngineNodeType(definitions);
		String id = XMLHelper.getAttributeNode(node, "id");
		nodeType.setTypeId(id);
		
		// Get the style. If the display type is icon then the image name is stored in the icon tag
		String style = null;
		String displaytype = XMLHelper.getAttributeNode(node, "displaytype");
		style = XMLHelper.getNodeValue(node, "style");

		// An empty `style` element counts as no style.
		if (style != null && style.length() == 0)
		{
			style = null;
		}
		if (displaytype != null)
		{
			if (displaytype.equalsIgnoreCase("icon"))
			{
				String icon = XMLHelper.getNodeValue(node, "icon");
				// Replaces any `style` element with an image style; for example, icon `job.png`
				// gives `verticalLabelPosition=bottom;shape=image;image=job.png`, so the label
				// sits under the image.
				style = mxConstants.STYLE_VERTICAL_LABEL_POSITION + "=" + "bottom" + ";" + 
						mxConstants.STYLE_SHAPE + "=" + mxConstants.STYLE_IMAGE + ";" + 
						mxConstants.STYLE_IMAGE + "=" + icon; 
			}
		}
		
		nodeType.setStyle(style);
		
		String tooltip = XMLHelper.getAttributeNode(node, "tooltip");
		// The attribute value is used as a bundle key; when no translation is found, the key text
		// itself becomes the tooltip.
		tooltip = getString(definitions.getModel().getResourceBundle(), tooltip);
		nodeType.setToolTip(tooltip);

		NodeList nodes = node.getChildNodes();
		for (int i=0; i<nodes.getLength(); i++)
		{
			Node child = nodes.item(i);
			if (child.getNodeName().equals("action"))
			{
				 GraphEngineAction action = processAction(nodeType,child);
				 nodeType.addAction(action);
			}
			else if (child.getNodeName().equals("actions"))
			{
				 List<GraphEngineAction>  actions = processActions(nodeType,child);
				 for (GraphEngineAction action : actions)
				 {
					 nodeType.addAction(action);
				 }
			}
			else if (child.getNodeName().equals("popups"))
			{
				 List<GraphEngineAction>  actions = processActions(nodeType,child);
				 
				 for (GraphEngineAction action : actions)
				 {
					 nodeType.addPopupAction(action);
				 }
			}
			else if (child.getNodeName().equals("drops"))
			{
				 List<GraphEngineDrop>  actions = processDrops(nodeType,child);
				 
				 for (GraphEngineDrop ga : actions)
				 {
					 nodeType.addDropAction(ga);
				 }
			}
			else if (child.getNodeName().equals("externaldrop"))
			{
				nodeType.setExternalDropAllowed(true);
				nodeType.setExternalDropAction(processExternalDrop(nodeType, child));
			}
		}
		
		return nodeType;
	}

	
	/**
	 * Collects only direct `action` children, in document order, and silently skips any other
	 * child.
	 */
	private List<GraphEngineAction> processActions(XMLGraphEngineType type,
			Node parent) {
		List<GraphEngineAction> actions = new Vector<GraphEngineAction>();
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeName().equals("action")) {
				GraphEngineAction action = processAction(type, child);
				actions.add(action);
			}
		}
		return actions;
	}

	/**
	 * Each `drop` child pairs a source type id from its `type` attribute with the action built
	 * from its first `action` child.
	 */
	private List<GraphEngineDrop> processDrops(XMLGraphEngineType type, Node parent) 
{
		List<GraphEngineDrop> drops = new Vector<GraphEngineDrop>();
		NodeList children = parent.getChildNodes();
		for (int i=0; i<children.getLength(); i++)
		{
			Node child = children.item(i);
			if (child.getNodeName().equals("drop"))
			{
				XMLGraphEngineDrop drop = new XMLGraphEngineDrop(type);

				String dropType = XMLHelper.getAttributeNode(child, "type");
				drop.setDropSourceTypeId(dropType);
				GraphEngineAction action = processAction(type,XMLHelper.getChildNode(child,"action"));
				drop.setAction(action);
				drops.add(drop);
			}
		}
		return drops;
	}

	/**
	 * Boolean attributes default to false and become true only for the text "true" in any letter
	 * case; for example, `directed="yes"` yields an undirected edge.
	 */
	private GraphEngineEdgeType processEdgeType(XMLGraphEngineDefinitions definitions, Node node) 
	{
		boolean directed = false;
		boolean loadSource = false;
		boolean loadTarget = false;
		boolean createReversed =false;
		
		XMLGraphEngineEdgeType edgeType = new XMLGraphEngineEdgeType(definitions);
		String id = XMLHelper.getAttributeNode(node, "id");
		edgeType.setTypeId(id);
		edgeType.setSourceType(XMLHelper.getAttributeNode(node, "source"));
		edgeType.setTargetType(XMLHelper.getAttributeNode(node, "target"));

		String directedAttr = XMLHelper.getAttributeNode(node, "directed");
		String loadSourceAttr = XMLHelper.getAttributeNode(node, "loadSource");
		String loadTargetAttr = XMLHelper.getAttributeNode(node, "loadTarget");
		String createReversedAttr = XMLHelper.getAttributeNode(node, "createReversed");

		String style = null;
		style = XMLHelper.getNodeValue(node, "style");

		// A missing or empty `style` element leaves the edge type's style untouched instead of
		// setting null.
		if (style != null && style.length() == 0)
		{
			style = null;
		}
		if (style != null)
		{
	       edgeType.setStyle(style);
		}
		
		if (directedAttr != null)
		{
			directed = directedAttr.equalsIgnoreCase("true");
		}
		
		if (loadSourceAttr != null)
		{
			loadSource = loadSourceAttr.equalsIgnoreCase("true");
		}

		if (loadTargetAttr != null)
		{
			loadTarget = loadTargetAttr.equalsIgnoreCase("true");
		}

		if (createReversedAttr != null)
		{
			createReversed = createReversedAttr.equalsIgnoreCase("true");
		}
		
		edgeType.setDirected(directed);
		edgeType.setLoadSource(loadSource);
		edgeType.setLoadTarget(loadTarget);
		edgeType.setCreateReversed(createReversed);
		
		String tooltip = XMLHelper.getAttributeNode(node, "tooltip");
		tooltip = getString(definitions.getModel().getResourceBundle(), tooltip);
		edgeType.setToolTip(tooltip);

        String displayType = null;
        displayType = XMLHelper.getAttributeNode(node, "displaytype");

        if (displayType != null)
        {
        }
		// Besides `action`, `actions` and `popups`, edge types accept `item` children. These are
		// built the same way as actions but are flagged as items by `processAction`.
		NodeList nodes = node.getChildNodes();
		for (int i=0; i<nodes.getLength(); i++)
		{
			Node child = nodes.item(i);
			if (child.getNodeName().equals("action"))
			{
				 GraphEngineAction action = processAction(edgeType,child);
				 edgeType.addAction(action);
			}
			else if (child.getNodeName().equals("actions"))
			{
				 List<GraphEngineAction>  actions = processActions(edgeType,child);
				 for (GraphEngineAction action : actions)
				 {
					 edgeType.addAction(action);
				 }
			}
			else if (child.getNodeName().equals("popups"))
			{
				 List<GraphEngineAction>  actions = processActions(edgeType,child);
				 
				 for (GraphEngineAction action : actions)
				 {
					 edgeType.addPopupAction(action);
				 }
			}
			else if (child.getNodeName().equals("item"))
			{
				 GraphEngineAction action = processAction(edgeType,child);
				 edgeType.addAction(action);
			}
		}
		
		return edgeType;
	}
	
	private Object processLayout(Node child)
	{
		return null;
	}
	
	private GraphEngineNode processNode(GraphEngineGraph data, Node node) 
	{
		return null;
	}

	private GraphEngineNode processEdge(GraphEngineGraph data, Node node) 
	{
		return null;
	}

	
	/**
	 * Only handles nodes from the Oracle XML parser and returns null for any other DOM node.
	 */
	private ObjectQueries processQueries(Node child) {
		if (child instanceof XMLNode) {
			XMLNode xmlNode = (XMLNode) child;
			String id = XMLHelper.getAttributeNode(xmlNode, "id");
			ObjectQueries queries = null;
			// With an id, the first query set parsed for that id is cached and reused; later
			// elements with the same id are not parsed again, even if their content differs.
			if (id != null) {
				queries = queriesCache.get(id);
				if (queries == null) {
					queries = new ObjectQueries(xmlNode);
					queriesCache.put(id, queries);
				}
			} else {
				queries = new ObjectQueries(xmlNode);
			}
			return queries;
		}
		return null;
	}

	/**
	 * Either builds a custom generator from the `class` attribute or a default generator whose
	 * object type is the element's id and whose queries come from a `queries` child.
	 */
	private GraphEngineNodeGenerator processNodeGenerator(
			GraphEngineDefinitions definitions, Node child) {
    	XMLGraphEngineNodeGenerator generator = null;
    	// Node generators read the class from `class`, while edge generators and actions read it
    	// from `className`.
    	String className = XMLHelper.getAttributeNode(child, "class");
    	if (className != null)
    	{
        	GraphEngineNodeGenerator nodeGenerator = null;
    		// Any failure to load or construct the class makes this method return null.
    		try {
       			nodeGenerator = (GraphEngineNodeGenerator) getObject(Class.forName(className), child, GraphEngineDefinitions.class, definitions);
    		} catch (Exception e){
    		}
    		if (nodeGenerator == null) 
    		{
    		    return null;
    		}
    		return nodeGenerator;
    	}
    	
    	generator = new XMLGraphEngineNodeGenerator(definitions);
    	String id = XMLHelper.getAttributeNode(child, "id");
    	generator.setObjectType(id);

		NodeList grandchildren = child.getChildNodes();
		try {
			for (int j = 0; j < grandchildren.getLength(); j++) {
				Node grandchild = grandchildren.item(j);
				if (grandchild.getNodeName().equals("queries")) {
					ObjectQueries queries = processQueries(grandchild);
					generator.setQueries(queries);
				} else {
					processNode(grandchild);
				}
			}
		} catch (Throwable e) {
			throw e;
		}
		
		return generator;
	}

	/**
	 * Builds an action either from a custom class named in `className` or as an SQL action read
	 * from attributes and child elements; returns null when the custom class cannot be loaded or
	 * constructed.
	 */
	private GraphEngineAction processAction(XMLGraphEngineType type,Node child) {
		String className = XMLHelper.getAttributeNode(child, "className");
		XMLGraphEngineSqlAction action = null;
		if (className != null)
		{
			GraphEngineAction nodeGenerator = null;
			try {
				nodeGenerator = (GraphEngineAction) getObject(Class.forName(className), child, GraphEngineType.class, type);
			} catch (Exception e){
        		return null;
			}
			if (nodeGenerator == null) 
			{
			    return null;
			}
			return nodeGenerator;
		}
		action = new XMLGraphEngineSqlAction(type);
		
		String id = XMLHelper.getAttributeNode(child, "id");
		String actionID = XMLHelper.getAttributeNode(child, "actionID");
		String controllerClass = XMLHelper
				.getAttributeNode(child, "controllerClass");
		String confirmMsg = XMLHelper.getNodeValue(child, "confirmmsg");
		String helpId = XMLHelper.getNodeValue(child, "helpid");
		String reload = XMLHelper.getAttributeNode(child, "reload");
		String delete = XMLHelper.getAttributeNode(child, "delete");
		String allowedWhenReadOnly = XMLHelper.getAttributeNode(child,
				"allowedWhenReadOnly");
		String sql = XMLHelper.getNodeValue(child, "sql");
		String templateName = null;
		String title = XMLHelper.getNodeValue(child, "title");
		String icon = XMLHelper.getNodeValue(child, "icon");
		XMLHelper.getAttributeNode(child, "templateName");
		String nodeName = child.getNodeName();
		
		// Without an explicit `actionID`, the id is prefixed with the owning type's id; for
		// example, type `JOB` and id `run` give `JOB.run`.
		if (actionID == null)
		{			
			actionID = type.getTypeId() + '.' + id;
		}
		
		// The template name comes from the `template` attribute of the `sql` child, not from the
		// action element.
		Node sqlNode = XMLHelper.getChildNode(child, "sql");
		if (sqlNode != null)
		{
			templateName = XMLHelper.getAttributeNode(sqlNode, "template");
		}
		
		// When both SQL and title are non-empty, prints the SQL to standard output wrapped as a
		// named template block. For example, the title `Run` produces the header
		// `SCHEDULERGE_Run(OBJECT, SOURCE, TARGET, NEWSOURCE, NEWTARGET) ::= <<`.
		if (sql != null && sql.length() > 0)
		{
			if (title != null && title.length() > 0)
			{
				System.out.println("SCHEDULERGE_"+ title +"(OBJECT, SOURCE, TARGET, NEWSOURCE, NEWTARGET) ::= <<");
				System.out.println(sql);
				System.out.println(">>\n");
			}
		}
		action.setId(id);				
		action.setActionIDName(actionID);
		action.setSql(sql);
		action.setTemplateName(templateName);
		action.setIcon(icon);
		action.setControllerClassName(controllerClass);
        action.setConfirmMsg(confirmMsg);
        action.setHelpId(helpId);
		// As with edge flags, `reload`, `delete` and `allowedWhenReadOnly` are true only for the
		// text "true" in any letter case, and false when absent.
		action.setReload(reload == null ? false
				: reload.equalsIgnoreCase("true"));
		action.setDelete(delete == null ? false
				: delete.equalsIgnoreCase("true"));
		action.setAllowedWhenReadOnly(allowedWhenReadOnly == null ? false
				: allowedWhenReadOnly.equalsIgnoreCase("true"));
		action.setTitle(title);
		// Marks actions defined by an `item` element, compared ignoring case.
		action.setItem(nodeName.equalsIgnoreCase("item"));
		return action;
	}
	
    /**
     * Tries public constructors in a fixed order: `(argType, Node)`, then `(Node)`, then no
     * arguments. Any exception, including a missing no-argument constructor, yields null.
     */
    private <T> T getObject(Class<T> clazz, Node parent, Class argType, Object argVal) {
    	T object = null;
        try 
        {        
        	Object[] args = new Object[]{ argVal, parent };
            Constructor<T> constructor = null;
            try {
                // `getConstructor` matches parameter types exactly, so the class must declare the
                // interface type passed as `argType`, not a subclass of it.
                constructor = clazz.getConstructor(argType, Node.class);
			} catch (NoSuchMethodException e1) {
                try {
                    args = new Object[]{ parent };
                    constructor = clazz.getConstructor(Node.class);
    			} catch (NoSuchMethodException e2) {
                    args = null;
		            constructor = clazz.getConstructor();
    			}
    		}
            // A null argument array is accepted for the no-argument constructor.
            object = constructor.newInstance(args);
        } catch (Exception e) {
    	}
        return object;
    }

	/**
	 * Builds an edge generator either from a custom class or with inbound and outbound query sets
	 * read from `queries` children.
	 */
	private GraphEngineEdgeGenerator processEdgeGenerator(XMLGraphEngineDefinitions definitions, Node child) {
		XMLGraphEngineEdgeGenerator generator = null;
		String className = XMLHelper.getAttributeNode(child, "className");
		if (className != null)
		{
			GraphEngineEdgeGenerator edgeGenerator = null;
			try {
				edgeGenerator = (GraphEngineEdgeGenerator) getObject(Class.forName(className), child, GraphEngineDefinitions.class, definitions);
			} catch (Exception e){
			}
			if (edgeGenerator == null) 
			{
				return null;
			}
			return edgeGenerator;
		}
		generator = new XMLGraphEngineEdgeGenerator(definitions);
		String id = XMLHelper.getAttributeNode(child, "id");
		generator.setObjectType(id);

		// Runs while definitions are still being read, so it only sees edge types added before
		// this element.
		GraphEngineEdgeType type = definitions.getEdgeDefinition(id);
		generator.setEdgeType(type);
		
		NodeList grandchildren = child.getChildNodes();
		try {
			for (int j = 0; j < grandchildren.getLength(); j++) {
				Node grandchild = grandchildren.item(j);
				// Children without a `direction` attribute are skipped entirely; this includes
				// text and comment nodes.
				String direction = XMLHelper.getAttributeNode(grandchild,
						"direction");
				
				if (direction != null)
				{
					XMLHelper.getAttributeNode(grandchild, "id");
					
					if (grandchild.getNodeName().equals("queries")) {
						ObjectQueries queries = processQueries(grandchild);
						// Only "inbound", in any letter case, sets the inbound queries; any other
						// direction value, e.g. `both`, sets the outbound queries.
						if (direction.equalsIgnoreCase("inbound")) {
							generator.setInboundQueries(queries);
						} else {
							generator.setOutboundQueries(queries);
						}
						
					} else {
						processNode(grandchild);
					}
				}
			}
		} catch (Throwable e) {
			throw e;
		}
		return generator;
	}

	/**
	 * Returns null when the element has no `action` child.
	 */
	private GraphEngineAction processExternalDrop(
			XMLGraphEngineNodeType typeNode, Node node) {
		GraphEngineAction dropAction = null;
		Node actionNode = XMLHelper.getChildNode(node, "action");
		if (actionNode != null)
		{
			dropAction =  processAction(typeNode, actionNode);
		}
		return dropAction;
	}
	
	/**
	 * Returns null for a null key. Otherwise it tries the resource bundle, falls back to
	 * `GraphicalEditorArb`, and uses the key itself when that lookup returns the key wrapped in
	 * exclamation marks.
	 */
	private String getString(ResourceBundle resourceBundle, String key, Object... args) 
	{
		String result = null;
		if ( key == null )
		{
			return null;
		}
		// A missing bundle or a missing key both fall through to the `GraphicalEditorArb` lookup.
		if ( resourceBundle != null ) 
		{
	        try {
	        	result = resourceBundle.getString(key);
	        } catch ( Exception e ) {
	        	result = null;
	        }
		}
		if ( result == null ) 
		{
	        result = GraphicalEditorArb.get(key);
	        if ( result.equals("!" + key + "!")) {
	        	result = key; // no translation found, use the key itself
		}
		}
        // Every result is passed through `MessageFormat`, even the raw key, so single quotes and
        // braces in the text follow `MessageFormat` quoting and placeholder rules.
        MessageFormat formatter = new MessageFormat(result);
        result = formatter.format(args);
       return result;
	 }

}
