/*
 * Turns a TransformationTask into an XML document rooted at "design", and gives the file name and
 * folder path for that document. writeDocument stores the task in the design field, which the
 * source, target and reference helpers and getRelativePath then read. It builds the parameter
 * blocks, store lists, object references, synonyms for global stores and flow views, then display
 * properties and diagram views. While it gathers references it may write each storable object
 * through the persistence manager. After a complete build it clears the task's dirty flag.
 */
package oracle.dbtools.crest.model.persistence.xml.process;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.View;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectPlaceHolder;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.Label;
import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.model.design.process.AbstractProcessObject;
import oracle.dbtools.crest.model.design.process.Flow;
import oracle.dbtools.crest.model.design.process.InOutParams;
import oracle.dbtools.crest.model.design.process.ParameterObject;
import oracle.dbtools.crest.model.design.process.TransformationTask;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractXMLWriter;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.graph.EdgeView;
import oracle.dbtools.crest.swingui.diagram.graph.PortView;
import oracle.dbtools.crest.swingui.process.TVFlow;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WXMLTransformationTask extends AbstractXMLWriter {
	/**
	 * Set by canWrite or writeDocument; helpers that read it need one of those to have run first.
	 */
	private TransformationTask design = null;
	
	public WXMLTransformationTask(XMLPersistenceManager xmlPM) {
		super(xmlPM);
	}

	@Override
	public boolean canWrite(Object designObject) {
		boolean ret = designObject instanceof TransformationTask;
		if (ret)
			design = (TransformationTask)designObject;
		return ret;
	}

	@Override
	public Document writeDocument(Object designObject) {
		// Assigned first because appendSources, appendTargets and appendReferencedObjectElement
		// read the field, not the argument.
		design = (TransformationTask)designObject;
		// An unselected task gives a null document, and its dirty flag stays as it was.
		if (!design.getAppView().isSelectedForSave(designObject)) {
			return null;
		}
		final Document designDoc = createDocument("design");
		final Element   rootElem = designDoc.getDocumentElement();
		rootElem.setAttribute("id", StringUtilities.encodeAttributeValue(design.getObjectID()));
		if (design.getMainView() != null)
			rootElem.setAttribute("main_view_id", design.getMainView().getDPVId());
		else
			rootElem.setAttribute("main_view_id", "null");
		// Child elements are appended empty in a fixed order (input_parameters, output_parameters,
		// ref, source_stores, target_stores, synonyms_for_globals, view_flows) and filled later,
		// so the document order does not depend on the order they are filled.
		final Element inParamsElem = designDoc.createElement("input_parameters");
		final Element outParamsElem = designDoc.createElement("output_parameters");
		rootElem.appendChild(inParamsElem);
		rootElem.appendChild(outParamsElem);
		appendParameterElement(inParamsElem, design.getInputParamsObject());
		appendParameterElement(outParamsElem, design.getOutputParamsObject());
		final Element refElem = designDoc.createElement("ref");
		rootElem.appendChild(refElem);
        appendSources(designDoc, rootElem);
        appendTargets(designDoc, rootElem);
        final Element synonymsElem = designDoc.createElement("synonyms_for_globals");
        rootElem.appendChild(synonymsElem);
        final Element flowsElem = designDoc.createElement("view_flows");
        rootElem.appendChild(flowsElem);
        Iterator it = null;
        // Every storable object may be written to its own file before it is referenced under ref.
        for (it = design.getStorableDesignObjects().iterator(); it.hasNext();) {
        	handleDesignObject(refElem, (DesignObject)it.next());
        }
        handleSynonymsForGlobals(design, synonymsElem);
        handleFlows(design, flowsElem);
        appendDisplayProperties(rootElem, design.getMainView());
		appendDiagramViews(designDoc, rootElem, design);
		// Cleared only after every part of the document has been built.
		design.setDirty(false);	
		return designDoc;
	}
	
    /**
     * Joins the encoded source IDs with ", ", e.g. sources A, B, C give "A, B, C"; no sources give
     * an empty id attribute.
     */
    private void appendSources(final Document doc, final Element parentNode) {
    	final Element sourcesElem = doc.createElement("source_stores");
    	final Iterator it = design.getSources().iterator();
    	boolean first = true;
    	final StringBuffer sb = new StringBuffer();
    	while (it.hasNext()) {
    		// The first flag keeps a separator out of the front of the list.
    		if (!first) 
    			sb.append(", ");
    		else
    			first = false;
    		final DesignObject obj = (DesignObject)it.next();
    		sb.append(StringUtilities.encodeAttributeValue(obj.getObjectID()));
    	}
    	sourcesElem.setAttribute("id", sb.toString());
    	parentNode.appendChild(sourcesElem);
    }

    /**
     * Same joining as appendSources, applied to the task's targets.
     */
    private void appendTargets(final Document doc, final Element parentNode) {
    	final Element targetsElem = doc.createElement("target_stores");
    	final Iterator it = design.getTargets().iterator();
    	boolean first = true;
    	final StringBuffer sb = new StringBuffer();
    	while (it.hasNext()) {
    		if (!first) 
    			sb.append(", ");
    		else
    			first = false;
    		final DesignObject obj = (DesignObject)it.next();
    		sb.append(StringUtilities.encodeAttributeValue(obj.getObjectID()));
    	}
    	targetsElem.setAttribute("id", sb.toString());
    	parentNode.appendChild(targetsElem);
    }
    
    private void handleDesignObject(Element refElem, DesignObject designObject) {
    	// When the XML comes from the database, nothing is written here. Otherwise, with dirty
    	// checking on, only dirty objects are written, and with it off, every object is. The
    	// reference element is added in all three cases.
    	if (!getPersistenceManager().isXML_FromDataBase()) {
    		if (getPersistenceManager().isCheckDirty()) {
    			if (designObject.isDirty()) {
    				getPersistenceManager().write(designObject);
    			}
    		} else {
    			getPersistenceManager().write(designObject);
    		}
    	}
    	appendReferencedObjectElement(refElem, designObject);
    }
    
	private void appendReferencedObjectElement(Element refElem, DesignObject designObject) {
		// A note with no view on the main diagram gets no reference element at all.
		if (designObject instanceof Note && designObject.getFirstViewForDPV(design.getMainView()) == null)
			return;
		final Element objectIDElem = refElem.getOwnerDocument().createElement("objectid");
		// The role is "contains" for objects that belong to the design and "uses" for those that
		// do not.
		objectIDElem.setAttribute("role", designObject.belongsToDesign() ? "contains" : "uses");
		objectIDElem.setAttribute("type", StringUtilities.encodeAttributeValue(designObject.getObjectTypeName()));
		objectIDElem.setAttribute("oid", StringUtilities.encodeAttributeValue(designObject.getObjectID()));
		appendGraphicalInfo(objectIDElem, designObject);
		refElem.appendChild(objectIDElem);
	}
	
	/**
	 * Adds one parameter element per key of the object's graphical property map, casting each
	 * value to String. If the object's design has no app view, no graphical element is added.
	 */
	public void appendGraphicalInfo(Element parentElem, DesignObject dobj) {
        final View view = dobj.getDesign().getAppView();
        if (view != null) {
        	final Element graphicalElem = parentElem.getOwnerDocument().createElement("graphical");
    		final Map gprops = view.getGraphicalPropsFor(dobj);
    		final Iterator it = gprops.keySet().iterator();
    		while (it.hasNext()) {
    			final Element paramElem = parentElem.getOwnerDocument().createElement("parameter");
    			graphicalElem.appendChild(paramElem);
    			final String name = (String)it.next();
    			paramElem.setAttribute("name", name);
    			paramElem.setAttribute("value", (String)gprops.get(name));
            }
    		parentElem.appendChild(graphicalElem);
        }
	}
    
	/**
	 * The file name is the design part's path ID string, so the argument must be a DesignPart.
	 */
	@Override
	public String getFilenameFor(Object individual) {
		return ((DesignPart)individual).getPathIDString();
	}
	
	@Override
	public String getRelativePath() {
		// For design name D and package ID P this yields "D/pm/tp/P'/" with P' encoded. With no
		// task or no app view it falls back to "pm/tp/tasks/".
		if (design != null && design.getAppView() != null) {
			final String designName = design.getAppView().getDesignName();
			final StringBuffer sb = new StringBuffer();
			sb.append(designName).append('/').append("pm/tp").append('/').append(StringUtilities.encodeAttributeValue(design.getTransformationPackage().getObjectID())).append('/');
			return sb.toString();
		} else
			return "pm/tp/tasks/";
	}
           
    /**
     * A flow is written only when its source or its target has a view on the main diagram. With no
     * app view, no flows are written.
     */
    public void handleFlows(TransformationTask design, Element parentElem) {
    	if (design.getAppView() != null) {
    		final DesignPartView dpv = design.getMainView();
    		for (Iterator it = design.getFlowSet().iterator(); it.hasNext();) {
    			final Flow flow = (Flow)it.next();
    			if (flow.getSourceTV(dpv) != null || flow.getTargetTV(dpv) != null)
    				appendFlowObjectElement(design, parentElem, flow);
    		}
    	}
    }
    
    public void handleSynonymsForGlobals(TransformationTask design, Element parentElem) {
    	if (design.getAppView() != null) {
    		final List globals = new ArrayList();
    		// Each entry is a placeholder; the process object it wraps is what gets written.
    		design.getStores().addAllElementsTo(globals);
    		final DesignPartView dpv = design.getMainView();
    		for (Iterator it = globals.iterator(); it.hasNext();) {
    			final DesignObjectPlaceHolder obj = (DesignObjectPlaceHolder)it.next();
    			appendSynonymForGlobalElement(parentElem, (AbstractProcessObject)obj.getDesignObject(), dpv);
    		}
    	}
    }
    
    private void appendSynonymForGlobalElement(Element parentElem, AbstractProcessObject dobj, DesignPartView dpv) {
		final Document doc = parentElem.getOwnerDocument();
		// Takes the first of the object's views on the main diagram; its graphical properties are
		// written, not those of the object.
		final TopView topView = (TopView)dobj.getViewsForDPV(dpv).get(0);
		final Element objectIDElem = doc.createElement("objectid"); // No I18N
		objectIDElem.setAttribute("role", dobj.belongsToDesign() ? "contains" : "uses");
		objectIDElem.setAttribute("type", StringUtilities.encodeAttributeValue(dobj.getObjectTypeName()));
		objectIDElem.setAttribute("oid", StringUtilities.encodeAttributeValue(dobj.getObjectID()));
		appendGraphicalInfo(objectIDElem, dobj, topView);
		parentElem.appendChild(objectIDElem);
    }
    
	/**
	 * Differs from the two-argument form only in asking the app view for the properties of the
	 * given TopView rather than of the design object.
	 */
	public void appendGraphicalInfo(Element parentElem, DesignObject dobj, TopView view_) {
        final View view = dobj.getDesign().getAppView();
        if (view != null) {
        	final Element graphicalElem = parentElem.getOwnerDocument().createElement("graphical");
    		final Map gprops = view.getGraphicalPropsFor(view_);
    		final Iterator it = gprops.keySet().iterator();
    		while (it.hasNext()) {
    			final Element paramElem = parentElem.getOwnerDocument().createElement("parameter");
    			graphicalElem.appendChild(paramElem);
    			final String name = (String)it.next();
    			paramElem.setAttribute("name", name);
    			paramElem.setAttribute("value", (String)gprops.get(name));
            }
    		parentElem.appendChild(graphicalElem);
        }
	}
    
	private void appendFlowObjectElement(TransformationTask design, Element parentElem, Flow flow) {
		final Document doc = parentElem.getOwnerDocument();
		final DesignPartView dpv = design.getMainView();
		final TVFlow tvf = (TVFlow)flow.getViewFor(dpv);
		final Element flowObjectElem = doc.createElement("objectid"); // No I18N
		flowObjectElem.setAttribute("role", "represents");
		flowObjectElem.setAttribute("type", StringUtilities.encodeAttributeValue(flow.getObjectTypeName()));
		flowObjectElem.setAttribute("oid", StringUtilities.encodeAttributeValue(flow.getObjectID()));
		// Each end records the view ID on the main diagram, or "null" when that end has no view
		// there.
		flowObjectElem.setAttribute("viewid_source", flow.getSourceTV(dpv) != null ? flow.getSourceTV(dpv).getViewID() : "null");
		flowObjectElem.setAttribute("viewid_target", flow.getTargetTV(dpv) != null ? flow.getTargetTV(dpv).getViewID() : "null");
		final Element pointsElem = doc.createElement("points"); // No I18N
		if (tvf != null) {
			// Without a live edge view the stored edge points are used.
			final List points = tvf.getActualPoints();
			for (int i = 0; i < points.size(); i++) {
				// The point list can hold port views and plain points. A port contributes its own
				// point, and null points are skipped.
				Point2D point = (points.get(i) instanceof PortView) ? ((PortView)points.get(i)).getPoint() : (Point2D)points.get(i);
				if (point != null) {
					final Element pointElem = doc.createElement("point"); // No I18N
					pointElem.setAttribute("x_coordinate", Double.toString(point.getX()));
					pointElem.setAttribute("y_coordinate", Double.toString(point.getY()));
					pointsElem.appendChild(pointElem);
				}
			}
		}
		// The points element is added even when the flow has no view, in which case it stays
		// empty.
		flowObjectElem.appendChild(pointsElem);
		if (tvf != null) {
			// Label bounds are written only when the flow view has a cell view.
			if ((EdgeView)tvf.getCellView() != null) {
				final Element labelsElem = doc.createElement("labels"); // No I18N
				final Element labelElem = doc.createElement("main_label"); // No I18N
				labelElem.setAttribute("x_coordinate", Double.toString(tvf.getLabelBounds().getX()));
				labelElem.setAttribute("y_coordinate", Double.toString(tvf.getLabelBounds().getY()));
				labelElem.setAttribute("width", Double.toString(tvf.getLabelBounds().getWidth()));
				labelElem.setAttribute("height", Double.toString(tvf.getLabelBounds().getHeight()));
				labelsElem.appendChild(labelElem);
				final Label l = tvf.getLabel(1);
				// Color and fonts are added only when the label at index 1 exists.
				if (l != null) {
					appendDesignObjectColor(labelElem, l);
					appendDesignObjectFonts(labelElem, l);
				}
				flowObjectElem.appendChild(labelsElem);
			}
			// use_default_color is always written for a flow view. Color and width are added only
			// when the default is off, with the color as its RGB integer or "null".
			final Element graphicalElem = doc.createElement("graphical"); // No I18N
    		final Element ucdtag = flowObjectElem.getOwnerDocument().createElement("parameter");
			graphicalElem.appendChild(ucdtag);
			ucdtag.setAttribute("name", "use_default_color");
			ucdtag.setAttribute("value", Boolean.toString(tvf.useDefaultColor()));
			if (!tvf.useDefaultColor()) {
				final Element colortag = flowObjectElem.getOwnerDocument().createElement("parameter");
				graphicalElem.appendChild(colortag);
				colortag.setAttribute("name", "color");
				colortag.setAttribute("value", tvf.getBackgroundColor() != null ? Integer.toString(tvf.getBackgroundColor().getRGB()) : "null");
				final Element widthtag = flowObjectElem.getOwnerDocument().createElement("parameter");
				graphicalElem.appendChild(widthtag);
				widthtag.setAttribute("name", "width");
				widthtag.setAttribute("value", Integer.toString(tvf.getLineWidth()));
			}
			flowObjectElem.appendChild(graphicalElem);
		}
		parentElem.appendChild(flowObjectElem);
	}
	
	private void appendParameterElement(Element parentElem, DesignObject params) {
		final Document doc = parentElem.getOwnerDocument();
		// The object must be an InOutParams. The comment is encoded before it goes into its text
		// node, but the notes go in as they are.
		final InOutParams indetails = (InOutParams)params;
		parentElem.setAttribute("parameters_multiplicity", indetails.getParametersMultiplicity());
		final Element commentElem = doc.createElement("comment");
		commentElem.appendChild(doc.createTextNode(StringUtilities.encodeAttributeValue(params.getComment())));
		parentElem.appendChild(commentElem);
		final Element notesElem = doc.createElement("notes"); // No I18N
		notesElem.appendChild(doc.createTextNode(params.getNotes()));
		parentElem.appendChild(notesElem);
		appendDesignObjectColor(parentElem, params);
		appendDesignObjectFonts(parentElem, params);
		// Each parameter adds one inout_parameter element after the color and font information and
		// before the graphical element.
		for (ParameterObject cc : (List<ParameterObject>)indetails.getParams()) {
			appendParamInfo(parentElem, cc);
		}
		appendGraphicalInfo(parentElem, params);
	}
    
	/**
	 * Records the parameter's encoded ID and name, and the name of its logical datatype.
	 */
	public void appendParamInfo(Element parentElem, ParameterObject param) {
		final Element paramElem = parentElem.getOwnerDocument().createElement("inout_parameter"); // No I18N
		paramElem.setAttribute("oid", StringUtilities.encodeAttributeValue(param.getObjectID()));
		paramElem.setAttribute("name", StringUtilities.encodeAttributeValue(param.getName()));
		paramElem.setAttribute("dttype", StringUtilities.encodeAttributeValue(param.getLogicalDatatype().getName())); // No I18N
		parentElem.appendChild(paramElem);
	}
}
