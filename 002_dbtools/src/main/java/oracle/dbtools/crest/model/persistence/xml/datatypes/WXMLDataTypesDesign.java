package oracle.dbtools.crest.model.persistence.xml.datatypes;

import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.View;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.model.design.datatypes.AbstractDTObject;
import oracle.dbtools.crest.model.design.datatypes.DTInheritance;
import oracle.dbtools.crest.model.design.datatypes.DTReference;
import oracle.dbtools.crest.model.design.datatypes.DTRelation;
import oracle.dbtools.crest.model.design.datatypes.DataTypesDesign;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractXMLWriter;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.datatypes.DPVDataTypesSubView;
import oracle.dbtools.crest.swingui.datatypes.TVDTRelation;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultEdge;
import oracle.dbtools.crest.swingui.diagram.graph.EdgeView;
import oracle.dbtools.crest.swingui.diagram.graph.PortView;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes a data types design as a "design" document holding references to its objects, and for
 * designs older than NFS also the diagram relations, sub views and graphical info; newer designs
 * delegate sub views to the design part view writer.
 */
public class WXMLDataTypesDesign extends AbstractXMLWriter {

	/**
	 * The DT Design to be written
	 */
	private DataTypesDesign design = null;
	/**
	 * designs with a version below this one keep the view relations, sub views
	 * and graphical info inside the design file
	 */
	private static float NFS = 2.4f;
	/**
	 * read from the design and written back into to maintain version
	 */
	private float version = NFS;

	/**
	 * @param manager
	 *           The PersistenceManager to be used.
	 */
	public WXMLDataTypesDesign(XMLPersistenceManager manager)
	{
		super(manager);
	}

	@Override
	public boolean canWrite(Object object)
	{
		return object instanceof DataTypesDesign;
	}

	@Override
	public Document writeDocument(Object obj)
	{
		// The design is kept in a field so getRelativePath and appendReferencedObjectElement can
		// use it after this call; the writer is therefore not safe to share between designs
		// written concurrently.
		design = (DataTypesDesign)obj;
		boolean saveFile = design.getAppView().isSelectedForSave(obj);
		// write only designs selected for save
		if (saveFile)
		{
		
			// get version number from design object
			version = design.getDesign().getVersion();

			// create the document
			Document doc = createDocument("design");
			Element root = doc.getDocumentElement();

			root.setAttribute("id", StringUtilities.encodeAttributeValue(
					design.getObjectID()));

			// create a ref to the contained model elements.
			Element refElement = doc.createElement("ref");
			root.appendChild(refElement);

			// These stay null when version is at least NFS; every later use of them is guarded by
			// the same version test.
			Element relationsElement = null;
			Element subViewsCollectionElement = null;
			if (version < NFS) {
				relationsElement = doc.createElement("view_relations");
				root.appendChild(relationsElement);

				// append sub views
				subViewsCollectionElement = doc.createElement("datatype_sub_views_collection");
				root.appendChild(subViewsCollectionElement);
			}

			// write the storable model elements of the datatypes design
			Collection objects = design.getStorableDesignObjects();
			Iterator iter = objects.iterator();
			DesignObject dObject = null;
			// Each object is written to its own file first, as needed, and then referenced from
			// the "ref" element, so the reference list follows the iteration order of
			// getStorableDesignObjects.
			while (iter.hasNext())
			{
				dObject = (DesignObject)iter.next();
				handleDesignObject(refElement, dObject);
			}

			if (version < NFS) {
				// handle the model graphical elements representation
				handleRelations(design, relationsElement);

				// now write out the graphical properties for the main view
				appendSubordinateDisplays(root, design.getMainView());

				handleDTSubView(design, subViewsCollectionElement);

				// now write all the diagram views
				appendDiagramViews(doc, root, design);
			}
			else {
				getPersistenceManager().getDesignPartViewWriter().appendExtSubViews(root, design);
			}

			// append the document info
			appendDocumentsInfo(doc, root, design);

			// append the parties info
			appendPartiesInfo(doc, root, design);

			// Cleared only after everything has been appended, so an exception above leaves the
			// design marked dirty.
			design.setDirty(false);

			return doc;
		}
		// A design not selected for save yields no document at all, and it keeps its dirty state.
		return null;
	}


	private void appendDocumentsInfo(Document doc, Element root, DataTypesDesign dtDesign) {
		List docList = dtDesign.getDocuments();
		appendObjects(root, docList.toArray(), "documents");
	}

	private void appendPartiesInfo(Document doc, Element root, DataTypesDesign dtDesign) {
		List partyList = dtDesign.getResponsibleParties();
		appendObjects(root, partyList.toArray(), "parties");
	}

	/**
	 * Keys are 1-based positions stored as strings in a TreeMap, so they sort as text: with 12
	 * objects the order is "1", "10", "11", "12", "2", ... rather than numeric.
	 */
	protected void appendObjects(Element root, Object[] objects, String elemName) {
		Map localMap = new TreeMap();
		for (int i = 0; i < objects.length; i++) {
			DesignObject obj = (DesignObject)objects[i];
			String key = String.valueOf(i + 1);
			String val = StringUtilities.encodeAttributeValue(obj.getObjectID());
			localMap.put(key, val);
		}
		appendProperties(root, elemName, localMap);
	}

	/**
	 * Identical to a plain property dump except that the "object.property.auto.DialogVisible"
	 * entry, matched case-insensitively, is never written.
	 */
	@Override
	protected void appendProperties(Element root, String elemName, Map objectProperties) {
		Element propsElem = root.getOwnerDocument().createElement(elemName);
		Object [] keys = objectProperties.keySet().toArray();
		for (int i = 0; i < keys.length; i++) {
			String key = (String) keys[i];
			String value = (String) objectProperties.get(key);
			if (!key.equalsIgnoreCase("object.property.auto.DialogVisible")) {
                Element propElem = root.getOwnerDocument().createElement("parameter");
                propsElem.appendChild(propElem);
                appendProperty(propElem, key, value);
	         }
		}
		root.appendChild(propsElem);
	}

	/**
	 * @param refElem
	 *           The Element where DesignObject is referenced.
	 * @param dObject
	 *           The current DesignObject to handle.
	 */
	private void handleDesignObject(Element refElem, DesignObject dObject)
	{
		// When the XML comes from the database the contained objects are not written to files, but
		// the reference is still appended.
		if (!(getPersistenceManager().isXML_FromDataBase())) {
		// With dirty checking on, only changed objects are rewritten; otherwise every object is
		// rewritten.
		if (getPersistenceManager().isCheckDirty()) {
			if (dObject.isDirty())
				getPersistenceManager().write(dObject);
		} else {
			getPersistenceManager().write(dObject);
		}
		}
		// append this db-object reference to the DTDesign
		appendReferencedObjectElement(refElem, dObject);

	}

	/**
	 * Appends a Reference to a contained DesignObject of this design.
	 * 
	 * @param refElem
	 *           The parent Element where the reference is appended.
	 * @param dObject
	 *           The contained DesignObject
	 */
	private void appendReferencedObjectElement(Element refElem,
			DesignObject dObject)
	{
		// notes are objects that are also view-related, so they have to be
		// visible in the main view to be exported
		if (dObject instanceof Note) {
			TopView tv = dObject.getFirstViewForDPV(design.getMainView());
			if (tv == null) return;
		}

		Element objectIdElem = refElem.getOwnerDocument().createElement("objectid");
		// "contains" marks objects owned by this design, "uses" marks objects it only refers to.
		objectIdElem.setAttribute("role", (dObject.belongsToDesign()) ? "contains" : "uses");
		objectIdElem.setAttribute("type", StringUtilities.encodeAttributeValue(
				dObject.getObjectTypeName()));
		objectIdElem.setAttribute("oid", StringUtilities.encodeAttributeValue(
				dObject.getObjectID()));

		// Only structured types and notes carry graphical info, and only in the old file layout.
		if (version < NFS) {
			if (dObject instanceof StructuredType || dObject instanceof Note)
				appendGraphicalInfo(objectIdElem, dObject);
		}

		refElem.appendChild(objectIdElem);
	}

	/**
	 * Write out the object's graphical attributes
	 *
	 * @param elem
	 *           The XML element
	 * @param dObject
	 *           The DesignObject
	 */
	public void appendGraphicalInfo(Element elem, DesignObject dObject) {
		View appView = dObject.getDesign().getAppView();
		// Without an application view there are no graphical properties, and the "graphical"
		// element is omitted entirely.
		if (appView != null) {
			Element graphicalElem = elem.getOwnerDocument().createElement("graphical");
			Map graphicalProps = appView.getGraphicalPropsFor(dObject);
			Iterator it = graphicalProps.keySet().iterator();
			while (it.hasNext()) {
				Element param = elem.getOwnerDocument().createElement("parameter");
				graphicalElem.appendChild(param);
				String key = (String) it.next();
				param.setAttribute("name", key);
				param.setAttribute("value", (String) graphicalProps.get(key));
			}
			elem.appendChild(graphicalElem);
		}
	}

	/**
	 * Responsible for repressenting the dtdesign entity relations.
	 * @param dtDesign
	 *           The data type design
	 * @param relationsElem
	 *           The 'view_relations' element.
	 */
	public void handleRelations(DataTypesDesign dtDesign, Element relationsElem)
	{
		// Relations are purely diagram data, so nothing is written without an application view.
		if (dtDesign.getAppView() == null)
			return;

		DTRelation relation;

		// Inheritances are written before references; a reader sees them in that order.
		for (Iterator it = (dtDesign.getDTInheritanceSet()).iterator(); it
		.hasNext();)
		{
			relation = (DTInheritance)it.next();
			appendRelationObjectElement(dtDesign, relationsElem, relation);
		}

		for (Iterator it = (dtDesign.getDTReferenceSet()).iterator(); it
		.hasNext();)
		{
			relation = (DTReference)it.next();
			appendRelationObjectElement(dtDesign, relationsElem, relation);
		}
	}

	/**
	 * Append the relation representation to the relations element (dtrelation element).
	 * @param dtDesign
	 *           DTDesign
	 * @param relationsElem
	 *           The element to append the relation
	 * @param relation
	 *           The DTRelation to be written
	 */
	private void appendRelationObjectElement(DataTypesDesign dtDesign, Element relationsElem,
			DTRelation relation)
	{
		Document doc = relationsElem.getOwnerDocument();
		// May be null when the relation has no top view; points then stay empty and labels and
		// graphical info are skipped.
		TVDTRelation tvDtRelation = (TVDTRelation)relation.getTopView();

		Element relActElem = doc.createElement("objectid");
		relActElem.setAttribute("role", "represents");
		relActElem.setAttribute("type", StringUtilities.encodeAttributeValue(
				relation.getObjectTypeName()));
		relActElem.setAttribute("oid", StringUtilities.encodeAttributeValue(
				relation.getObjectID()));

		if (relation instanceof DTReference) {
			DesignObject tElem = ((DTReference)relation).getTypeElement();
			// getTypeElement is assumed non-null for a reference; a null element would throw here.
			relActElem.setAttribute("stelement", StringUtilities.encodeAttributeValue(tElem.getObjectID()));
		}

		AbstractDTObject sAdto = relation.getSourceDTObject();
		
		AbstractDTObject tAdto = relation.getTargetDTObject();

		// The view ids hold the ids of the source and the target objects.
		relActElem.setAttribute("viewid_source", (sAdto != null) ? StringUtilities.encodeAttributeValue(sAdto.getObjectID()) : "null");
		relActElem.setAttribute("viewid_target", (tAdto != null) ? StringUtilities.encodeAttributeValue(tAdto.getObjectID()) : "null");

		// write the point list of the edge
		Element pointsElem = doc.createElement("points");
		Point2D point;
		Element pointElem;

		if (tvDtRelation != null && tvDtRelation.getCellView() != null) {
			// The points are read from the edge behind the cell view; a port entry contributes its
			// port location, any other entry must be a Point2D.
			List ports = ((EdgeView)((DefaultEdge)tvDtRelation.getCellView().getCell()).getCellView()).getPoints();
			for (int idx = 0; idx < ports.size(); idx++)
			{
				Object ito = ports.get(idx);
				if (ito instanceof PortView)
					point = ((PortView)ito).getPoint();
				else
					point = (Point2D)ito;

				if (point != null)
				{
					pointElem = doc.createElement("point");
					pointElem.setAttribute("x_coordinate", Double.toString(
							point.getX()));
					pointElem.setAttribute("y_coordinate", Double.toString(
							point.getY()));

					pointsElem.appendChild(pointElem);
				}
			}
		}

		relActElem.appendChild(pointsElem);

		// write the labels (if any?)
		if (tvDtRelation != null) {
			// The labels element is always an empty "main_label" placeholder when a cell view
			// exists.
			if (((EdgeView)tvDtRelation.getCellView()) != null) {
				Element labelsElem = doc.createElement("labels");
				Element labelElem = doc.createElement("main_label");
				labelsElem.appendChild(labelElem);
				relActElem.appendChild(labelsElem);
			}
			Element graphicalElem = doc.createElement("graphical");
			Element param = relActElem.getOwnerDocument().createElement("parameter");
			graphicalElem.appendChild(param);
			param.setAttribute("name", "use_default_color");
			param.setAttribute("value", Boolean.toString(tvDtRelation.useDefaultColor()));
			// Color and width are written only for relations not using the default color; a
			// missing background color is stored as the text "null".
			if (!tvDtRelation.useDefaultColor()) {
				Element param1 = relActElem.getOwnerDocument().createElement("parameter");
				graphicalElem.appendChild(param1);
				param1.setAttribute("name", "color");
				param1.setAttribute("value", (tvDtRelation.getBackgroundColor() != null) ? Integer.toString(tvDtRelation.getBackgroundColor().getRGB()) : "null");
				Element param2 = relActElem.getOwnerDocument().createElement("parameter");
				graphicalElem.appendChild(param2);
				param2.setAttribute("name", "width");
				param2.setAttribute("value", Integer.toString(tvDtRelation.getLineWidth()));
			}
			// append to view
			relActElem.appendChild(graphicalElem);

		}
		relationsElem.appendChild(relActElem);
	}

	/**
	 * Returns the filename for the XML file.
	 * 
	 * @param obj
	 *           The treated DesignObject.
	 */
	@Override
	public String getFilenameFor(Object obj)
	{
		return ((DataTypesDesign)obj).getName();
	}

	@Override
	public String getRelativePath()
	{
		// With no design, or no application view, the path falls back to a bare "datatypes";
		// otherwise it is "/<designName>/datatypes" with a leading slash.
		if (design != null && design.getAppView() != null) {
			String appName = design.getAppView().getDesignName();
	
			StringBuffer sb = new StringBuffer();
			sb.append('/').append(appName);
			sb.append('/').append("datatypes");
	
			return sb.toString();
		}
		return "datatypes";
	}

	/**
	 * Responsible for writing defined data type sub views to the XML file.
	 * @param dtDesign
	 *           DataTypesDesign
	 * @param subViewsCollectionElem
	 *           element to store the data type sub views
	 */
	public void handleDTSubView(DataTypesDesign dtDesign, Element subViewsCollectionElem) {
		// Sub views are diagram data only, so nothing is written without an application view.
		if (dtDesign.getAppView() == null)
			return;

		DesignPartViewPlaceHolder placeHolder;
		DPVDataTypesSubView dtSubView;
		Element subViewElem;
		Document doc = subViewsCollectionElem.getOwnerDocument();

		for (Iterator it = (dtDesign.getDataTypesDesignSubViews()).iterator(); it.hasNext();) {
			placeHolder = (DesignPartViewPlaceHolder)it.next();
			// Every placeholder in this list is assumed to hold a DPVDataTypesSubView; any other
			// view type would throw a ClassCastException.
			dtSubView = (DPVDataTypesSubView)placeHolder.getDesignPartView();
			subViewElem = doc.createElement("datatype_sub_view");
			subViewElem.setAttribute("subview_name", StringUtilities.encodeAttributeValue(dtSubView.getName()));
			subViewElem.setAttribute("id", dtSubView.getDPVId());
			subViewElem.setAttribute("generator", dtSubView.getGeneratorId());
			subViewElem.setAttribute("visible", placeHolder.getVisible() ? "true" : "false");
			subViewElem.setAttribute("comment", StringUtilities.encodeAttributeValue(placeHolder.getComment()));
			subViewElem.setAttribute("notes", StringUtilities.encodeAttributeValue(placeHolder.getNotes()));

			subViewsCollectionElem.appendChild(subViewElem);

			// now elements and views
			addStructuredTypesInDPV(dtDesign, subViewElem, dtSubView);

			// ... the notes
			addNotesInDPV(dtDesign, subViewElem, dtSubView);

			// now write all parts of relations if not fully defined
			DTRelation relation;

			// Here references are written before inheritances, the reverse of the main view order
			// in handleRelations.
			for (Iterator it1 = (dtDesign.getDTReferenceSet()).iterator(); it1
			.hasNext();)
			{
				relation = (DTReference)it1.next();
				appendSubViewInfoRelation(subViewElem, dtSubView, relation);
			}

			for (Iterator it1 = (dtDesign.getDTInheritanceSet()).iterator(); it1
			.hasNext();)
			{
				relation = (DTInheritance)it1.next();
				appendSubViewInfoRelation(subViewElem, dtSubView, relation);
			}

			// now write the model elements graphical representation of the sub view
			appendSubordinateDisplays(subViewElem, dtSubView);
		}
	}

	/**
	 * Writes one relation as it appears in the given sub view; relations without a view there, or
	 * without both ends shown, are skipped.
	 */
	private void appendSubViewInfoRelation(Element dtSubViewElem, DesignPartView dtSubView,
			DTRelation relation) {
		// Any exception drops this relation silently, and the sub view is still written without
		// it.
		try {
			Document doc = dtSubViewElem.getOwnerDocument();
			Element relActElem;
			TVDTRelation tvDtRelation = (TVDTRelation)relation.getViewFor(dtSubView);

			if (tvDtRelation == null)
				return;

			// get source and target relations, don't proceed if one or
			// the other (both) are null!
			if (relation.getSourceTV(dtSubView) == null ||
					relation.getTargetTV(dtSubView) == null) {
				return;
			}

			relActElem = doc.createElement("objectid");
			relActElem.setAttribute("role", "represents");
			relActElem
			.setAttribute("type", StringUtilities.encodeAttributeValue(relation
					.getObjectTypeName()));
			relActElem.setAttribute("oid", StringUtilities
					.encodeAttributeValue(relation.getObjectID()));

			// Both ends were checked non-null above, so the "null" fallbacks are never used here.
			relActElem.setAttribute("viewid_source",
					(relation.getSourceTV(dtSubView) != null)
					? relation.getSourceTV(dtSubView)
					.getViewID() : "null");
			relActElem.setAttribute("viewid_target",
					(relation.getTargetTV(dtSubView) != null)
					? relation.getTargetTV(dtSubView)
							.getViewID() : "null");

			// write the point list of the edge
			Element pointsElem = doc.createElement("points");
			Point2D point;
			Element pointElem;

			if (tvDtRelation != null) {
				if (tvDtRelation.getCellView() != null) {
					List ports = ((EdgeView)tvDtRelation.getCellView()).getPoints();
					for (int idx = 0; idx < ports.size(); idx++) {
						Object ito = ports.get(idx);
						if (ito instanceof PortView)
							point = ((PortView)ito).getPoint();
						else
							point = (Point2D)ito;

						if (point != null) {
							pointElem = doc.createElement("point");
							pointElem.setAttribute("x_coordinate", Double.toString(point
									.getX()));
							pointElem.setAttribute("y_coordinate", Double.toString(point
									.getY()));

							pointsElem.appendChild(pointElem);
						}
					}
				}
				else {
					// Without a live cell view the edge points stored on the top view are used
					// instead, so the geometry survives when no diagram is open.
					List ports = tvDtRelation.getEdgePoints();
					for (int idx = 0; idx < ports.size(); idx++)
					{
						Object ito = ports.get(idx);
						if (ito instanceof PortView)
							point = ((PortView)ito).getPoint();
						else
							point = (Point2D)ito;

						if (point != null) {
							pointElem = doc.createElement("point");
							pointElem.setAttribute("x_coordinate", Double.toString(point
									.getX()));
							pointElem.setAttribute("y_coordinate", Double.toString(point
									.getY()));

							pointsElem.appendChild(pointElem);
						}
					}
				}
			}

			relActElem.appendChild(pointsElem);

			dtSubViewElem.appendChild(relActElem);

		} catch (Exception ex) {
		}
	}

	private void addStructuredTypesInDPV(DataTypesDesign design, Element subViewElem, DPVDataTypesSubView dtSubView) {
		for (Iterator it = design.getStructuredTypeSet().iterator(); it.hasNext();) {
			StructuredType element = (StructuredType)it.next();
			// A structured type may appear several times in one sub view; each view is written
			// with its own view id.
			for (Iterator it1 = element.getViewsForDPV(dtSubView).iterator(); it1.hasNext();) {
				TopView childTopView = (TopView)it1.next();
				appendReferencedObjectReprElement(subViewElem, childTopView);
			}
		}
	}

	private void addNotesInDPV(DataTypesDesign design, Element subViewElem, DPVDataTypesSubView dtSubView) {
		for (Iterator it = design.getNoteSet().iterator(); it.hasNext();) {
			Note note = (Note)it.next();
			// Only the first view of a note in the sub view is written; further copies are not
			// saved.
			TopView tv = note.getFirstViewForDPV(dtSubView);
			if (tv != null)
				appendReferencedObjectReprElement(subViewElem, tv);
		}
	}

	private void appendReferencedObjectReprElement(Element subViewElem, TopView tv) {
		Document doc = subViewElem.getOwnerDocument();

		DesignObject dObject = tv.getModel();

		Element representElem = doc.createElement("objectid");
		representElem.setAttribute("role", "represents");
		representElem.setAttribute("type", StringUtilities
				.encodeAttributeValue(dObject.getObjectTypeName()));
		representElem.setAttribute("oid", StringUtilities
				.encodeAttributeValue(dObject.getObjectID()));
		// .. also the view id
		representElem.setAttribute("viewid", StringUtilities
				.encodeAttributeValue(tv.getViewID()));
		// .. also the generator id
		representElem.setAttribute("tv_generator_id", StringUtilities
				.encodeAttributeValue(tv.getGeneratorID()));

		// now append graphical information from the application
		appendGraphicalInfo(representElem, tv);

		subViewElem.appendChild(representElem);
	}

	/**
	 * Return the representation attribute values
	 *
	 * @param elem
	 *           XML element on which to append them
	 * @param tv
	 *           The View for which graphics should be written
	 */
	public void appendGraphicalInfo(Element elem, TopView tv) {
		// Same output as the DesignObject overload, but the properties come from this particular
		// view, so each copy of an object keeps its own geometry.
		View appView = ((DesignObject)tv.getModel()).getDesign()
		.getAppView();
		if (appView != null) {
			Element graphicalElem = elem.getOwnerDocument().createElement(
			"graphical");
			Map graphicalProps = appView.getGraphicalPropsFor(tv);
			Iterator it = graphicalProps.keySet().iterator();
			while (it.hasNext()) {
				Element param = elem.getOwnerDocument().createElement("parameter");
				graphicalElem.appendChild(param);
				String key = (String) it.next();
				param.setAttribute("name", key);
				param.setAttribute("value", (String) graphicalProps.get(key));
			}
			elem.appendChild(graphicalElem);
		}
	}
}
