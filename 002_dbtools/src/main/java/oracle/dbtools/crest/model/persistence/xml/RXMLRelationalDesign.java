/*
 * Rebuilds a relational design part from its XML document and ties it back to the design objects
 * and diagram views it refers to. recreateDesign drives the load: it reads the part's id and
 * default RDBMS site, then resolves each referenced object id through the persistence manager or
 * the design, then attaches documents and responsible parties. It then reconnects foreign key
 * columns, runs queued persistence tasks, and reads type substitutions, sub views and
 * mark-generate flags. Designs whose loaded version is below NFS carry their layout in this file,
 * so the main view, view synonyms, foreign key edges, physical sub views and diagram views are
 * rebuilt here only for them. The fields loadedVersion and xmlFromDB are set at the start of each
 * recreateDesign call and steer every later read.
 */
package oracle.dbtools.crest.model.persistence.xml;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.TypeSubstitution;
import oracle.dbtools.crest.model.View;
import oracle.dbtools.crest.model.businessinfo.BIDocument;
import oracle.dbtools.crest.model.businessinfo.BIResponsibleParty;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.DiagramView;
import oracle.dbtools.crest.model.design.Label;
import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.model.design.relational.FKArc;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableSet;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.relational.TableViewSet;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TVDiagramView;
import oracle.dbtools.crest.swingui.TVNote;
import oracle.dbtools.crest.swingui.TVTypeSubstitution;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramConstants;
import oracle.dbtools.crest.swingui.relational.DPVRelationalSubView;
import oracle.dbtools.crest.swingui.relational.TVFKRelation;
import oracle.dbtools.crest.swingui.relational.TVTable;
import oracle.dbtools.crest.swingui.relational.TVView;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RXMLRelationalDesign extends AbstractXMLReader {
	private static Logger LOGGER = new Logger(RXMLRelationalDesign.class);
	/**
	 * Copied from the persistence manager on each recreateDesign call; when true, objects are
	 * looked up in the already loaded design instead of being read through the persistence
	 * manager, and external sub views are not read.
	 */
	private boolean xmlFromDB = false;
	/**
	 * Version threshold: layouts of designs loaded with a version below this value are read from
	 * this document rather than from separate sub view files.
	 */
	private static float NFS = 2.4f;
	/**
	 * Starts at NFS so the layout branches stay off until recreateDesign copies the design's real
	 * loaded version in.
	 */
	private float loadedVersion = NFS;

	public RXMLRelationalDesign(XMLPersistenceManager persistenceManager) {
		super(persistenceManager);
	}

	/**
	 * Fills the given part from doc and returns that same part, marked as loaded. With
	 * incrementalRead true, only objects referenced with role "contains" are read with their data
	 * fetched. The order matters: objects must be read before documents, parties and column
	 * reconnection can find them. Queued tasks run before synonyms and type substitutions look up
	 * top views, and sub views come before mark-generate flags and foreign key display.
	 */
	@Override
	public Object recreateDesign(Document doc, DesignPart part, boolean incrementalRead) {
		loadedVersion = part.getDesign().getLoadedVersion();
		xmlFromDB = getPersistenceManager().isXML_FromDataBase();
		Element rootElement = doc.getDocumentElement();
		String id = rootElement.getAttribute("id");
		// An id attribute that is absent comes back from the DOM as an empty string, so the part
		// keeps its current object id in that case.
		if (!"".equalsIgnoreCase(id)) {
			part.setObjectID(StringUtilities.decodeAttributeValue(id));
		}
		String rdbmsSiteName = rootElement.getAttribute("defaultRDBMSSite");
		// The site is looked up by object id. An unknown or empty id leaves the design's selected
		// site unchanged.
		RDBMSSite rdbmsSite = (RDBMSSite) part.getDesign().getRDBMSSiteSet().getByObjectID(rdbmsSiteName);
		if (rdbmsSite != null) {
			part.getDesign().setSelectedRDBMSSite(rdbmsSite);
		}
		DesignPartView mainView = null;
		// Only layouts below NFS are stored in this document. The main view is given its display
		// settings and added to its tabbed pane if it is not already there, so later synonym and
		// sub view reads have a visible main view to attach to.
		if (loadedVersion < NFS) {
			mainView = part.getMainView();
			readDisplayProperties(rootElement, mainView);
			mainView.getWorkSpace().updateSettings();
			if (mainView.getTabbedPane().indexOfComponent(mainView) < 0) {
				mainView.getTabbedPane().setName(mainView.getName());
				mainView.getTabbedPane().add(mainView);
			}
		}
		// Every referenced object is listed under the first "ref" child; getElementsByTagName also
		// collects objectid elements nested deeper inside it.
		Element objectidHolderElement = getFirstChildByTagName(rootElement, "ref");
		NodeList objectids = objectidHolderElement.getElementsByTagName("objectid");
		int size = objectids.getLength();
		for (int i = 0; i < size; i++) {
			DesignObject designObject = null;
			Element e = (Element) objectids.item(i);
			String role = e.getAttribute("role");
			String objectID = e.getAttribute("oid");
			String markeGenerate = e.getAttribute("marked_generate");
			// For example, role "contains" with incrementalRead true gives fetchData true; any
			// other role, or a full read, gives false.
			boolean fetchData = "contains".equalsIgnoreCase(role) && incrementalRead;
			// Objects from a database-backed file are expected to exist in the design already, so
			// they are only looked up; file-based loads read them through the persistence manager,
			// which resolves the oid against the design.
			if (!xmlFromDB) {
				designObject = (DesignObject) getPersistenceManager().read(objectID, part.getDesign(), fetchData);
			} else {
				designObject = part.getDesign().getDesignObject(objectID);
			}
			if (designObject != null) {
				if (markeGenerate != null) {
					// DOM returns an empty string for a missing attribute, so an object saved
					// without marked_generate is treated as marked for generation; only an
					// explicit value other than "true" clears the flag.
					if ("true".equalsIgnoreCase(markeGenerate) || "".equalsIgnoreCase(markeGenerate)) {
						designObject.setMarkedGenerate(true);
					} else {
						designObject.setMarkedGenerate(false);
					}
				} else {
					designObject.setMarkedGenerate(true);
				}
				// Writing is opened only around the read-only flag and graphical settings, and
				// closed again at the end of this block, so an object that ends up read-only still
				// receives its stored layout.
				designObject.setTemporaryWriteable(true);
				// Objects owned by another design are shown in this part but locked against
				// editing.
				if (!designObject.belongsToDesign(part.getDesign())) {
					designObject.setReadOnly(true);
				}
				if (loadedVersion < NFS) {
					readGraphicalInfo(e, designObject);
				}
				designObject.setTemporaryWriteable(false);
			} else {
				LOGGER.error("Read object returns null - " + objectID);
			}
		}
		// Each "documents" parameter's value is a design object id; ids that resolve to nothing
		// are skipped. The map's keys are used only to walk the values in key order.
		Map<Object, String> documents = getProperties(rootElement, "documents");
		Object[] documentIds = documents.keySet().toArray();
		for (int i = 0; i < documentIds.length; i++) {
			String documentId = documents.get(documentIds[i]);
			DesignObject o = (DesignObject) part.getDesign().getDesignObject(documentId);
			if (o != null) {
				part.addDocument((BIDocument) o);
			}
		}
		Map<Object, String> parties = getProperties(rootElement, "parties");
		Object[] partyIds = parties.keySet().toArray();
		for (int i = 0; i < partyIds.length; i++) {
			String partyId = parties.get(partyIds[i]);
			DesignObject responsibleParty = part.getDesign().getDesignObject(partyId);
			if (responsibleParty != null) {
				part.addResponsibleParty((BIResponsibleParty) responsibleParty);
			}
		}
		// Runs after all referenced tables are loaded, because foreign key columns can only be
		// reconnected once both sides of each key exist.
		reconnectColumnPlaceholders((RelationalDesign) part);
		// Pending persistence tasks are drained here, before synonyms, foreign key edges and type
		// substitutions look up top views that those tasks may create.
		getPersistenceManager().runTasks();
		if (loadedVersion < NFS) {
			readViewSynonyms(rootElement, (RelationalDesign) part);
			readFKtoSynonyms(rootElement, (RelationalDesign) part);
		}
		readTypeSubstitutions(rootElement, (RelationalDesign) part);
		// Newer file-based layouts keep sub views outside this document, so they are read by the
		// design part view reader instead of readPhysicalSubViews.
		if (!xmlFromDB && !(loadedVersion < NFS)) {
			getPersistenceManager().getDesignPartViewReader().readExtSubViews(rootElement, part);
		}
		if (loadedVersion < NFS) {
			// Subordinate displays are read for the local main view and again for the part's
			// current main view, and the main view is selected in its tab before sub views are
			// added after it.
			readSubordinateDisplays(rootElement, mainView);
			mainView.getTabbedPane().setSelectedComponent(mainView);
			readSubordinateDisplays(rootElement, part.getMainView());
			readPhysicalSubViews(rootElement, (RelationalDesign) part);
			readDiagramViews(rootElement, part);
		}
		// Runs after every index is loaded so the global index set can resolve each stored oid.
		readIndAndFKeysMarkGenerate(rootElement, (RelationalDesign) part);
		readNamingOptions(rootElement, part);
		((RelationalDesign) part).showFkeysInSubviews();
		// Edge parameters are reset only after every view, synonym and sub view has been created,
		// so each association recomputes its edges against the final set of top views.
		Iterator it = ((RelationalDesign) part).getFKIndexAssociationSet().iterator();
		while (it.hasNext()) {
			FKIndexAssociation fia = (FKIndexAssociation) it.next();
			fia.resetEdgeParams();
		}
		// Set before physical models are loaded, since those models are built from this now
		// complete part.
		part.setLoaded(true);
		part.getAppView().getXMLTransformationManager().loadExistingPhysicalModels((RelationalDesign) part);
		return part;
	}

	/**
	 * Collects the name/value pairs of every "parameter" element below the first child named
	 * tagName into a map sorted by name. A missing section gives an empty map. A repeated name
	 * keeps the last value: parameters a=1, b=2, a=3 give {a=3, b=2}.
	 */
	@Override
	protected Map<Object, String> getProperties(Element rootElement, String tagName) {
		Map<Object, String> props = new TreeMap<Object, String>();
		Element propsElement = getFirstChildByTagName(rootElement, tagName);
		if (propsElement != null) {
			NodeList paramsElements = propsElement.getElementsByTagName("parameter");
			int numParameters = paramsElements.getLength();
			for (int i = 0; i < numParameters; i++) {
				Element el = (Element) paramsElements.item(i);
				String key = el.getAttribute("name");
				String value = el.getAttribute("value");
				props.put(key, value);
			}
		}
		return props;
	}

	/**
	 * Rebuilds each stored physical sub view for pre-NFS layouts as a hidden sub view of the
	 * design. Each sub view gets synonyms of tables, views and notes, top views for arcs, and edge
	 * geometry for foreign keys and type substitutions. Diagram views are moved from the main view
	 * into the sub view. Tables and views must already be in their sets, because the oid lookups
	 * are cast and dereferenced directly.
	 */
	private void readPhysicalSubViews(Element rootElement, RelationalDesign design) {
		ApplicationView.log((Messages.getString("RXMLRelationalDesign.ReadPhysicalSubViews")));
		if (design.getAppView() != null) {
			TableSet tablesSet = design.getTableSet();
			TableViewSet viewsSet = design.getTableViewSet();
			Element psvc = getFirstChildByTagName(rootElement, "physical_sub_views_collection");
			if (psvc != null) {
				NodeList collSubViews = psvc.getElementsByTagName("physical_sub_view");
				int size = collSubViews.getLength();
				for (int i = 0; i < size; i++) {
					Element e = (Element) collSubViews.item(i);
					String name = e.getAttribute("subview_name");
					String dpvID = e.getAttribute("id");
					String generator = e.getAttribute("generator");
					// Each stored sub view becomes a new sub view, hidden until its visible
					// attribute is applied near the end of this loop.
					DesignPartView dpv = design.createDesignPartSubView();
					readDisplayProperties(e, dpv);
					dpv.setName(StringUtilities.decodeAttributeValue(name));
					dpv.setVisible(false);
					// Ids saved as an empty string or the literal text "null" are treated as
					// absent, so the sub view keeps the ids it was created with.
					if (dpvID != null && !"".equalsIgnoreCase(dpvID) && !"null".equalsIgnoreCase(dpvID)) {
						dpv.setDPVId(dpvID);
					}
					if (generator != null && !"".equalsIgnoreCase(generator) && !"null".equalsIgnoreCase(generator)) {
						dpv.setGeneratorId(generator);
					}
					String isVisible = e.getAttribute("visible");
					NodeList collObjects = e.getElementsByTagName("objectid");
					int size1 = collObjects.getLength();
					for (int j = 0; j < size1; j++) {
						Element ej = (Element) collObjects.item(j);
						// getElementsByTagName also returns objectid elements of nested diagram
						// views; only direct children of this sub view element are handled here.
						if (ej.getParentNode() == e) {
							String type = ej.getAttribute("type");
							String oid = ej.getAttribute("oid");
							String tv_generator_id = ej.getAttribute("tv_generator_id");
							// Types are matched without regard to case, so "table" and "TABLE"
							// both select this branch; each type string can match only one of the
							// branches below.
							if (type.equalsIgnoreCase("Table")) {
								TVTable tvable = (TVTable) ((Table) tablesSet.getObjectByID(oid)).getTopView();
								// A synonym is a second top view of the same table placed in this
								// sub view; its stored view id lets foreign key and type
								// substitution edges below find it with getTopViewByID.
								TVTable tvTableSynonim = (TVTable) tvable.createViewSynonim(dpv);
								String viewId = ej.getAttribute("viewid");
								tvTableSynonim.setViewID(viewId);
								if (tv_generator_id != null && !"".equalsIgnoreCase(tv_generator_id) && !"null".equalsIgnoreCase(tv_generator_id)) {
									tvTableSynonim.setGeneratorID(tv_generator_id);
								}
								readGraphicalInfo(ej, tvTableSynonim);
							}
							if (type.equalsIgnoreCase("VIEW")) {
								TVView tvView = (TVView) ((TableView) viewsSet.getObjectByID(oid)).getTopView();
								TVView tvViewSynonim = (TVView) tvView.createViewSynonim(dpv);
								String viewId = ej.getAttribute("viewid");
								tvViewSynonim.setViewID(viewId);
								if (tv_generator_id != null && !"".equalsIgnoreCase(tv_generator_id) && !"null".equalsIgnoreCase(tv_generator_id)) {
									tvViewSynonim.setGeneratorID(tv_generator_id);
								}
								readGraphicalInfo(ej, tvViewSynonim);
							}
							if (type.equalsIgnoreCase("FKArc")) {
								FKArc fka = (FKArc) design.getDesign().getDesignObject(oid);
								if (fka != null) {
									TopView tvfk = dpv.createTopViewFor(fka);
									String viewId = ej.getAttribute("viewid");
									String tv_generator = ej.getAttribute("tv_generator_id");
									tvfk.setViewID(viewId);
									if (tv_generator != null && !"".equalsIgnoreCase(tv_generator) && !"null".equalsIgnoreCase(tv_generator)) {
										tvfk.setGeneratorID(tv_generator);
									}
									readGraphicalInfo(ej, tvfk);
								}
							}
							// Notes are read with data fetched. A synonym is made in the sub view
							// and the note's original top view is then removed, so the note
							// appears only in the sub view.
							if (type.equalsIgnoreCase("Note")) {
								Note note = (Note) getPersistenceManager().read(oid, design.getDesign(), true);
								TVNote tvnTemp = (TVNote) ((TVNote) note.getTopView()).createViewSynonim(dpv);
								((TVNote) note.getTopView()).remove(false);
								String viewId = ej.getAttribute("viewid");
								tvnTemp.setViewID(viewId);
								readGraphicalInfo(ej, tvnTemp);
							}
							if (type.equalsIgnoreCase("FKIndexAssociation")) {
								FKIndexAssociation fkia = (FKIndexAssociation) design.getFKIndexAssociationSet().getObjectByID(oid);
								if (fkia != null) {
									String sourceID = ej.getAttribute("viewid_source");
									String targetId = ej.getAttribute("viewid_target");
									// The text "null" marks an end that was not saved; otherwise
									// the end table's top view in this sub view is found by its
									// stored view id.
									if (!sourceID.equals("null")) {
										fkia.setSourceTVTable(((TVTable) fkia.getRemoteTable().getTopViewByID(dpv, sourceID)));
									}
									if (!targetId.equals("null")) {
										fkia.setTargetTVTable((TVTable) fkia.getContainerWithKeyObject().getTopViewByID(dpv, targetId));
									}
									Element edgePoints = getFirstChildByTagName(ej, "points");
									if (edgePoints != null) {
										NodeList pointsCollectionNode = edgePoints.getElementsByTagName("point");
										int noofPoints = pointsCollectionNode.getLength();
										TVFKRelation tviar = (TVFKRelation) fkia.getViewFor(dpv);
										// Each point is added in document order, so the saved bend
										// points are appended to the edge in the order they were
										// written.
										for (int k = 0; k < noofPoints; k++) {
											Element pointElement = (Element) pointsCollectionNode.item(k);
											String xcoordinate = pointElement.getAttribute("x_coordinate");
											String ycoordinate = pointElement.getAttribute("y_coordinate");
											tviar.getEdgePoints().add(DiagramConstants.createPoint(Double.parseDouble(xcoordinate), Double.parseDouble(ycoordinate)));
										}
									}
									Element labelsNode = getFirstChildByTagName(ej, "labels");
									if (labelsNode != null) {
										TVFKRelation tviar = (TVFKRelation) fkia.getViewFor(dpv);
										Element mainLabelNode = getFirstChildByTagName(labelsNode, "main_label");
										if (mainLabelNode != null) {
											String xcoordinate = mainLabelNode.getAttribute("x_coordinate");
											String ycoordinate = mainLabelNode.getAttribute("y_coordinate");
											String labelWidth = mainLabelNode.getAttribute("width");
											String labelHeight = mainLabelNode.getAttribute("height");
											// Without an x coordinate no label bounds are set. A
											// missing width or height becomes -1, and values are
											// truncated to int: x "12.7", y "30", no width or
											// height give Rectangle(12, 30, -1, -1).
											if (xcoordinate != null && !"".equals(xcoordinate)) {
												if (labelWidth == null || "".equalsIgnoreCase(labelWidth)) {
													labelWidth = "-1";
												}
												if (labelHeight == null || "".equalsIgnoreCase(labelHeight)) {
													labelHeight = "-1";
												}
												tviar.setLabelBounds(new Rectangle((int) Double.parseDouble(xcoordinate), (int) Double.parseDouble(ycoordinate), (int) Double.parseDouble(labelWidth), (int) Double.parseDouble(labelHeight)));
												Label label = tviar.getTempCenterLabel();
												if (label != null) {
													readColorInfo(mainLabelNode, label);
													readFontsInfo(mainLabelNode, label);
												}
											}
										}
									}
								}
							}
							// Same pattern as foreign keys: the child and parent container views
							// are found in this sub view by stored view id, then bend points are
							// appended.
							if (type.equalsIgnoreCase("TypeSubstitution")) {
								TypeSubstitution ts = (TypeSubstitution) design.getTypeSubstitutionSet().getObjectByID(oid);
								String childID = ej.getAttribute("view_id_child");
								String parentID = ej.getAttribute("view_id_parent");
								if (!childID.equals("null")) {
									ts.setChildCV((ContainerView) ts.getChildContainerObject().getTopViewByID(dpv, childID));
								}
								if (!parentID.equals("null")) {
									ts.setParentCV((ContainerView) ts.getParentContainerObject().getTopViewByID(dpv, parentID));
								}
								Element edgePoints = getFirstChildByTagName(ej, "points");
								if (edgePoints != null) {
									NodeList pointsCollectionNode = edgePoints.getElementsByTagName("point");
									int noofPoints = pointsCollectionNode.getLength();
									TVTypeSubstitution tvts = (TVTypeSubstitution) ts.getViewFor(dpv);
									for (int k = 0; k < noofPoints; k++) {
										Element pointElement = (Element) pointsCollectionNode.item(k);
										String xcoordinate = pointElement.getAttribute("x_coordinate");
										String ycoordinate = pointElement.getAttribute("y_coordinate");
										tvts.getEdgePoints().add(DiagramConstants.createPoint(Double.parseDouble(xcoordinate), Double.parseDouble(ycoordinate)));
									}
								}
							}
						}
					}
					// Diagram views are rebuilt by object id, registered with the design, and
					// given a top view in this sub view. Their views in the main view are then
					// removed so each diagram appears only in its sub view.
					NodeList dtv = e.getElementsByTagName("diagram_view");
					int noOfDiagramViews = dtv.getLength();
					for (int j = 0; j < noOfDiagramViews; j++) {
						Element e1 = (Element) dtv.item(j);
						String diagram_objectId = e1.getAttribute("objectid");
						String dpv_id = e1.getAttribute("dpv_id");
						String dpv_name = e1.getAttribute("dpv_name");
						String composite = e1.getAttribute("composite");
						DiagramView dv = design.recreateDiagramView(diagram_objectId);
						dv.setDpvID(dpv_id);
						dv.setDpvName(dpv_name);
						// Boolean.valueOf yields true only for "true" in any case; a missing
						// attribute reads as "" and gives false.
						dv.setCompositeView(Boolean.valueOf(composite));
						design.getDesign().addDiagramView(dv);
						TVDiagramView dtvTier = (TVDiagramView) dpv.createTopViewFor(dv);
						design.getMainView().removeViewFor(dv);
						TopView oldDiagramTopView = dv.getFirstViewForDPV(design.getMainView());
						if (oldDiagramTopView != null) {
							dv.removeTopView(oldDiagramTopView, true);
						}
						readGraphicalInfo(e1, dtvTier);
					}
					// Same rule: only "true", in any case, makes the sub view required to be
					// visible.
					dpv.setMustBeVisible(isVisible.equalsIgnoreCase("true"));
					String comment = e.getAttribute("comment");
					// Comment and notes are stored on the sub view's placeholder, decoded from
					// their attribute encoding; a missing attribute is passed on as an empty
					// string.
					DesignPartViewPlaceHolder dpvp = (DesignPartViewPlaceHolder) ((DPVRelationalSubView) dpv).getPlaceHolder();
					dpvp.setComment(StringUtilities.decodeAttributeValue(comment));
					String notes = e.getAttribute("notes");
					dpvp = (DesignPartViewPlaceHolder) dpv.getPlaceHolder();
					dpvp.setNotes(StringUtilities.decodeAttributeValue(notes));
					dpv.getTabbedPane().setName(dpv.getName());
					dpv.getWorkSpace().updateSettings();
					readSubordinateDisplays(e, dpv);
					// Each new sub view is selected in turn after its settings and subordinate
					// displays are read, so the last sub view read ends up selected.
					dpv.getTabbedPane().setSelectedComponent(dpv);
				}
			}
		}
	}

	/**
	 * For pre-NFS layouts, attaches each stored foreign key to the table top views in the main
	 * view. Ends are matched by view id, so an association can point at a synonym created by
	 * readViewSynonyms, which runs just before. Then its bend points, label bounds and line
	 * styling are restored.
	 */
	private void readFKtoSynonyms(Element rootElement, RelationalDesign design) {
		ApplicationView.log((Messages.getString("RXMLRelationalDesign.ReadForeignKeysToSynonyms")));
		if (design.getAppView() != null) {
			DesignPartView mainView = design.getMainView();
			Element viewFKRelsCollection = getFirstChildByTagName(rootElement, "view_fkeys");
			if (viewFKRelsCollection != null) {
				NodeList fkRels = viewFKRelsCollection.getElementsByTagName("objectid");
				int numfkRels = fkRels.getLength();
				for (int i = 0; i < numfkRels; i++) {
					Element fkRelement = (Element) fkRels.item(i);
					String oid = fkRelement.getAttribute("oid");
					FKIndexAssociation fkia = (FKIndexAssociation) design.getFKIndexAssociationSet().getObjectByID(oid);
					if (fkia != null) {
						String sourceID = fkRelement.getAttribute("viewid_source");
						String targetId = fkRelement.getAttribute("viewid_target");
						// An end is set only when its view id was saved and a matching top view
						// exists in the main view; otherwise the association keeps its current
						// end.
						if (!sourceID.equals("null")) {
							TVTable tvt = (TVTable) fkia.getRemoteTable().getTopViewByID(mainView, sourceID);
							if (tvt != null) {
								fkia.setSourceTVTable(tvt);
							}
						}
						if (!targetId.equals("null")) {
							TVTable tvt = (TVTable) fkia.getContainerWithKeyObject().getTopViewByID(mainView, targetId);
							if (tvt != null) {
								fkia.setTargetTVTable(tvt);
							}
						}
						// Points go to the association's main top view, in document order.
						Element edgePoints = getFirstChildByTagName(fkRelement, "points");
						NodeList pointsCollectionNode = edgePoints.getElementsByTagName("point");
						int noofPoints = pointsCollectionNode.getLength();
						TVFKRelation tviar = (TVFKRelation) fkia.getTopView();
						for (int k = 0; k < noofPoints; k++) {
							Element pointElement = (Element) pointsCollectionNode.item(k);
							String xcoordinate = pointElement.getAttribute("x_coordinate");
							String ycoordinate = pointElement.getAttribute("y_coordinate");
							tviar.getEdgePoints().add(DiagramConstants.createPoint(Double.parseDouble(xcoordinate), Double.parseDouble(ycoordinate)));
						}
						Element labelsNode = getFirstChildByTagName(fkRelement, "labels");
						if (labelsNode != null) {
							Element mainLabelNode = getFirstChildByTagName(labelsNode, "main_label");
							if (mainLabelNode != null) {
								String xcoordinate = mainLabelNode.getAttribute("x_coordinate");
								String ycoordinate = mainLabelNode.getAttribute("y_coordinate");
								String labelWidth = mainLabelNode.getAttribute("width");
								String labelHeight = mainLabelNode.getAttribute("height");
								if (xcoordinate != null && !"".equals(xcoordinate)) {
									if (labelWidth == null || "".equalsIgnoreCase(labelWidth)) {
										labelWidth = "-1";
									}
									if (labelHeight == null || "".equalsIgnoreCase(labelHeight)) {
										labelHeight = "-1";
									}
									tviar.setLabelBounds(new Rectangle((int) Double.parseDouble(xcoordinate), (int) Double.parseDouble(ycoordinate), (int) Double.parseDouble(labelWidth), (int) Double.parseDouble(labelHeight)));
									Label label = tviar.getTempCenterLabel();
									if (label != null) {
										readColorInfo(mainLabelNode, label);
										readFontsInfo(mainLabelNode, label);
									}
								}
							}
						}
						// The "graphical" parameters are gathered into a map; when
						// use_default_color is missing the default color stays on and color and
						// width are ignored.
						Element graphicalNode = getFirstChildByTagName(fkRelement, "graphical");
						if (graphicalNode != null) {
							NodeList graphicalNodes = graphicalNode.getElementsByTagName("parameter");
							Map<String, String> gProps = new HashMap<String, String>();
							int numParameters = graphicalNodes.getLength();
							for (int j = 0; j < numParameters; j++) {
								Element el = (Element) graphicalNodes.item(j);
								gProps.put(el.getAttribute("name"), el.getAttribute("value"));
							}
							// Boolean.valueOf turns any value other than "true", in any case, into
							// false, which enables the stored color and width.
							boolean useDCR = true;
							String useDef = gProps.get("use_default_color");
							if (useDef != null) {
								useDCR = Boolean.valueOf(useDef);
							}
							tviar.setUseDefaultColor(useDCR);
							if (!useDCR) {
								String color = gProps.get("color");
								if (color != null && !"null".equalsIgnoreCase(color)) {
									// The stored color is one packed RGB int: "16711680" is
									// 0xFF0000, giving opaque red.
									tviar.setBackgroundColor(new Color(Integer.parseInt(color)));
								}
								String lineWidth = gProps.get("width");
								if (lineWidth != null && !"null".equalsIgnoreCase(lineWidth)) {
									tviar.setLineWidth(Integer.parseInt(lineWidth));
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Applies stored mark-generate flags to indexes in the global index set; unknown oids are
	 * skipped. Unlike object references in recreateDesign, a missing or empty marked_generate here
	 * reads as "" and sets the flag to false; only "true", in any case, sets it.
	 */
	private void readIndAndFKeysMarkGenerate(Element rootElement, RelationalDesign design) {
		ApplicationView.log((Messages.getString("RXMLRelationalDesign.ReadMarkgenerateForIndexesAndFKeys")));
		if (design.getAppView() != null) {
			Element indexesMGCollection = getFirstChildByTagName(rootElement, "marked_generate_for_indexes");
			if (indexesMGCollection != null) {
				NodeList indexes = indexesMGCollection.getElementsByTagName("objectid");
				int numIndexes = indexes.getLength();
				for (int i = 0; i < numIndexes; i++) {
					Element indexRel = (Element) indexes.item(i);
					String oid = indexRel.getAttribute("oid");
					Index iORel = (Index) design.getGlobalIndexSet().getObjectByID(oid);
					String markedGenerate = indexRel.getAttribute("marked_generate");
					if (iORel != null && markedGenerate != null) {
						if ("true".equalsIgnoreCase(markedGenerate)) {
							iORel.setMarkedGenerate(true);
						} else {
							iORel.setMarkedGenerate(false);
						}
					}
				}
			}
		}
	}

	/**
	 * Rebuilds each type substitution whose child and parent objects both resolve in the design.
	 * An existing substitution is reused, otherwise one is created under the stored oid. Its child
	 * and parent container views in the main view are set from their stored view ids. For pre-NFS
	 * layouts, bend points and line styling are also read, with the same color and width rules as
	 * foreign keys.
	 */
	private void readTypeSubstitutions(Element rootElement, RelationalDesign design) {
		ApplicationView.log((Messages.getString("RXMLRelationalDesign.ReadTypeSubstitutions")));
		if (design.getAppView() != null) {
			DesignPartView mainView = design.getMainView();
			Element tsCollection = getFirstChildByTagName(rootElement, "type_substitutions");
			if (tsCollection != null) {
				NodeList typesubst = tsCollection.getElementsByTagName("objectid");
				int numSubs = typesubst.getLength();
				for (int i = 0; i < numSubs; i++) {
					Element tsElement = (Element) typesubst.item(i);
					String oid = tsElement.getAttribute("oid");
					ContainerObject parent = null;
					ContainerObject child = null;
					String childID = tsElement.getAttribute("child_id");
					if (childID == null) {
						childID = "null";
					} else {
						child = (ContainerObject) design.getDesign().getDesignObject(childID);
					}
					String parentID = tsElement.getAttribute("parent_id");
					if (parentID == null) {
						parentID = "null";
					} else {
						parent = (ContainerObject) design.getDesign().getDesignObject(parentID);
					}
					// A substitution is rebuilt only when both ends resolve; pairs with an unknown
					// child or parent are dropped silently.
					if (parent != null && child != null) {
						TypeSubstitution ts = (TypeSubstitution) design.getDesign().getDesignObject(oid);
						if (ts == null) {
							ts = design.createTypeSubstitution(oid);
						}
						String childTVID = tsElement.getAttribute("view_id_child");
						String parentTVID = tsElement.getAttribute("view_id_parent");
						// "null" marks an unsaved view id, so the matching end view is left unset.
						if (!childTVID.equals("null")) {
							ts.setChildCV((ContainerView) child.getTopViewByID(mainView, childTVID));
						}
						if (!parentTVID.equals("null")) {
							ts.setParentCV((ContainerView) parent.getTopViewByID(mainView, parentTVID));
						}
						if (loadedVersion < NFS) {
							Element edgePoints = getFirstChildByTagName(tsElement, "points");
							NodeList pointsCollectionNode = edgePoints.getElementsByTagName("point");
							int noofPoints = pointsCollectionNode.getLength();
							TVTypeSubstitution tvts = (TVTypeSubstitution) ts.getTopView();
							for (int k = 0; k < noofPoints; k++) {
								Element pointElement = (Element) pointsCollectionNode.item(k);
								String xcoordinate = pointElement.getAttribute("x_coordinate");
								String ycoordinate = pointElement.getAttribute("y_coordinate");
								tvts.getEdgePoints().add(DiagramConstants.createPoint(Double.parseDouble(xcoordinate), Double.parseDouble(ycoordinate)));
							}
							Element graphicalNode = getFirstChildByTagName(tsElement, "graphical");
							if (graphicalNode != null) {
								NodeList graphicalNodes = graphicalNode.getElementsByTagName("parameter");
								Map<String, String> gProps = new HashMap<String, String>();
								int numParameters = graphicalNodes.getLength();
								for (int j = 0; j < numParameters; j++) {
									Element el = (Element) graphicalNodes.item(j);
									gProps.put(el.getAttribute("name"), el.getAttribute("value"));
								}
								boolean useDCR = true;
								String useDef = gProps.get("use_default_color");
								if (useDef != null) {
									useDCR = Boolean.valueOf(useDef);
								}
								tvts.setUseDefaultColor(useDCR);
								if (!useDCR) {
									String color = gProps.get("color");
									if (color != null && !"null".equalsIgnoreCase(color)) {
										tvts.setBackgroundColor(new Color(Integer.parseInt(color)));
									}
									String lineWidth = gProps.get("width");
									if (lineWidth != null && !"null".equalsIgnoreCase(lineWidth)) {
										tvts.setLineWidth(Integer.parseInt(lineWidth));
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * For pre-NFS layouts, creates extra top views (synonyms) of tables and views in the main
	 * view. Each gets its stored view id and optional generator id, then its graphical settings.
	 * The tables and views must already be loaded, since the lookup result is cast and
	 * dereferenced.
	 */
	private void readViewSynonyms(Element rootElement, RelationalDesign design) {
		ApplicationView.log((Messages.getString("RXMLRelationalDesign.ReadViewsSynonyms")));
		if (design.getAppView() != null) {
			DesignPartView mainView = design.getMainView();
			Element viewTVCollection = getFirstChildByTagName(rootElement, "view_synonyms");
			if (viewTVCollection != null) {
				NodeList objectids = viewTVCollection.getElementsByTagName("objectid");
				int size = objectids.getLength();
				for (int i = 0; i < size; i++) {
					Element e = (Element) objectids.item(i);
					String oid = e.getAttribute("oid");
					String viewid = e.getAttribute("viewid");
					String tv_generator_id = e.getAttribute("tv_generator_id");
					String type = e.getAttribute("type");
					if (type.equalsIgnoreCase("Table")) {
						TVTable tvable = (TVTable) ((Table) design.getTableSet().getObjectByID(oid)).getTopView();
						TVTable tvtable1 = (TVTable) tvable.createViewSynonim(mainView);
						tvtable1.setViewID(viewid);
						// Empty text and the text "null" both mean no generator id was saved.
						if (tv_generator_id != null && !"".equalsIgnoreCase(tv_generator_id) && !"null".equalsIgnoreCase(tv_generator_id)) {
							tvtable1.setGeneratorID(tv_generator_id);
						}
						readGraphicalInfo(e, tvtable1);
					}
					if (type.equalsIgnoreCase("VIEW")) {
						TVView tvview = (TVView) ((TableView) design.getTableViewSet().getObjectByID(oid)).getTopView();
						TVView tvview1 = (TVView) tvview.createViewSynonim(mainView);
						tvview1.setViewID(viewid);
						if (tv_generator_id != null && !"".equalsIgnoreCase(tv_generator_id) && !"null".equalsIgnoreCase(tv_generator_id)) {
							tvview1.setGeneratorID(tv_generator_id);
						}
						readGraphicalInfo(e, tvview1);
					}
				}
			}
		}
	}

	/**
	 * Applies graphical settings to a top view through the application view; nothing happens when
	 * the design has no application view. Every "graphical" element below rootElement, nested ones
	 * included, is handed over in document order as its own parameter map. Later maps are applied
	 * after earlier ones.
	 */
	public void readGraphicalInfo(Element rootElement, TopView tView) {
		View av = tView.getModel().getDesign().getAppView();
		if (av != null) {
			NodeList nodes = rootElement.getElementsByTagName("graphical");
			Element graphicalElement = null;
			int nodesNumber = nodes.getLength();
			for (int i = 0; i < nodesNumber; i++) {
				graphicalElement = (Element) nodes.item(i);
				Map<String, String> gProps = new HashMap<String, String>();
				NodeList props = graphicalElement.getElementsByTagName("parameter");
				int numParameters = props.getLength();
				for (int j = 0; j < numParameters; j++) {
					Element el = (Element) props.item(j);
					// Within one graphical element a repeated parameter name keeps its last value.
					gProps.put(el.getAttribute("name"), el.getAttribute("value"));
				}
				av.setGraphicalPropsFor(tView, gProps);
			}
		}
	}

	/**
	 * Asks every table to reconnect its foreign key columns and logs success or failure for each
	 * one; a failure is only logged and the load continues.
	 */
	private void reconnectColumnPlaceholders(RelationalDesign design) {
		Iterator it = design.getTableSet().iterator();
		while (it.hasNext()) {
			Table table = (Table) it.next();
			if (table.reconnectFKColumns()) {
				ApplicationView.log((Messages.getString("RXMLRelationalDesign.ReconnectColumnsInTable") + table));
			} else {
				ApplicationView.log((Messages.getString("RXMLRelationalDesign.CanNotReconnectColumnsInTable") + table));
			}
		}
	}

	/**
	 * Same as the top view overload but for a design object: each "graphical" element under
	 * rootElement is passed as a name/value map to the application view. A null object or an
	 * object without a design is logged and skipped.
	 */
	public void readGraphicalInfo(Element rootElement, DesignObject object) {
		if ((object == null) || (object.getDesign() == null)) {
			LOGGER.error("readGraphicalInfo: DesignObject = null or design = null");
			return;
		}
		View av = object.getDesign().getAppView();
		if (av != null) {
			NodeList nodes = rootElement.getElementsByTagName("graphical");
			Element graphicalElement = null;
			int nodesNumber = nodes.getLength();
			for (int i = 0; i < nodesNumber; i++) {
				graphicalElement = (Element) nodes.item(i);
				Map<String, String> gProps = new HashMap<String, String>();
				NodeList props = graphicalElement.getElementsByTagName("parameter");
				int numParameters = props.getLength();
				for (int j = 0; j < numParameters; j++) {
					Element el = (Element) props.item(j);
					gProps.put(el.getAttribute("name"), el.getAttribute("value"));
				}
				av.setGraphicalPropsFor(object, gProps);
			}
		}
	}

	/**
	 * Relational designs are rebuilt only as whole parts through recreateDesign; reading a single
	 * object through this reader yields null.
	 */
	@Override
	public Object recreateObject(Document doc, Design design, boolean incrementalRead) {
		return null;
	}

	/**
	 * Builds the folder of the relational part relative to the storage root. With an application
	 * view it is the design name, a slash, then "relational" for old designs or "rel" otherwise.
	 * For a design named "Sales" that is "Sales/rel". Without an application view it is just
	 * "rel".
	 */
	@Override
	public String getRelativePath() {
		String designName = "";
		if (getPersistenceManager().getAppView() != null) {
			designName = getPersistenceManager().getAppView().getDesignName();
		} else {
			return "rel";
		}
		StringBuffer sb = new StringBuffer();
		sb.append(designName);
		sb.append('/');
		if (isOldDesign()) {
			sb.append("relational");
		} else {
			sb.append("rel");
		}
		return sb.toString();
	}
}
