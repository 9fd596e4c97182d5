/*
 * Rebuilds a data types design part from its XML document. recreateDesign sets the part's id, then
 * resolves each subordinate object listed under "ref", attaches documents and responsible parties
 * by id, and marks the part loaded. When the design's loaded version is below NFS, the same
 * document also carries diagram state. That state is the main view settings, per-object graphics,
 * relations with edge points and colors, data type subviews and diagram views, and the old-format
 * branches restore it. Newer files pass subviews to the persistence manager's design part view
 * reader instead, unless the XML came from the database. loadedVersion and xmlFromDB are set at
 * the start of each recreateDesign call and steer the rest of it.
 */
package oracle.dbtools.crest.model.persistence.xml.datatypes;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.View;
import oracle.dbtools.crest.model.businessinfo.BIDocument;
import oracle.dbtools.crest.model.businessinfo.BIResponsibleParty;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.model.design.datatypes.AbstractDTObject;
import oracle.dbtools.crest.model.design.datatypes.DTInheritance;
import oracle.dbtools.crest.model.design.datatypes.DTReference;
import oracle.dbtools.crest.model.design.datatypes.DTRelation;
import oracle.dbtools.crest.model.design.datatypes.DataTypesDesign;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.StructuredTypeSet;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractXMLReader;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TVNote;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.datatypes.TVDTRelation;
import oracle.dbtools.crest.swingui.datatypes.TVStructuredType;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramConstants;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RXMLDataTypesDesign extends AbstractXMLReader {
	private static Logger LOGGER = new Logger(RXMLDataTypesDesign.class);


    /**
     * Version threshold compared with the design's loaded version; documents loaded at a lower
     * version keep their diagram layout inside this document.
     */
    private static float NFS = 2.4f;

	/**
	 * Defaults to NFS, so the old-format branches stay off until recreateDesign copies the real
	 * loaded version from the design.
	 */
	private float loadedVersion = NFS;

	public RXMLDataTypesDesign(XMLPersistenceManager manager) {
		super(manager);
	}

	/**
	 * Returns null: this reader rebuilds whole design parts only through recreateDesign.
	 */
	public Object recreateObject(Document document, Design design, boolean readChildren) {
		return null;
	}

	/**
	 * When true, subordinates are looked up in the design already in memory instead of being read
	 * through the persistence manager, and external subviews are not read.
	 */
	private boolean xmlFromDB = false;

	public Object recreateDesign(Document document, DesignPart design, boolean readChildren) {
		loadedVersion = ((DesignPart) design).getDesign().getLoadedVersion();
		xmlFromDB = getPersistenceManager().isXML_FromDataBase();
		Element rootElem = document.getDocumentElement();
		String designPartId = rootElem.getAttribute("id");
		// getAttribute yields "" for a missing id, which leaves the part's current id unchanged.
		if (!"".equalsIgnoreCase(designPartId)) {
			design.setObjectID(StringUtilities.decodeAttributeValue(designPartId));
		}
		DesignPartView designPartView = null;
		// The main view is added to its tabbed pane only when it is not already there, so it is
		// never added twice.
		if (loadedVersion < NFS) {
			// read view main
			designPartView = design.getMainView();
			if (designPartView.getTabbedPane().indexOfComponent(designPartView) < 0) {
				designPartView.getTabbedPane().setName(designPartView.getName());
				designPartView.getTabbedPane().add(designPartView);
			}
			// read common properties
			readDisplayProperties(rootElem, designPartView);
			designPartView.getWorkSpace().updateSettings();		
		}
		// The document must contain a "ref" child, because the result is dereferenced without a
		// null check.
		Element subordinate_objects = getFirstChildByTagName(rootElem, "ref");
		// getElementsByTagName matches objectid elements at any depth below "ref", not only its
		// direct children.
		NodeList subordinates = subordinate_objects.getElementsByTagName("objectid");
		int count = subordinates.getLength();
		for (int i = 0; i < count; i++) {
			Element subordinate = (Element) subordinates.item(i);
			String role = subordinate.getAttribute("role");
			String oid = subordinate.getAttribute("oid");
			// Children of a subordinate are read only when its role is "contains" (any case) and
			// the caller asked for children; other roles load just the object.
			boolean doit = "contains".equalsIgnoreCase(role);
			doit = doit && readChildren;
			DesignObject obj = null;
			if (!xmlFromDB) {
				obj = (DesignObject) getPersistenceManager().read(oid, design.getDesign(), doit);
			}else{
				obj = design.getDesign().getDesignObject(oid);
			}
			if (obj != null) {
				// Writeability is opened temporarily so that the read-only flag and graphical info
				// can be applied, and it is closed again after that. Objects owned by another
				// design end up read-only.
				obj.setTemporaryWriteable(true);
				if (!obj.belongsToDesign(design.getDesign()))
					obj.setReadOnly(true);
				if (loadedVersion < NFS) {
					// read graph display for each subordinate
					readGraphicalInfo(subordinate, obj);
				}
				obj.setTemporaryWriteable(false);
			} else {
				LOGGER.error("RXMLDataTypesDesign: Read object returns null (objectID: " + oid);
			}
		}
		// getProperties returns a TreeMap, so documents are attached in parameter-name order;
		// values are object ids, and ids not found in the design are skipped.
		Map docMap = getProperties(rootElem, "documents");
		Object[] keys = docMap.keySet().toArray();
		for (int i = 0; i < keys.length; i++) {
			String oid = (String) docMap.get(keys[i]);
			DesignObject obj = design.getDesign().getDesignObject(oid);
			if (obj != null) {
				design.addDocument((BIDocument) obj);
			}
		}
		Map partyMap = getProperties(rootElem, "parties");
		keys = partyMap.keySet().toArray();
		for (int i = 0; i < keys.length; i++) {
			String oid = (String) partyMap.get(keys[i]);
			DesignObject obj = design.getDesign().getDesignObject(oid);
			if (obj != null) {
				design.addResponsibleParty((BIResponsibleParty) obj);
			}
		}
		// Relations and subviews are read after the subordinates because they resolve structured
		// types, type elements and notes by id from objects loaded above.
		if (loadedVersion < NFS) {
			// read relations
			readRelations(rootElem, (DataTypesDesign) design);
			// read subviews
			readDTSubViews(rootElem, (DataTypesDesign) design);
			// post-set view main
			if (designPartView.getTabbedPane().indexOfComponent(designPartView) < 0) {
				designPartView.getTabbedPane().setName(designPartView.getName());
				designPartView.getTabbedPane().add(designPartView);
			}
			// read displays
			readSubordinateDisplays(rootElem, designPartView);
			designPartView.getTabbedPane().setSelectedComponent(designPartView);
		
			readDiagramViews(rootElem, design);
		}
		else {
			if (!xmlFromDB) {
				getPersistenceManager().getDesignPartViewReader().readExtSubViews(rootElem, design);
			}
		}
		((DesignPart) design).setLoaded(true);
		return design;
	}

    @Override
    protected Map getProperties(Element elem, String collectionTag) {
        Map properties = new TreeMap();
        Element propElem;
        if ((propElem = getFirstChildByTagName(elem, collectionTag)) != null) {
            NodeList nodes = propElem.getElementsByTagName("parameter");
            int count = nodes.getLength();
            for (int i = 0; i < count; i++) {
                Element property = (Element) nodes.item(i);
                String key = property.getAttribute("name");
                String value = property.getAttribute("value");
                properties.put(key, value);
            }
        }
        return properties;
    }

	/**
	 * For each objectid under view_relations, creates a DTInheritance when type equals
	 * "DTInheritance" in any case, and otherwise a DTReference. It links references to their type
	 * element and inheritances to their target structured type, sets both ends, restores the id
	 * and adds the relation to the design. It then restores the edge points and color settings on
	 * the relation's top view.
	 */
	private void readRelations(Element rootElem, DataTypesDesign theDataTypesDesign) {
		ApplicationView.log(Messages.getString("RXMLDataTypesDesign.ReadDatatypeRelations"));
		Element relationCollectionElement = getFirstChildByTagName(rootElem, "view_relations");
		if (relationCollectionElement != null) {
			NodeList relationElements = relationCollectionElement.getElementsByTagName("objectid");
			int count = relationElements.getLength();
			for (int i = 0; i < count; i++) {
				Element refRelElem = (Element) relationElements.item(i);
				String relId = refRelElem.getAttribute("oid");
				relId = StringUtilities.decodeAttributeValue(relId);
				String type = refRelElem.getAttribute("type");
				type = StringUtilities.decodeAttributeValue(type);
				DTRelation relation = null;
				if (type.equalsIgnoreCase("DTInheritance")) {
					relation = theDataTypesDesign.createDTInheritance();
				}
				else {
					relation = theDataTypesDesign.createDTReference();
				}
				if (relation != null) {			
					if (relation instanceof DTReference) {
						String stElementId = refRelElem.getAttribute("stelement");
						// The literal text "null" marks a reference with no type element; when the
						// element is found, the link is set in both directions.
						if (!stElementId.equals("null")) {
							DTReference dtReference = (DTReference) relation;					
							TypeElement typeElement = (TypeElement) theDataTypesDesign.getTypeElementSet().getObjectByID(stElementId);
							if (typeElement != null) {
								dtReference.setTypeElement(typeElement);
								typeElement.setReferenceRelation(dtReference);
							}							
						}
					}
					else if (relation instanceof DTInheritance) {
						String targetID = StringUtilities.decodeAttributeValue(refRelElem.getAttribute("viewid_target"));
						if (!targetID.equals("null")) {
							StructuredType target = (StructuredType) theDataTypesDesign.getDesign().getDesignObject(targetID);
							if (target != null) {
								target.setInheritanceRelation((DTInheritance) relation);
							}
						}
					}							
					String viewId = StringUtilities.decodeAttributeValue(refRelElem.getAttribute("viewid_source"));
					String viewId_target = StringUtilities.decodeAttributeValue(refRelElem.getAttribute("viewid_target"));
					// Ends are set only when both view ids are given and both objects resolve in
					// the design; otherwise the relation keeps no source or target.
					if (!viewId.equals("null") && !viewId_target.equals("null")) {				
						// get the source view and the target view
						AbstractDTObject source = (AbstractDTObject) theDataTypesDesign.getDesign().getDesignObject(viewId);
						AbstractDTObject target = (AbstractDTObject) theDataTypesDesign.getDesign().getDesignObject(viewId_target);
						if (source != null && target != null) {
							relation.setSourceDTObject(source);
							relation.setTargetDTObject(target);
						}
					}
					// set the relation id specified in the xml document
					relation.setObjectID(StringUtilities.decodeAttributeValue(relId));
					// add the relation to the design
					theDataTypesDesign.getDesign().addDesignObject(relation);
					// A "points" child is required here, as it is dereferenced directly.
					Element pointsElement = getFirstChildByTagName(refRelElem, "points");
					NodeList pointElements = pointsElement.getElementsByTagName("point");
						int sizePoints = pointElements.getLength();
						// With no top view for the relation, its points and graphical settings are
						// skipped.
						TVDTRelation tvRelation = (TVDTRelation) relation.getTopView();
						if (tvRelation != null) {
							for (int j = 0; j < sizePoints; j++) {
								Element pElem = (Element) pointElements.item(j);
								String x = pElem.getAttribute("x_coordinate");
								String y = pElem.getAttribute("y_coordinate");
								// Coordinates are parsed as doubles, so a non-numeric value throws
								// NumberFormatException out of the whole read.
								tvRelation.getEdgePoints().add(DiagramConstants.createPoint(Double.parseDouble(x), Double.parseDouble(y)));
							}
							// label coordinates are not applied
							Element labelsElement = getFirstChildByTagName(refRelElem, "labels");
							if (labelsElement != null && getFirstChildByTagName(labelsElement, "main_label") != null) {
							}
							// read graphical info
							Element graphicalElement = getFirstChildByTagName(refRelElem, "graphical");
							if (graphicalElement != null) {
								NodeList graphicalProperties = graphicalElement.getElementsByTagName("parameter");
								Map props = new HashMap();
								int length = graphicalProperties.getLength();
								for (int k = 0; k < length; k++) {
									Element parameter = (Element) graphicalProperties.item(k);
									props.put(parameter.getAttribute("name"), parameter.getAttribute("value"));
								}
								// A missing use_default_color means true; Boolean.valueOf is true
								// only for "true" in any case, so "TRUE" gives true and "yes"
								// gives false.
								String udc = (String) props.get("use_default_color");
								boolean useDefaultColor = true;
								if (udc != null) {
									useDefaultColor = Boolean.valueOf(udc).booleanValue();
								}
								((TVDTRelation) tvRelation).setUseDefaultColor(useDefaultColor);
								// Color and line width are read only when the default color is
								// switched off.
								if (!useDefaultColor) {
									String color = (String) props.get("color");
									// The color is a decimal integer passed to Color(int) as
									// packed RGB; for example "255" gives pure blue (0,0,255).
									if (color != null && !"null".equalsIgnoreCase(color)) {
										((TVDTRelation) tvRelation).setBackgroundColor(new Color(Integer.parseInt(color)));
									}
									String lineWidth = (String) props.get("width");
									if (lineWidth != null && !"null".equalsIgnoreCase(lineWidth)) {
										((TVDTRelation) tvRelation).setLineWidth(Integer.parseInt(lineWidth));
									}
								}
							}
						}
				}
			}
		}
	}

	/**
	 * Runs only when the design has an application view. For each datatype_sub_view it creates a
	 * hidden subview and sets its name, id and generator. It then builds views inside it for the
	 * structured types, notes and relations listed directly under that subview. Finally it
	 * restores the visibility flag, comment, notes and displays, and clears the dirty flag.
	 */
	private void readDTSubViews(Element rootElem, DataTypesDesign design) {
		ApplicationView.log(Messages.getString("RXMLDataTypesDesign.ReadDataTypesSubViews"));
		if (design.getAppView() != null) {
			StructuredTypeSet structuredTypeSet = design.getStructuredTypeSet();
			Element subviewElement = getFirstChildByTagName(rootElem, "datatype_sub_views_collection");
			if (subviewElement != null) {
				NodeList subviews = subviewElement.getElementsByTagName("datatype_sub_view");
				int size = subviews.getLength();
				for (int i = 0; i < size; i++) {
					Element subview = (Element) subviews.item(i);
					String name = subview.getAttribute("subview_name");
					String dpvid = subview.getAttribute("id");
					String gid = subview.getAttribute("generator");
					DesignPartView dpv = design.createDesignPartSubView();
					dpv.setName(StringUtilities.decodeAttributeValue(name));
					dpv.setVisible(false);
					// Id and generator are applied only when present, non-empty and not the text
					// "null"; otherwise the subview keeps its defaults.
					if (dpvid != null && !"".equalsIgnoreCase(dpvid) && !"null".equalsIgnoreCase(dpvid)) {
						dpv.setDPVId(dpvid);
					}
					if (gid != null && !"".equalsIgnoreCase(gid) && !"null".equalsIgnoreCase(gid)) {
						dpv.setGeneratorId(gid);
					}
					String visible = subview.getAttribute("visible");
					NodeList subNodes = subview.getElementsByTagName("objectid");
					int subNodeSize = subNodes.getLength();
					for (int k = 0; k < subNodeSize; k++) {
						Element subNode = (Element) subNodes.item(k);
						// getElementsByTagName also returns nested objectid elements; the parent
						// check keeps only direct children of this subview.
						if (subNode.getParentNode() == subview) {
							String type = subNode.getAttribute("type");
							String id = subNode.getAttribute("oid");
							if (type.equalsIgnoreCase("StructuredType")) {
								// The structured type must already be in the set, since its top
								// view is used without a null check; the synonym view lives in
								// dpv.
								StructuredType obj = (StructuredType) structuredTypeSet.getObjectByID(id);
								TVStructuredType tv = (TVStructuredType) ((TVStructuredType) obj.getTopView()).createViewSynonim(dpv);
								String tvid = subNode.getAttribute("viewid");
								String tvgid = subNode.getAttribute("tv_generator_id");
								// The stored view id lets relation entries find this view later
								// through getTopViewByID.
								tv.setViewID(tvid);
								if (tvgid != null && !"".equalsIgnoreCase(tvgid) && !"null".equalsIgnoreCase(tvgid)) {
									tv.setGeneratorID(tvgid);
								}
								readGraphicalInfo(subNode, (TopView)tv);
							}
							if (type.equalsIgnoreCase("Note")) {
								// The note is read through the persistence manager with its
								// children. A synonym is created in dpv, and then the note's own
								// top view is removed with the argument false.
								Note obj = (Note) getPersistenceManager().read(id, design.getDesign(), true);							
								TVNote tv = (TVNote) ((TVNote) obj.getTopView()).createViewSynonim(dpv);
								((TVNote) obj.getTopView()).remove(false);								
								String tvid = subNode.getAttribute("viewid");
								tv.setViewID(tvid);
								readGraphicalInfo(subNode, (TopView)tv);
							}
							if (type.equalsIgnoreCase("DTReference")) {
								DTReference obj = (DTReference) design.getDTReferenceSet().getObjectByID(id);
								if (obj != null) {
									String viewId = StringUtilities.decodeAttributeValue(subNode.getAttribute("viewid_source"));
									String viewId_target = StringUtilities.decodeAttributeValue(subNode.getAttribute("viewid_target"));
									// Each end view is looked up in dpv by its stored view id and
									// set on the reference; a "null" id leaves that end unset.
									if (!viewId.equals("null")) {
										obj.setSourceTV((TVStructuredType)obj.getSourceDTObject().getTopViewByID(dpv, viewId));										
									}
									if (!viewId_target.equals("null")) {
										obj.setTargetTV((TVStructuredType)obj.getTargetDTObject().getTopViewByID(dpv, viewId_target));
									}
									Element pointsElement = getFirstChildByTagName(subNode, "points");
									if (pointsElement != null) {
										NodeList pointElements = pointsElement.getElementsByTagName("point");
										int sizePoints = pointElements.getLength();
										// The reference's view in this subview may be absent, and
										// then its stored points are skipped.
										TVDTRelation tvObj = (TVDTRelation)obj.getViewFor(dpv);
										if (tvObj != null) {
											for (int j = 0; j < sizePoints; j++) {
												Element pElem = (Element) pointElements.item(j);
												String x = pElem.getAttribute("x_coordinate");
												String y = pElem.getAttribute("y_coordinate");
												tvObj.getEdgePoints().add(DiagramConstants.createPoint(Double.parseDouble(x), Double.parseDouble(y)));
											}
										}
									}
								}						
							}
							// Same restoring steps as for references, applied to an inheritance
							// found by id in the inheritance set.
							if (type.equalsIgnoreCase("DTInheritance")) {
								DTInheritance obj = (DTInheritance) design.getDTInheritanceSet().getObjectByID(id);
								if (obj != null) {
									String viewId = StringUtilities.decodeAttributeValue(subNode.getAttribute("viewid_source"));
									String viewId_target = StringUtilities.decodeAttributeValue(subNode.getAttribute("viewid_target"));
									if (!viewId.equals("null")) {
										obj.setSourceTV((TVStructuredType)obj.getSourceDTObject().getTopViewByID(dpv, viewId));										
									}
									if (!viewId_target.equals("null")) {
										obj.setTargetTV((TVStructuredType)obj.getTargetDTObject().getTopViewByID(dpv, viewId_target));
									}
									Element pointsElement = getFirstChildByTagName(subNode, "points");
									if (pointsElement != null) {
										NodeList pointElements = pointsElement.getElementsByTagName("point");
										int sizePoints = pointElements.getLength();
										TVDTRelation tvObj = (TVDTRelation)obj.getViewFor(dpv);
										if (tvObj != null) {
											for (int j = 0; j < sizePoints; j++) {
												Element pElem = (Element) pointElements.item(j);
												String x = pElem.getAttribute("x_coordinate");
												String y = pElem.getAttribute("y_coordinate");
												tvObj.getEdgePoints().add(DiagramConstants.createPoint(Double.parseDouble(x), Double.parseDouble(y)));
											}
										}
									}
								}						
							}
						}
					}
					// The subview was created hidden; only a visible attribute equal to "true"
					// (any case) marks it as one that must be shown.
					dpv.setMustBeVisible(visible.equalsIgnoreCase("true"));
					String comment = subview.getAttribute("comment");
					((DesignPartViewPlaceHolder) dpv.getPlaceHolder()).setComment(StringUtilities.decodeAttributeValue(comment));
					String notes = subview.getAttribute("notes");
					((DesignPartViewPlaceHolder) dpv.getPlaceHolder()).setNotes(StringUtilities.decodeAttributeValue(notes));
					dpv.getTabbedPane().setName(dpv.getName());
					readSubordinateDisplays(subview, dpv);		
					dpv.getTabbedPane().setSelectedComponent(dpv);
					// Cleared last so that the setters above do not leave the freshly loaded
					// subview marked as modified.
					dpv.setDirty(false);
				}
				
			}
		}
	}

	/**
	 * Builds a fresh name/value map from the parameters of each graphical element found at any
	 * depth under rootElem. Each map is handed to the application view for the top view, one call
	 * per element in document order. Nothing happens when the design has no application view.
	 */
	public void readGraphicalInfo(Element rootElem, TopView topView) {
		View appView = topView.getModel().getDesign().getAppView();
		if (appView != null) {
			NodeList graphicalElements = rootElem.getElementsByTagName("graphical");
			Map props = null;
			int count = graphicalElements.getLength();
			for (int i = 0; i < count; i++) {
				Element graphicalElement = (Element) graphicalElements.item(i);
				props = new HashMap();
				NodeList graphicalProperties = graphicalElement.getElementsByTagName("parameter");
				int length = graphicalProperties.getLength();
				for (int k = 0; k < length; k++) {
					Element parameter = (Element) graphicalProperties.item(k);
					props.put(parameter.getAttribute("name"), parameter.getAttribute("value"));
				}
				appView.setGraphicalPropsFor(topView, props);
			}
		}
	}

	/**
	 * Same as the TopView variant but keyed by the design object; a null object or design is only
	 * logged, and nothing is applied.
	 */
	public void readGraphicalInfo(Element rootElem, DesignObject obj) {
		if (obj != null && obj.getDesign() != null) {
			View appView = obj.getDesign().getAppView();
			if (appView != null) {
				NodeList graphicalElements = rootElem.getElementsByTagName("graphical");
				Map props = null;
				int count = graphicalElements.getLength();
				for (int i = 0; i < count; i++) {
					Element graphicalElement = (Element) graphicalElements.item(i);
					props = new HashMap();
					NodeList graphicalProperties = graphicalElement.getElementsByTagName("parameter");
					int length = graphicalProperties.getLength();
					for (int k = 0; k < length; k++) {
						Element parameter = (Element) graphicalProperties.item(k);
						props.put(parameter.getAttribute("name"), parameter.getAttribute("value"));
					}
					appView.setGraphicalPropsFor(obj, props);
				}
			}
		} else {
			LOGGER.error("readGraphicalInfo: DesignObject = null or design = null");
		}
	}

	/**
	 * Gives "<design name>/datatypes" when the persistence manager has an application view, and
	 * otherwise "datatypes"; for example, design "Sales" gives "Sales/datatypes".
	 */
	public String getRelativePath() {
		String relativePath = null;
		if (getPersistenceManager().getAppView() != null) {
			String designName = getPersistenceManager().getAppView().getDesignName();
			StringBuffer buffer = new StringBuffer();
			buffer.append(designName);
			buffer.append('/').append("datatypes");
			relativePath = buffer.toString();
		} else {
			relativePath = "datatypes";
		}
		return relativePath;
	}

}
