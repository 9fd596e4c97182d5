/*
 * Rebuilds a data flow design part from its XML document and hands its diagram layout to the
 * application view. recreateDesign reads the part's ID and loads or looks up every object listed
 * under "ref", applying each object's graphical parameters. It then restores the process order
 * from the "process_number" values collected in the shared map and attaches documents and
 * responsible parties. Next it creates views for synonyms of global objects and reads flows with
 * their edge points, labels and styles. Synonyms are read before flows because flows attach to the
 * views that step may create, and the part ends marked loaded and not dirty.
 */
package oracle.dbtools.crest.model.persistence.xml.process;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.View;
import oracle.dbtools.crest.model.businessinfo.BIDocument;
import oracle.dbtools.crest.model.businessinfo.BIResponsibleParty;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.Label;
import oracle.dbtools.crest.model.design.process.AbstractProcessObject;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.Flow;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractXMLReader;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramConstants;
import oracle.dbtools.crest.swingui.process.AbstractDataFlowTV;
import oracle.dbtools.crest.swingui.process.DPVProcess;
import oracle.dbtools.crest.swingui.process.TVFlow;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RXMLDataFlowDesign extends AbstractXMLReader {
	
	/**
	 * Set at the start of each recreateDesign. When true, referenced objects are taken from the
	 * already loaded design instead of being read through the persistence manager.
	 */
	private boolean xmlFromDB = false;

	private static Logger LOGGER = new Logger(RXMLDataFlowDesign.class);
	/**
	 * Maps process number to process. It is filled while references are read and cleared at the
	 * start of each recreateDesign, so entries from an earlier read never carry over. As a TreeMap
	 * it yields positions in ascending order.
	 */
	private Map map = new TreeMap(); 
	
	public RXMLDataFlowDesign(XMLPersistenceManager rxmlPerMgr) {
		super(rxmlPerMgr);
	}
	
	//not applicable for data flow designs
	public Object recreateObject(Document doc, Design design, boolean lightly) {
		return null;
	}
	
	public Object recreateDesign(Document doc, DesignPart part, boolean lightly) {
    	xmlFromDB = getPersistenceManager().isXML_FromDataBase();
		//getting data flow design element
		Element designElement = (Element)(doc.getDocumentElement());
		//setting it's id
		String flowOID = designElement.getAttribute("id");
		// An empty id attribute leaves the part's current ID unchanged.
		if (!"".equalsIgnoreCase(flowOID))
			part.setObjectID(StringUtilities.decodeAttributeValue(flowOID));
	
		map.clear();
		
		//retrieving references
		String referencesTagName  = "ref";
		
		Element referencesElement = getFirstChildByTagName(designElement, referencesTagName);
		String objectIDTagName = "objectid";
		NodeList objectIDList = referencesElement.getElementsByTagName(objectIDTagName);
		int len = objectIDList.getLength();
		for (int i = 0; i < len; i++) {
			Element objectIDElement = (Element)objectIDList.item(i);
			String role = objectIDElement.getAttribute("role");
			String objectType = objectIDElement.getAttribute("type");
			String objectID = objectIDElement.getAttribute("oid");
			// Only references with role "contains" are read lightly, and only when the caller
			// asked for a light read. All other referenced objects are read fully.
			boolean lightly_obj = "contains".equalsIgnoreCase(role) && lightly;
			DesignObject obj = null;
			if(!xmlFromDB){
				obj = (DesignObject)getPersistenceManager().read(objectID, part.getDesign(), lightly_obj);	
			}
			else{
				obj = part.getDesign().getDesignObject(objectID);
			}
			if (obj != null) {
				//save mapping of process order number to the process (for later sort)
				if ("Process".equalsIgnoreCase(objectType)) {
					String stringNumber = objectIDElement.getAttribute("process_number"); 
					if (stringNumber != null && !"".equals(stringNumber))
						map.put(new Integer(stringNumber), obj);
				}
				// Writing is switched on only while graphical properties are applied and switched
				// off afterwards. Objects that do not belong to this design are marked read-only
				// in between.
				obj.setTemporaryWriteable(true);
				if (!obj.belongsToDesign(part.getDesign())) {
					obj.setReadOnly(true);	
				}
				readGraphicalInfo(objectIDElement,obj);
				obj.setTemporaryWriteable(false);
			}
			else {
				LOGGER.error("RXMLDataFlowDesign: Read object returns null (objectID: "
						+ objectID);
			}
		}
		
		//sort process order list
		for (Integer position : (Set<Integer>) map.keySet()) {
			Object object = map.get(position);
			if (object instanceof oracle.dbtools.crest.model.design.process.Process) {
				DataFlowDesign dataFlow = (DataFlowDesign) ((DesignObject)object).getDesignPart();
				// Process numbers are one-based, so number 3 goes to index 2. Walking keys in
				// ascending order places lower positions first; numbers 1, 2 and 3 land at indexes
				// 0, 1 and 2. A process that is not in the order list is left untouched.
				if (dataFlow.getProcessOrderList().remove(object)) {
					dataFlow.getProcessOrderList().add((position.intValue() - 1), object);
				}
			}
		}

		//retrieve and fill out attached documents
		String documentsTagName = "documents";
		Map document_list = getProperties(designElement, documentsTagName);
		Object[] keys = document_list.keySet().toArray();
		for (int i = 0; i < keys.length; i++) {
			// Values are object IDs looked up in the whole design. IDs that do not resolve are
			// skipped, and a found object is treated as a BIDocument.
			String document_id = (String)document_list.get(keys[i]);
			DesignObject docobj = part.getDesign().getDesignObject(document_id);
			if (docobj != null) {
				part.addDocument((BIDocument)docobj);
			}
		}
		//retrieve and fill out attached parties
		String partiesTagName = "parties";
		Map party_list = getProperties(designElement, partiesTagName);
		Object[] keys_ = party_list.keySet().toArray();
		for (int i = 0; i < keys_.length; i++) {
			String party_id = (String)party_list.get(keys_[i]);
			DesignObject partyobj = part.getDesign().getDesignObject(party_id);
			if (partyobj != null) {
				part.addResponsibleParty((BIResponsibleParty)partyobj);
			}
		}
		//reading synonims for globals
		readSynonymsForGlobals(designElement, (DataFlowDesign)part); 
		
		//reading flows
		readFlows(designElement, (DataFlowDesign)part);

		//reading display properties
		readDisplayProperties(designElement, part.getMainView());

		// Pushes the display properties just read into the main view's workspace.
		part.getMainView().getWorkSpace().updateSettings();		
		
		//read other views
		readDiagramViews(designElement, part);
		
		//return state of dirties
		part.setLoaded(true);
		// Reading sets many properties, so the dirty flags are cleared last and the freshly read
		// part starts unmodified.
		part.setDirty(false);
		if (part.getMainView() != null)
			part.getMainView().setDirty(false);
		
		return part;
	}

	/**
	 * Collects the name and value attributes of every "parameter" element under the first child
	 * named tagPropertyName. Because the result is a TreeMap, iteration is by name and a repeated
	 * name keeps its last value. A missing child element gives an empty map.
	 */
	protected Map getProperties(Element parentElement, String tagPropertyName) {
		String parameterTagName = "parameter";
		Map properties = new TreeMap();
		
		Element propertiesElement = getFirstChildByTagName(parentElement, tagPropertyName);
		if (propertiesElement != null) {
			NodeList parameterList = propertiesElement.getElementsByTagName(parameterTagName);
			int len = parameterList.getLength();
			Element parameterElement;
			for (int i = 0; i < len; i++) {
				parameterElement = (Element)parameterList.item(i);
				properties.put(parameterElement.getAttribute("name"), parameterElement.getAttribute("value"));
			}
		}
		return properties;
	}
	
	//read flows
	private void readFlows(Element designElement, DataFlowDesign design) {
		// Runs only when an application view exists. For each objectid under "view_flows" it finds
		// the flow by oid and attaches its source and target views. It then adds the saved edge
		// points, label bounds and line style to the flow's TVFlow top view.
		ApplicationView.log(Messages.getString("RXMLDataFlowDesign.ReadFlows"));
		TopView edgeTopView = null;
		DesignPartView mainView = design.getMainView();
		if (design.getAppView() != null) {
			String viewFlowsName = "view_flows";
			Element viewFlowsElement = getFirstChildByTagName(designElement,viewFlowsName);
			if (viewFlowsElement != null) {
				String objectidName = "objectid";
				NodeList objectIDList = viewFlowsElement.getElementsByTagName(objectidName);
				int len = objectIDList.getLength();
				for (int i = 0; i < len; i++) {
					Element objectID = (Element)objectIDList.item(i);
					String oid = objectID.getAttribute("oid");
					
					//get flow object by it's ID
					Flow flow = (Flow) design.getFlowSet().getObjectByID(oid);
					//source and target DPV
					String source = objectID.getAttribute("viewid_source");
					String target = objectID.getAttribute("viewid_target");

					//flow created by "synonyms" and we have same as tv
					if(!source.equals("null") && (flow.getSourceProcessObject() != null)){
						ArrayList sourceList = flow.getSourceProcessObject().getViewsForDPV(mainView);
						// An object with several views in the main view is ambiguous, so the
						// source or target view is set only when exactly one exists and the saved
						// view id is not the text "null".
						if(sourceList.size()==1){
							AbstractDataFlowTV tv = (AbstractDataFlowTV) sourceList.get(0);
							flow.setSourceTV(tv);
						}
					}
					if(!target.equals("null") && (flow.getTargetProcessObject() != null)){
						ArrayList targetList = flow.getTargetProcessObject().getViewsForDPV(mainView);
						if(targetList.size()==1){
							AbstractDataFlowTV tv = (AbstractDataFlowTV) targetList.get(0);
							flow.setTargetTV(tv);
						}
					}
						
					//read points
					//get collection of edge points and add to edgePoint collection of the flow's top view 
					String pointsName = "points";
					Element points = getFirstChildByTagName(objectID,pointsName);
					String pointName = "point";
					NodeList pointList = points.getElementsByTagName(pointName);
					int pointListLen = pointList.getLength();
					
					edgeTopView = flow.getTopView();
					// Points are appended in document order to the top view's existing edge point
					// list. Coordinates are parsed as doubles, so an empty attribute throws
					// NumberFormatException.
					for (int j = 0; j < pointListLen; j++) {
						Element pointItem = (Element)pointList.item(j);
						String x_coordinate = pointItem.getAttribute("x_coordinate");
						String y_coordinate = pointItem.getAttribute("y_coordinate");
						((TVFlow) edgeTopView).getEdgePoints().add(DiagramConstants.createPoint(Double.parseDouble(x_coordinate), Double.parseDouble(y_coordinate)));
					}
					
					//read labels
					String labelName = "labels";
					Element labelsElement = getFirstChildByTagName(objectID,labelName);
					if (labelsElement != null) {
						String labelChoiceName = "main_label";
						Element labelElement = getFirstChildByTagName(labelsElement, labelChoiceName);
						if (labelElement != null) {
							String x_coordinate = labelElement.getAttribute("x_coordinate");
							String y_coordinate = labelElement.getAttribute("y_coordinate");
							String width = labelElement.getAttribute("width");
							String height = labelElement.getAttribute("height");
							// A missing width or height becomes -1. All four values are truncated
							// from double to int, e.g. an x of "12.7" gives 12.
							if ((width == null) || ("".equalsIgnoreCase(width)))
								width = "-1";
							if ((height == null)|| ("".equalsIgnoreCase(height)))
								height = "-1";
							Rectangle r = new Rectangle((int) Double.parseDouble(x_coordinate), (int) Double.parseDouble(y_coordinate), (int) Double.parseDouble(width), (int) Double.parseDouble(height));

							((TVFlow) edgeTopView).setLabelBounds(r);
							// Colors and fonts are read only when the top view already has a
							// temporary center label.
							Label tempLabel = ((TVFlow) edgeTopView).getTempCenterLabel();
							if (tempLabel != null) {
								readColorInfo(labelElement,tempLabel);
								readFontsInfo(labelElement,tempLabel);
							}
						}
					}
					
					//style graphics
					String graphicalName = "graphical";
					Element graphicalElement = getFirstChildByTagName(objectID,graphicalName);
					if (graphicalElement != null) {
						String parameterName = "parameter";
						NodeList parameterList = graphicalElement.getElementsByTagName(parameterName);
						Map par = new HashMap();
						int paramListLen = parameterList.getLength();
						for (int m = 0; m < paramListLen; m++) {
							Element parameterElement = (Element)parameterList.item(m);
							String name = "name";
							String value = "value";
							par.put(parameterElement.getAttribute(name), parameterElement.getAttribute(value));
						}
						String useDefaultColorName = "use_default_color";
						String lineWidthName = "width";
						String colorName = "color";

						// use_default_color defaults to true when absent, and Boolean.valueOf
						// treats any text other than "true" as false. Color and line width are
						// read only when the default color is off, and values equal to "null" are
						// ignored. The color is a packed RGB int, e.g. 255 gives pure blue.
						boolean useDefaultColor = true;
						String attr = (String) par.get(useDefaultColorName);
						if (attr != null)
							useDefaultColor = Boolean.valueOf((String)par.get(useDefaultColorName)).booleanValue();
						((TVFlow) edgeTopView).setUseDefaultColor(useDefaultColor);
						if (!useDefaultColor) {
							attr = (String)par.get(colorName);
							if (attr != null && !"null".equalsIgnoreCase(attr))
								((TVFlow) edgeTopView).setBackgroundColor(new Color(Integer.parseInt(attr)));
							attr = (String)par.get(lineWidthName);
							if ( attr != null && !"null".equalsIgnoreCase(attr))
								((TVFlow) edgeTopView).setLineWidth(Integer.parseInt(attr));
						}
							
					}
				}
			}	
		}	
	}

	//reading synonims for globals
	private void readSynonymsForGlobals(Element designElement, DataFlowDesign design) {
		// Runs only when an application view exists. For each objectid under
		// "synonyms_for_globals" it resolves the object by type: external agents and info stores
		// come from this data flow design's sets, processes come from the whole design, and other
		// types are ignored. It then uses the object's first view in the main view, or creates a
		// synonym view, and applies the graphical parameters to that view.
		ApplicationView.log(Messages.getString("RXMLDataFlowDesign.ReadSynonymsForGlobalPMObjects")); //$NON-NLS-1$
			
		DPVProcess mainView = (DPVProcess) design.getMainView();
		if (design.getAppView() != null) {
			String viewFlowsName = "synonyms_for_globals";
			Element viewFlowsElement = getFirstChildByTagName(designElement,viewFlowsName);
			if (viewFlowsElement != null) {
				String objectidName = "objectid";
				NodeList objectIDList = viewFlowsElement.getElementsByTagName(objectidName);
				int len = objectIDList.getLength();
				for (int i = 0; i < len; i++) {
					Element objectID = (Element)objectIDList.item(i);
					String oid = objectID.getAttribute("oid");
					String type = objectID.getAttribute("type");
					AbstractProcessObject objProcess = null;
					if ("ExtAgent".equalsIgnoreCase(type)){
						objProcess = (AbstractProcessObject) design.getExternalAgentSet().getObjectByID(oid);
					}
					else if("InfoStore".equalsIgnoreCase(type)){
						objProcess = (AbstractProcessObject) design.getInfoStoreSet().getObjectByID(oid);	
					}
					else if("Process".equalsIgnoreCase(type)){
						objProcess = (AbstractProcessObject) design.getDesign().getDesignObject(oid);	
					}
					TopView tv = null;
					if((null != objProcess) && (mainView!=null))
					{
						tv = objProcess.getFirstViewForDPV(mainView);
						//create new view synonim if it doesn't have
						if (tv == null)
							tv = mainView.createViewSynonim(objProcess);
						readGraphicalInfo(objectID , objProcess , tv);
					}
				}
			}	
		}
	}
	
	/**
	 * Each "graphical" element found anywhere under objectID becomes a fresh name/value map that
	 * is applied to the object itself. Without an application view nothing happens, and a null
	 * object or design is logged as an error.
	 */
	public void readGraphicalInfo(Element objectID, DesignObject obj) {
		if ((obj == null) || (obj.getDesign() == null)) {
			LOGGER.error("readGraphicalInfo: DesignObject = null or design = null"); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		
		View appView = obj.getDesign().getAppView();
		if(appView != null) {
			Map propMap = null;
			String graphicalName = "graphical";
			NodeList graphicalList = objectID.getElementsByTagName(graphicalName);
			Element graphicalElement = null;

			int len = graphicalList.getLength();
			for (int i = 0; i < len; i++) {
				graphicalElement = (Element)graphicalList.item(i);
				propMap = new HashMap();
				String parameterName = "parameter";
				NodeList parameterList = graphicalElement.getElementsByTagName(parameterName);
				int paramListLen = parameterList.getLength();
				for (int m = 0; m < paramListLen; m++) {
					Element parameterElement = (Element)parameterList.item(m);
					String name = "name";
					String value = "value";
					propMap.put(parameterElement.getAttribute(name), parameterElement.getAttribute(value));
				}

        		appView.setGraphicalPropsFor(obj, propMap);
			}
		}	
	}
	
	/**
	 * Works like the two-argument form, but the properties go to the given top view, so a synonym
	 * view gets its own layout separate from the object's.
	 */
	public void readGraphicalInfo(Element objectID, DesignObject obj, TopView tv) {
		if ((obj == null) || (obj.getDesign() == null)) {
			LOGGER.error("readGraphicalInfo: DesignObject = null or design = null"); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		
		View appView = obj.getDesign().getAppView();
		if(appView != null) {
			Map propMap = null;
			String graphicalName = "graphical";
			NodeList graphicalList = objectID.getElementsByTagName(graphicalName);
			Element graphicalElement = null;

			int len = graphicalList.getLength();
			for (int i = 0; i < len; i++) {
				graphicalElement = (Element)graphicalList.item(i);
				propMap = new HashMap();
				String parameterName = "parameter";
				NodeList parameterList = graphicalElement.getElementsByTagName(parameterName);
				int paramListLen = parameterList.getLength();
				for (int m = 0; m < paramListLen; m++) {
					Element parameterElement = (Element)parameterList.item(m);
					String name = "name";
					String value = "value";
					propMap.put(parameterElement.getAttribute(name), parameterElement.getAttribute(value));
				}

        		appView.setGraphicalPropsFor(tv, propMap);
			}
		}	
	}
		
	/**
	 * Without an application view this is the bare "pm/dflows". With one, the design name is
	 * prepended, e.g. "Sales/pm/dflows", or "Sales/processmodel/dataflows" for old designs.
	 */
	public String getRelativePath() {
		if (getPersistenceManager().getAppView() != null) {
			String designName = getPersistenceManager().getAppView().getDesignName();
			StringBuffer result = new StringBuffer();
			result.append(designName).append('/');
			if (isOldDesign())
				result.append("processmodel/dataflows");
			else				
				result.append("pm/dflows");
			return result.toString();
		}
		return "pm/dflows";
	}
	
}
