/*
 * Rebuilds a logical design part and its diagram layout from an XML DOM document. recreateDesign
 * drives everything. It resolves each contained object through the persistence manager or from the
 * design itself, attaches business documents and responsible parties, and runs pending persistence
 * tasks. It then reads layout in one of two ways: inline when the design's loaded version is below
 * NFS (display properties, entity synonyms, relation lines, sub views, diagram views), or through
 * the design part view reader. The loadedVersion and xmlFromDB fields are set at its start and
 * steer the other readers. Relations are reset after top views exist, and candidate keys are
 * refreshed last.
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
import oracle.dbtools.crest.model.design.logical.Arc;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntitySet;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.model.reference.CompositeReference;
import oracle.dbtools.crest.model.reference.ModelIDObjectReference;
import oracle.dbtools.crest.model.reference.Reference;
import oracle.dbtools.crest.model.reference.ReferenceSet;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TVDiagramView;
import oracle.dbtools.crest.swingui.TVNote;
import oracle.dbtools.crest.swingui.TVTypeSubstitution;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramConstants;
import oracle.dbtools.crest.swingui.logical.TVEntity;
import oracle.dbtools.crest.swingui.logical.TVRelation;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Helpers such as getFirstChildByTagName, readDisplayProperties, readSubordinateDisplays,
 * readColorInfo, readFontsInfo, readDiagramViews and readNamingOptions are not defined here and
 * come from the superclass. The two instance fields are overwritten by every recreateDesign call,
 * so all loads run on one instance share them.
 */
public class RXMLLogicalDesign extends AbstractXMLReader {
    
    /**
     * True when the persistence manager reports that the XML came from the database. Contained
     * objects are then looked up in the design instead of being read, and the newer-version branch
     * skips reading sub views. Refreshed at the start of every recreateDesign call.
     */
    private boolean xmlFromDB = false;
    
    /**
     * One logger shared by all instances; used when a contained object cannot be resolved or a
     * design object lacks a design.
     */
    private static Logger LOGGER = new Logger(RXMLLogicalDesign.class);
    
    /**
     * Version threshold. A loaded version strictly below it means layout is stored inline in this
     * XML and read by the private readers here. At or above it, sub views go to the design part
     * view reader instead. Example: loaded 2.3 takes the inline branch, 2.4 does not.
     */
    private static float NFS = 2.4f;

    /**
     * Starts at NFS, which selects the newer branch, and is replaced by the design's loaded
     * version as the first step of recreateDesign.
     */
    private float loadedVersion = NFS;

    public RXMLLogicalDesign(XMLPersistenceManager pm) {
        super(pm);
    }
    
    /**
     * Fills the given part and returns that same part. optimisticLockCheck only matters for
     * entries with role contains, which are then read with navigation to owned objects. Expects
     * the root to have a ref child. Objects that cannot be resolved are logged and skipped rather
     * than failing the load. The part is marked loaded only as the very last step, so an exception
     * part way through leaves it unmarked.
     */
    public Object recreateDesign(Document document, DesignPart designPart,boolean optimisticLockCheck) {
        // Both fields must be set before anything else, because every later branch in this method
        // and in the readers it calls depends on them.
        loadedVersion = designPart.getDesign().getLoadedVersion();
        xmlFromDB = getPersistenceManager().isXML_FromDataBase();
        //Fetch the root element
        Element rootElement = document.getDocumentElement();
        
        // getAttribute returns an empty string for an absent attribute, so the part's object id is
        // only replaced when the root actually carries one; the stored value is decoded before
        // use.
        String objIDStr = rootElement.getAttribute("id");
        if (!"".equalsIgnoreCase(objIDStr)) {
    		designPart.setObjectID(StringUtilities.decodeAttributeValue(objIDStr));
        }
        

        //prepare DesignPartView
		DesignPartView dpv = null;

        // Older files: the main view is prepared before objects are read so their graphical info
        // has a configured view to land on. dpv stays null otherwise and is only used inside the
        // later below-NFS branches.
        if (loadedVersion < NFS) {
			dpv = (DesignPartView)designPart.getMainView();
			//add DesignPartView to TabbedPane
			if (dpv.getTabbedPane().indexOfComponent(dpv) < 0) {
				dpv.getTabbedPane().setName(dpv.getName());
				dpv.getTabbedPane().add(dpv);
			}
			readDisplayProperties(rootElement, dpv);
			// Runs after readDisplayProperties so the workspace settings reflect the display
			// properties just read.
			dpv.getWorkSpace().updateSettings();
		}

        //Fetch the contained objects
        Element containedObjectsListElement = getFirstChildByTagName(rootElement, "ref");
        // getElementsByTagName searches all descendants of the ref element, not only its direct
        // children, so nested objectid elements are also visited, in document order.
        NodeList containedObjectsNodeList = containedObjectsListElement.getElementsByTagName("objectid");
        int nodeLength = containedObjectsNodeList.getLength();
        for (int i = 0; i < nodeLength; i++) {
            Element objectReferenceElement = (Element)containedObjectsNodeList.item(i);
            
            String role = objectReferenceElement.getAttribute("role");
            String objectID = objectReferenceElement.getAttribute("oid");
            
			// Owned objects are followed only for contains entries while the optimistic lock check
			// is on; for example role contains with the check off, or any other role, reads
			// without navigation.
			boolean navigateToOwned = "contains".equalsIgnoreCase(role)
					&& optimisticLockCheck;
            DesignObject returnedObject=null;
			// For file XML each object is read by the persistence manager. When the XML came from
			// the database the objects are expected to be in the design already and are only
			// looked up by id.
			if (!xmlFromDB) {
				returnedObject = (DesignObject) getPersistenceManager().read(objectID, designPart.getDesign(), navigateToOwned);
			}
			else
			{
				returnedObject = designPart.getDesign().getDesignObject(objectID);
			}
            if (returnedObject != null) {
                
                // The object is made temporarily writeable so its graphical info can be applied
                // even when it is read-only; on this branch the flag is cleared again once the
                // graphical info is read.
                returnedObject.setTemporaryWriteable(true);
                // Objects owned by another design are marked read-only here, between the writeable
                // toggles, so the temporary flag still lets their layout be applied.
                if (!returnedObject.belongsToDesign(designPart.getDesign()))
                    returnedObject.setReadOnly(true);

				// Graphical parameters on a contained object entry are only read for older files;
				// in newer ones these entries carry no layout that this reader uses.
				if (loadedVersion < NFS) {
					readGraphicalInfo(objectReferenceElement, returnedObject);
				}
                
                returnedObject.setTemporaryWriteable(false);
            } else {
                // A null result does not stop the load; the entry is only logged and the loop goes
                // on to the next objectid.
                LOGGER.error("Read object returns null");
            }
        }
        
        // getProperties gives a name-sorted map, but only its values are used, as object ids. Each
        // id that resolves in the design is added as a document, and ids that do not resolve are
        // skipped. The cast assumes the resolved object is a BIDocument.
        Map properties = getProperties(rootElement, "documents");
        
        Object[] keysObj = properties.keySet().toArray();
        for (int i=0; i < keysObj.length; i++) {
            String id = (String)properties.get(keysObj[i]);
            Design design = designPart.getDesign();
            DesignObject dObj = design.getDesignObject(id);
            if (dObj != null) {
                designPart.addDocument((BIDocument)dObj);
            }
        }
        
        // Same pattern for responsible parties, reusing the properties variable; unresolved ids
        // are skipped and resolved ones are cast to BIResponsibleParty.
        properties = getProperties(rootElement, "parties");
        
        keysObj = properties.keySet().toArray();
        for (int i=0; i < keysObj.length; i++) {
            String id = (String)properties.get(keysObj[i]);
            Design design = designPart.getDesign();
            DesignObject dObj = design.getDesignObject(id);
            if (dObj != null) {
                designPart.addResponsibleParty((BIResponsibleParty)dObj);
            }
        }

        // The persistence manager's pending tasks run here, after every contained object has been
        // resolved and before any synonym, type substitution or sub view reading below.
        getPersistenceManager().runTasks();
        
		// Entity synonyms are created before relation lines because the relation reader finds its
		// end views on the main view by stored view id, and those ids belong to the synonyms made
		// first.
		if (loadedVersion < NFS) {
			//read synonyms
			readViewSynonyms(rootElement, (LogicalDesign) designPart);

			//read relations synonyms
			readRelationToSynonyms(rootElement, (LogicalDesign) designPart);
		}
        
        //read Substitution Types
        readTypeSubstitutions(rootElement, (LogicalDesign) designPart);
        
		// dpv is non-null here because the same condition assigned it earlier. The main view is
		// selected before sub views are read, and each sub view then selects itself, so the last
		// sub view read ends up selected.
		if (loadedVersion < NFS) {
			// read subordinate (secondary) views display properties
			readSubordinateDisplays(rootElement, dpv);
			//set the main DesignPartView as selected 
			dpv.getTabbedPane().setSelectedComponent(dpv);

			//read logical sub views
			readLogicalSubViews(rootElement, (LogicalDesign) designPart);
			//read all DiagramViews
			readDiagramViews(rootElement, designPart);
		} else {
			// In the newer branch sub views are read through the design part view reader only for
			// file XML; database XML skips this step.
			if (!xmlFromDB) {				
				getPersistenceManager().getDesignPartViewReader().readExtSubViews(
						rootElement, designPart);
			}
		}
        
        //reset relations after topviews are set
        resetRelations((LogicalDesign) designPart);
        
        // Naming options are read only after all objects, views and relation resets are done.
        readNamingOptions(rootElement, designPart);
        
        // Candidate keys are refreshed last, once every object they may refer to has been
        // resolved.
        updateKeysElements((LogicalDesign) designPart);
        
        //If we got here, things went OK. Set loaded flag to true
        designPart.setLoaded(true);

        // The returned object is the same part that was passed in, now marked loaded.
        return designPart;
    }
    
    /**
     * setCardinality is called with the value the relation already has at index 0, so the stored
     * cardinality stays the same; the call only re-runs the setter's own work. This covers each
     * relation in the relation set but not the inheritance relation set.
     */
    private void resetRelations(LogicalDesign designPart) {
        Iterator it = designPart.getRelationSet().iterator();
        while (it.hasNext()) {
            Relation relation = (Relation) it.next();
            relation.setCardinality(0, relation.getCardinality(0));
        }
    }
    
    /**
     * Collects the name and value attributes of parameter elements under the first listTag child
     * into a TreeMap sorted by name. A missing list gives an empty map. A repeated name keeps its
     * last value: entries a then b, both named doc1, leave doc1 mapped to b. Absent attributes
     * come back as empty strings.
     */
    protected Map getProperties(Element parentElement, String listTag) {
        Map map = new TreeMap();
        Element parametersListElement = getFirstChildByTagName(parentElement, listTag);
        if (parametersListElement != null) {
            NodeList parameterListNodeList = parametersListElement.getElementsByTagName("parameter");
            int nodeLength = parameterListNodeList.getLength();
            for (int i = 0; i < nodeLength; i++) {
                Element parameterElement = (Element)parameterListNodeList.item(i);
                String name = parameterElement.getAttribute("name");
                String value = parameterElement.getAttribute("value");
                map.put(name, value);
            }
        }
        
        return map;
    }

    /**
     * Creates a business document in the design's business info document set, passing the decoded
     * tag name as its argument.
     */
    protected DesignObject instantiateDesignObject(String tagName, Design design) {
        return design.getBusinessInfoDesign().getDocumentSet().createDocument(StringUtilities.decodeAttributeValue(tagName));
    }

    /**
     * Builds one DesignPartView for each logical_sub_view element. For each it reads display
     * properties, name and ids, then top views for the objects listed directly under it, then
     * relation and type substitution lines, then diagram views, and finally comment, notes,
     * visibility and selection. Returns without doing anything when the design has no application
     * view or the collection element is missing.
     */
    private void readLogicalSubViews(Element rootElem, LogicalDesign design) {

        ApplicationView.log(Messages.getString("RXMLLogicalDesign.ReadLogicalSubViews")); //$NON-NLS-1$

        //the design does not have an associated ApplicationView.
        if (design.getAppView() == null)
            return;

        EntitySet eSet = design.getEntitySet();


		
		
		//read available logical sub views
		Element lvcEl = getFirstChildByTagName(rootElem, "logical_sub_views_collection");
		if (lvcEl == null)
			return;
		NodeList vlNList = lvcEl.getElementsByTagName("logical_sub_view");
		int nodeLength = vlNList.getLength();
		//for each logical sub view...
		for (int j = 0; j < nodeLength; j++) {

            Element lvEl = (Element) vlNList.item(j); //get the logical view

            String subViewName = lvEl.getAttribute("subview_name");
            String subViewID = lvEl.getAttribute("id");
            String generatorID = lvEl.getAttribute("generator");

            //create a DesignPartView
            DesignPartView dpv = design.createDesignPartSubView(); 
            
            //read display properties
            readDisplayProperties(lvEl, dpv); 

            //set the required name
            dpv.setName(StringUtilities.decodeAttributeValue(subViewName));
            //make conditionally visible ---> visibility set at the end 
            dpv.setVisible(false); 
            // The id and generator id are taken only when they are non-empty and not the literal
            // text null, compared without case. In any other case the new view keeps the ids it
            // was created with.
            if (subViewID != null && !"".equalsIgnoreCase(subViewID) && !"null".equalsIgnoreCase(subViewID))
            	dpv.setDPVId(subViewID);
            if (generatorID != null && !"".equalsIgnoreCase(generatorID) && !"null".equalsIgnoreCase(generatorID))
            	dpv.setGeneratorId(generatorID);
            
            //retrieve visibility property
            String visibility = lvEl.getAttribute("visible"); 
            
            //get the object references
            NodeList objectIDList = lvEl.getElementsByTagName("objectid"); 
            int idListLength = objectIDList.getLength();
            //for each objectid...
            for (int i = 0; i < idListLength; i++) {

                Element objectElement = (Element)objectIDList.item(i);
				// Needed because getElementsByTagName also returns objectid elements nested deeper
				// inside this sub view element.
				if (objectElement.getParentNode() != lvEl) //ignore objectid in relation/typesubstitution lines
					continue;

                String objectType = objectElement.getAttribute("type");
                String oid = objectElement.getAttribute("oid");
                //for each type of object in Logical Design...
                
                //Entity top view
                if (objectType.equalsIgnoreCase("Entity")) { 
                    // The entity's top view in this sub view gets the stored view id. Relation and
                    // type substitution entries later in this loop pass that id to getTopViewByID
                    // to find their end views.
                    Entity entity = (Entity) eSet.getObjectByID(oid);
					TVEntity tvEntity = (TVEntity)dpv.createTopViewFor(entity);
					String viewid = objectElement.getAttribute("viewid");
					String tvSec_generator_id = objectElement.getAttribute("tv_generator_id");
					tvEntity.setViewID(viewid);
					if (tvSec_generator_id!=null && ! "".equalsIgnoreCase(tvSec_generator_id)&& ! "null".equalsIgnoreCase(tvSec_generator_id)){
						tvEntity.setGeneratorID(tvSec_generator_id);
					}
					readGraphicalInfo(objectElement, tvEntity);
                }
                //View top view
                if (objectType.equalsIgnoreCase("VIEW")) {
                	// Views and arcs are resolved through the whole design rather than a typed
                	// set. An unknown id is silently skipped, so no top view is created for it.
                	EntityView aView = (EntityView)design.getDesign().getDesignObject(oid);
					if (aView != null) {
						TopView tv = dpv.createTopViewFor(aView);
                        String viewid = objectElement.getAttribute("viewid");
                        String tvSec_generator_id = objectElement.getAttribute("tv_generator_id");
                        tv.setViewID(viewid);
                        if (tvSec_generator_id!=null && ! "".equalsIgnoreCase(tvSec_generator_id)&& ! "null".equalsIgnoreCase(tvSec_generator_id)){
                            tv.setGeneratorID(tvSec_generator_id);
                        }
                        readGraphicalInfo(objectElement,tv);
                    }
                }
                //Arc top view
                if (objectType.equalsIgnoreCase("Arc")) {
                    Arc arc = (Arc)design.getDesign().getDesignObject(oid);
                    if (arc != null) {
                        TopView tv = dpv.createTopViewFor(arc);
                        String viewid = objectElement.getAttribute("viewid");
                        String tvSec_generator_id = objectElement.getAttribute("tv_generator_id");
                        tv.setViewID(viewid);
                        if (tvSec_generator_id!=null && ! "".equalsIgnoreCase(tvSec_generator_id)&& ! "null".equalsIgnoreCase(tvSec_generator_id)){
                        	tv.setGeneratorID(tvSec_generator_id);
                        }
                    	readGraphicalInfo(objectElement,tv);
                    }
                }
                //Note top view
                if (objectType.equalsIgnoreCase("Note")) {
                    // Notes are read through the persistence manager with owned-object navigation
                    // on, then given a view in this sub view. Any view the note has on the part's
                    // main view is removed, so the note shows only here.
                    Note note = (Note)getPersistenceManager().read(oid, design.getDesign(), true);
					TVNote dpvView = (TVNote) dpv.createTopViewFor(note);
					TVNote mainView = (TVNote) note.getFirstViewForDPV(dpv
							.getDesignPart().getMainView());
					if (mainView != null)
						mainView.remove(false);// drop the note's view from the main diagram
					dpvView.setViewID(objectElement.getAttribute("viewid"));
					readGraphicalInfo(objectElement, dpvView);
                }
                //Relation top views
                if (objectType.equalsIgnoreCase("Relation") || objectType.equalsIgnoreCase("Hierarchy relation")) {
                    // Entries typed Relation come from the relation set and Hierarchy relation
                    // entries from the inheritance relation set; the type match ignores case in
                    // both tests.
                    Relation relation;
                    if (objectType.equalsIgnoreCase("Relation"))
                        relation = (Relation)design.getRelationSet().getObjectByID(oid);
                    else
                        relation = (Relation)design.getInheritanceRelationSet().getObjectByID(oid);
                    
                    if (relation != null) {
                        //set the source-target TVs (target only if the target entity exists)
                        String sourceViewID = objectElement.getAttribute("viewid_source");
                        String targetViewID = objectElement.getAttribute("viewid_target");
                        // End views are resolved by view id inside this sub view, so the entity
                        // views with these ids must have been created by earlier objectid entries
                        // in this same loop. The literal null leaves an end unset.
                        if (!sourceViewID.equals("null")) {
                            relation.setSourceTV((TVEntity)relation.getSourceEntity().getTopViewByID(dpv, sourceViewID));
                        }
                        if (!targetViewID.equals("null") && relation.getTargetEntity() != null) {
                            relation.setTargetTV((TVEntity)relation.getTargetEntity().getTopViewByID(dpv, targetViewID));
                        }

                        Element pointsElement = getFirstChildByTagName(objectElement, "points");
                        if (pointsElement != null) {
                            //add the edge points
                            NodeList pointSetNodeList = pointsElement.getElementsByTagName("point");
                            int pointsLength = pointSetNodeList.getLength();
                            // Edge points are appended in file order to the points the relation's
                            // view in this sub view already has. Nothing is added when the
                            // relation has no view here.
                            TVRelation tvr = (TVRelation)relation.getViewFor(dpv);
                            if (tvr != null) {
                                for (int k = 0; k < pointsLength; k++) {
                                    Element pointElm = (Element)pointSetNodeList.item(k);
                                    String pointX = pointElm.getAttribute("x_coordinate");
                                    String pointY = pointElm.getAttribute("y_coordinate");
                                    // A missing coordinate attribute comes back as an empty
                                    // string, which Double.parseDouble rejects with a
                                    // NumberFormatException that ends the whole load.
                                    tvr.getEdgePoints().add(DiagramConstants.createPoint(Double.parseDouble(pointX), Double.parseDouble(pointY)));
                                }
                            }
                        }
                        Element labelsElement = getFirstChildByTagName(objectElement, "labels");
                        if (labelsElement != null && relation.getViewFor(dpv) != null) {
                            // Like the points block, labels are only applied when a view for this
                            // relation exists in the subview.
                            TVRelation tvr = (TVRelation)relation.getViewFor(dpv);
                            Element sourceLabelElem = getFirstChildByTagName(labelsElement,"source");
                            if (sourceLabelElem != null) {
                                String sourceLabelX = sourceLabelElem.getAttribute("x_coordinate");
                                String sourceLabelY = sourceLabelElem.getAttribute("y_coordinate");
                                String sourceLabelW = sourceLabelElem.getAttribute("width");
                                String sourceLabelH = sourceLabelElem.getAttribute("height");
                                // A missing width or height becomes -1 before parsing. Example: x
                                // 10.7, y 20.2 and no size give bounds (10, 20, -1, -1), because
                                // the int casts truncate toward zero.
                                if (sourceLabelW == null || "".equalsIgnoreCase(sourceLabelW)) {
                                    sourceLabelW = "-1";
                                }
                                if (sourceLabelH == null || "".equalsIgnoreCase(sourceLabelH)) {
                                    sourceLabelH = "-1";
                                }
                                if (sourceLabelX != null && sourceLabelY != null) {
                                    tvr.setSourceLabelBounds(new Rectangle((int)Double.parseDouble(sourceLabelX), (int)Double.parseDouble(sourceLabelY), (int)Double.parseDouble(sourceLabelW),(int)Double.parseDouble(sourceLabelH) ) );
                                }
                                //re-read display properties, if applicable
                                Label compLbl = tvr.getTempSourceLabel();
                                // When the view has a temporary source label, that label takes its
                                // colour and font settings from the same source element.
                                if (compLbl != null ) {
                                   readColorInfo(sourceLabelElem,compLbl);
                                   readFontsInfo(sourceLabelElem,compLbl);
                                }
                            }
                            
                            // The target label is handled the same way as the source label, but
                            // from the target element and through the target bounds and target
                            // label.
                            Element targetLabelElem = getFirstChildByTagName(labelsElement,"target");
                            if (targetLabelElem != null) {
                                String targetLabelX = targetLabelElem.getAttribute("x_coordinate");
                                String targetLabelY = targetLabelElem.getAttribute("y_coordinate");
                                String targetLabelW = targetLabelElem.getAttribute("width");
                                String targetLabelH = targetLabelElem.getAttribute("height");
                                if (targetLabelW == null || "".equalsIgnoreCase(targetLabelW)) {
                                    targetLabelW = "-1";
                                }
                                if (targetLabelH == null || "".equalsIgnoreCase(targetLabelH)) {
                                    targetLabelH = "-1";
                                }
                                if (targetLabelX != null && targetLabelY != null) {
                                    tvr.setTargetLabelBounds(
                                        new Rectangle((int)Double.parseDouble(targetLabelX), (int)Double.parseDouble(targetLabelY),
                                                      (int)Double.parseDouble(targetLabelW),(int)Double.parseDouble(targetLabelH)));
                                }
                                //re-read display properties, if applicable
                                Label compLbl = tvr.getTempTargetLabel();
                                if (compLbl != null ) {
                                   readColorInfo(targetLabelElem,compLbl);
                                   readFontsInfo(targetLabelElem,compLbl);
                                }
                                   
                            }
                        }
                    }
                }
                
                //TypeSubstitution top views
                if (objectType.equalsIgnoreCase("TypeSubstitution")) {
                    // The substitution is expected in the set already, because
                    // readTypeSubstitutions runs earlier in recreateDesign. Its child and parent
                    // views are looked up in this sub view by the stored view ids, and the literal
                    // null skips an end.
                    TypeSubstitution typeSubs = (TypeSubstitution)design.getTypeSubstitutionSet().getObjectByID(oid);
                    //set the child-parent CVs
                    String childCVID = objectElement.getAttribute("view_id_child");
                    String parentCVID = objectElement.getAttribute("view_id_parent");
                    if (!childCVID.equals("null")) {
                        typeSubs.setChildCV((ContainerView)typeSubs.getChildContainerObject().getTopViewByID(dpv, childCVID));
                    }
                    if (!parentCVID.equals("null")) {
                        typeSubs.setParentCV((ContainerView)typeSubs.getParentContainerObject().getTopViewByID(dpv, parentCVID));
                    }
                    Element pointsElement = getFirstChildByTagName(objectElement, "points");
                    if (pointsElement != null) {
                        //add the edge points
                        NodeList pointSetNodeList = pointsElement.getElementsByTagName("point");
                        int pointsLength = pointSetNodeList.getLength();
                        // Points go to the substitution's view in this sub view and are appended
                        // in file order to any it already has.
                        TVTypeSubstitution tvr = (TVTypeSubstitution)typeSubs.getViewFor(dpv);
                        for (int k = 0; k < pointsLength; k++) {
                            Element pointElm = (Element)pointSetNodeList.item(k);
                            String pointX = pointElm.getAttribute("x_coordinate");
                            String pointY = pointElm.getAttribute("y_coordinate");
                            tvr.getEdgePoints().add(DiagramConstants.createPoint((Double.parseDouble(pointX)), Double.parseDouble(pointY)));
                        }
                    }
                }
            }

            //for each DiagramView...
            NodeList diagr_viewList = lvEl.getElementsByTagName("diagram_view");
            int diagrListSize = diagr_viewList.getLength();
            // Every diagram_view at any depth inside the sub view element is recreated, in
            // document order.
            for (int y = 0; y < diagrListSize; y++) {
                Element diagrElmt = (Element)diagr_viewList.item(y);

                String objectID = diagrElmt.getAttribute("objectid");
                String dpvid = diagrElmt.getAttribute("dpv_id");
                String dpvname = diagrElmt.getAttribute("dpv_name");
                String compView = diagrElmt.getAttribute("composite");

                //recreate DiagramView object
                DiagramView diagrView = design.recreateDiagramView(objectID);
                // The recreated DiagramView gets its stored dpv id and name. composite is true
                // only for the text true in any case, so a missing attribute gives false.
                diagrView.setDpvID(dpvid);
                diagrView.setDpvName(dpvname);
                diagrView.setCompositeView(Boolean.valueOf(compView));

                //assign it to the model
                design.getDesign().addDiagramView(diagrView);

                //create the top view for required 
                TVDiagramView dgrV = (TVDiagramView)dpv.createTopViewFor(diagrView);
                
                
				// remove the DiagramView from the main view
				design.getMainView().removeViewFor(diagrView);
				// After its view in this sub view is created, the diagram view is removed from the
				// main view. If a first view on the main view is still found after removeViewFor,
				// that top view is removed directly, so the diagram view shows only in the sub
				// view.
				TopView topView = diagrView.getFirstViewForDPV(design
						.getMainView());
				if (topView != null) {
					diagrView.removeTopView(topView, true);
				}
                    
                    //read graphical info (diagram elements)
                readGraphicalInfo(diagrElmt, dgrV);
            }

            //must be visible
            dpv.setMustBeVisible(visibility.equalsIgnoreCase("true"));

            // Comment and notes are decoded and stored on the view's placeholder; absent
            // attributes are passed on as empty strings.
            String comment = lvEl.getAttribute("comment");
            ((DesignPartViewPlaceHolder)dpv.getPlaceHolder()).setComment(StringUtilities.decodeAttributeValue(comment));


            String notes = lvEl.getAttribute("notes");
			((DesignPartViewPlaceHolder) dpv.getPlaceHolder())
					.setNotes(StringUtilities.decodeAttributeValue(notes));

            // The tabbed pane takes the sub view's name. Settings are rebuilt only after display
            // properties and name are in place, and subordinate displays are read after that.
            dpv.getTabbedPane().setName(dpv.getName());

            //create the settings for this representation
            dpv.getWorkSpace().updateSettings();

            //read subordinate displays if any
            readSubordinateDisplays(lvEl, dpv);
            
            //select this representation
			dpv.getTabbedPane().setSelectedComponent(dpv);
        }
    }

    /**
     * Creates extra entity views, called synonyms, on the main view for each objectid under
     * view_synonyms. Entries of any type other than Entity are ignored. Each synonym is made from
     * the entity's top view and gets the stored view id, an optional generator id under the same
     * empty-or-null rule, and its graphical parameters.
     */
    private void readViewSynonyms(Element rootElem, LogicalDesign design) {
        ApplicationView.log(Messages.getString("RXMLLogicalDesign.ReadViewsSynonyms")); //$NON-NLS-1$
        
        //the design does not have an associated ApplicationView
        if (design.getAppView() == null)
            return;
        
        DesignPartView mainDPV = design.getMainView();

        Element synList = getFirstChildByTagName(rootElem, "view_synonyms");
        if (synList == null)
            return;

        NodeList synObjectIDList = synList.getElementsByTagName("objectid");
        int listLenght = synObjectIDList.getLength();
        //for each objectid...
        for (int j = 0; j < listLenght; j++) {
            Element objectElement = (Element)synObjectIDList.item(j);
            
            String objectID = objectElement.getAttribute("oid");
            String viewID = objectElement.getAttribute("viewid");
			String tvSec_generator_id = objectElement.getAttribute("tv_generator_id");
            String objectType = objectElement.getAttribute("type");
      
            
            //Entity
            if (objectType.equalsIgnoreCase("Entity")) {
                Entity entity = (Entity)design.getEntitySet().getObjectByID(objectID);
                // createViewSynonim receives the main view, so every synonym read here appears on
                // the main diagram, not in a sub view.
                TVEntity tvEntity = (TVEntity)entity.getTopView().createViewSynonim(mainDPV);
                tvEntity.setViewID(viewID);
    			if (tvSec_generator_id!=null && ! "".equalsIgnoreCase(tvSec_generator_id)&& ! "null".equalsIgnoreCase(tvSec_generator_id)){
    				tvEntity.setGeneratorID(tvSec_generator_id);
    			}
                //read direct geometric properties
                readGraphicalInfo(objectElement, tvEntity);
            }
        }
    }
    
    /**
     * Applies layout stored in graphical elements to a top view through the design's application
     * view. Each graphical descendant of xmlElement is handled in document order with a fresh map
     * built from its parameter descendants, so the application view is called once per graphical
     * element, and a repeated parameter name keeps its last value. Does nothing when there is no
     * application view.
     */
    public void readGraphicalInfo(Element xmlElement, TopView topView) {
        View appView = topView.getModel().getDesign().getAppView();
        if (appView != null) {
            NodeList objectIDList = xmlElement.getElementsByTagName("graphical");
            Element parametrsList = null; Map valuesMap = null;
            int graphListSize = objectIDList.getLength();
            for (int i = 0; i < graphListSize; i++) {
                Element graphElem = (Element)objectIDList.item(i);
                
                valuesMap = new HashMap();
                NodeList paramsList = graphElem.getElementsByTagName("parameter");
                int paramsListSize = paramsList.getLength();
                for (int y = 0; y < paramsListSize; y++) {
                    Element param = (Element)paramsList.item(y);
                    String name = param.getAttribute("name");
                    String value = param.getAttribute("value");
                    valuesMap.put(name, value);
                }
                appView.setGraphicalPropsFor(topView, valuesMap);
            }
        }
    }  
    
    /**
     * Restores relation lines from view_relations: end views on the main view by stored view ids,
     * then edge points, label bounds and styles, and line colour and width. Relations that cannot
     * be found, or that have no target entity, are skipped. This method does not check for an
     * application view first.
     */
    private void readRelationToSynonyms(Element rootElem, LogicalDesign design) {
        ApplicationView.log(Messages.getString("RXMLLogicalDesign.ReadRelationsToSynonyms")); //$NON-NLS-1$
        
        DesignPartView mainDPV = (DesignPartView)design.getMainView();
        
        Element relList = getFirstChildByTagName(rootElem, "view_relations");
        if (relList == null)
            return;
        NodeList relObjectIDList = relList.getElementsByTagName("objectid");
        int listLenght = relObjectIDList.getLength();
        //for each objectid...
        for (int j = 0; j < listLenght; j++) {
            Element objectElement = (Element)relObjectIDList.item(j);
            String objectID = objectElement.getAttribute("oid");
            String objectType = objectElement.getAttribute("type");
            
            Relation relation;
            // Any type other than Relation, compared without case, is looked up in the inheritance
            // relation set.
            if (objectType.equalsIgnoreCase("Relation"))
                relation = (Relation)design.getRelationSet().getObjectByID(objectID);
            else
                relation = (Relation)design.getInheritanceRelationSet().getObjectByID(objectID);
            if (relation == null || relation.getTargetEntity() == null) {
                //inconsistent relationship => not recreate Relation's view (relation line)
                continue;
            }

            String sourceViewID = objectElement.getAttribute("viewid_source");
            String targetViewID = objectElement.getAttribute("viewid_target");
            // Both ends are resolved on the main view; the literal null leaves that end of the
            // line unset.
            if (!sourceViewID.equals("null")) {
                relation.setSourceTV((TVEntity)relation.getSourceEntity().getTopViewByID(mainDPV, sourceViewID));
            }
            if (!targetViewID.equals("null")) {
                relation.setTargetTV((TVEntity)relation.getTargetEntity().getTopViewByID(mainDPV, targetViewID));
            }
            
            //add the edge points
            NodeList pointSetNodeList = getFirstChildByTagName(objectElement, "points").getElementsByTagName("point");
            int pointsLength = pointSetNodeList.getLength();
            // Points, labels and colours in the rest of this loop all go to the relation's top
            // view; the points are appended in file order.
            TVRelation tvr = (TVRelation)relation.getTopView();
            for (int k = 0; k < pointsLength; k++) {
                Element pointElm = (Element)pointSetNodeList.item(k);
                String pointX = pointElm.getAttribute("x_coordinate");
                String pointY = pointElm.getAttribute("y_coordinate");
                tvr.getEdgePoints().add(DiagramConstants.createPoint((Double.parseDouble(pointX)), Double.parseDouble(pointY)));
            }
            Element labelsElement = getFirstChildByTagName(objectElement, "labels");
            if (labelsElement != null) {
                Element sourceLabelElem = getFirstChildByTagName(labelsElement,"source");
                if (sourceLabelElem != null) {
                    String sourceLabelX = sourceLabelElem.getAttribute("x_coordinate");
                    String sourceLabelY = sourceLabelElem.getAttribute("y_coordinate");
                    String sourceLabelW = sourceLabelElem.getAttribute("width");
                    String sourceLabelH = sourceLabelElem.getAttribute("height");
                    if (sourceLabelW == null || "".equalsIgnoreCase(sourceLabelW)) {
                        sourceLabelW = "-1";
                    }
                    if (sourceLabelH == null || "".equalsIgnoreCase(sourceLabelH)) {
                        sourceLabelH = "-1";
                    }
                    if (sourceLabelX != null && sourceLabelY != null) {
                        tvr.setSourceLabelBounds(new Rectangle((int)Double.parseDouble(sourceLabelX), (int)Double.parseDouble(sourceLabelY), (int)Double.parseDouble(sourceLabelW), (int)Double.parseDouble(sourceLabelH) ) );
                    }
                    //re-read display properties, if applicable
                    Label compLbl = tvr.getTempSourceLabel();
                    if (compLbl != null ) {
                       readColorInfo(sourceLabelElem,compLbl);
                       readFontsInfo(sourceLabelElem,compLbl);
                    }
                }
                
                Element targetLabelElem = getFirstChildByTagName(labelsElement,"target");
                if (targetLabelElem != null) {
                    String targetLabelX = targetLabelElem.getAttribute("x_coordinate");
                    String targetLabelY = targetLabelElem.getAttribute("y_coordinate");
                    String targetLabelW = targetLabelElem.getAttribute("width");
                    String targetLabelH = targetLabelElem.getAttribute("height");
                    if (targetLabelW == null || "".equalsIgnoreCase(targetLabelW)) {
                        targetLabelW = "-1";
                    }
                    if (targetLabelH == null || "".equalsIgnoreCase(targetLabelH)) {
                        targetLabelH = "-1";
                    }
                    if (targetLabelX != null && targetLabelY != null) {
                        tvr.setTargetLabelBounds(new Rectangle((int)Double.parseDouble(targetLabelX), (int)Double.parseDouble(targetLabelY), (int)Double.parseDouble(targetLabelW), (int)Double.parseDouble(targetLabelH) ) );
                    }
                    //re-read display properties, if applicable
                    Label compLbl = tvr.getTempTargetLabel();
                    if (compLbl != null ) {
                       readColorInfo(targetLabelElem,compLbl);
                       readFontsInfo(targetLabelElem,compLbl);
                    }
                       
                }
            }
            // Without a graphical child the line keeps its current colour settings and the loop
            // moves on to the next relation.
            Element graphElem = getFirstChildByTagName(objectElement, "graphical");
            if (graphElem == null)
            	continue;
            NodeList paramsList = graphElem.getElementsByTagName("parameter");
            Map valuesMap = new HashMap();
            int paramsListSize = paramsList.getLength();
            for (int y = 0; y < paramsListSize; y++) {
                Element param = (Element)paramsList.item(y);
                String name = param.getAttribute("name");
                String value = param.getAttribute("value");
                valuesMap.put(name, value);
            }
            // use_default_color defaults to true when the parameter is missing, and only the text
            // true in any case reads as true. Colour and width apply only when it reads false.
            // Example: false, color 16711680, width 2 gives background Color 0xFF0000 with full
            // alpha and line width 2. The literal null skips either value.
            String useDefColor = (String)valuesMap.get("use_default_color");
            boolean use_default_color = true;
            if (useDefColor != null)
                use_default_color = Boolean.valueOf(useDefColor).booleanValue();
            tvr.setUseDefaultColor(use_default_color);
            if (!use_default_color) {
                String col = ((String)valuesMap.get("color"));
                if (col != null && !"null".equalsIgnoreCase(col))
                    tvr.setBackgroundColor(new Color(Integer.parseInt(col)));
                String width = ((String)valuesMap.get("width"));
                if (width != null && !"null".equalsIgnoreCase(width))
                    tvr.setLineWidth(Integer.parseInt(width));
            }
            
        }
    }
    
    /**
     * Works like the top view variant but targets a design object. It logs an error and reads
     * nothing when the object or its design is null.
     */
    public void readGraphicalInfo(Element xmlElement, DesignObject dObject) {
        if (dObject == null || dObject.getDesign() == null) {
            LOGGER.error("readGraphicalInfo: DesignObject = null or design = null");
        } else {
            View appView = dObject.getDesign().getAppView();
            if (appView != null) {
                NodeList objectIDList = xmlElement.getElementsByTagName("graphical");
                Element parametrsList = null; Map valuesMap = null;
                int graphListSize = objectIDList.getLength();
                for (int i = 0; i < graphListSize; i++) {
                    Element graphElem = (Element)objectIDList.item(i);
                    
                    valuesMap = new HashMap();
                    NodeList paramsList = graphElem.getElementsByTagName("parameter");
                    int paramsListSize = paramsList.getLength();
                    for (int y = 0; y < paramsListSize; y++) {
                        Element param = (Element)paramsList.item(y);
                        String name = param.getAttribute("name");
                        String value = param.getAttribute("value");
                        valuesMap.put(name, value);
                    }
                    appView.setGraphicalPropsFor(dObject, valuesMap);
                }
            }
        }
    }  

    /**
     * A reference whose disabled attribute equals VALUE_TRUE is nullified and gets no object id.
     * Otherwise the decoded references attribute becomes its object id.
     */
    protected void readAtomicReference(Element referenceElement, ModelIDObjectReference reference,Map designObjectHashMap) {
        //Check if disabled
        if (VALUE_TRUE.equals(referenceElement.getAttribute("disabled"))) { 
            reference.setNullified(true);
        } else {
            //Read the reference
            reference.setObjectId(StringUtilities.decodeAttributeValue(referenceElement.getAttribute("references"))); 
        }
    }
    
    /**
     * Adds to the composite each ref descendant whose oid resolves in referenceSet, in document
     * order; unresolved oids are skipped. A ref whose main attribute equals VALUE_TRUE becomes the
     * main reference, so when several are marked, the last one wins.
     */
    protected void readCompositeReference(Element referenceElement, CompositeReference reference, ReferenceSet referenceSet,Map designObjectHashMap) {
        NodeList nodeList = referenceElement.getElementsByTagName("ref");
        int nodeLength = nodeList.getLength();
        Reference newLevelReference = null;
        // For each contained ref, create the ref
        for (int i = 0; i < nodeLength; i++) {
            Element aReferenceElement = (Element)nodeList.item(i);
            
            String oid = aReferenceElement.getAttribute("oid");
            newLevelReference = referenceSet.getReferenceByIdString(oid);
            if (newLevelReference != null) {
                reference.add(newLevelReference);
                //Determine if we have a main reference
                String main = aReferenceElement.getAttribute("main");
                if (VALUE_TRUE.equals(main)) { //This refernece is main
                    reference.setMainReference(newLevelReference);
                }
                continue;
            }
        }
    }

    /**
     * With an application view the path is the design name followed by /logical, so design Sales
     * gives Sales/logical. Without an application view it is just logical.
     */
    public String getRelativePath() {
        if (getPersistenceManager().getAppView() != null) {
            String designName = getPersistenceManager().getAppView().getDesignName();
            StringBuffer path = new StringBuffer();
            path.append(designName).append('/').append("logical");
            return path.toString();
        }
        else {
            return "logical";
        }
    }
   
    /**
     * Always returns null and reads nothing from the document.
     */
    public Object recreateObject(Document xmlDocument, Design design, boolean optimisticLockCheck) {
        return null;
    }

	/**
	 * Recreates type substitution links on the main view from type_substitutions. An entry is
	 * skipped when its child or parent container object is not in the design. Otherwise the
	 * substitution with that oid is reused or created, and then end views, edge points and
	 * optional colour and width are applied.
	 */
	private void readTypeSubstitutions(Element rootElem, LogicalDesign design) {

        ApplicationView.log(Messages.getString("RXMLLogicalDesign.ReadTypeSubstitutions")); //$NON-NLS-1$

        //the design does not have an associated ApplicationView.
        if (design.getAppView() == null)
            return;

        DesignPartView mainDPV = design.getMainView();
        
        
        Element typeSubsList = getFirstChildByTagName(rootElem, "type_substitutions");
        if (typeSubsList == null)
            return;
        NodeList typeSubsObjectIDList = typeSubsList.getElementsByTagName("objectid");
        int listLenght = typeSubsObjectIDList.getLength();
        
        //for each type substitution
        for (int j = 0; j < listLenght; j++) {
            Element objectElement = (Element)typeSubsObjectIDList.item(j);
            
            String objectID = objectElement.getAttribute("oid");
            String childContObjID = objectElement.getAttribute("child_id");
            ContainerObject childCO=null;
            ContainerObject parentCO=null;
            if (childContObjID == null) {
                childContObjID = "null";
            } else {
                // Container objects are resolved by id across the whole design, and the cast
                // assumes the resolved object is a ContainerObject.
                childCO = (ContainerObject)design.getDesign().getDesignObject(childContObjID);
            }
            String parentContObjID = objectElement.getAttribute("parent_id");
            if (parentContObjID == null) {
                parentContObjID = "null";
            } else {
                parentCO = (ContainerObject)design.getDesign().getDesignObject(parentContObjID);
            }
             
            
            //the link is not consistent(child or parent no longer exist)
            if (parentCO == null || childCO == null ) {
                continue;
            }
             
            TypeSubstitution typeSub = (TypeSubstitution)design.getDesign().getDesignObject(objectID);
            //reuse the type substitution if it is already in the design
            if (typeSub == null) {
				//create the type substitution
				typeSub = design.createTypeSubstitution(objectID);
            } 
            //set the child-parent CVs
            String childCVID = objectElement.getAttribute("view_id_child");
            String parentCVID = objectElement.getAttribute("view_id_parent");
            // End views are looked up on the main view by stored view id; the literal null leaves
            // that end unset.
            if (!childCVID.equals("null")) {
                typeSub.setChildCV((ContainerView)childCO.getTopViewByID(mainDPV, childCVID));
            }
            if (!parentCVID.equals("null")) {
                typeSub.setParentCV((ContainerView)parentCO.getTopViewByID(mainDPV, parentCVID));
            }
            // Expects a points element on every entry, as the relation line reader does.
            Element pointsElement = getFirstChildByTagName(objectElement, "points");
            //add the edge points
            NodeList pointSetNodeList = pointsElement.getElementsByTagName("point");
            int pointsLength = pointSetNodeList.getLength();
            // The substitution's top view receives the points, appended in file order to any it
            // already holds.
            TVTypeSubstitution tvr = (TVTypeSubstitution)typeSub.getTopView();
            for (int k = 0; k < pointsLength; k++) {
                Element pointElm = (Element)pointSetNodeList.item(k);
                String pointX = pointElm.getAttribute("x_coordinate");
                String pointY = pointElm.getAttribute("y_coordinate");
                tvr.getEdgePoints().add(DiagramConstants.createPoint((Double.parseDouble(pointX)), Double.parseDouble(pointY)));
            }
            
            Element graphElem = getFirstChildByTagName(objectElement, "graphical");
            if (graphElem != null) {
	            NodeList paramsList = graphElem.getElementsByTagName("parameter");
	            Map valuesMap = new HashMap();
	            int paramsListSize = paramsList.getLength();
	            for (int y = 0; y < paramsListSize; y++) {
	                Element param = (Element)paramsList.item(y);
	                String name = param.getAttribute("name");
	                String value = param.getAttribute("value");
	                valuesMap.put(name, value);
	            }
	            // Same rules as for relation lines: use_default_color defaults to true when
	            // missing, and colour and width apply only when it reads false and the value is
	            // not the literal null.
	            String useDefColor = (String)valuesMap.get("use_default_color");
	            boolean use_default_color = true;
	            if (useDefColor != null) {
	                use_default_color = Boolean.valueOf(useDefColor).booleanValue();
	            }
	            tvr.setUseDefaultColor(use_default_color);
	            if (!use_default_color) {
	                String col = ((String)valuesMap.get("color"));
	                if (col != null && !"null".equalsIgnoreCase(col))
	                    tvr.setBackgroundColor(new Color(Integer.parseInt(col)));
	                String width = ((String)valuesMap.get("width"));
	                if (width != null && !"null".equalsIgnoreCase(width))
	                    tvr.setLineWidth(Integer.parseInt(width));
	            }
            }
        }
    }

    // Replace all the objects in global keys
    private void updateKeysElements(LogicalDesign design) {
        // Each candidate key in the design's global set updates its contained objects. This runs
        // after every object and view has been read, so the keys see the final objects.
        Iterator candidateKeysIt = design.getGlobalCandidateKeySet().iterator();
        while (candidateKeysIt.hasNext()) {
            CandidateKey key = (CandidateKey)candidateKeysIt.next();
            key.updateContainedObjects();
        }
    }

}
