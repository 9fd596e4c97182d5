/*
 * Serializes a data-flow design into a DOM document rooted at a design element, and writes its
 * child objects through the persistence manager along the way. writeDocument drives the pass: it
 * records the design in a field, builds the ref, synonyms_for_globals and view_flows sections, and
 * fills them through handleDesignObject, handleSynonymsForGlobals and handleFlows. It then appends
 * display properties, document and party references and diagram views. The design field is shared
 * state read by getRelativePath and appendReferencedObjectElement, so both reflect whichever
 * design writeDocument last received. Graphical data comes from the design's application view and
 * main design part view, so objects or flows with no view there are skipped or get "null" view
 * ids.
 */
package oracle.dbtools.crest.model.persistence.xml.process;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.View;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectPlaceHolder;
import oracle.dbtools.crest.model.design.Label;
import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.model.design.process.AbstractProcessObject;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.Flow;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractXMLWriter;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultEdge;
import oracle.dbtools.crest.swingui.diagram.graph.EdgeView;
import oracle.dbtools.crest.swingui.diagram.graph.PortView;
import oracle.dbtools.crest.swingui.process.TVFlow;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WXMLDataFlowDesign extends AbstractXMLWriter
{

	/**
	 * Set by writeDocument before any other step, even when the design turns out not to be
	 * selected for save; null until the first call.
	 */
	private DataFlowDesign design = null;

	public WXMLDataFlowDesign(XMLPersistenceManager mgr)
    {
        super(mgr);
    }

    @Override
    public boolean canWrite(Object obj)
    {
        return obj instanceof DataFlowDesign;
    }
    

    @Override
    public Document writeDocument(Object obj)
    {
        // Stored before the save check, so getRelativePath sees this design even when null is
        // returned below.
        design = (DataFlowDesign)obj;
        // A design not selected for save produces no document: the method returns null and leaves
        // every dirty flag untouched.
        if(design.getAppView().isSelectedForSave(obj))

        {
	        Document doc = createDocument("design");
	
	        Element elem = doc.getDocumentElement();
	        // The same encoded object id is used by getFilenameFor, so the root id and the file
	        // name agree.
	        elem.setAttribute("id", StringUtilities.encodeAttributeValue(design.getObjectID()));
	        elem.setAttribute("top_level_dfd_design",String.valueOf(design.isTopLevel()));
	        
	        // Each section is attached to the root before it is filled, so the output order is
	        // always ref, synonyms_for_globals, view_flows, whatever each handler adds.
	        Element refSection = doc.createElement("ref");
	        elem.appendChild(refSection);
	        
	        Element synSection = doc.createElement("synonyms_for_globals");
	        elem.appendChild(synSection);
	
	        Element viewSection = doc.createElement("view_flows");
	        elem.appendChild(viewSection);
	        
	        DesignObject dobj = null;
	        // Every storable object is passed to handleDesignObject in the collection's iteration
	        // order, so it may be written and is then referenced in the ref section.
	        for (Iterator iter = ((Collection) design.getStorableDesignObjects())
	                .iterator(); iter.hasNext();)
	        {
	        	dobj = (DesignObject) iter.next();	
	        	handleDesignObject(refSection, dobj);
	        }
	
	        handleSynonymsForGlobals(design, synSection);
	        
	        handleFlows(design, viewSection);
	

	        // Display properties of the main view are appended after the three sections and so
	        // follow them among the root's children.
	        appendDisplayProperties(elem, design.getMainView());
	        // Write out the documents associated with the design
	        appendDocumentsInfo(doc, elem, design);
	        // Write out the responsible parties associated with the design
	        appendPartiesInfo(doc, elem, design);
            // Write out the diagram views of the design
	        appendDiagramViews(doc, elem, design);

	        // The dirty flags of the design, its main view and its main placeholder are cleared
	        // only once the whole DOM is built, so an exception earlier leaves them set.
	        design.setDirty(false);
	        design.getMainView().setDirty(false);
	        design.getMainDPVPlaceHolder().setDirty(false);
	        return doc;
        }
		return null;
    }

    
	private void appendDocumentsInfo(Document doc, Element elem,
			DataFlowDesign design)
	{
		// Each document is referenced by its encoded object id inside a documents element,
		// numbered from 1 by appendObjects.
		appendObjects(elem,
			  		design.getDocuments().toArray(),
			  		"documents");
		
	}

	private void appendPartiesInfo(Document doc, Element elem,
			DataFlowDesign design)
	{
		// Responsible parties are referenced the same way, under a parties element.
		appendObjects(elem,
				design.getResponsibleParties().toArray(),
				"parties");
		
	}

	/**
	 * Generic to append DesignObjects representation
	 * @param parent Parent Element to map objects to
	 * @param objects array of objects to map
	 * @param tag tag name
	 */
	protected void appendObjects(Element parent, Object[] objects, String tag) {
		// A TreeMap sorts keys as strings, so with eleven objects the parameters come out as 1,
		// 10, 11, 2, ... 9 rather than numerically; each number still gives the object's position
		// in the input array.
		Map values = new TreeMap();
		for (int i = 0; i < objects.length; i++) {
			// Every element must be a DesignObject; anything else fails this cast with a
			// ClassCastException.
			DesignObject o = (DesignObject) objects[i];
			values.put(String.valueOf(i + 1), StringUtilities.encodeAttributeValue(o.getObjectID()));
		}
		appendProperties(parent, tag, values);
	}
	
	
	/**
	 * Builds one container element named by tag, with one parameter child per map entry filled by
	 * appendProperty; entries follow the map's key order.
	 */
	@Override
	protected void appendProperties(Element parent, String tag, Map values)
	{
		Document doc = parent.getOwnerDocument();
		
		// Parent tag of the list of properties <propname>
		
		Element elem = doc.createElement(tag);

		// Keys are copied into an array and each key and value is cast to String, so a map with
		// other types fails here.
		Object keys[] = values.keySet().toArray();
		
		for (int i = 0; i < keys.length; i++)
		{
			String key = (String) keys[i];
			// The skip test below ignores case, so any capitalization of the dialog-visibility key
			// is dropped.
			String value = (String) values.get(key);
			// the dialog visibility property is not persisted
			if(!key.equalsIgnoreCase("object.property.auto.DialogVisible"))
			{
				Element e = parent.getOwnerDocument().createElement(
						"parameter");
				elem.appendChild(e);
				appendProperty(e, key, value);
			}
		}	
		// The container is appended even when the map was empty or every entry was skipped,
		// leaving an element with no parameter children.
		parent.appendChild(elem);
	}
	

	/**
	 * Writing the child object and referencing it are independent: the reference at the end is
	 * appended even when the write was skipped, so unchanged objects and database-loaded models
	 * are still listed.
	 */
	private void handleDesignObject(Element refSection,
			DesignObject dobj)
	{
		// Do not call for writing when data is loaded from XML repository
		if(!getPersistenceManager().isXML_FromDataBase()) 
		{
	        // Conditional save: Only save dirty objects
	        if (getPersistenceManager().isCheckDirty())
	        {
	            if (dobj.isDirty()) 
	            {
	                getPersistenceManager().write(dobj);
	            }
	        } 
	        else 
	        {
	            getPersistenceManager().write(dobj);
	        }
		}
        appendReferencedObjectElement(refSection, dobj);	
	}
	

	/**
	 * Builds one objectid entry: role contains when the object belongs to this design, uses
	 * otherwise, plus its encoded type name and id.
	 */
	private void appendReferencedObjectElement(Element refSection,
			DesignObject obj)
	{
		// A note with no view on the stored design's main view is left out of the ref section
		// entirely.
		if (obj instanceof Note)
		{
			Note note = (Note) obj;
			if (note.getFirstViewForDPV(design.getMainView()) == null)
				return;
		}

		Document doc = (Document) refSection.getOwnerDocument();
		Element elem = doc.createElement("objectid");
		elem.setAttribute("role", obj.belongsToDesign() ? "contains" : "uses");
		elem.setAttribute("type", StringUtilities.encodeAttributeValue(obj.getObjectTypeName()));
		elem.setAttribute("oid", StringUtilities.encodeAttributeValue(obj.getObjectID()));
		// Only processes get a process_number, and it is looked up through the design held in the
		// field rather than read from the object.
		if (obj instanceof oracle.dbtools.crest.model.design.process.Process)
		{
			oracle.dbtools.crest.model.design.process.Process proc = (oracle.dbtools.crest.model.design.process.Process) obj;
			elem.setAttribute("process_number", String.valueOf(design
					.getProcessNumber(proc)));
		}
		appendGraphicalInfo(elem, obj);
		refSection.appendChild(elem);
	}


	/**
	 * Append the graphical information to an existing element. This method
	 * appends the graphical properties the application view holds for the
	 * design object.
	 * 
	 * 
	 * @param elem
	 *            the element to modify
	 * @param obj
	 *            the DesignObject which contains view information
	 */
	public void appendGraphicalInfo(Element elem, DesignObject obj) {
        // The view is reached through the object's own design; when it is null no graphical
        // element is added at all.
        View view = obj.getDesign().getAppView();
        if (view != null) {
            Document doc = elem.getOwnerDocument();
            Element graphics = doc.createElement("graphical");
            // name value pair for parameters
            Map props = view.getGraphicalPropsFor(obj);
            // Each key and value is cast to String, and parameters follow the map's own iteration
            // order.
            Iterator keys = props.keySet().iterator();
            Element e = null;
            Object key = null;
            while (keys.hasNext()) {
                e = doc.createElement("parameter");
                graphics.appendChild(e);
                key = keys.next();
                e.setAttribute("name", (String) key);
                e.setAttribute("value", (String) props.get(key));
            }
            elem.appendChild(graphics);
        }
	}

	@Override
	public String getFilenameFor(Object obj) {
		// The file name is the encoded object id, the same value writeDocument puts in the root id
		// attribute.
		DataFlowDesign design = (DataFlowDesign) obj;
		return StringUtilities.encodeAttributeValue(design.getObjectID());
	}

	@Override
	public String getRelativePath()
	{
		// Depends on writeDocument having stored a design; before that, or when it has no
		// application view, the bare folder is returned.
		if(design==null || design.getAppView()==null)
			return "pm/dflows";
		
		String designName = design.getAppView().getDesignName();
		
		StringBuffer sb = new StringBuffer();
		// For a design named Sales this gives /Sales/pm/dflows; unlike the other process writers
		// here, the path starts with a slash.
		sb.append('/').append(designName).append('/').append("pm/dflows");
		
	    return(sb.toString());
	}


    /**
	 * 
	 * @param dfDesign
	 * @param viewSection
	 *            The section of the xml file for view_flows, around objectIDs
	 */
	public void handleFlows(DataFlowDesign dfDesign,
			Element viewSection) 
	{
		// Without an application view no flows are written and the view_flows section stays empty.
		if (dfDesign.getAppView() != null)
		{
			DesignPartView dpv = dfDesign.getMainView();
			for (Iterator iter = dfDesign.getFlowSet().iterator(); iter.hasNext();) 
			{
				Flow flow = (Flow) iter.next();
				// Both ends are resolved against the main view only; a flow with at least one end
				// shown there is kept even if the other end is missing.
				oracle.dbtools.crest.swingui.TopView src = flow.getSourceTV(dpv);
				oracle.dbtools.crest.swingui.TopView tgt = flow.getTargetTV(dpv);
				// Only add it if it is present in the current view
				if (src != null || tgt != null)
					appendFlowObjectElement(dfDesign, viewSection, flow);
			}
		}
	}

	public void handleSynonymsForGlobals(DataFlowDesign dfDesign,
			Element synSection) 
	{
		// Without an application view the synonyms section stays empty.
		if (dfDesign.getAppView() != null)
		{
			// Agents, stores and external processes
			List nodes = new ArrayList();
			dfDesign.getAgents().addAllElementsTo(nodes);
			dfDesign.getStores().addAllElementsTo(nodes);
			dfDesign.getExtProcesses().addAllElementsTo(nodes);
			DesignObjectPlaceHolder dopl = null;
			DesignPartView dpv = dfDesign.getMainView();
			AbstractProcessObject adobj = null;
			for (Iterator iter = nodes.iterator(); iter.hasNext();) 
			{	
				dopl = (DesignObjectPlaceHolder) iter.next();	
				adobj = (AbstractProcessObject) dopl.getDesignObject();				
				appendSynonymForGlobalElement(synSection, adobj, dpv);
			}
		}
		
	}

	private void appendSynonymForGlobalElement(Element synSection,
			AbstractProcessObject obj, DesignPartView dpv) 
	{
		Document doc = (Document) synSection.getOwnerDocument();
		// Only the first view on the main view is written; each object needs at least one view
		// there, because get(0) throws on an empty list.
		TopView topview = (TopView) obj.getViewsForDPV(dpv).get(0);
		Element elem = doc.createElement("objectid");
		elem.setAttribute("role", (obj.belongsToDesign()) ? "contains" : "uses");
		elem.setAttribute("type", StringUtilities.encodeAttributeValue(obj.getObjectTypeName()));
		elem.setAttribute("oid", StringUtilities.encodeAttributeValue(obj.getObjectID()));
		appendGraphicalInfo(elem, obj, topview);
		synSection.appendChild(elem);	
	}
	
	/**
	 * Unlike the two-argument overload, the props come from the given top view rather than from
	 * the object, and the viewtype value is copied onto the graphical element itself and also kept
	 * as a parameter.
	 */
	public void appendGraphicalInfo(Element elem, DesignObject obj, TopView view) {
        View dpv = obj.getDesign().getAppView();
        if (dpv != null) {
            Document doc = elem.getOwnerDocument();
            Element graphics = doc.createElement("graphical");
            // name value pair for parameters
            Map props = dpv.getGraphicalPropsFor(view);
            graphics.setAttribute("viewtype", (String)props.get("viewtype"));
            Iterator keys = props.keySet().iterator();
            Element e = null;
            Object key = null;
            while (keys.hasNext()) {
                e = doc.createElement("parameter");
                graphics.appendChild(e);
                key = keys.next();
                e.setAttribute("name", (String) key);
                e.setAttribute("value", (String) props.get(key));
            }
            elem.appendChild(graphics);
        }

	}
	
	/**
	 * Writes one objectid entry with role represents for a flow, carrying its endpoint view ids,
	 * bend points, label box and colour settings, all taken from the main view.
	 */
	private void appendFlowObjectElement(DataFlowDesign dfDesign, Element viewSection,
			Flow flow) {
		Document doc = (Document) viewSection.getOwnerDocument();
		DesignPartView dpv = dfDesign.getMainView();
		// tvf is null when the flow has no view on the main view; the points element is then
		// written empty, and labels and graphical are omitted.
		TVFlow tvf = (TVFlow) flow.getViewFor(dpv);

		Element elem = doc.createElement("objectid");
		elem.setAttribute("role", "represents");
		elem.setAttribute("type", flow.getObjectTypeName());
		elem.setAttribute("oid", StringUtilities.encodeAttributeValue(flow.getObjectID()));
		// A missing end is written as the literal string null instead of leaving the attribute
		// out.
		String src = (flow.getSourceTV(dpv)!=null ? flow.getSourceTV(dpv).getViewID() :"null");
		elem.setAttribute("viewid_source", src);
		String tgt = (flow.getTargetTV(dpv)!=null ? flow.getTargetTV(dpv).getViewID() :"null");
		elem.setAttribute("viewid_target", tgt);

		Element pointElem = doc.createElement("points");

		if (tvf != null)
		{
			// A live cell view supplies the current edge geometry; otherwise the points stored on
			// the flow view are used.
			if(tvf.getCellView() != null)
			{
				DefaultEdge de = (DefaultEdge) tvf.getCellView().getCell();
				EdgeView ev = (EdgeView) de.getCellView();				
				List l = ev.getPoints();
				
				for (int i = 0; i < l.size(); i++) 
				{
					Object o = l.get(i);
					Point2D p = null;
					// A port entry is replaced by its point, any other entry is cast straight to
					// Point2D, and null points are skipped.
					if(o instanceof PortView)
					{
						p = ((PortView)o).getPoint();
					}
					else
					{
						p = (Point2D) l.get(i);
					}

					if(p != null)
					{
						Element elem2 = doc.createElement("point");
						elem2
								.setAttribute("x_coordinate", Double
										.toString(p.getX()));
						elem2
								.setAttribute("y_coordinate", Double
										.toString(p.getY()));
						pointElem.appendChild(elem2);
					}
				}
			}
			else
			{
				// Same conversion as the live-edge branch, applied to the stored edge points.
				List l = tvf.getEdgePoints();
				
				for (int i = 0; i < l.size(); i++) 
				{
					Object o = l.get(i);
					Point2D p = null;
					if(o instanceof PortView)
					{
						p = ((PortView)o).getPoint();
					}
					else
					{
						p = (Point2D) l.get(i);
					}

					if(p != null)
					{
						Element elem2 = doc.createElement("point");
						elem2
								.setAttribute("x_coordinate", Double
										.toString(p.getX()));
						elem2
								.setAttribute("y_coordinate", Double
										.toString(p.getY()));
						pointElem.appendChild(elem2);
					}
				}				
			}
		}
		elem.appendChild(pointElem);

		if (tvf != null)
		{
			// Labels are only written when a cell view exists, so a flow saved from stored points
			// has no labels element.
			if(tvf.getCellView() != null)
			{
				// labels
				Element labels = doc.createElement("labels");
				Element mainlabel = doc.createElement("main_label");
				mainlabel.setAttribute("x_coordinate", Double.toString(tvf.getLabelBounds().getX()));
				mainlabel.setAttribute("y_coordinate", Double.toString(tvf.getLabelBounds().getY()));
				mainlabel.setAttribute("width", Double.toString(tvf.getLabelBounds().getWidth()));
				mainlabel.setAttribute("height", Double.toString(tvf.getLabelBounds().getHeight()));
				labels.appendChild(mainlabel);

				// Colour and fonts come from label index 1 and are attached to the main label only
				// when that label exists.
				Label label = tvf.getLabel(1);

				if (label != null) 
				{
					appendDesignObjectColor(mainlabel, label);
					appendDesignObjectFonts(mainlabel, label);
				}
				elem.appendChild(labels);
			}
			
			// colours
			
			Element graphics = doc.createElement("graphical");
			
			// Use of default colour or not
			Element e = elem.getOwnerDocument().createElement("parameter");
			graphics.appendChild(e);
			e.setAttribute("name", "use_default_color");
			e.setAttribute("value", Boolean.toString(tvf.useDefaultColor()));

			// Colour and width are written only for a non-default colour; with the default,
			// graphical holds just use_default_color.
			if (!tvf.useDefaultColor())
			{
				e = elem.getOwnerDocument().createElement("parameter");
				graphics.appendChild(e);
				e.setAttribute("name", "color");
				// getRGB packs alpha into the top byte, so opaque red is written as -65536; a
				// missing background colour gives the string null.
				e.setAttribute("value", tvf.getBackgroundColor() != null ? Integer
						.toString(tvf.getBackgroundColor().getRGB()) : "null");
				// line width
				e = elem.getOwnerDocument().createElement("parameter");
				graphics.appendChild(e);
				e.setAttribute("name", "width");
				e.setAttribute("value", Integer.toString(tvf.getLineWidth()));
			}

			elem.appendChild(graphics);
		}
		// The entry is appended to view_flows only after all its children are built.
		viewSection.appendChild(elem);
		
	}
	
}
