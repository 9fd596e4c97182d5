/*
 * Turns a LogicalDesign into a DOM document rooted at a "design" element. writeDocument builds the
 * skeleton. It writes each exportable storable object through the persistence manager and records
 * a reference element for it. It then adds type substitutions, documents, responsible parties and
 * naming options. The design's version, copied into the version field, picks the layout: below
 * NFS, synonym views, relations with points and labels, subview contents and graphical properties
 * are written inline; otherwise subviews go to the manager's design-part-view writer and reference
 * elements carry no graphical block. The design and version fields are set by writeDocument and
 * read by later helpers, so those helpers rely on a prior writeDocument call.
 */
package oracle.dbtools.crest.model.persistence.xml;

import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.TypeSubstitution;
import oracle.dbtools.crest.model.View;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DiagramView;
import oracle.dbtools.crest.model.design.Label;
import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TVTypeSubstitution;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.graph.CellView;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultDiagramCell;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultEdge;
import oracle.dbtools.crest.swingui.diagram.graph.EdgeView;
import oracle.dbtools.crest.swingui.diagram.graph.PortView;
import oracle.dbtools.crest.swingui.logical.DPVLogicalSubView;
import oracle.dbtools.crest.swingui.logical.TVArc;
import oracle.dbtools.crest.swingui.logical.TVRelation;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writer for LogicalDesign objects within the AbstractXMLWriter framework; one instance keeps
 * per-call state in its fields, so two documents should not be built on it at the same time.
 */
public class WXMLLogicalDesign extends AbstractXMLWriter{
    /**
     * Set at the start of each writeDocument call and never cleared; until then it is null and
     * getRelativePath returns plain "logical".
     */
    private LogicalDesign design = null;
    /**
     * Version threshold: designs whose version is strictly below it get diagram layout written
     * into this document. It is static but not final, so it is shared by all instances.
     */
    private static float NFS = 2.4f;
    /**
     * Starts equal to NFS, so until writeDocument reads a design's version,
     * appendReferencedObjectElement treats the design as new-format and writes no graphical block.
     */
    private float version = NFS; 
    /**Constructor
     * @param manager
     */
    public WXMLLogicalDesign(XMLPersistenceManager manager) {
        super(manager);
    }

    /**
     * 
     * @see oracle.dbtools.crest.model.persistence.xml.AbstractXMLWriter#canWrite(java.lang.Object)
     */
    public boolean canWrite(Object object) {
        // writeDocument casts its argument to LogicalDesign without checking, so this test is what
        // keeps other objects out.
        return object instanceof LogicalDesign;
    }

    /**
     * @see oracle.dbtools.crest.model.persistence.xml.AbstractXMLWriter#writeDocument(java.lang.Object)
     */
    public Document writeDocument(Object object) {
        // The field is assigned before the save check, so even when null is returned,
        // getRelativePath and the other helpers see this design.
        design = (LogicalDesign)object;
        DesignObject designObject = null;
        
        // A design the application view does not mark for saving yields null; nothing is written
        // and its dirty flag is left as it was.
        if(design.getAppView().isSelectedForSave(object)){
            // Read before any helper runs, because appendReferencedObjectElement and the branches
            // below all compare this field against NFS.
            version = design.getDesign().getVersion();
            Design parentDesign = design.getDesign();
            Document document = createDocument("design");
            Element designNode = document.getDocumentElement();
            designNode.setAttribute("id", StringUtilities.encodeAttributeValue(design.getObjectID()));

            // The "ref" element gets one objectid child per exported storable object, added by
            // handleDesignObject in iteration order.
            Element referencesNode = document.createElement("ref");
            designNode.appendChild(referencesNode); 
            Element synonimNode=null;
            Element relationNode=null;
            Element logicalNode=null;
            // The three layout containers exist only for old-format versions; for NFS or newer
            // they stay null, and the handlers that would fill them are skipped under the same
            // test.
            if(version < NFS){
            	synonimNode = document.createElement("view_synonyms");
            	designNode.appendChild(synonimNode);        	
            	relationNode = document.createElement("view_relations");
            	designNode.appendChild(relationNode);        	
            	logicalNode = document.createElement("logical_sub_views_collection");
            	designNode.appendChild(logicalNode);        	    	
            }
            // Type substitutions have their own container in every format, because
            // handleTypeSubstitutions runs unconditionally below.
            Element substitutionNode = document.createElement("type_substitutions");
            designNode.appendChild(substitutionNode);        	

           
            Iterator objectIt = null;
            objectIt = design.getStorableDesignObjects().iterator();
            while (objectIt.hasNext()) {
                designObject = (DesignObject)objectIt.next();
                // The parent design decides what is exported; objects it rejects are neither
                // written to their own files nor referenced here.
                if(parentDesign.shouldExport(designObject)){
                    handleDesignObject(referencesNode, designObject);
                }
            }
            if(version < NFS){
	            handleTVSynonyms(design,synonimNode);                   
	            handleRelations(design,relationNode); 
            }
            // Runs for all versions and writes main-view type substitutions only where both ends
            // are exportable.
            handleTypeSubstitutions(design,substitutionNode);
            
            if(version < NFS){
            	// Old format: subordinate displays of the main view, then subview contents, then
            	// diagram views, all inside this document.
            	appendSubordinateDisplays(designNode, design.getMainView());
            	handleLogicalSubViews(design,logicalNode);
            	appendDiagramViews(document, designNode, design);
            }
            else{
        		 // New format: subview data is handed to the design-part-view writer instead of
        		 // being built here.
        		 getPersistenceManager().getDesignPartViewWriter().appendExtSubViews(designNode,design);
        	}
            appendDocumentsInfo(document, designNode, design);
            appendPartiesInfo(document, designNode, design);
            
            appendNamingOptions(document, designNode, design);
            // Marks the design clean only after the whole document has been built successfully; an
            // exception above leaves it dirty.
            design.setDirty(false);
            return document;
        }
        return null;
    }

    private void appendDocumentsInfo(Document document, Element designNode, LogicalDesign design){      
       // Documents are stored only as object ids, numbered from 1 under a "documents" element.
       appendObjects(designNode, design.getDocuments().toArray(), "documents");
    }
    
    private void appendPartiesInfo(Document document, Element designNode, LogicalDesign design){
       // Responsible parties are stored the same way, under a "parties" element.
       appendObjects(designNode, design.getResponsibleParties().toArray(), "parties");
    }
    
    /**
     * @param parentNode
     * @param objecstArray
     * @param typeName
     */
    protected void appendObjects(Element parentNode, Object[] objecstArray, String typeName){
        DesignObject designObject;
        String key;
        String value;
        // Keys are decimal strings in a TreeMap, so they sort as text, not as numbers: with 11
        // objects the output order is 1, 10, 11, 2, 3 … 9. The numbers themselves still match
        // array positions.
        Map map = new TreeMap();
        for(int i = 0; i < objecstArray.length; i++){
            designObject = (DesignObject)objecstArray[i];
            // Positions are 1-based: array index 0 becomes key "1".
            key =  String.valueOf(i + 1);
            value = StringUtilities.encodeAttributeValue(designObject.getObjectID());
            map.put(key, value);            
        }
        // An empty array still produces an empty typeName element, because appendProperties always
        // appends its container.
        appendProperties(parentNode, typeName, map);
    }

    /**
     * Add a list of property to the parent :parent
     * 
     * @param properties Element var for properties.
     * @param tagName String var for tag name.
     * @param map Map var for properties data.
     */
    protected void appendProperties(Element properties, String tagName, Map map) {
        // Creates one tagName element and adds a "parameter" child per map entry, in the map's own
        // key order; each child is filled through the inherited appendProperty.
        Element props = properties.getOwnerDocument().createElement(tagName);
        Object[] arrayKeys = map.keySet().toArray();
        for(int i = 0; i < arrayKeys.length; i++){
            String key = (String)arrayKeys[i];
            String value = (String)map.get(key);
            // This key is dropped in any letter case; every other entry is written.
            if (key.equalsIgnoreCase("object.property.auto.DialogVisible")){
                continue;
            }
            Element prop = properties.getOwnerDocument().createElement("parameter");
            props.appendChild(prop);
            appendProperty(prop, key, value);
        }
        // The container is attached even when every entry was skipped or the map was empty.
        properties.appendChild(props);
    }
    
    /**
     * 
     * @param objectNode
     * @param designObject
     */
    private void handleDesignObject(Element objectNode, DesignObject designObject){
        // When the XML is produced from the database, the object's own file is not written, but
        // its reference below still is.
        if( !getPersistenceManager().isXML_FromDataBase() ) {
            boolean writeDirty = false;
            // With dirty checking on, only objects marked dirty are rewritten; with it off, every
            // exported object is written each time.
            if( getPersistenceManager().isCheckDirty() )
                writeDirty = (designObject.isDirty()? true : false);
            else 
                writeDirty = true;

            if( writeDirty ) {
                getPersistenceManager().write(designObject);
            }
        }
        // The reference is added whether or not the object itself was written, so "ref" lists
        // every exported object.
        appendReferencedObjectElement(objectNode, designObject);
    }

    private void appendReferencedObjectElement(Element objectNode, DesignObject designObject) {
    	// A note with no view on the main diagram gets no reference entry at all.
    	if(designObject instanceof Note && designObject.getFirstViewForDPV(design.getMainView())==null)
    		return;
        Element objectidNode = objectNode.getOwnerDocument().createElement("objectid");
        // Defaults to "uses" and is overwritten with "contains" when the object belongs to this
        // design, so exactly one role value remains.
        objectidNode.setAttribute("role", "uses");
        if(designObject.belongsToDesign())
            objectidNode.setAttribute("role", "contains");
        objectidNode.setAttribute("type", StringUtilities.encodeAttributeValue(designObject.getObjectTypeName()));
        objectidNode.setAttribute("oid", StringUtilities.encodeAttributeValue(designObject.getObjectID()));
        // Graphical properties belong in the reference only for old-format designs, where this
        // document also holds the layout.
        if(version < NFS)
        	appendGraphicalInfo(objectidNode, (DesignObject)designObject);
        objectNode.appendChild(objectidNode);
    }
    
    /**
     * Writes one "parameter" child (name and value) per entry of the application view's graphical
     * properties for the object. If the object's design has no application view, nothing is added.
     * Values are cast to String, so the map must hold strings.
     */
    public void appendGraphicalInfo(Element objectidNode, DesignObject designObject){
    	 View view = ((DesignObject)designObject).getDesign().getAppView();
    	 if(view != null){
    		 Element graphicalNode = objectidNode.getOwnerDocument().createElement("graphical");
    		 Map props = view.getGraphicalPropsFor(designObject);  
    		 Iterator it = props.keySet().iterator();
    		 while(it.hasNext()){
				 Element propertyNode = objectidNode.getOwnerDocument().createElement("parameter");
				 graphicalNode.appendChild(propertyNode);
				 String keyStr = (String)it.next();
        		 propertyNode.setAttribute("name", keyStr);        		 
        		 propertyNode.setAttribute("value", (String)props.get(keyStr));
    		 }    		 
    		 objectidNode.appendChild(graphicalNode);
    	 }
    }
    
    /**
     * @see oracle.dbtools.crest.model.persistence.xml.AbstractXMLWriter#getFilenameFor(java.lang.Object)
     */
    public String getFilenameFor(Object designObject) {
        // The file name is the design's name, unchanged.
        return ((LogicalDesign)designObject).getName();
    }
    /**
     * With a design and application view, the path is "<design name>/logical"; for a design named
     * "Sales" that gives "Sales/logical". Otherwise it is just "logical".
     */
    public String getRelativePath(){
        if(design != null && design.getAppView() != null){
            String designName = design.getAppView().getDesignName();
            StringBuffer buffer = new StringBuffer();
            buffer.append(designName).append('/').append("logical");
            return buffer.toString();
        }
        return "logical";
    }
    
    /**
     * For each exportable entity and then each exportable entity view, writes a "represents"
     * element for every synonym view it has on the main diagram, so an entity shown three times
     * adds three elements.
     */
    public void handleTVSynonyms(LogicalDesign logicalDesign, Element topNode){
        Iterator entityIt = null;
        Iterator entityViewIt = null;
        Entity entity = null; 
        EntityView view = null;

        // The check uses the design field, not the parameter; writeDocument passes the same
        // object, so the two agree there.
        if(this.design.getAppView() != null){
            DesignPartView dpv = logicalDesign.getMainView();
            entityIt = logicalDesign.getEntitySet().iterator();
            while(entityIt.hasNext()){
                entity = (Entity)entityIt.next();
                if(logicalDesign.getDesign().shouldExport(entity))
                {
                    Collection synToColl = entity.getViewSynonims(dpv);
                    for(Iterator synonimIt = synToColl.iterator();synonimIt.hasNext();) {
                        TopView tv = (TopView)synonimIt.next();
                        appendReferencedObjectReprElement(topNode, tv);
                    }
                        
                }
            }
            
            // Entity views are processed after all entities, so their elements always follow the
            // entity elements in the output.
            entityViewIt = logicalDesign.getEntityViewSet().iterator();
            while(entityViewIt.hasNext()){
                view = (EntityView)entityViewIt.next();
                if(logicalDesign.getDesign().shouldExport(view))
                {
                    Collection synToColl =(view.getViewSynonims(dpv));
                    for(Iterator synonimIt = synToColl.iterator();synonimIt.hasNext();) {
                        TopView tv = (TopView)synonimIt.next();
                        appendReferencedObjectReprElement(topNode, tv);
                    }

                }
            }
        } 
    }

    /**
     * Builds the "represents" element for one diagram view: the model's type and oid, the view's
     * id and generator id, and that view's graphical properties. Used for synonyms, subview
     * entities, entity views, notes and arcs.
     */
    private void appendReferencedObjectReprElement(Element objectsNode, TopView topView) {
        Element objectidNode = null;
        
        Document d = objectsNode.getOwnerDocument();
        
        // extend the node with the object's reference element
        DesignObject designObject = (DesignObject)topView.getModel();
        objectidNode = d.createElement("objectid");
        objectidNode.setAttribute("role", "represents");
        objectidNode.setAttribute("type", StringUtilities.encodeAttributeValue(designObject.getObjectTypeName()));
        objectidNode.setAttribute("oid", StringUtilities.encodeAttributeValue(designObject.getObjectID()));
        // The view and generator ids are written without encoding, unlike type and oid.
        objectidNode.setAttribute("viewid", topView.getViewID());
        objectidNode.setAttribute("tv_generator_id", topView.getGeneratorID());
        appendGraphicalInfo(objectidNode, topView);
        objectsNode.appendChild(objectidNode);
    }
    /**
     * Same as the DesignObject overload, except the properties are fetched for the TopView itself,
     * so each synonym of one object keeps its own look.
     */
    public void appendGraphicalInfo(Element objectidNode, TopView topView){
   	    DesignObject designObject = (DesignObject)topView.getModel();
   	    View view = designObject.getDesign().getAppView();
   	    if(view != null){
	       Element graphicalNode = objectidNode.getOwnerDocument().createElement("graphical");
	       Map props = view.getGraphicalPropsFor(topView);
	       Iterator it = props.keySet().iterator();
	       while(it.hasNext()){	    	 
			   Element propertyNode = objectidNode.getOwnerDocument().createElement("parameter");
			   graphicalNode.appendChild(propertyNode);
			   String keyStr = (String)it.next();
    		   propertyNode.setAttribute("name", keyStr);        		 
    		   propertyNode.setAttribute("value", (String)props.get(keyStr));    	       
	       } 
   	       objectidNode.appendChild(graphicalNode);
   	    }
   }
    /**
     * Ordinary relations are filtered on the relation itself. Inheritance relations are filtered
     * on both ends: one is written only if its source and its target are both exportable.
     */
    public void handleRelations(LogicalDesign logicalDesign, Element topNode){
        Iterator relationIt = null;
        Relation relation = null; 

        if(logicalDesign.getAppView() != null){
            relationIt = logicalDesign.getRelationSet().iterator();
            while(relationIt.hasNext()){
                relation = (Relation)relationIt.next();
                if(logicalDesign.getDesign().shouldExport(relation))
                {
                    appendRelationObjectElement(logicalDesign,topNode, relation);
                }
            }
            relationIt = logicalDesign.getInheritanceRelationSet().iterator();
            while(relationIt.hasNext()) {
                relation = (Relation)relationIt.next();
                // only appending relation if both source and target will be exported
                if( !logicalDesign.getDesign().shouldExport(relation.getSourceObject()) )
                    continue;
                if( logicalDesign.getDesign().shouldExport(relation.getTargetObject())){
                    appendRelationObjectElement(logicalDesign,topNode,relation);
                }
            }
        } 
    }

    /**
     * Writes one main-diagram relation with its source and target view ids, bend points, label
     * boxes and line styling. A relation without a view still gets an element with an empty
     * "points" child.
     */
    private void appendRelationObjectElement(LogicalDesign logicalDesign, Element relationsObjNode, Relation relation) {
        Document d = relationsObjNode.getOwnerDocument();
        DesignPartView dpv = logicalDesign.getMainView();
        // extend the node with the object's reference element
        TVRelation relationTV = (TVRelation)relation.getTopView();
        Element objectidNode = d.createElement("objectid");
        objectidNode.setAttribute("role", "represents");
        objectidNode.setAttribute("type", StringUtilities.encodeAttributeValue(relation.getObjectTypeName()));
        // The oid is written without encoding here, while the type is encoded.
        objectidNode.setAttribute("oid", relation.getObjectID());
        // A missing end view on the main diagram is written as the literal text "null", not as an
        // absent attribute.
        objectidNode.setAttribute("viewid_source", relation.getSourceTV(dpv)!=null?relation.getSourceTV(dpv).getViewID():"null");
        objectidNode.setAttribute("viewid_target", relation.getTargetTV(dpv)!=null?relation.getTargetTV(dpv).getViewID():"null");

        Element pointsNode = d.createElement("points");
        // Points come from the live edge view when one exists; otherwise from the points stored on
        // the view; with no view at all the points element stays empty.
        if (relationTV!=null && relationTV.getEdge()!= null && relationTV.getEdge().getCellView()!= null){
            List list = ((EdgeView)relationTV.getEdge().getCellView()).getPoints();
            for (int i = 0; i < list.size(); i++) {
                Object obj = list.get(i);
                Point2D p=null;
                // A point list can mix port views, which are resolved to their points, with plain
                // Point2D entries; entries that resolve to null are skipped.
                if(obj instanceof PortView){
                     p = ((PortView)obj).getPoint();
                }
                else{
                    p = (Point2D)obj;
                }
                if(p!=null){
                    Element pointNode = d.createElement("point");
                    pointNode.setAttribute("x_coordinate",Double.toString(p.getX()));
                    pointNode.setAttribute("y_coordinate",Double.toString(p.getY()));
                    pointsNode.appendChild(pointNode);
                }
            }
        }
        else if (relationTV!=null){
            List list =  relationTV.getEdgePoints();
            for (int i = 0; i < list.size(); i++) {
                Object obj = list.get(i);
                Point2D p=null;
                if(obj instanceof PortView){
                     p = ((PortView)obj).getPoint();
                }
                else{
                    p = (Point2D)obj;
                }
                if(p!=null){
                    Element pointNode = d.createElement("point");
                    pointNode.setAttribute("x_coordinate",Double.toString(p.getX()));
                    pointNode.setAttribute("y_coordinate",Double.toString(p.getY()));
                    pointsNode.appendChild(pointNode);
                }
            }
        }

        objectidNode.appendChild(pointsNode);
        Element labelsNode=null;
        Element lableNode=null;
        // Labels and graphical properties need the relation's view, so a relation without one
        // carries only its ids and points.
        if(relationTV!= null){
	        // Label boxes are written only while an edge view exists, because their bounds come
	        // from the drawn edge.
	        if(relationTV.getEdgeView()!=null){
	            labelsNode= d.createElement("labels");
	            lableNode= d.createElement("source");
	
	            lableNode.setAttribute("x_coordinate",Double.toString(relationTV.getSourceLabelBounds().getX()));
	            lableNode.setAttribute("y_coordinate",Double.toString(relationTV.getSourceLabelBounds().getY()));
	            lableNode.setAttribute("width",Double.toString(relationTV.getSourceLabelBounds().getWidth()));
	            lableNode.setAttribute("height",Double.toString(relationTV.getSourceLabelBounds().getHeight()));
	            labelsNode.appendChild(lableNode);
	            // The label at index 0 supplies the colour and fonts for the source box, when
	            // present.
	            Label sourceLabelNote=relationTV.getLabel(0);
	            if(sourceLabelNote!=null){
	                appendDesignObjectColor(lableNode, sourceLabelNote);
	                appendDesignObjectFonts(lableNode, sourceLabelNote);
	            }
	
	            lableNode= d.createElement("target");
	            lableNode.setAttribute("x_coordinate",Double.toString(relationTV.getTargetLabelBounds().getX()));
	            lableNode.setAttribute("y_coordinate",Double.toString(relationTV.getTargetLabelBounds().getY()));
	            lableNode.setAttribute("width",Double.toString(relationTV.getTargetLabelBounds().getWidth()));
	            lableNode.setAttribute("height",Double.toString(relationTV.getTargetLabelBounds().getHeight()));
	            labelsNode.appendChild(lableNode);
	            // The label at index 2 supplies the colour and fonts for the target box.
	            Label targetLabelNote=relationTV.getLabel(2);
	            if(targetLabelNote!=null){
	                appendDesignObjectColor(lableNode, targetLabelNote);
	                appendDesignObjectFonts(lableNode, targetLabelNote);
	            }

	            objectidNode.appendChild(labelsNode);
	        }
	        Element graphicalNode = d.createElement("graphical");
	        Element propertyNode = objectidNode.getOwnerDocument().createElement("parameter");
	        graphicalNode.appendChild(propertyNode);
	        propertyNode.setAttribute("name", "use_default_color");
	        // use_default_color is always written; color and width follow only when the default
	        // colour is off.
	        propertyNode.setAttribute("value", Boolean.toString(relationTV.useDefaultColor()));
	    	if(!relationTV.useDefaultColor()){
		        propertyNode = objectidNode.getOwnerDocument().createElement("parameter");
		        graphicalNode.appendChild(propertyNode);
		        propertyNode.setAttribute("name", "color");
		        // The colour is stored as the integer from getRGB(), or as the text "null" when no
		        // background colour is set.
		        propertyNode.setAttribute("value", relationTV.getBackgroundColor()!=null?Integer.toString(relationTV.getBackgroundColor().getRGB()):"null");
		        propertyNode = objectidNode.getOwnerDocument().createElement("parameter");
		        graphicalNode.appendChild(propertyNode);
		        propertyNode.setAttribute("name", "width");
		        propertyNode.setAttribute("value", Integer.toString(relationTV.getLineWidth()));
	    	}
	        objectidNode.appendChild(graphicalNode);
        }

        relationsObjNode.appendChild(objectidNode);
    }
    
    /**
     * For each exportable subview, writes a "logical_sub_view" element with its name, ids,
     * visibility, comment and notes. It then adds, in this order: entity views, entity-view views,
     * notes, diagram views, relations, inheritance relations, type substitutions, arcs and
     * subordinate displays. A reader sees elements in that order.
     */
    public void handleLogicalSubViews(LogicalDesign logicalDesign, Element topNode){
        Iterator it = null;

        if(logicalDesign.getAppView() != null){
            Document document = topNode.getOwnerDocument();
            it = logicalDesign.getLogicalDesignSubviews().iterator();
            while(it.hasNext()){
				DesignPartViewPlaceHolder placeHolder = (DesignPartViewPlaceHolder)it.next();
		        DPVLogicalSubView dpv = (DPVLogicalSubView)placeHolder.getDesignPartView();
		        if(logicalDesign.getDesign().shouldExportDPV(dpv)){   
				    Element dpvNode = document.createElement("logical_sub_view");
				    topNode.appendChild(dpvNode);
				    dpvNode.setAttribute("subview_name", StringUtilities.encodeAttributeValue(dpv.getName()));
				    dpvNode.setAttribute("id", dpv.getDPVId());
				    dpvNode.setAttribute("generator", dpv.getGeneratorId());
				    // Visibility comes from the placeholder, not the subview, and is written as
				    // "true" or "false".
				    dpvNode.setAttribute("visible", placeHolder.getVisible()?"true":"false");
				    dpvNode.setAttribute("comment", StringUtilities.encodeAttributeValue(placeHolder.getComment()));
				    dpvNode.setAttribute("notes", StringUtilities.encodeAttributeValue(placeHolder.getNotes()));
				    addEntitiesInDPV(logicalDesign,dpvNode, dpv);
				    addEntitiyViewsInDPV(logicalDesign,dpvNode, dpv);
				    addNotesInDPV(logicalDesign,dpvNode, dpv);
                    addDiagramViewsInDPV(logicalDesign,dpvNode, dpv);
				    // Relations are not filtered by shouldExport here; appendSubViewInfoRelation
				    // keeps only those drawn in this subview with both ends present.
				    Iterator relationIt = logicalDesign.getRelationSet().iterator();
				    while(relationIt.hasNext()){
				    	Relation relation = (Relation)relationIt.next();
		                appendSubViewInfoRelation(dpvNode, dpv, relation);  
				    }
				    
				    relationIt = logicalDesign.getInheritanceRelationSet().iterator();
				    while(relationIt.hasNext()){
				    	Relation relation = (Relation)relationIt.next();
		                appendSubViewInfoRelation(dpvNode, dpv, relation);  
				    }
				    relationIt = logicalDesign.getTypeSubstitutionSet().iterator();
				    while(relationIt.hasNext()){
				    	TypeSubstitution substitution = (TypeSubstitution)relationIt.next();
		                appendSubViewInfoTypeSubst(dpvNode, dpv, substitution);  
				    }
                    addArcViewsInDPV(logicalDesign, dpvNode, dpv);
                    appendSubordinateDisplays(dpvNode, dpv);
                }
            }
        } 
    }
    
    /**
     * Every view of each entity in the subview is written, so an entity placed twice yields two
     * elements.
     */
    private void addEntitiesInDPV(LogicalDesign logicalDesign,Element dpvNode, DPVLogicalSubView dpv){
        Iterator entityIt = null;
        Entity entity = null;
        entityIt = logicalDesign.getEntitySet().iterator();
        while(entityIt.hasNext()){
			entity = (Entity)entityIt.next();
			Iterator iter =  entity.getViewsForDPV(dpv).iterator();
			while(iter.hasNext()){
				appendReferencedObjectReprElement(dpvNode, (TopView)iter.next());
        	}
        }
    }
    private void addEntitiyViewsInDPV(LogicalDesign logicalDesign,Element dpvNode, DPVLogicalSubView dpv){
        Iterator entityViewIt = null;
        EntityView entityview = null;
        entityViewIt = logicalDesign.getEntityViewSet().iterator();
        while(entityViewIt.hasNext()){
        	entityview = (EntityView)entityViewIt.next();
			Iterator iter =  entityview.getViewsForDPV(dpv).iterator();
			while(iter.hasNext()){
				appendReferencedObjectReprElement(dpvNode, (TopView)iter.next());
        	}
        }
    }
    /**
     * Only the first view of each note in the subview is written; notes absent from it are
     * skipped.
     */
    private void addNotesInDPV(LogicalDesign logicalDesign,Element dpvNode, DPVLogicalSubView dpv){
        Iterator notesIter = logicalDesign.getNoteSet().iterator();
        while(notesIter.hasNext()){
			Note note = (Note)notesIter.next();
			TopView topView = note.getFirstViewForDPV(dpv);
			if(topView != null){
				appendReferencedObjectReprElement(dpvNode, topView);
        	}
        }
    }
    
    /**
     * Diagram views use the inherited appendDiagramViewInfo for their first view in the subview.
     */
    private void addDiagramViewsInDPV(LogicalDesign logicalDesign,Element topNode, DPVLogicalSubView dpv){
        Iterator diagramViewIter = logicalDesign.getDiagramViewSet().iterator();
        while(diagramViewIter.hasNext()){
			DiagramView diaView = (DiagramView)diagramViewIter.next();
			TopView topView = diaView.getFirstViewForDPV(dpv);
			if(topView != null){
		           appendDiagramViewInfo(topNode.getOwnerDocument(), topNode, diaView, topView);
        	}
        }
    }
    /**
     * Arcs are found from the diagram layout cache's root cells rather than from the model. Only
     * non-connection cells whose view is a TVArc are written.
     */
    private void addArcViewsInDPV(LogicalDesign logicalDesign,Element topNode, DPVLogicalSubView dpv){
        CellView[] cellViews = dpv.getWorkSpace().getDiagramLayoutCache().getRoots();
        for(int i= 0; i< cellViews.length; i++){
			CellView cellView = cellViews[i];
			DefaultDiagramCell cell = (DefaultDiagramCell)cellView.getCell();
			TopView topView = cell.getTopView();
			if (!topView.isConnection()){
				if (cell != null && cell instanceof DefaultDiagramCell) {
					if (topView instanceof TVArc){
		                appendReferencedObjectReprElement(topNode, topView);
					}
				}
        	}
        }
    }
    
    /**
     * Subview version of the relation writer: the view and both end views are looked up in this
     * subview, and no graphical block is written. Any exception while building leaves the relation
     * out, because the element is attached only as the last step.
     */
    private void appendSubViewInfoRelation(Element dpvNode, DesignPartView dpv, Relation relation){
       	try {
        	Document d = dpvNode.getOwnerDocument();
        	Element objectidNode = null;
        	TVRelation relationTV = (TVRelation)relation.getViewFor(dpv);
        	if(relationTV != null){
        		// relation is written only if it has both source and target views
        		if(relation.getSourceTV(dpv) != null && relation.getTargetTV(dpv) != null){
	                objectidNode = d.createElement("objectid");
	                objectidNode.setAttribute("role", "represents");
	                objectidNode.setAttribute("type", StringUtilities.encodeAttributeValue(relation.getObjectTypeName()));
	                objectidNode.setAttribute("oid", StringUtilities.encodeAttributeValue(relation.getObjectID()));
	                objectidNode.setAttribute("viewid_source", relation.getSourceTV(dpv)!=null?relation.getSourceTV(dpv).getViewID():"null");
	                objectidNode.setAttribute("viewid_target", relation.getTargetTV(dpv)!=null?relation.getTargetTV(dpv).getViewID():"null");
	                Element pointsNode = d.createElement("points");
	                if ((relationTV!=null)) {
	                	// Three sources for the points, in order: the edge's cell view, then the
	                	// relation view's own cell view treated as an edge view, then the stored
	                	// edge points.
	                	if((relationTV.getEdge()!= null) && (relationTV.getEdge().getCellView()!= null)){
		                 List list = ((EdgeView)relationTV.getEdge().getCellView()).getPoints();
			            for (int i= 0; i < list.size(); i++) {
			                Object obj = list.get(i);
			                Point2D p=null;
			                if(obj instanceof PortView){
			                     p = ((PortView)obj).getPoint();
			                }
			                else{
			                    p = (Point2D)obj;
			                }
			                if(p!=null){
			                	Element pointNode = d.createElement("point");
			                    pointNode.setAttribute("x_coordinate",Double.toString(p.getX()));
			                    pointNode.setAttribute("y_coordinate",Double.toString(p.getY()));
			                    pointsNode.appendChild(pointNode);
			                }
			            }
	                	}
	                	else if (relationTV.getCellView()!= null){
				            List list = ((EdgeView)relationTV.getCellView()).getPoints();
				            for (int i= 0; i < list.size(); i++) {
				                Object obj = list.get(i);
				                Point2D p=null;
				                if(obj instanceof PortView){
				                     p = ((PortView)obj).getPoint();
				                }
				                else{
				                    p = (Point2D)obj;
				                }
				                if(p!=null){
				                	Element pointNode = d.createElement("point");
				                    pointNode.setAttribute("x_coordinate",Double.toString(p.getX()));
				                    pointNode.setAttribute("y_coordinate",Double.toString(p.getY()));
				                    pointsNode.appendChild(pointNode);
				                }
				            }
	                	}
	                	else{
	    		            List list =  ((TVRelation)relationTV).getEdgePoints();
	    		            for (int i = 0; i < list.size(); i++) {
	                            Object obj = list.get(i);
	                            Point2D p=null;
	                            if(obj instanceof PortView){
	                                 p = ((PortView)obj).getPoint();
	                            }
	                            else{
	                                p = (Point2D)obj;
	                            }
	                            if(p!=null){
	                                Element pointNode = d.createElement("point");
	                                pointNode.setAttribute("x_coordinate",Double.toString(p.getX()));
	                                pointNode.setAttribute("y_coordinate",Double.toString(p.getY()));
	                                pointsNode.appendChild(pointNode);
	                            }
	                        }	            	
	                	}
	                }
	                objectidNode.appendChild(pointsNode);
	                Element labelsNode=null;
	                Element lableNode=null;
	                // Label boxes follow the same index rule as on the main diagram: label 0 for
	                // the source, label 2 for the target.
	                if(((TVRelation)relationTV).getEdgeView()!=null){
	                    labelsNode= d.createElement("labels");
	                    lableNode= d.createElement("source");
	
	                    lableNode.setAttribute("x_coordinate",Double.toString(relationTV.getSourceLabelBounds().getX()));
	                    lableNode.setAttribute("y_coordinate",Double.toString(relationTV.getSourceLabelBounds().getY()));
	                    lableNode.setAttribute("width",Double.toString(relationTV.getSourceLabelBounds().getWidth()));
	                    lableNode.setAttribute("height",Double.toString(relationTV.getSourceLabelBounds().getHeight()));
	                    labelsNode.appendChild(lableNode);
	                    Label sourceLabelNote=relationTV.getLabel(0);
	                    if(sourceLabelNote!=null){
	                        appendDesignObjectColor(lableNode, sourceLabelNote);
	                        appendDesignObjectFonts(lableNode, sourceLabelNote);
	                    }
	    
	                    lableNode= d.createElement("target");
	                    lableNode.setAttribute("x_coordinate",Double.toString(relationTV.getTargetLabelBounds().getX()));
	                    lableNode.setAttribute("y_coordinate",Double.toString(relationTV.getTargetLabelBounds().getY()));
	                    lableNode.setAttribute("width",Double.toString(relationTV.getTargetLabelBounds().getWidth()));
	                    lableNode.setAttribute("height",Double.toString(relationTV.getTargetLabelBounds().getHeight()));
	                    labelsNode.appendChild(lableNode);
	                    Label targetLabelNote=relationTV.getLabel(2);
	                    if(targetLabelNote!=null){
	                        appendDesignObjectColor(lableNode, targetLabelNote);
	                        appendDesignObjectFonts(lableNode, targetLabelNote);
	                    }
	    
	                    objectidNode.appendChild(labelsNode);
	                }
	                dpvNode.appendChild(objectidNode);
        		}
        	}
       	} catch (Exception e) {}
    }
    
    /**
     * Writes a main-diagram type substitution only when both its child and its parent have views
     * on the main diagram and both of their models are exportable.
     */
    public void handleTypeSubstitutions(LogicalDesign logicalDesign, Element topNode){
        Iterator it = null;

        if(logicalDesign.getAppView() != null){
            DesignPartView dpv = logicalDesign.getMainView();
            it = logicalDesign.getTypeSubstitutionSet().iterator();
            while(it.hasNext()){
                TypeSubstitution typeSubst = (TypeSubstitution)it.next();
                ContainerView cvChild = typeSubst.getChildCV(dpv);
                ContainerView cvParent = typeSubst.getParentCV(dpv);

                if(cvChild != null && cvParent != null){
	                if(logicalDesign.getDesign().shouldExport(cvChild.getModel())
	                  && logicalDesign.getDesign().shouldExport(cvParent.getModel()))
	                        appendTypeSbstElement(logicalDesign, topNode, typeSubst);
                }
           }
       } 
    }

    /**
     * Writes one main-diagram type substitution with its child and parent object ids, their view
     * ids, points and line styling. The type is written without encoding here.
     */
    private void appendTypeSbstElement(LogicalDesign logicalDesign, Element substNode, TypeSubstitution typeSubst) {
        Document d = substNode.getOwnerDocument();
        DesignPartView dpv = logicalDesign.getMainView();
        TVTypeSubstitution typeSubstTV = (TVTypeSubstitution)typeSubst.getViewFor(dpv);
        
        Element objectidNode = d.createElement("objectid");
        objectidNode.setAttribute("role", "represents");
        objectidNode.setAttribute("type", typeSubst.getObjectTypeName());
        objectidNode.setAttribute("oid", StringUtilities.encodeAttributeValue(typeSubst.getObjectID()));
        // A missing child or parent object is written as the text "null", so both attributes are
        // always present.
        if(typeSubst.getChildContainerObject() != null)
            objectidNode.setAttribute("child_id", StringUtilities.encodeAttributeValue(typeSubst.getChildContainerObject().getObjectID()));
        else
            objectidNode.setAttribute("child_id", "null");
        if(typeSubst.getParentContainerObject() != null)
            objectidNode.setAttribute("parent_id", StringUtilities.encodeAttributeValue(typeSubst.getParentContainerObject().getObjectID()));
        else
            objectidNode.setAttribute("parent_id", "null");
        // View ids use the main diagram; an end without a view there is written as "null".
        objectidNode.setAttribute("view_id_child", typeSubst.getChildCV(dpv)!=null?typeSubst.getChildCV(dpv).getViewID():"null");
        objectidNode.setAttribute("view_id_parent", typeSubst.getParentCV(dpv)!=null?typeSubst.getParentCV(dpv).getViewID():"null");

        Element pointsNode = d.createElement("points");
        if(typeSubstTV!=null){
	        // The points are read from the live edge view, or without one from the stored edge
	        // points. Unlike the relation writer, null points are not skipped here.
	        List list = typeSubstTV.getActualPoints();
	        for (int i = 0; i < list.size(); i++) {
	            Object obj = list.get(i);
	            Point2D p=null;
	            if(obj instanceof PortView){
	                 p = ((PortView)obj).getPoint();
	            }
	            else{
	                p = (Point2D)obj;
	            }
	            Element pointNode = d.createElement("point");
	            pointNode.setAttribute("x_coordinate",Double.toString(p.getX()));
	            pointNode.setAttribute("y_coordinate",Double.toString(p.getY()));
	            pointsNode.appendChild(pointNode);                    
	        }
        }
        objectidNode.appendChild(pointsNode);
		// The graphical block follows the relation rule: use_default_color always, colour and
		// width only when the default is off.
		if(typeSubstTV!= null){
	        Element graphicalNode = d.createElement("graphical");
	        Element propertyNode = objectidNode.getOwnerDocument().createElement("parameter");
	        graphicalNode.appendChild(propertyNode);
	        propertyNode.setAttribute("name", "use_default_color");
	        propertyNode.setAttribute("value", Boolean.toString(typeSubstTV.useDefaultColor()));
	    	if(!typeSubstTV.useDefaultColor()){
		        propertyNode = objectidNode.getOwnerDocument().createElement("parameter");
		        graphicalNode.appendChild(propertyNode);
		        propertyNode.setAttribute("name", "color");
		        propertyNode.setAttribute("value", typeSubstTV.getBackgroundColor()!=null?Integer.toString(typeSubstTV.getBackgroundColor().getRGB()):"null");
		        propertyNode = objectidNode.getOwnerDocument().createElement("parameter");
		        graphicalNode.appendChild(propertyNode);
		        propertyNode.setAttribute("name", "width");
		        propertyNode.setAttribute("value", Integer.toString(typeSubstTV.getLineWidth()));
	    	}
	        objectidNode.appendChild(graphicalNode);
		}

        substNode.appendChild(objectidNode);
    }    
    /**
     * Subview version of the type substitution writer: it writes only when the substitution has a
     * view in this subview, records view ids but no child or parent object ids, and adds no
     * graphical block.
     */
    private void appendSubViewInfoTypeSubst(Element dpvNode, DesignPartView dpv, TypeSubstitution typeSubst) {
        Document d = dpvNode.getOwnerDocument();
        TVTypeSubstitution typeSubstTV = (TVTypeSubstitution)typeSubst.getViewFor(dpv);
        if(typeSubstTV != null){
	        Element objectidNode = d.createElement("objectid");
	        objectidNode.setAttribute("role", "represents");
	        objectidNode.setAttribute("type", StringUtilities.encodeAttributeValue(typeSubst.getObjectTypeName()));
	        objectidNode.setAttribute("oid", StringUtilities.encodeAttributeValue(typeSubst.getObjectID()));
	
	        objectidNode.setAttribute("view_id_child", typeSubst.getChildCV(dpv)!=null?typeSubst.getChildCV(dpv).getViewID():"null");
	        objectidNode.setAttribute("view_id_parent", typeSubst.getParentCV(dpv)!=null?typeSubst.getParentCV(dpv).getViewID():"null");
	
	        Element pointsNode = d.createElement("points");
	        if(typeSubstTV!=null){
		            // With a cell view present, points come from the edge view of that view's
		            // DefaultEdge cell; otherwise from the stored edge points.
		            if(typeSubstTV.getCellView()!=null){
		            	List list = ((EdgeView)((DefaultEdge)typeSubstTV.getCellView().getCell()).getCellView()).getPoints();
				        for (int i = 0; i < list.size(); i++) {
				            Object obj = list.get(i);
				            Point2D p=null;
				            if(obj instanceof PortView){
				                 p = ((PortView)obj).getPoint();
				            }
				            else{
				                p = (Point2D)obj;
				            }
				            Element pointNode = d.createElement("point");
				            pointNode.setAttribute("x_coordinate",Double.toString(p.getX()));
				            pointNode.setAttribute("y_coordinate",Double.toString(p.getY()));
				            pointsNode.appendChild(pointNode);                    
				        }
			        }
			        else{
	            	// Stored points are cast straight to Point2D here; port views are not resolved
	            	// in this branch.
	            	List list =  ((TVTypeSubstitution)typeSubstTV).getEdgePoints();
	            	for (int i = 0; i < list.size(); i++) {
	            		Point2D p=(Point2D)list.get(i);
	                    Element pointNode = d.createElement("point");
	                    pointNode.setAttribute("x_coordinate",Double.toString(p.getX()));
	                    pointNode.setAttribute("y_coordinate",Double.toString(p.getY()));
	                    pointsNode.appendChild(pointNode);                    
	            	}
            	}
	        }
	        objectidNode.appendChild(pointsNode);
	
	        dpvNode.appendChild(objectidNode);
	    }    
    }


}
