/*
 * Turns model objects into XML DOM documents and stores them through the shared persistence
 * manager, with writers linked in a chain where each one either handles an object or passes it on
 * to its successor. handleWrite finds the handling writer via getWriterFor, then write asks the
 * subclass for the document through writeDocument and hands it to storeDocument together with the
 * subclass's relative path and file name, afterwards recording the file path and clearing the
 * dirty flag on model objects. Subclasses supply canWrite, writeDocument and getFilenameFor, and
 * the chain is wired with setSuccessor. The protected helpers build shared fragments: displays of
 * design part views, connectors with bend points and labels, diagram views, sub-views, naming
 * options, colors, fonts and created/changed records.
 */
package oracle.dbtools.crest.model.persistence.xml;

import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.NamingOptionsHolder;
import oracle.dbtools.crest.model.ObjectChange;
import oracle.dbtools.crest.model.View;
import oracle.dbtools.crest.model.design.ConnectionInterface;
import oracle.dbtools.crest.model.design.DLDomains;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.DiagramView;
import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.FontObject;
import oracle.dbtools.crest.model.design.Label;
import oracle.dbtools.crest.model.design.RLDomains;
import oracle.dbtools.crest.model.design.datatypes.DTReference;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TVConnector;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.graph.EdgeView;
import oracle.dbtools.crest.swingui.diagram.graph.PortView;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This is the handler for objects to persist. Depends on {@link XMLPersistenceManager} to store the result on a place
 */
public abstract class AbstractXMLWriter extends AbstractXMLHandler {

	/**
	 * Instance of next object for writing the current object, passing down chain
	 * of responsibility
	 */
	private AbstractXMLWriter successor;

	/**
	 * One logger shared by every writer; it reports failed saves in write and objects that no
	 * writer in the chain accepts.
	 */
	private static final Logger LOGGER = new Logger(AbstractXMLWriter.class);

	/**
	 * The persistence manager kept by the base handler later supplies storage, the design location
	 * and the application view that write consults.
	 */
	public AbstractXMLWriter(XMLPersistenceManager persistenceManager) {
		super(persistenceManager);
	}

	/**
	 * Can write the specified object
	 */
	public abstract boolean canWrite(Object aObject);

	/**
	 * Writers never read, so this always returns false.
	 */
	public final boolean canRead(String anId) {
		// Final, so no subclass can make a writer answer a read lookup.
		return false;
	}

	/**
	 * Write the specified object to the storage.
	 */
	public boolean write(Object aObject) {
		// Any exception from building, storing or updating the object lands in the catch below,
		// which makes the method return false.
		try {

			// A null document means this writer has nothing to store; storage and the flag updates
			// are skipped, yet the method still returns true.
			Document doc = writeDocument(aObject);
			if (doc != null) {
				// The writer passes itself as the handler, so the manager knows which writer
				// produced the document.
				getPersistenceManager().storeDocument(doc,
						getRelativePath(aObject), getFilenameFor(aObject),
						this);

				// Path and dirty flag are left untouched for operation 5
				if(getPersistenceManager().getAppView().getCurrentOperation() != 5) {

					// The path is only filled in while still null, so a later save never moves an
					// object that already has a file.
					if (aObject instanceof ModelIDObject) {
						ModelIDObject modelIDObject = (ModelIDObject) aObject;

						// Store id path in object
						if (modelIDObject.getFilePath() == null) {
							// For example, design location "/d", relative path "tables" and file
							// name "T1" give "/d/tables/T1.xml".
							modelIDObject.setFilePath(getPersistenceManager()
									.getDesignLocation()
									+ "/"
									+ getRelativePath(aObject)
									+ "/"
									+ getFilenameFor(aObject) + ".xml");
						}
					}
					// reset flag of this object ==> it is saved
					if (aObject instanceof ModelIDObject) {
						((ModelIDObject) aObject).setDirty(false);
					}
				}
			}
			// Reached both after a stored document and after a null one.
			return true;
		} catch (Exception ex) {
			// The failure is recorded on the shared manager so it remains visible after this call,
			// whose boolean result a caller may ignore.
			getPersistenceManager().setSaveFailed(true);
			ex.printStackTrace();
			LOGGER.error("Unable to save object: " + aObject, ex);
		}
		return false;
	}

	/**
	 * Build the document for specified object and return it as a pretty
	 * printed string.
	 */
	public String getDocumentAsString(Object aObject) {
		// Builds a fresh document on every call and neither stores it nor touches the object's
		// path or dirty flag.
		Document doc = writeDocument(aObject);
		StringBuffer buffer = new StringBuffer();
		return prettyPrint(doc, buffer);
	}

	/**
	 * Gives the same document write would store, without storing it or changing object state.
	 */
	public Document getDocument(Object aObject) {
		return writeDocument(aObject);
	}

	/**
	 * Write out the specified object using chain of responsibility. The handler
	 * can write the specified object is responsible for the write out, all
	 * others in chain try to write it.
	 */
	public final boolean handleWrite(Object aObject) {
		// find handler for the object
		AbstractXMLWriter handler = getWriterFor(aObject);
		// Domain objects and objects no writer accepts both end here with false, without setting
		// the save-failed flag.
		if (handler != null) {
			return handler.write(aObject);
		} else {
			return false;
		}
	}

	/**
	 * Returns the writer in the chain that can write the specified object, or
	 * null if there is none.
	 */
	public AbstractXMLWriter getWriterFor(Object aObject) {

		// Domain objects are never written on their own.
		if (aObject instanceof RLDomains || aObject instanceof DLDomains ) {
			// Checked before canWrite, and again at each link as the search recurses, so no writer
			// in the chain is ever handed these objects.
			return null;
		}

		// If Current Writer can write the specified Object, then use that
		if (canWrite(aObject)) {
			// The first writer in chain order whose canWrite accepts wins, so the order of
			// setSuccessor links decides priority when several writers accept the same object.
			return this;
		}
		// Determine the handler for the specified object
		else {
			// Get Next Writer if available
			AbstractXMLWriter successor = getSuccessor();
			// The search recurses down the chain; only the last writer logs the miss.
			if (successor != null) {
				return successor.getWriterFor(aObject);
			} else {
				LOGGER.error("No writer for: " + aObject.getClass());
				return null;
			}
		}
	}

	/**
	 * Return the complete XML file as DOM document or null if not applicable.
	 */
	public abstract Document writeDocument(Object aObject);

	/**
	 * Return the filename the object should be stored in
	 */
	public abstract String getFilenameFor(Object aObject);

	/**
	 * Set successor
	 * 
	 * @param successor
	 */
	public void setSuccessor(AbstractXMLWriter successor) {
		// Replaces any existing successor, cutting off the writers that followed it; to append
		// without losing them, call this on getLast().
		this.successor = successor;
	}

	/**
	 * Get successor
	 */
	public AbstractXMLWriter getSuccessor() {
		return successor;
	}

	/**
	 * Traverse to last successor in the chain of responsibility.
	 * 
	 */
	public AbstractXMLWriter getLast() {
		// The chain must not loop back on itself, or this method and getWriterFor recurse without
		// end.
		if (getSuccessor() == null) {
			return this;
		} else {
			return getSuccessor().getLast();
		}
	}

	// ===================================================================================
	// Helper methods
	// ===================================================================================
	protected Element createElement(Element aParent, String aElement) {
		// The element is created in the parent's document and appended at once, so child order in
		// the output follows call order.
		Document aDoc = aParent.getOwnerDocument();
		Element elem = aDoc.createElement(aElement);
		aParent.appendChild(elem);
		return elem;
	}

	protected Element createParameterElement(Element aParent, String aName, String aValue){
		// Same name/value shape as the parameter elements inside "graphical".
		Element param = createElement(aParent, "parameter");
		param.setAttribute("name", aName);
		param.setAttribute("value", aValue);
		return param;

	}

	/**
	 * The text node must come from the element's own document, since DOM rejects nodes from
	 * another document.
	 */
	protected void appendTextNode(Element aElem, String aValue) {
		Document doc = aElem.getOwnerDocument();
		aElem.appendChild(doc.createTextNode(aValue));
	}

	protected void appendMainDisplay(Element parent, DesignPartView dpv) {
		// Only a master view produces a main_display; for any other view nothing is written.
		if (dpv.isMasterDPV()) {
			appendDisplay(parent, dpv);
		}
	}

	protected void appendSubordinateDisplays(Element parent, DesignPartView dpv) {
		// One subordinate_displays wrapper holds a subordinate_display per subordinate view, and
		// it is appended even when the list is empty.
		if (dpv.isMasterDPV()) {
			Document aDoc = parent.getOwnerDocument();
			Element aElem = aDoc.createElement("subordinate_displays");
			List<DesignPartView> viewList = dpv.getSubordinateViews();
			for (DesignPartView anotherDPV: viewList) {
				appendDisplay(aElem, anotherDPV);
			}
			parent.appendChild(aElem);
		}
	}

	/**
	 * Writes attributes first, then node representations, connectors and diagram views, then
	 * comment, notes and change records.
	 */
	protected void appendDisplay(Element parent, DesignPartView dpv) {
		Document aDoc = parent.getOwnerDocument();
		Element displayElement;
		if (dpv.isMasterDPV()) {
			displayElement = aDoc.createElement("main_display");
		} else {
			displayElement = aDoc.createElement("subordinate_display");
		}
		String name = dpv.getName();
		String encodedName = StringUtilities.encodeAttributeValue(name);

		displayElement.setAttribute("name", encodedName);
		displayElement.setAttribute("objectid", dpv.getDPVId());
		appendDisplayProperties(displayElement, dpv);

		// Taking one array snapshot lets both passes below walk the same views in the same order.
		Object[] topViews = dpv.getTopviewsList().toArray();
		// First pass: only non-connection container views, so every node representation precedes
		// the connectors that refer to it.
		for (int i = 0; i < topViews.length; i++) {
			TopView tv = (TopView) topViews[i];
			if (!tv.isConnection() && tv instanceof ContainerView) {
				appendObjectReprElement(displayElement, tv);
			}
		}

		// Second pass: connectors, written only when the model is a ConnectionInterface and the
		// view a TVConnector; other connection views are skipped.
		for (int i = 0; i < topViews.length; i++) {
			TopView tv = (TopView) topViews[i];
			if (tv.isConnection()) {
				if (tv.isConnection()
						&& tv.getModel() instanceof ConnectionInterface
						&& tv instanceof TVConnector) {
					appendConnectorInfo(displayElement, (TVConnector) tv);
				}
			}
		}

		// Adds the part's diagram views that have a top view with a cell view in this particular
		// display.
		addDiagramViewsInDPV(dpv.getDesignPart(), displayElement, dpv);

		// A master display takes its comment, notes and changes from the design part, a
		// subordinate one from its placeholder; when that is null these are omitted.
		ModelIDObject mido = dpv.isMasterDPV() ? dpv.getDesignPart() : dpv
				.getPlaceHolder();
		if (mido != null) {
			displayElement.setAttribute("comment", StringUtilities
					.encodeAttributeValue(mido.getComment()));
			displayElement.setAttribute("notes", StringUtilities
					.encodeAttributeValue(mido.getNotes()));
			appendChange(displayElement, mido.getCreation(), "created");
			appendChange(displayElement, mido.getChange(), "changed");
		}
		parent.appendChild(displayElement);
	}

	// Helper method to write out a DesignPartView
	private void appendObjectReprElement(Element parent, TopView topView) {
		// The "represents" element links a diagram node to its model object through type and oid,
		// and records view id, generator id and view number plus graphical parameters.
		Document aDoc = parent.getOwnerDocument();
		DesignObject aDesignObject = topView.getModel();
		Element aElem = aDoc.createElement("objectid");
		aElem.setAttribute("role", "represents");
		aElem.setAttribute("type", StringUtilities.encodeAttributeValue(aDesignObject.getObjectTypeName()));
		aElem.setAttribute("oid", StringUtilities.encodeAttributeValue(aDesignObject.getObjectID()));
		aElem.setAttribute("viewid", StringUtilities.encodeAttributeValue(topView.getViewID()));
		aElem.setAttribute("tv_generator_id", StringUtilities.encodeAttributeValue(topView.getGeneratorID()));
		aElem.setAttribute("viewnumber", String.valueOf(topView.getViewNumber()));
		appendGraphInfo(aElem, topView);
		parent.appendChild(aElem);
	}

	private void appendGraphInfo(Element anElement, TopView aTopView) {
		// The graphical element is written only when the top view has an application view; its
		// parameters follow the iteration order of the map that view returns.
		View view = aTopView.getApplicationView();
		if(view != null){
			Document aDoc = anElement.getOwnerDocument();
			Element gElem = aDoc.createElement("graphical");
			Map<String, String> params = view.getGraphicalPropsFor(aTopView);
			Iterator<String> itr = params.keySet().iterator();
			while(itr.hasNext()){
				Element paramElem = anElement.getOwnerDocument().createElement("parameter");
				gElem.appendChild(paramElem);
				String key = itr.next();
				paramElem.setAttribute("name", key);
				paramElem.setAttribute("value", params.get(key));
			}
			anElement.appendChild(gElem);
		}
	}

	private void appendConnectorInfo(Element parent, TVConnector tvc) {
		// Any exception in here abandons this connector alone: parent.appendChild is the last
		// step, so nothing partial is attached and the save is not marked as failed.
		try {
			Document aDoc = parent.getOwnerDocument();
			ConnectionInterface ci = (ConnectionInterface) tvc.getModel();
			DesignPartView dpv = tvc.getDesignPartView();

			// A connector whose source or target has no top view in this display is left out.
			if (tvc == null || ci.getSourceTopView(dpv) == null
					|| ci.getTargetTopView(dpv) == null) {
				return;
			}

			Element aElem = aDoc.createElement("objectid");
			aElem.setAttribute("role", "represents");
			aElem.setAttribute("type", StringUtilities
					.encodeAttributeValue(((DesignObject) ci)
							.getObjectTypeName()));
			aElem.setAttribute("oid", StringUtilities
					.encodeAttributeValue(((DesignObject) ci).getObjectID()));

			// If reference object, append source and target references
			DesignObject source = ci.getSourceObject();
			DesignObject target = ci.getTargetObject();

			if (source != null) {
				aElem.setAttribute("source", StringUtilities
						.encodeAttributeValue(source.getObjectID()));
			}

			if (target != null) {
				aElem.setAttribute("target", StringUtilities
						.encodeAttributeValue(target.getObjectID()));
			}

			// For a DTReference the type element id is also kept as "stelement".
			if (ci instanceof DTReference) {
				DesignObject stelem = ((DTReference) ci).getTypeElement();
				if (stelem != null) {
					aElem.setAttribute("stelement", StringUtilities
							.encodeAttributeValue(stelem.getObjectID()));
				}
			}

			// These view ids tie the connector to the "viewid" attributes of the node elements
			// written in the first pass.
			aElem.setAttribute("viewid_source", ci.getSourceTopView(dpv) != null ? ci.getSourceTopView(dpv).getViewID() : "null");
			aElem.setAttribute("viewid_target", ci.getTargetTopView(dpv) != null ? ci.getTargetTopView(dpv).getViewID() : "null");

			// Add Points list
			Element pointsElem = aDoc.createElement("points");
			if (tvc != null && tvc.getEdge() != null && tvc.getEdge().getCellView() != null) {
				EdgeView edgeView = (EdgeView) tvc.getEdge().getCellView();
				List pointsList = edgeView.getPoints();

				for (int i = 0; i < pointsList.size(); i++) {
					Point2D copy;
					Object tmp = pointsList.get(i);

					// A port entry contributes the port's own point; null points are skipped, so
					// each "point" element has both coordinates, e.g. (10.0, 20.5) gives
					// x_coordinate "10.0" and y_coordinate "20.5".
					if (tmp instanceof PortView) {
						copy = ((PortView) tmp).getPoint();
					}
					else
					{
						copy = (Point2D) tmp;
					}

					if (copy != null) {
						Element pointElem = aDoc.createElement("point");
						pointElem.setAttribute("x_coordinate", Double.toString(copy.getX()));
						pointElem.setAttribute("y_coordinate", Double.toString(copy.getY()));
						pointsElem.appendChild(pointElem);
					}
				}
			} else if (tvc != null) {
				// Same conversion as above, used when the edge has no cell view.
				List pointsList = tvc.getEdgePoints();
				for (int i = 0; i < pointsList.size(); i++) {
					Point2D copy;
					Object tmp = pointsList.get(i);

					if (tmp instanceof PortView) {
						copy = ((PortView) tmp).getPoint();
					}
					else {
						copy = (Point2D) tmp;
					}

					if (copy != null) {
						Element pointElem = aDoc.createElement("point");
						pointElem.setAttribute("x_coordinate", Double.toString(copy.getX()));
						pointElem.setAttribute("y_coordinate", Double.toString(copy.getY()));
						pointsElem.appendChild(pointElem);
					}
				}
			}

			aElem.appendChild(pointsElem);

			// Add labels pointer
			if (tvc.getEdgeView() != null) {
				Element labelsElem = aDoc.createElement("labels");

				// Add source
				Element sLabelsElem = aDoc.createElement("source");
				sLabelsElem.setAttribute("x_coordinate", Double.toString(tvc.getSourceLabelBounds().getX()));
				sLabelsElem.setAttribute("y_coordinate", Double.toString(tvc.getSourceLabelBounds().getY()));
				sLabelsElem.setAttribute("width", Double.toString(tvc.getSourceLabelBounds().getWidth()));
				sLabelsElem.setAttribute("height", Double.toString(tvc.getSourceLabelBounds().getHeight()));
				labelsElem.appendChild(sLabelsElem);
				// Label index 0 is written as the source label, index 2 as target and index 1 as
				// main_label, so output order differs from index order.
				Label l = tvc.getLabel(0);
				if (l != null) {
					appendDesignObjectColor(sLabelsElem, l);
					appendDesignObjectFonts(sLabelsElem, l);
				}

				// Add target
				//
				Element tLabelsElem = aDoc.createElement("target");
				tLabelsElem.setAttribute("x_coordinate", Double.toString(tvc.getTargetLabelBounds().getX()));
				tLabelsElem.setAttribute("y_coordinate", Double.toString(tvc.getTargetLabelBounds().getY()));
				tLabelsElem.setAttribute("width", Double.toString(tvc.getTargetLabelBounds().getWidth()));
				tLabelsElem.setAttribute("height", Double.toString(tvc.getTargetLabelBounds().getHeight()));
				labelsElem.appendChild(tLabelsElem);
				Label l2 = tvc.getLabel(2);
				if (l2 != null) {
					appendDesignObjectColor(tLabelsElem, l2);
					appendDesignObjectFonts(tLabelsElem, l2);
				}

				// Add Middle
				//
				Element mLabelsElem = aDoc.createElement("main_label");
				mLabelsElem.setAttribute("x_coordinate", Double.toString(tvc.getLabelBounds().getX()));
				mLabelsElem.setAttribute("y_coordinate", Double.toString(tvc.getLabelBounds().getY()));
				mLabelsElem.setAttribute("width", Double.toString(tvc.getLabelBounds().getWidth()));
				mLabelsElem.setAttribute("height", Double.toString(tvc.getLabelBounds().getHeight()));
				labelsElem.appendChild(mLabelsElem);
				Label l3 = tvc.getLabel(1);

				if (l3 != null) {
					appendDesignObjectColor(mLabelsElem, l3);
					appendDesignObjectFonts(mLabelsElem, l3);
				}

				aElem.appendChild(labelsElem);
				Element graphElem = aDoc.createElement("graphical");

				// append the use_default_color parameter
				Element udcElem = aElem.getOwnerDocument().createElement("parameter");
				graphElem.appendChild(udcElem);
				udcElem.setAttribute("name", "use_default_color");
				udcElem.setAttribute("value", Boolean.toString(tvc.useDefaultColor()));

				// append additional parameters only if do not use default colors
				if(!tvc.useDefaultColor()){
					// append the color parameter
					Element colorElem = aElem.getOwnerDocument().createElement("parameter");
					graphElem.appendChild(colorElem);
					colorElem.setAttribute("name", "color");
					// Colors are stored as the signed RGB int, e.g. opaque red gives "-65536", or
					// "null" when there is no background color.
					colorElem.setAttribute("value",
							tvc.getBackgroundColor() != null ? Integer.toString((tvc.getBackgroundColor().getRGB())) : "null");
					// append the width parameter
					Element widthElem = aElem.getOwnerDocument().createElement("parameter");
					graphElem.appendChild(widthElem);
					widthElem.setAttribute("name", "width");
					widthElem.setAttribute("value", Integer.toString(tvc.getLineWidth()));
				}
				aElem.appendChild(graphElem);
			}
			parent.appendChild(aElem);
		} catch (Exception e) {
			return;
		}
	}

	protected void appendDisplayProperties(Element aElem, DesignPartView dpv) {
		// Display options are flat attributes; notation is written as its integer code.
		aElem.setAttribute("notation", Integer.toString(dpv.getNotation()));
		aElem.setAttribute("show_all_details", Boolean.toString(dpv.showAllDetails()));
		aElem.setAttribute("show_names_only", Boolean.toString(dpv.isShowNamesOnly()));
		aElem.setAttribute("show_elements", Boolean.toString(dpv.showElements()));
		aElem.setAttribute("show_datatype", Boolean.toString(dpv.showDatatype()));
		aElem.setAttribute("show_keys", Boolean.toString(dpv.showKeys()));
		aElem.setAttribute("auto_route", Boolean.toString(dpv.isAutoRoute()));
		aElem.setAttribute("box_in_box", Boolean.toString(dpv.isBoxInBox()));
	}

	protected void appendSubViews(Element parent, DesignPart part) {
		// Writes a sub_view for each subview placeholder of the part, in list order.
		Document aDoc = parent.getOwnerDocument();
		Element aElem = aDoc.createElement("sub_views_collection");
		List<DesignPartViewPlaceHolder> l = part.getDesignSubviews();
		for (DesignPartViewPlaceHolder svph : l) {
			DesignPartView dpv = svph.getDesignPartView();
			appendSubView(aElem, svph, dpv);
		}
		parent.appendChild(aElem);
	}

	/**
	 * The placeholder may be null, which drops visible, comment, notes and the change records; dpv
	 * itself must not be null since it is dereferenced throughout.
	 */
	protected void appendSubView(Element parent, DesignPartViewPlaceHolder svph, DesignPartView dpv) {
		Document aDoc = parent.getOwnerDocument();
		Element aElem = aDoc.createElement("sub_view");
		String encodedName = StringUtilities.encodeAttributeValue(dpv.getName());
		aElem.setAttribute("subview_name", encodedName);
		aElem.setAttribute("id", dpv.getDPVId());
		aElem.setAttribute("generator", dpv.getGeneratorId());
		if (svph != null) {
			aElem.setAttribute("visible", svph.getVisible() ?"true":"false");
			aElem.setAttribute("comment", StringUtilities.encodeAttributeValue(svph.getComment()));
			aElem.setAttribute("notes", StringUtilities.encodeAttributeValue(svph.getNotes()));
		}

		String svType = "sub_view";
		// An identity comparison with the part's main view decides between "main_view" and
		// "sub_view".
		if (dpv == dpv.getDesignPart().getMainView()) {
			svType = "main_view";
		}

		aElem.setAttribute("sv_type", svType);
		aElem.setAttribute("generator", dpv.getGeneratorId());
		aElem.setAttribute("rep_oid", dpv.getRepositoryOID());
		aElem.setAttribute("rep_ovid", dpv.getRepositoryOVID());
		aElem.setAttribute("is_checkedout", String.valueOf(dpv.isCheckedOut()));
		aElem.setAttribute("checkedout_by", dpv.getCheckedOutBy());
		if (svph != null) {
			appendChange(aElem, svph.getCreation(), "created");
			appendChange(aElem, svph.getChange(), "changed");
		}
		// For a non-master view both calls write nothing, leaving a sub_view with attributes only.
		appendMainDisplay(aElem, dpv);
		appendSubordinateDisplays(aElem, dpv);
		parent.appendChild(aElem);
	}

	protected void appendDiagramViews(Document dtdDoc, Element parent, DesignPart part) {
		// A diagram view is kept only if it has a view in the part's main view and its own view is
		// set; then full export of its part, partial export for that part's main view, or export
		// of that view itself admits it.
		Element aElem = dtdDoc.createElement("diagram_views");
		Design theDesign = part.getDesign();

		for (Iterator it = part.getDiagramViewSet().iterator(); it.hasNext();) {
			DiagramView dv = (DiagramView) (it.next());
			boolean doAdd = false;
			if (dv.getFirstViewForDPV(part.getMainView()) != null) {
				DesignPartView dpv = dv.getDesignPartView();
				if (dpv != null) {
					DesignPart dpvPart = dpv.getDesignPart();
					if (theDesign.shouldExportFull(dpvPart)) {
						doAdd = true;
					} else {
						if (dpv == dpvPart.getMainView()) {
							if (theDesign.shouldExportPartial(dpvPart)) {
								doAdd = true;
							}
						} else if (theDesign.shouldExportDPV(dpv)) {
							doAdd = true;
						}
					}
					if (doAdd) {
						appendDiagramViewInfo(dtdDoc, aElem, dv);
					}
				}
			}
		}
		parent.appendChild(aElem);
	}

	/**
	 * For each dpv show the diagram views specific to that dpv.
	 * @param part
	 * @param parent
	 * @param dpv
	 */
	private void addDiagramViewsInDPV(DesignPart part, Element parent, DesignPartView dpv){
		// A diagram view whose top view in this display has no cell view is skipped.
		for (Iterator it = part.getDiagramViewSet().iterator(); it.hasNext();) {
			DiagramView dv = (DiagramView) (it.next());
			TopView ddpv = dv.getFirstViewForDPV(dpv);
			if(ddpv!=null&& ddpv.getCellView()!=null) {
				appendDiagramViewInfo(parent.getOwnerDocument(), parent, dv, ddpv);
			}
		}
	}

	protected void appendDiagramViewInfo(Document dtdDoc, Element aElem, DiagramView dv) {
		// With no top view given, graphical info falls back to the diagram view's own top view.
		appendDiagramViewInfo(dtdDoc, aElem, dv, null);
	}

	protected void appendDiagramViewInfo(Document dtdDoc, Element aElem, DiagramView dv, TopView aTopView ) {
		// Graphical parameters come from the given top view, else from the diagram view's top
		// view, else none are written.
		Element dvElem = dtdDoc.createElement("diagram_view");
		dvElem.setAttribute("objectid", dv.getObjectID());
		dvElem.setAttribute("dpv_id", dv.getDpvID());
		dvElem.setAttribute("dpv_name", dv.getDpvName());
		dvElem.setAttribute("composite", String.valueOf(dv.isCompositeView()));
		if(aTopView!=null){
			appendGraphInfo(dvElem, aTopView);
		}else{
			TopView tv = dv.getTopView();
			if(tv!=null){
				appendGraphInfo(dvElem, tv);
			}
		}
		aElem.appendChild(dvElem);
	}

	protected void appendNamingOptions(Document dtdDoc, Element parent, DesignPart part) {
		// One naming_option is written per holder, in list order, inside a single naming_options
		// element.
		Element aElem = dtdDoc.createElement("naming_options");
		List<NamingOptionsHolder> li = part.getNamingOptionsHolderList();
		for (NamingOptionsHolder noh: li) {
			appendNamingOptionsInfo(dtdDoc, aElem, noh);
		}
		parent.appendChild(aElem);
	}

	protected void appendNamingOptionsInfo(Document dtdDoc, Element aElem, NamingOptionsHolder noh) {
		Element nopElem = dtdDoc.createElement("naming_option");
		nopElem.setAttribute("class_name", noh.getClassName().getName());
		nopElem.setAttribute("max_name_length", String.valueOf(noh.getMaxNameLength()));
		// Only the case type goes through attribute encoding; the other values are written as
		// returned.
		nopElem.setAttribute("case_type", StringUtilities.encodeAttributeValue(String.valueOf(noh.getCaseType())));
		nopElem.setAttribute("valid_characters", noh.getValidChars());
		nopElem.setAttribute("all_valid", Boolean.toString(noh.getIsValid()));
		aElem.appendChild(nopElem);
	}

	// This method appends the color properties of a given stored object
	protected void appendDesignObjectColor(Element parent, DesignObject stored) {
		// Add Use Default Color and Color attributes
		parent.setAttribute("use_default_color", StringUtilities.encodeAttributeValue(String
				.valueOf(stored.useDefaultColor())));
		// Colors are set as attributes on the parent itself rather than a child, with "null"
		// written for a missing color.
		parent.setAttribute("background_color",
				stored.getBackgroundColor() != null ? Integer.toString((stored.getBackgroundColor().getRGB())) : "null");
		parent.setAttribute("foreground_color",
				stored.getForegroundColor() != null ? Integer.toString((stored.getForegroundColor().getRGB())) : "null");
	
	}

	protected void appendDesignObjectFonts(Element parent, DesignObject stored) {
		// A "fonts" element is created for every EditableFonts object, even one with an empty font
		// list.
		if (stored instanceof EditableFonts) {
			EditableFonts ef = (EditableFonts) stored;
			Element tElem = createElement(parent, "fonts");
		
			List<FontObject> fontObjects = ef.getEditableFonts();
			for (FontObject o : fontObjects) {
				appendFontObjectInfo(tElem, o);
			}
		}
	}

	private void appendFontObjectInfo(Element aElem, FontObject fontObject){
		// The sorted map hands appendProperties its keys in the order fo_type, font_color,
		// font_name, font_size, font_style, since '_' sorts before 'n'.
		Map<String, String> attributes = new TreeMap<String, String>();
		attributes.put("fo_type", fontObject.getType());
		attributes.put("font_name", fontObject.getFont().getName());
		attributes.put("font_style", String.valueOf(fontObject.getFont().getStyle()));
		attributes.put("font_size", String.valueOf(fontObject.getFont().getSize()));
		attributes.put("font_color", String.valueOf(fontObject.getColor().getRGB()));
		appendProperties(aElem, "font_object", attributes);	
	}


	/**
	 * This method appends the creator change info of the given creation object
	 * to a given element
	 * 
	 */
	protected void appendChange(Element parent, ObjectChange creation, String type) {
		// Writes an "alter" element with the given type, the user's name and the time in UTC; the
		// change record and its user must be non-null.
		Document aDoc = parent.getOwnerDocument();
		Element creat = aDoc.createElement("alter");
		String encodedString = StringUtilities.encodeAttributeValue(type);
		creat.setAttribute("type", encodedString);
		Element user = aDoc.createElement("user");
		user.appendChild(aDoc.createTextNode(creation.getUser().getName()));
		creat.appendChild(user);
		Element time = aDoc.createElement("timestamp");
		time.appendChild(aDoc.createTextNode(creation.getTimeString("UTC")));
		creat.appendChild(time);
		parent.appendChild(creat);
	}

}
