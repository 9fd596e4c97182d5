/*
 * Serializes a relational design into an XML DOM document. The root "design" element holds
 * references to the design's objects, type substitutions, index generation flags, documents,
 * parties and naming options. writeDocument drives the whole pass: it stores the design and its
 * saved version in fields, then calls the handle and append methods, which read those fields and
 * add child elements. The version picks the layout. Below the NFS threshold, view synonyms,
 * foreign-key line data, physical subviews and graphical properties go inline; otherwise subviews
 * are written through the persistence manager's design part view writer.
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
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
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
import oracle.dbtools.crest.swingui.relational.DPVRelationalSubView;
import oracle.dbtools.crest.swingui.relational.TVFKArc;
import oracle.dbtools.crest.swingui.relational.TVFKRelation;
import oracle.dbtools.crest.swingui.relational.TVTable;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writer used by an XMLPersistenceManager. An instance keeps the last written design and version
 * in fields, so getRelativePath and appendReferencedObjectElement depend on writeDocument having
 * run first.
 */
public class WXMLRelationalDesign extends AbstractXMLWriter {

    /**
     * Design being written. It is set at the start of writeDocument and read by getRelativePath,
     * and by appendReferencedObjectElement to find the main view.
     */
    private RelationalDesign design = null;

	/**
	 * Version threshold: designs whose version is below this value get the legacy inline elements,
	 * and all others take the newer path.
	 */
	private static float NFS=2.4f;

	/**
	 * Version of the design currently being written. It starts at the threshold, so before any
	 * writeDocument call the version-gated helpers behave as for the newer layout.
	 */
	private float version = NFS; 

	
    public WXMLRelationalDesign(XMLPersistenceManager p) {
        super(p);
    }

    /**
     * Only relational designs are accepted; writeDocument and getFilenameFor cast their argument
     * without a further check.
     */
    public boolean canWrite(Object obj) {
        return obj instanceof RelationalDesign;
    }

    /**
     * Returns null, leaving the dirty flag untouched, when the application view has not selected
     * this design for saving. Otherwise it builds the document, writes dirty child objects as a
     * side effect through handleDesignObject, and clears the design's dirty flag only after every
     * section has been appended.
     */
    public Document writeDocument(Object obj) {
        design = (RelationalDesign)obj; 

        // The application view decides whether this design is part of the current save.
        if (design.getAppView().isSelectedForSave(obj)) {
        	// This must be set before any element is created, because every later version check
        	// here and in appendReferencedObjectElement reads this field.
        	version = design.getDesign().getVersion(); 
            
        	Design d = design.getDesign();
        	Document doc = createDocument("design");
            Element node = doc.getDocumentElement();
            // The root element carries the design id, and defaultRDBMSSite records the id of the
            // currently selected RDBMS site.
            node.setAttribute("id", StringUtilities.encodeAttributeValue(design.getObjectID()));

            Attr attr = doc.createAttribute("defaultRDBMSSite");
            attr.setValue(StringUtilities.encodeAttributeValue(design.getSelectedRDBMSSite().getObjectID()));
            node.setAttributeNode(attr);
            
            // Container for one objectid reference per exported storable design object.
            Element designParts = doc.createElement("ref");
            node.appendChild(designParts);
            
            // These three containers are created only for older versions and stay null otherwise;
            // the repeated version checks below keep them from being used when null.
            Element viewSynonimsNode = null;
            Element viewFkeysNode = null;
            Element dp_subviewElement = null;
            if (version < NFS) {
	            viewSynonimsNode = doc.createElement("view_synonyms");
	            node.appendChild(viewSynonimsNode);
	            
	            viewFkeysNode = doc.createElement("view_fkeys");
	            node.appendChild(viewFkeysNode);
	            
	            dp_subviewElement = doc.createElement("physical_sub_views_collection");
	            node.appendChild(dp_subviewElement);
            }
            
            // Containers are appended to the root as they are created, so their position among the
            // root's children is fixed here, before they are filled below.
            Element typeSubstitutionElement = doc.createElement("type_substitutions");
            node.appendChild(typeSubstitutionElement);
            
            Element markedGenerateForIndex = doc.createElement("marked_generate_for_indexes");
            node.appendChild(markedGenerateForIndex);
                       
            DesignObject dtable = null;
            Collection<DesignObject> designObjects = design.getStorableDesignObjects();
            for (DesignObject o: designObjects) {
                // Objects the design declines to export get neither a reference nor a write
                // through the persistence manager.
                if (d.shouldExport(o)) {
                		handleDesignObject(designParts, o);
                }
            } 

            // Synonym views and foreign-key layouts are filled into the legacy containers only
            // when those containers were created above.
            if (version < NFS) {
	            handleTVSynonyms(design, viewSynonimsNode);   
	            handleFKeys(design, viewFkeysNode);
            }
            // Type substitutions are written for every version.
            handleTypeSubstitutions(design, typeSubstitutionElement);
            
            // Older versions keep main-view displays, physical subviews and diagram views inline
            // in this document. Newer ones hand subview storage to the design part view writer.
            if (version < NFS) {
	            appendSubordinateDisplays(node, design.getMainView());
	            handlePhysSubViews(design, dp_subviewElement);
	            appendDiagramViews(doc, node, design);
            } else {
            	getPersistenceManager().getDesignPartViewWriter().appendExtSubViews(node, design); 
            }
            
            // Generation flags, documents, parties and naming options follow in that order as the
            // last children of the root.
            handleMarkGenerateForIndexesAndFKeys(design, markedGenerateForIndex);
            appendDocumentsInfo(doc, node, design);
            appendPartiesInfo(doc, node, design);
    		appendNamingOptions(doc, node, design);
            // Cleared last, so an exception thrown while building the document leaves the dirty
            // state as it was.
            design.setDirty(false);
            return doc;
        }
        return null;      
    }

    /**
     * Wraps the design's documents in a "documents" element of numbered parameters holding their
     * encoded ids.
     */
    private void appendDocumentsInfo(Document doc, Element node, RelationalDesign d) {
        Collection c = d.getDocuments();
        appendObjects(node, c.toArray(), "documents");
    }
    
    /**
     * Same as appendDocumentsInfo, for the responsible parties under a "parties" element.
     */
    private void appendPartiesInfo(Document doc, Element node, RelationalDesign d) {
        Collection c = d.getResponsibleParties();
        appendObjects(node, c.toArray(), "parties");
    }
    
    /**
     * Keys are the 1-based positions as strings, and values are encoded object ids; every element
     * must be a DesignObject for the cast to succeed. A TreeMap orders String keys by text, so
     * eleven entries come out as 1, 10, 11, 2, 3 and so on.
     */
    protected void appendObjects(Element node, Object[] names, String name) {
        Map r = new TreeMap();
        for (int i = 0; i < names.length; i++) {
            DesignObject d = (DesignObject)names[i];
            r.put(String.valueOf(i + 1), StringUtilities.encodeAttributeValue(d.getObjectID()));
        }
        appendProperties(node, name, r);
    }
    
    /**
     * Adds one "parameter" child per map entry, in the map's key order, through the inherited
     * appendProperty. The parent element is appended even when the map is empty, and keys and
     * values must be Strings.
     */
    protected void appendProperties(Element node, String parentNodeName, Map props) {
        Document doc = node.getOwnerDocument();
        Element r = doc.createElement(parentNodeName);
        Object[] infos = props.keySet().toArray();
        for (int i = 0; i < infos.length; i++) {
            String name = (String)infos[i];
            String value = (String)props.get(name);      
            // The DialogVisible property, matched ignoring case, is never persisted.
            if (!name.equalsIgnoreCase("object.property.auto.DialogVisible")) {
                Element e = node.getOwnerDocument().createElement("parameter");       
                r.appendChild(e);
                appendProperty(e, name, value);  
            }
        } 
        node.appendChild(r); 
    }
    
    /**
     * Writes one "represents" reference for each synonym view, on the main view, of an exported
     * table or table view. Nothing is written when the design has no application view.
     */
    public void handleTVSynonyms(RelationalDesign design, Element node) {
    	View v = design.getAppView();
    	if (v != null) {
	    	Collection table_set = design.getTableSet();
	    	Iterator itr = table_set.iterator();
	    	DesignPartView dpv = design.getMainView();
	    	while (itr.hasNext()) {
	    		Table table = (Table)itr.next();
	    		// Tables the design does not export contribute no synonym views.
	    		if (design.getDesign().shouldExport(table)) {
					Collection views_c = table.getViewSynonims(dpv);
					for (Iterator iterator = views_c.iterator(); iterator.hasNext();) {
						TopView tableView = (TopView) iterator
								.next();

						appendReferencedObjectReprElement(node, tableView);
					}
	    		}
	    	}
	    	
	    	// Same pass for table views, reusing the iterator variable.
	    	itr = design.getTableViewSet().iterator();
	    	while (itr.hasNext()) {
	    		TableView table = (TableView)itr.next();
	    		if (design.getDesign().shouldExport(table)) {
					Collection views_t = table.getViewSynonims(dpv);
					for (Iterator iterator = views_t.iterator(); iterator.hasNext();) {
						TopView tableView = (TopView) iterator
								.next();
						appendReferencedObjectReprElement(node, tableView);
					}
	    		}
	    	}
    	}
    }

    /**
     * Builds an objectid element for one diagram view of an object. Type and oid come from the
     * view's model, viewid and tv_generator_id identify the view itself, and the view's graphical
     * properties are nested inside.
     */
    private void appendReferencedObjectReprElement(Element node, TopView toporignal) {
        Document doc = node.getOwnerDocument();
        
        Element e = doc.createElement("objectid");
        // The model supplies the object identity, so two views of one table share type and oid but
        // differ in viewid.
        DesignObject d = toporignal.getModel();
        
        e.setAttribute("role", "represents");
        e.setAttribute("type", StringUtilities.encodeAttributeValue(d.getObjectTypeName()));
        e.setAttribute("oid", StringUtilities.encodeAttributeValue(d.getObjectID()));
        e.setAttribute("viewid", toporignal.getViewID());
        e.setAttribute("tv_generator_id", toporignal.getGeneratorID());

        appendGraphicalInfo(e, toporignal);  

        node.appendChild(e);
    }
    
   
    
    
    /**
     * Adds a "graphical" element holding one name/value parameter per entry of the application
     * view's property map for this diagram view. With no application view nothing is added, and
     * values are cast to String.
     */
    public void appendGraphicalInfo(Element node, TopView toporginal2) {
        Design design = toporginal2.getModel().getDesign();
        View v = design.getAppView();
        if (v != null) {
            Element graphicalNode = node.getOwnerDocument().createElement("graphical");
            Map graphicals = v.getGraphicalPropsFor(toporginal2);
            Iterator itr = graphicals.keySet().iterator();
            while (itr.hasNext()) {
                Element e = node.getOwnerDocument().createElement("parameter");       
                graphicalNode.appendChild(e);
                String name = (String)itr.next();
                e.setAttribute("name", name);
                e.setAttribute("value", (String)graphicals.get(name));  
            }
            node.appendChild(graphicalNode);
        }
    }
    
    /**
     * When the XML is not being produced from a database, the object is written through the
     * persistence manager first, if it is dirty or if dirty checking is off. The reference is
     * appended in every case.
     */
    private void handleDesignObject(Element node, DesignObject obj) {
    	if (!getPersistenceManager().isXML_FromDataBase()) {
    		// With dirty checking off, every exported object is rewritten on each save.
    		boolean isDirty = getPersistenceManager().isCheckDirty() ? obj.isDirty() : true;
    		if (isDirty) {
    			getPersistenceManager().write(obj);
    		}
    	}
        appendReferencedObjectElement(node, obj);    
    }
    
    private void appendReferencedObjectElement(Element node, DesignObject d) {
        // A note with no view on the main diagram is skipped entirely; every other object gets a
        // reference.
        if ( !((d instanceof Note) && (d.getFirstViewForDPV(design.getMainView()) == null))  ) {
            Element e = node.getOwnerDocument().createElement("objectid");
    
            // Objects owned by this design are recorded as "contains", and objects it only refers
            // to as "uses".
            String myRole = d.belongsToDesign() ? "contains" : "uses";
    		e.setAttribute("role", myRole);
            
            String className = d.getObjectTypeName();
            e.setAttribute("type", StringUtilities.encodeAttributeValue(className));
            e.setAttribute("oid", StringUtilities.encodeAttributeValue(d.getObjectID()));
            // The generation flag is written as the text true or false.
            e.setAttribute("marked_generate", String.valueOf(d.isMarkedGenerate()));
            
            // Graphical properties of the model object are inlined only for older versions.
            if (version < NFS) {
            	appendGraphicalInfo(e, d);  
            }
            node.appendChild(e);
        }
    }
    
    /**
     * Same as the TopView overload, but the property map is looked up for the model object itself
     * rather than for one of its views.
     */
    public void appendGraphicalInfo(Element node, DesignObject d) {
        Design design = d.getDesign();
        View v = design.getAppView();
        if (v != null) {
            Element graphicalNode = node.getOwnerDocument().createElement("graphical");
            Map graphicals = v.getGraphicalPropsFor(d);
            Iterator itr = graphicals.keySet().iterator();
            while (itr.hasNext()) {
                Element e = node.getOwnerDocument().createElement("parameter");       
                graphicalNode.appendChild(e);
                String name = (String)itr.next();
                e.setAttribute("name", name);
                e.setAttribute("value", (String)graphicals.get(name));  
            }
            node.appendChild(graphicalNode);
        }
    }

    
    /**
     * The file name is the design's path id string; the argument must be a RelationalDesign.
     */
    public String getFilenameFor(Object obj) {
        return ((RelationalDesign)obj).getPathIDString();
    }
    
    /**
     * For a design named HR this returns "/HR/rel". Before writeDocument has stored a design, or
     * when the design has no application view, it returns the bare "rel".
     */
    public String getRelativePath() {
    	if (design != null && design.getAppView()!=null) {
			String designName = design.getAppView().getDesignName();
			StringBuffer path = new StringBuffer();
			path.append('/').append(designName).append('/').append("rel");
			return path.toString();
		} else {
			return "rel";
		}
    }
    
    /**
     * Unlike the instance method, the folder name depends on the version the design was loaded
     * with: a design named HR loaded with a version below 3.2 gives "/HR/relational", and later
     * ones give "/HR/rel".
     */
    public static String getRelativePath(RelationalDesign design) {
    	if (design != null && design.getAppView()!=null) {
			String designName = design.getAppView().getDesignName();
			StringBuffer path = new StringBuffer();
			path.append('/').append(designName).append('/');
			if (design.getDesign().getLoadedVersion()<3.2f) {
				path.append("relational");
			} else {
				path.append("rel");
			}
			return path.toString();
		} else {
			return "rel";
		}
    }
    
    /**
     * Writes foreign-key line layouts for the main view. Backup foreign keys are skipped, and a
     * key is written only when both its source and target tables have views on the main view and
     * both tables are exported.
     */
    public void handleFKeys(RelationalDesign design, Element node) {
    	View v = design.getAppView();
    	if (v != null) {
	    	Collection table_set = design.getFKIndexAssociationSet();
	    	Iterator itr = table_set.iterator();
	    	DesignPartView dpv = design.getMainView();
	    	while (itr.hasNext()) {
	    		FKIndexAssociation fkindex = (FKIndexAssociation)itr.next();
	    		
	    		if (!fkindex.isBackupFK()) {
		    		TVTable source = fkindex.getSourceTV(dpv);
		    		TVTable target = fkindex.getTargetTV(dpv);
		    		if (source != null && target != null
		    				&& design.getDesign().shouldExport(source.getModel()) && design.getDesign().shouldExport(target.getModel())) {
		    			appendFKObjectElement(design, node, fkindex);
		    		}
	    		}
	    	} 
    	}
    }
    
    /**
	 * Transfer of the substitutions to be serialized.
	 */
	public void handleTypeSubstitutions(RelationalDesign design, Element node) {
    	// Same filter as handleFKeys: a substitution is written only when both its child and
    	// parent containers have views on the main view and both models are exported. The design
    	// must have an application view.
    	View v = design.getAppView();
    	if (v != null) {
	    	Collection table_set = design.getTypeSubstitutionSet();
	    	Iterator itr = table_set.iterator();
	    	DesignPartView dpv = design.getMainView();
	    	while (itr.hasNext()) {
	    		TypeSubstitution fkindex = (TypeSubstitution)itr.next();
	    		
	    		{
	    			ContainerView childCV = fkindex.getChildCV(dpv);
	    			ContainerView parentCV = fkindex.getParentCV(dpv);
		    		if (childCV != null && parentCV != null 
		    				&& design.getDesign().shouldExport(childCV.getModel()) && design.getDesign().shouldExport(parentCV.getModel())) {
		    			appendTypeSbstElement(design, node, fkindex);
		    		}
	    		}
	    	} 
    	}
    }
    
	/**
	 * Writes an objectid for a foreign key on the main view, with source and target view ids; a
	 * side with no view is written as the text "null". When the key's diagram view exists, its
	 * bend points, label box and line colour are nested inside.
	 */
	private void appendFKObjectElement(RelationalDesign design, Element node, FKIndexAssociation fkIndexAssoc) {
        Document doc = node.getOwnerDocument();
        DesignPartView dpv =  design.getMainView();
        
        TVFKRelation tv =  (TVFKRelation) fkIndexAssoc.getViewFor(dpv);
                
        Element e = doc.createElement("objectid");
        
        e.setAttribute("role", "represents");
        e.setAttribute("type", StringUtilities.encodeAttributeValue(fkIndexAssoc.getObjectTypeName()));
        e.setAttribute("oid", StringUtilities.encodeAttributeValue(fkIndexAssoc.getObjectID()));
        e.setAttribute("viewid_source", fkIndexAssoc.getSourceTV(dpv) != null ? fkIndexAssoc.getSourceTV(dpv).getViewID() : "null");
        e.setAttribute("viewid_target", fkIndexAssoc.getTargetTV(dpv) != null ? fkIndexAssoc.getTargetTV(dpv).getViewID() : "null");

        Element pointsNode = doc.createElement("points");
        // Points come from the live edge view when the diagram has built one; otherwise the view's
        // stored edge points are used.
        if (tv != null && tv.getEdge()!= null && tv.getEdge().getCellView() != null) {
            List points = ((EdgeView)tv.getEdge().getCellView()).getPoints();
            for (int i = 0; i < points.size(); i++) {
            	Point2D point = null;
            	// Edge point lists can mix ports and plain points, so each entry is checked before
            	// the cast. A port is replaced by its location, and null locations are dropped, so
            	// three entries with one location-less port give two point elements.
            	if (points.get(i) instanceof PortView) {
            		PortView pv = (PortView)points.get(i);
            		point = pv.getPoint();
            	} else {
            		point = (Point2D)points.get(i);
            	}
            	
            	if (point != null) {
	                Element m = doc.createElement("point");
	                m.setAttribute("x_coordinate", Double.toString(point.getX()));
	                m.setAttribute("y_coordinate", Double.toString(point.getY()));
	                pointsNode.appendChild(m);
            	}
            }
        } else {
            // Without a live cell view, the stored edge points still give the line its shape in
            // the output.
            if (tv != null) {
            	List points = tv.getEdgePoints();
            	for (int i = 0; i < points.size(); i++) {
            		Point2D point = null;
            		if (points.get(i) instanceof PortView) {
            			PortView pv = (PortView)points.get(i);
            			point = pv.getPoint();
            		} else {
            			point = (Point2D)points.get(i);
            		}
            		if (point != null) {
	            		Element m = doc.createElement("point");
	            		m.setAttribute("x_coordinate", Double.toString(point.getX()));
	            		m.setAttribute("y_coordinate", Double.toString(point.getY()));
	            		pointsNode.appendChild(m);
            		}
            	}
            }
        }
        // The points element is appended even when empty, for example when the key has no view on
        // the main view.
        e.appendChild(pointsNode);
        
        // Label geometry is written only when the view has a cell view. The label at index 1
        // supplies colour and fonts through the inherited helpers.
        if (tv != null) {
            if((EdgeView)tv.getCellView() != null) {
	            Element labels = doc.createElement("labels");
	            
	            Element main_label = doc.createElement("main_label");
	            main_label.setAttribute("x_coordinate", Double.toString(tv.getLabelBounds().getX()));  
	            main_label.setAttribute("y_coordinate", Double.toString(tv.getLabelBounds().getY())); 
	            main_label.setAttribute("width", Double.toString(tv.getLabelBounds().getWidth())); 
	            main_label.setAttribute("height", Double.toString(tv.getLabelBounds().getHeight())); 
	            labels.appendChild(main_label); 
	            
	            Label l = tv.getLabel(1);
	            if (l != null) {
	            	appendDesignObjectColor(main_label, l); 
	            	appendDesignObjectFonts(main_label, l); 
	            }

	            e.appendChild(labels);
            }
            
            // use_default_color is always written. The colour, as an RGB integer, and the line
            // width follow only when the default colour is off.
            Element graphicalNode = doc.createElement("graphical");
            Element color_flag = e.getOwnerDocument().createElement("parameter");       
            graphicalNode.appendChild(color_flag);
            color_flag.setAttribute("name", "use_default_color");
            color_flag.setAttribute("value", Boolean.toString(tv.useDefaultColor()));
            if (!tv.useDefaultColor()) {
            	Element color = e.getOwnerDocument().createElement("parameter");       
	            graphicalNode.appendChild(color);
	            color.setAttribute("name", "color");
	            // A missing background colour is written as the text "null".
	            color.setAttribute("value", tv.getBackgroundColor() != null ? Integer.toString(tv.getBackgroundColor().getRGB()) : "null");
            	Element width = e.getOwnerDocument().createElement("parameter");       
	            graphicalNode.appendChild(width);
	            width.setAttribute("name", "width");
	            width.setAttribute("value", Integer.toString(tv.getLineWidth()));
            }
            e.appendChild(graphicalNode);
            
        }
        
        node.appendChild(e);
    }  
	
	/**
	 * One entry per global index, with no export filtering.
	 */
	private void handleMarkGenerateForIndexesAndFKeys(RelationalDesign design, Element node) {
    	Collection indexes = design.getGlobalIndexSet();
    	Iterator itr = indexes.iterator();
    	while (itr.hasNext()) {
    		Index index = (Index)itr.next();
    		appendIndexMarkGenerate(node, index);
    	}
	}
	
	private void appendIndexMarkGenerate(Element node, Index index) {
        Element e = node.getOwnerDocument().createElement("objectid");
        
        e.setAttribute("oid", StringUtilities.encodeAttributeValue(index.getObjectID()));
        // A foreign-key index takes its generation flag from its association and gets no flag
        // attribute when it has none; any other index uses its own flag.
        if (index.isFK()) {
        	FKIndexAssociation fkIndexAssoc = index.getFKAssociation();
        	if (fkIndexAssoc != null) {
                e.setAttribute("marked_generate", String.valueOf(fkIndexAssoc.isMarkedGenerate()));	
        	}
        } else {
        	e.setAttribute("marked_generate", String.valueOf(index.isMarkedGenerate()));
        }
        node.appendChild(e);
	}
	
    /**
     * Like appendFKObjectElement, but it also records the child and parent container ids and never
     * writes labels.
     */
    private void appendTypeSbstElement(RelationalDesign design, Element node, TypeSubstitution typeSbst) {
        Document doc = node.getOwnerDocument();
        DesignPartView dpv =  design.getMainView();
        
        TVTypeSubstitution tv =  (TVTypeSubstitution) typeSbst.getViewFor(dpv);
                
        Element e = doc.createElement("objectid");
        
        e.setAttribute("role", "represents");
        e.setAttribute("type", StringUtilities.encodeAttributeValue(typeSbst.getObjectTypeName()));
        e.setAttribute("oid", StringUtilities.encodeAttributeValue(typeSbst.getObjectID()));
        // A missing container is written as the literal text "null" rather than leaving the
        // attribute out.
        if (typeSbst.getChildContainerObject() != null) {
            e.setAttribute("child_id", StringUtilities.encodeAttributeValue(typeSbst.getChildContainerObject().getObjectID()));	
        } else {
	        e.setAttribute("child_id", "null");
        }
        if (typeSbst.getParentContainerObject() != null) {
            e.setAttribute("parent_id", StringUtilities.encodeAttributeValue(typeSbst.getParentContainerObject().getObjectID()));	
        } else {
	        e.setAttribute("parent_id", "null");
        }

        e.setAttribute("view_id_child", typeSbst.getChildCV(dpv) != null ? typeSbst.getChildCV(dpv).getViewID() : "null");
        e.setAttribute("view_id_parent", typeSbst.getParentCV(dpv) != null ? typeSbst.getParentCV(dpv).getViewID() : "null");

        Element pointsNode = doc.createElement("points");
        // When a view exists, points are read from its live edge view; a view without one falls
        // back to its stored edge points, as in the FK path.
        if (tv != null) {
            // Port entries become their locations, and null locations are dropped before a point
            // element is written.
            List points = tv.getActualPoints();
            for (int i = 0; i < points.size(); i++) {
            	Point2D point = null;
            	if (points.get(i) instanceof PortView) {
            		PortView pv = (PortView)points.get(i);
            		point = pv.getPoint();
            	} else {
            		point = (Point2D)points.get(i);
            	}
            	
            	if (point != null) {
	                Element m = doc.createElement("point");
	                m.setAttribute("x_coordinate", Double.toString(point.getX()));
	                m.setAttribute("y_coordinate", Double.toString(point.getY()));
	                pointsNode.appendChild(m);
            	}
            }
        }


        e.appendChild(pointsNode);

        // Same colour and width rule as for foreign-key lines.
        if (tv != null) { 
            Element graphicalNode = doc.createElement("graphical");
            Element color_flag = e.getOwnerDocument().createElement("parameter");       
            graphicalNode.appendChild(color_flag);
            color_flag.setAttribute("name", "use_default_color");
            color_flag.setAttribute("value", Boolean.toString(tv.useDefaultColor()));
            if (!tv.useDefaultColor()) {
            	Element color = e.getOwnerDocument().createElement("parameter");       
	            graphicalNode.appendChild(color);
	            color.setAttribute("name", "color");
	            color.setAttribute("value", tv.getBackgroundColor() != null ? Integer.toString(tv.getBackgroundColor().getRGB()) : "null");
            	Element width = e.getOwnerDocument().createElement("parameter");       
	            graphicalNode.appendChild(width);
	            width.setAttribute("name", "width");
	            width.setAttribute("value", Integer.toString(tv.getLineWidth()));
            }
            e.appendChild(graphicalNode);
            
        }
        
        node.appendChild(e);
    } 
    
    /**
     * For older versions, writes one physical_sub_view element per exported subview, with its
     * name, id, generator, visibility, comment and notes, and nests references for each kind of
     * view it shows. The order of the calls below fixes the order of the child elements. The
     * design must have an application view, and each placeholder's view is cast to a relational
     * subview.
     */
    public void handlePhysSubViews(RelationalDesign design, Element node) {
    	View v = design.getAppView();
    	if (v != null) {
    		Document doc = node.getOwnerDocument();
	    	Collection dpv_set = design.getPhysicalDesignSubviews();
	    	Iterator itr1 = dpv_set.iterator();
	    	while (itr1.hasNext()) {
	    		DesignPartViewPlaceHolder dpvph = (DesignPartViewPlaceHolder)itr1.next();
	    		DPVRelationalSubView dpv = (DPVRelationalSubView)dpvph.getDesignPartView();
	    		// Subviews the design does not export produce no element.
	    		if (design.getDesign().shouldExportDPV(dpv)) {
		        	Element e1 = doc.createElement("physical_sub_view");
		        	e1.setAttribute("subview_name", StringUtilities.encodeAttributeValue(dpv.getName()));
					e1.setAttribute("id", dpv.getDPVId());
		        	e1.setAttribute("generator", dpv.getGeneratorId());
		        	// Visibility, comment and notes come from the placeholder, not from the
		        	// subview itself.
		        	e1.setAttribute("visible", dpvph.getVisible()? "true":"false");
					e1.setAttribute("comment", StringUtilities.encodeAttributeValue(dpvph.getComment()));
					e1.setAttribute("notes", StringUtilities.encodeAttributeValue(dpvph.getNotes()));
					node.appendChild(e1);
					
					addTablesInDPV(design, e1, dpv);
					addTableViewsInDPV(design, e1, dpv);
					addNotesInDPV(design, e1, dpv);
					addDiagramViewsInDPV(design, e1, dpv);

	    	    	// Every foreign key and type substitution is offered; the helpers skip those
	    	    	// without a view in this subview.
	    	    	Collection fks = design.getFKIndexAssociationSet();
			    	Iterator itr = fks.iterator();
			    	while (itr.hasNext()) {
			    		FKIndexAssociation fkia = (FKIndexAssociation)itr.next();
			    		appendSubViewInfoFK(e1, dpv, fkia);
			    	}
	    	    	{
				    	Collection substs = design.getTypeSubstitutionSet();
				    	Iterator itrts = substs.iterator();
				    	while (itrts.hasNext()) {
				    		TypeSubstitution ts = (TypeSubstitution)itrts.next();
				    		appendSubViewInfoTypeSubst(e1, dpv, ts);
				    	}
			    	}
					addArcViewsInDPV(design, e1, dpv);
					// Subordinate displays of the subview are appended last through the inherited
					// helper.
					appendSubordinateDisplays(e1, dpv);

	    		}
	    	}
    	}
    }

	/**
	 * Scans the root cells of the subview's layout cache, skips connections, and records only
	 * foreign-key arc views.
	 */
	private void addArcViewsInDPV(RelationalDesign design, Element element, DPVRelationalSubView dpv) {
		CellView[] graphCellViews = dpv.getWorkSpace().getDiagramLayoutCache().getRoots();
		for (int i = 0; i < graphCellViews.length; i++) {
			TopView tv = ((DefaultDiagramCell)graphCellViews[i].getCell()).getTopView();
		    if (!tv.isConnection()) //exclude Connection 
		    {
		        Object obj = graphCellViews[i].getCell();
				if (obj instanceof DefaultDiagramCell) {
					if (tv instanceof TVFKArc) {
						appendReferencedObjectReprElement(element, tv);
					}
				}
		    }
		}

	}
	
	/**
	 * Every view of every table in this subview gets a reference, with no export check, unlike
	 * handleTVSynonyms.
	 */
	private void addTablesInDPV(RelationalDesign design, Element element, DPVRelationalSubView dpv) {
    	Collection table_set = design.getTableSet();
    	Iterator itr = table_set.iterator();
    	while (itr.hasNext()) {
    		Table table = (Table)itr.next();
			Collection views = table.getViewsForDPV(dpv);
			for (Iterator iterator = views.iterator(); iterator.hasNext();) {
				TopView tableView = (TopView) iterator
						.next();
				
				appendReferencedObjectReprElement(element, tableView);
			}
    	}
	}
	
	/**
	 * Only the first view of each note in the subview is recorded; notes absent from the subview
	 * are skipped.
	 */
	private void addNotesInDPV(RelationalDesign design, Element element, DPVRelationalSubView dpv) {
		
    	Collection note_set = design.getNoteSet();
    	Iterator itr = note_set.iterator();
    	while (itr.hasNext()) {
    		Note _note = (Note)itr.next();
			TopView tableView = _note.getFirstViewForDPV(dpv);
			if (tableView != null) {
				appendReferencedObjectReprElement(element, tableView);
			}
    	}
	}
	
	/**
	 * Each diagram view with a view in this subview is written through the inherited
	 * appendDiagramViewInfo, using its first view there.
	 */
	private void addDiagramViewsInDPV(RelationalDesign design, Element element, DPVRelationalSubView dpv) {
		
    	Collection diagramView_set = design.getDiagramViewSet();
    	Iterator itr = diagramView_set.iterator();
    	while (itr.hasNext()) {
    		DiagramView _view = (DiagramView)itr.next();
			TopView tableView = _view.getFirstViewForDPV(dpv);
			if (tableView != null) {
        		appendDiagramViewInfo(element.getOwnerDocument(), element, _view, tableView);
			}
    	}
	}
	
	/**
	 * Same as addTablesInDPV, for table views.
	 */
	private void addTableViewsInDPV(RelationalDesign design, Element element, DPVRelationalSubView dpv) {
		
    	Collection table_view_set = design.getTableViewSet();
    	Iterator itr_view = table_view_set.iterator();
    	while (itr_view.hasNext()) {
    		TableView table_view = (TableView)itr_view.next();
			Collection views = table_view.getViewsForDPV(dpv);
			for (Iterator iterator = views.iterator(); iterator.hasNext();) {
				TopView tableView = (TopView) iterator
						.next();
				
				appendReferencedObjectReprElement(element, tableView);
			}
    	}
	}
	
	/**
	 * Subview counterpart of appendFKObjectElement; nothing is written when the key has no view in
	 * this subview. No graphical colour block is written, unlike the main-view output.
	 */
	private void appendSubViewInfoFK(Element element, DesignPartView dpv, FKIndexAssociation fkIndexAssoc) {
        Document doc = element.getOwnerDocument();
        
        TVFKRelation tv =  (TVFKRelation) fkIndexAssoc.getViewFor(dpv);
        
        if (tv != null) {
	        Element e = doc.createElement("objectid");
	        
	        e.setAttribute("role", "represents");
	        e.setAttribute("type", StringUtilities.encodeAttributeValue(fkIndexAssoc.getObjectTypeName()));
	        e.setAttribute("oid", StringUtilities.encodeAttributeValue(fkIndexAssoc.getObjectID()));
	        e.setAttribute("viewid_source", fkIndexAssoc.getSourceTV(dpv) != null ? fkIndexAssoc.getSourceTV(dpv).getViewID() : "null");
	        e.setAttribute("viewid_target", fkIndexAssoc.getTargetTV(dpv) != null ? fkIndexAssoc.getTargetTV(dpv).getViewID() : "null");
	
	        Element pointsNode = doc.createElement("points");
	        if (tv != null) {
	        	// With a cell view, points come from the edge behind it; otherwise the view's
	        	// stored edge points are used, with the same port and null handling.
	        	if (tv.getCellView() != null) {
		        	DefaultEdge edge = ((DefaultEdge)tv.getCellView().getCell());
		            List points = ((EdgeView)edge.getCellView()).getPoints();
		            for (int i = 0; i < points.size(); i++) {
		            	Point2D point = null;
		            	if (points.get(i) instanceof PortView) {
		            		PortView pv = (PortView)points.get(i);
		            		point = pv.getPoint();
		            	} else {
		            		point = (Point2D)points.get(i);
		            	}
		            	
		            	if (point != null) {
			                Element m = doc.createElement("point");
			                m.setAttribute("x_coordinate", Double.toString(point.getX()));
			                m.setAttribute("y_coordinate", Double.toString(point.getY()));
			                pointsNode.appendChild(m);
		            	}
		            }
	        	} else {
		            	List points = tv.getEdgePoints();
		            	for (int i = 0; i < points.size(); i++) {
		            		Point2D point = null;
		            		if (points.get(i) instanceof PortView) {
		            			PortView pv = (PortView)points.get(i);
		            			point = pv.getPoint();
		            		} else {
		            			point = (Point2D)points.get(i);
		            		}
		            		
		            		if (point != null) {
			            		Element m = doc.createElement("point");
			            		m.setAttribute("x_coordinate", Double.toString(point.getX()));
			            		m.setAttribute("y_coordinate", Double.toString(point.getY()));
			            		pointsNode.appendChild(m);
		            		}
		            	}
	        	}
	        }
	        e.appendChild(pointsNode);
	        
	        
            // Labels follow only when a cell view exists, using label index 1 for colour and
            // fonts.
            if((EdgeView)tv.getCellView() != null) {
	            Element labels = doc.createElement("labels");
	            
	            Element main_label = doc.createElement("main_label");
	            main_label.setAttribute("x_coordinate", Double.toString(tv.getLabelBounds().getX()));  
	            main_label.setAttribute("y_coordinate", Double.toString(tv.getLabelBounds().getY())); 
	            main_label.setAttribute("width", Double.toString(tv.getLabelBounds().getWidth())); 
	            main_label.setAttribute("height", Double.toString(tv.getLabelBounds().getHeight())); 
	            labels.appendChild(main_label); 
	            
	            Label l = tv.getLabel(1);
	            if (l != null) {
	            	appendDesignObjectColor(main_label, l); 
	            	appendDesignObjectFonts(main_label, l); 
	            }
	
	            e.appendChild(labels);
            }
	        
	        
	        element.appendChild(e);
        }
	}
	
	
	/**
	 * Subview counterpart for type substitutions: it is written only when a view exists in this
	 * subview. It records child and parent view ids and edge points, but no container ids, labels
	 * or colour.
	 */
	private void appendSubViewInfoTypeSubst(Element element, DesignPartView dpv, TypeSubstitution typeSbst) {
        Document doc = element.getOwnerDocument();
        
        TVTypeSubstitution tv =  (TVTypeSubstitution) typeSbst.getViewFor(dpv);
        
        if (tv != null) {
	        Element e = doc.createElement("objectid");
	        
	        e.setAttribute("role", "represents");
	        e.setAttribute("type", StringUtilities.encodeAttributeValue(typeSbst.getObjectTypeName()));
	        e.setAttribute("oid", StringUtilities.encodeAttributeValue(typeSbst.getObjectID()));

	        e.setAttribute("view_id_child", typeSbst.getChildCV(dpv) != null ? typeSbst.getChildCV(dpv).getViewID() : "null");
	        e.setAttribute("view_id_parent", typeSbst.getParentCV(dpv) != null ? typeSbst.getParentCV(dpv).getViewID() : "null");

	        Element pointsNode = doc.createElement("points");
	        if (tv != null) {
	        	// Points come from the live edge when a cell view exists, and from the stored edge
	        	// points otherwise.
	        	if (tv.getCellView() != null) {
		        	DefaultEdge edge = ((DefaultEdge)tv.getCellView().getCell());
		            List points = ((EdgeView)edge.getCellView()).getPoints();
		            for (int i = 0; i < points.size(); i++) {
		            	Point2D point = null;
		            	if (points.get(i) instanceof PortView) {
		            		PortView pv = (PortView)points.get(i);
		            		point = pv.getPoint();
		            	} else {
		            		point = (Point2D)points.get(i);
		            	}
		            	
		            	if (point != null) {
			                Element m = doc.createElement("point");
			                m.setAttribute("x_coordinate", Double.toString(point.getX()));
			                m.setAttribute("y_coordinate", Double.toString(point.getY()));
			                pointsNode.appendChild(m);
		            	}
		            }
	        	} else {
	            	List points = tv.getEdgePoints();
	            	for (int i = 0; i < points.size(); i++) {
	            		Point2D point = null;
	            		if (points.get(i) instanceof PortView) {
	            			PortView pv = (PortView)points.get(i);
	            			point = pv.getPoint();
	            		} else {
	            			point = (Point2D)points.get(i);
	            		}
	            		
	            		if (point != null) {
		            		Element m = doc.createElement("point");
		            		m.setAttribute("x_coordinate", Double.toString(point.getX()));
		            		m.setAttribute("y_coordinate", Double.toString(point.getY()));
		            		pointsNode.appendChild(m);
	            		}
	            	}
	        	}
	        }
	        e.appendChild(pointsNode);

	        
	        element.appendChild(e);
        }
	}
}
