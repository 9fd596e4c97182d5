/*
 * Serializes a multidimensional design into a DOM document. Its root "design" element holds
 * references to the stored objects, the main diagram's link geometry, the compact diagram with its
 * object views and links, document and party references, display properties and diagram views.
 * writeDocument drives the pass: it stores the design in a field, has the persistence manager
 * write each storable child object, then fills child containers created up front, so their order
 * in the output is fixed. getRelativePath and the note check read that stored field, so
 * writeDocument must run before them. Links and ragged-hierarchy links are written once for the
 * main view and again for the compact diagram, each as an "objectid" element with source and
 * target view ids and bend points.
 */
package oracle.dbtools.crest.model.persistence.xml.multidimensional;

import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.View;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.model.design.multidimensional.Cube;
import oracle.dbtools.crest.model.design.multidimensional.Dimension;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.Link;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.multidimensional.RaggedHLink;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractXMLWriter;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultEdge;
import oracle.dbtools.crest.swingui.diagram.graph.EdgeView;
import oracle.dbtools.crest.swingui.diagram.graph.PortView;
import oracle.dbtools.crest.swingui.multidimensional.DPVCompactMultidimentional;
import oracle.dbtools.crest.swingui.multidimensional.TVLink;
import oracle.dbtools.crest.swingui.multidimensional.TVRaggedHLink;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writer built on a persistence manager; canWrite limits it to MultidimensionalDesign objects, and
 * getFilenameFor and getRelativePath give the target file name and folder.
 */
public class WXMLMultidimensionalDesign extends AbstractXMLWriter {
    /**
     * Design currently being written. writeDocument sets it before its save check, and
     * getRelativePath and appendReferencedObjectElement read it afterwards. It stays null until
     * the first writeDocument call.
     */
    private MultidimensionalDesign design = null;

	public WXMLMultidimensionalDesign(XMLPersistenceManager persistenceManager) {
        super(persistenceManager);
    }

    /**
     * Returns false for null, since instanceof is false for null.
     */
    public boolean canWrite(Object oPersistentObject) {
        return oPersistentObject instanceof MultidimensionalDesign;
    }

    @Override
    public Document writeDocument(Object oPersistentObject) {
        // Assigned before the save check, so getRelativePath reflects this design even when null
        // is returned below.
        design = (MultidimensionalDesign) oPersistentObject;
        // A design not selected for saving yields no document; its child objects are not written
        // and its dirty flag is left unchanged.
        if (!design.getAppView().isSelectedForSave(oPersistentObject)) {
            return null;
        }

        // createDocument is inherited; the root element it makes is named "design".
        Document document = createDocument("design");
        Element rootElement = document.getDocumentElement();
        rootElement.setAttribute("id", StringUtilities.encodeAttributeValue(design.getObjectID()));

        // The three containers are appended now, while still empty. That keeps them first under
        // the root, ahead of the documents, parties, display properties and diagram views appended
        // later, whatever order they are filled in.
        Element refElement = document.createElement("ref");
        rootElement.appendChild(refElement);

        Element viewLinksElement = document.createElement("view_links");
        rootElement.appendChild(viewLinksElement);

        Element compactDiagramElement = document.createElement("compact_diagram");
        rootElement.appendChild(compactDiagramElement);

        //append all reffed object and viewLinks
        DesignObject designObject = null;
        // Each storable object is first handed to the persistence manager and then referenced
        // under "ref" (see handleDesignObject).
        for (Iterator it = design.getStorableDesignObjects().iterator(); it.hasNext(); ) {
            designObject = (DesignObject) it.next();
            handleDesignObject(refElement, designObject);
        }
        // Both link kinds share the "view_links" container; plain links come before
        // ragged-hierarchy links.
        handleLinks(design, viewLinksElement);
        handleRHLinks(design, viewLinksElement);

        // Writes nothing into the compact_diagram element when the design has no app view.
        handleCompactDiagram(design, compactDiagramElement);
        appendDocumentsInfo(document, rootElement, design);
        appendPartiesInfo(document, rootElement, design);
        // Display properties at root level come from the main view; the compact diagram writes its
        // own inside its element.
        appendDisplayProperties(rootElement, design.getMainView());

        appendDiagramViews(document, rootElement, design);


        // Cleared only after the whole document is built, so an exception thrown above leaves the
        // design dirty.
        design.setDirty(false);
        return document;
    }

    /**
     * Writes the design's documents as a numbered "documents" list of object ids through
     * appendObjects.
     */
    private void appendDocumentsInfo(Document document, Element rootElement, MultidimensionalDesign design) {
        appendObjects(rootElement,
                      design.getDocuments().toArray(),
                      "documents");
    }

    /**
     * Same numbered-list format as the documents, under "parties".
     */
    private void appendPartiesInfo(Document document, Element rootElement, MultidimensionalDesign design) {
        appendObjects(rootElement,
                      design.getResponsibleParties().toArray(),
                      "parties");
    }


    /**
     * Numbers the entries from 1 in array order and maps each number to the encoded object id. The
     * TreeMap sorts its String keys as text, so numbers past 9 fall out of numeric order: with 11
     * objects the written order is 1, 10, 11, 2, 3, and so on up to 9. Each array element must be
     * a DesignObject or the cast throws. An empty array still appends an empty element.
     */
    protected void appendObjects(Element rootElement, Object[] array, String subElementName) {
        Map serialPropsMap = new TreeMap();
        for (int i = 0; i < array.length; i++) {
            DesignObject designObject = (DesignObject) array[i];
            serialPropsMap.put(String.valueOf(i + 1),
                               StringUtilities.encodeAttributeValue(designObject.getObjectID()));
        }
        appendProperties(rootElement, subElementName, serialPropsMap);
    }

    @Override
    protected void appendProperties(Element rootElement, String sElementName, Map serialPropsMap) {
        Element propsElement = rootElement.getOwnerDocument().createElement(sElementName);
        Object[] allPropsKeys = serialPropsMap.keySet().toArray();
        String propertyKey = null;
        String propertyValue = null;
        for (int i = 0; i < allPropsKeys.length; i++) {
            propertyKey = (String) allPropsKeys[i];
            propertyValue = (String) serialPropsMap.get(propertyKey);
            // An entry whose key matches this name in any letter case is dropped from the output.
            if (!propertyKey.equalsIgnoreCase("object.property.auto.DialogVisible")) {
                Element propertyElement = rootElement.getOwnerDocument().createElement("parameter");
                propsElement.appendChild(propertyElement);

                // The inherited appendProperty puts the key and value into the parameter element.
                appendProperty(propertyElement, propertyKey, propertyValue);
            }
        }
        rootElement.appendChild(propsElement);
    }


    /**
     * Skips writing when the XML comes from the database, but the reference element below is added
     * in every case.
     */
    private void handleDesignObject(Element designElement, DesignObject designObject) {
        if (!getPersistenceManager().isXML_FromDataBase()) {
            // With dirty checking on, only dirty objects are rewritten; with it off, every object
            // is written again.
            if (getPersistenceManager().isCheckDirty()) {
                if (designObject.isDirty()) {
                    getPersistenceManager().write(designObject);
                }
            } else {
                getPersistenceManager().write(designObject);
            }
        }
        appendReferencedObjectElement(designElement, designObject);
    }


    /**
     * Adds an "objectid" element whose role is "contains" for objects that belong to the design
     * and "uses" otherwise, with the type, the encoded id and the graphical properties.
     */
    private void appendReferencedObjectElement(Element designElement, DesignObject designObject) {
        // A note with no view on the main diagram gets no reference at all. This reads the design
        // field, so it depends on writeDocument having set it.
        if (designObject instanceof Note &&
            designObject.getFirstViewForDPV(design.getMainView())==null) {
            return ;
        }
        Document document = designElement.getOwnerDocument();
        Element objectElement = document.createElement("objectid");
        objectElement.setAttribute("role",
                                   designObject.belongsToDesign() ? "contains" : "uses");
        objectElement.setAttribute("type",
                                   designObject.getObjectTypeName());
        objectElement.setAttribute("oid",
                                   StringUtilities.encodeAttributeValue(designObject.getObjectID()));
        appendGraphicalInfo(objectElement, designObject);
        designElement.appendChild(objectElement);

    }

    /**
     * Copies the app view's graphical properties for the object into a "graphical" element of
     * name/value "parameter" children. Nothing is added when the object's design has no app view.
     * Values are cast to String, so the map must hold Strings.
     */
    public void appendGraphicalInfo(Element wrappingElement, DesignObject designObject) {
        View view = designObject.getDesign().getAppView();
        if (view != null) {
            Document document = wrappingElement.getOwnerDocument();
            Element propsElement = document.createElement("graphical");
            Map serialPropsMap = view.getGraphicalPropsFor(designObject);
            // Parameter order follows the iteration order of the map returned by
            // getGraphicalPropsFor.
            Iterator it = serialPropsMap.keySet().iterator();
            String propertyName = null;

            while (it.hasNext()) {
                Element propertyElement = wrappingElement.getOwnerDocument().createElement("parameter");
                propsElement.appendChild(propertyElement);
                propertyName = (String) it.next();
                propertyElement.setAttribute("name", propertyName);
                propertyElement.setAttribute("value", (String) serialPropsMap.get(propertyName));
            }
            wrappingElement.appendChild(propsElement);
        }
    }

    /**
     * Runs only with an app view. A link qualifies when at least one end has a view on the main
     * diagram; the other end is then written with the text "null" as its view id.
     */
    public void handleLinks(MultidimensionalDesign design, Element rootElement) {
        if (design.getAppView() != null) {
            DesignPartView mainPartView = design.getMainView();

            for (Iterator iterator = design.getLinkSet().iterator(); iterator.hasNext(); ) {
                Link currentLink = (Link) iterator.next();
                if (currentLink.getSourceTV(mainPartView) != null || currentLink.getTargetTV(mainPartView) != null) {
                    appendLinkObjectElement(design, rootElement, currentLink);
                }
            }
        }
    }

    /**
     * Builds the main-view "objectid" for a link: encoded type and id, source and target view ids,
     * a "points" element, an optional "labels" element and, when the link has a view, a
     * "graphical" element.
     */
    private void appendLinkObjectElement(MultidimensionalDesign design, Element rootElement, Link currentlink) {
        Document document = rootElement.getOwnerDocument();
        DesignPartView mainPartView = design.getMainView();
        // Null when the link has no view on the main diagram. Then "points" stays empty and
        // neither labels nor styling are written.
        TVLink linkView = (TVLink) currentlink.getViewFor(mainPartView);
        Element objectElement = document.createElement("objectid");

        Element pointsElement, pointElement;
        objectElement.setAttribute("role", "represents");
        objectElement.setAttribute("type", StringUtilities.encodeAttributeValue(currentlink.getObjectTypeName()));
        objectElement.setAttribute("oid", StringUtilities.encodeAttributeValue(currentlink.getObjectID()));
        // A missing end is written as the four-character text "null", not as an absent attribute.
        objectElement.setAttribute("viewid_source", ((currentlink.getSourceTV(mainPartView) != null) ? currentlink.getSourceTV(mainPartView).getViewID() : "null"));
        objectElement.setAttribute("viewid_target", ((currentlink.getTargetTV(mainPartView) != null) ? currentlink.getTargetTV(mainPartView).getViewID() : "null"));

        pointsElement = document.createElement("points");
        if (linkView != null) {
            // Points may be port views or plain points. A port view is resolved to its location,
            // and points that resolve to null are left out, so fewer "point" children than list
            // entries can be written. Without a live edge view the stored edge points are used.
            List pointsList = linkView.getActualPoints();
            final int size = pointsList.size();
            
            for (int j = 0; j < size; j++) {
                Point2D point;
                if (pointsList.get(j) instanceof PortView) {
                    point = ((PortView) pointsList.get(j)).getPoint();
                } else {
                    point = (Point2D) pointsList.get(j);
                }
                if (point != null) {
                    pointElement = document.createElement("point");

                    pointElement.setAttribute("x_coordinate", Double.toString(point.getX()));
                    pointElement.setAttribute("y_coordinate", Double.toString(point.getY()));
                    pointsElement.appendChild(pointElement);
                }
            }
        }
        // "points" is always appended, possibly with no children.
        objectElement.appendChild(pointsElement);
        // Label bounds are written only for role-playing rollup links whose view has a cell view;
        // the cast has no effect on the null check.
        if (currentlink.getRollupLink()!=null &&
            currentlink.getRollupLink().isRolePlaying() &&
            linkView != null &&
        		(EdgeView)linkView.getCellView()!=null) {
            final Element labelsElement = document.createElement("labels");
            // main label
            Element mainLabelElement = document.createElement("main_label");
            // Coordinates and size are written with Double.toString, so a label at x 12 is written
            // as "12.0".
            mainLabelElement.setAttribute("x_coordinate", Double.toString(linkView.getLabelBounds().getX()));
            mainLabelElement.setAttribute("y_coordinate", Double.toString(linkView.getLabelBounds().getY()));
            mainLabelElement.setAttribute("width", Double.toString(linkView.getLabelBounds().getWidth()));
            mainLabelElement.setAttribute("height", Double.toString(linkView.getLabelBounds().getHeight()));
            labelsElement.appendChild(mainLabelElement);
            objectElement.appendChild(labelsElement);
        }
        // "use_default_color" is always written; "color" and "width" follow only when the default
        // color is off.
        if (linkView != null) {
            Element graphicalElement = document.createElement("graphical");

            Element propertyElement = objectElement.getOwnerDocument().createElement("parameter");
            graphicalElement.appendChild(propertyElement);
            propertyElement.setAttribute("name", "use_default_color");
            propertyElement.setAttribute("value", Boolean.toString(linkView.useDefaultColor()));

            if (!linkView.useDefaultColor()) {
                propertyElement = objectElement.getOwnerDocument().createElement("parameter");
                graphicalElement.appendChild(propertyElement);                
                propertyElement.setAttribute("name", "color");
                // The color is the integer from getRGB, or the text "null" when no background
                // color is set.
                propertyElement.setAttribute("value", ((linkView.getBackgroundColor() != null) ? Integer.toString(linkView.getBackgroundColor().getRGB()) : "null"));
                
                propertyElement = objectElement.getOwnerDocument().createElement("parameter");
                graphicalElement.appendChild(propertyElement);                                
                propertyElement.setAttribute("name", "width");
                // The line width is written as a plain integer string.
                propertyElement.setAttribute("value", Integer.toString(linkView.getLineWidth()));
            }
            objectElement.appendChild(graphicalElement);
        }
        rootElement.appendChild(objectElement);
    }


    /**
     * Runs only with an app view. A ragged-hierarchy link qualifies only when both its child and
     * parent level have a top view, unlike handleLinks, where one end is enough.
     */
    public void handleRHLinks(MultidimensionalDesign design, Element rootElement) {
        if (design.getAppView() != null) {

            for (Iterator iterator = design.getRaggedHLinkSet().iterator(); iterator.hasNext(); ) {
                RaggedHLink currentlink = (RaggedHLink) iterator.next();
                if(currentlink.getChildLevel().getTopView()!=null &&
                   currentlink.getParentLevel().getTopView()!=null) {
                    appendRHLinkObjectElement(design, rootElement, currentlink);
                }
            }
        }
    }

    /**
     * Same layout as appendLinkObjectElement, but it takes the link's own top view and its own
     * source and target views instead of looking them up for the main view, and it never writes
     * labels.
     */
    private void appendRHLinkObjectElement(MultidimensionalDesign design, Element rootElement, RaggedHLink currentlink) {
        Document document = rootElement.getOwnerDocument();
        // Null when the link has no top view; then "points" stays empty and no graphical element
        // is written.
        TVRaggedHLink linkView = (TVRaggedHLink) currentlink.getTopView();
        Element objectElement = document.createElement("objectid");

        Element pointsElement, pointElement;
        objectElement.setAttribute("role", "represents");
        objectElement.setAttribute("type", StringUtilities.encodeAttributeValue(currentlink.getObjectTypeName()));
        objectElement.setAttribute("oid", StringUtilities.encodeAttributeValue(currentlink.getObjectID()));
        // A missing end is written as the text "null".
        objectElement.setAttribute("viewid_source", ((currentlink.getSourceTV() != null) ? currentlink.getSourceTV().getViewID() : "null"));
        objectElement.setAttribute("viewid_target", ((currentlink.getTargetTV() != null) ? currentlink.getTargetTV().getViewID() : "null"));
        

        pointsElement = document.createElement("points");
        if (linkView != null) {
            // Without a live edge view the stored edge points are used.
            List pointsList = linkView.getActualPoints();
            final int size = pointsList.size();
            for (int j = 0; j < size; j++) {
                Point2D point;
                if (pointsList.get(j) instanceof PortView) {
                    point = ((PortView) pointsList.get(j)).getPoint();
                } else {
                    point = (Point2D) pointsList.get(j);
                }
                if (point != null) {
                    pointElement = document.createElement("point");

                    pointElement.setAttribute("x_coordinate", Double.toString(point.getX()));
                    pointElement.setAttribute("y_coordinate", Double.toString(point.getY()));
                    pointsElement.appendChild(pointElement);
                }
            }
        }
        objectElement.appendChild(pointsElement);
        
        // Same styling rules as for plain links: the default-color flag always, color and width
        // only when it is off.
        if (linkView != null) {
            Element graphicalElement = document.createElement("graphical");

            Element propertyElement = objectElement.getOwnerDocument().createElement("parameter");
            graphicalElement.appendChild(propertyElement);
            propertyElement.setAttribute("name", "use_default_color");
            propertyElement.setAttribute("value", Boolean.toString(linkView.useDefaultColor()));

            if (!linkView.useDefaultColor()) {
                propertyElement = objectElement.getOwnerDocument().createElement("parameter");
                graphicalElement.appendChild(propertyElement);                
                propertyElement.setAttribute("name", "color");
                propertyElement.setAttribute("value", ((linkView.getBackgroundColor() != null) ? Integer.toString(linkView.getBackgroundColor().getRGB()) : "null"));
                
                propertyElement = objectElement.getOwnerDocument().createElement("parameter");
                graphicalElement.appendChild(propertyElement);                                
                propertyElement.setAttribute("name", "width");
                propertyElement.setAttribute("value", Integer.toString(linkView.getLineWidth()));
            }
            objectElement.appendChild(graphicalElement);
        }
        rootElement.appendChild(objectElement);
    }


    /**
     * The file name is the design's encoded object id. The argument must be a
     * MultidimensionalDesign or the cast throws.
     */
    @Override
    public String getFilenameFor(Object oPersistentObject) {
        return StringUtilities.encodeAttributeValue(((MultidimensionalDesign) oPersistentObject).getObjectID());
    }

    /**
     * The result depends on the design field from the last writeDocument call. With an app view
     * whose design name is "Sales" it returns "/Sales/multidimensional"; before any write, or with
     * no app view, it returns "multidimensional".
     */
    @Override
    public String getRelativePath() {
        if (design != null && design.getAppView() != null) {
            String sDesignName = design.getAppView().getDesignName();
            StringBuffer buffer = new StringBuffer();
            buffer.append('/').append(sDesignName).append('/').append("multidimensional");
            return buffer.toString();
        } else {
            return "multidimensional";
        }
    }

    /**
     * Fills the "compact_diagram" element only when the design has an app view; otherwise it stays
     * empty. Attributes come from the compact diagram and its placeholder. Object views follow in
     * the order cubes, dimensions, levels, notes, then links, ragged-hierarchy links and the
     * diagram's display properties.
     */
    public void handleCompactDiagram(MultidimensionalDesign design, Element rootElement) {
        if (design.getAppView() != null) {
            DesignPartViewPlaceHolder phView = design.getCompactDiagramPlaceHolder();
            DPVCompactMultidimentional compactDPV = design.getCompactDiagram();
            rootElement.setAttribute("name", compactDPV.getName());
            rootElement.setAttribute("id", compactDPV.getDPVId());
            rootElement.setAttribute("generator", compactDPV.getGeneratorId());
            // Visibility is written as the literal text "true" or "false".
            rootElement.setAttribute("visible", phView.getVisible() ? "true" : "false");
            rootElement.setAttribute("comment", StringUtilities.encodeAttributeValue(phView.getComment()));
            rootElement.setAttribute("notes", StringUtilities.encodeAttributeValue(phView.getNotes()));

            addCubesInDPV(design, rootElement, compactDPV);
            addDimensionsInDPV(design, rootElement, compactDPV);
            addLevelsInDPV(design, rootElement, compactDPV);
            addNotesInDPV(design, rootElement, compactDPV);

            Link link;
            // Every link is offered here; appendSubViewLinkInfo decides whether it is written.
            for (Iterator iterator = design.getLinkSet().iterator(); iterator.hasNext(); ) {
                link = (Link) iterator.next();
                appendSubViewLinkInfo(rootElement,compactDPV, link);
            }            

            for (Iterator iterator = design.getRaggedHLinkSet().iterator(); iterator.hasNext(); ) {
                RaggedHLink rlink = (RaggedHLink) iterator.next();
                appendSubViewRaggedHLinkInfo(rootElement,compactDPV,rlink);
            }
            appendDisplayProperties(rootElement, compactDPV);
        }

    }

    /**
     * Writes a link's geometry for the given part view only when the link has a view there and
     * both its ends have views; otherwise nothing is written. Any exception is swallowed. The
     * element is attached to rootElement only as the last step, so a failure leaves no partial
     * element for that link.
     */
    private void appendSubViewLinkInfo(Element rootElement,DesignPartView partView, Link currentlink) {
        try {
            Document document = rootElement.getOwnerDocument();
            TVLink linkView = (TVLink) currentlink.getViewFor(partView);
            if (linkView != null && currentlink.getSourceTV(partView) != null && currentlink.getTargetTV(partView) != null) {
                Element objectElement = document.createElement("objectid");

                Element pointsElement, pointElement;
                objectElement.setAttribute("role", "represents");
                objectElement.setAttribute("type", StringUtilities.encodeAttributeValue(currentlink.getObjectTypeName()));
                objectElement.setAttribute("oid", StringUtilities.encodeAttributeValue(currentlink.getObjectID()));
                objectElement.setAttribute("viewid_source", ((currentlink.getSourceTV(partView) != null) ? currentlink.getSourceTV(partView).getViewID() : "null"));
                objectElement.setAttribute("viewid_target", ((currentlink.getTargetTV(partView) != null) ? currentlink.getTargetTV(partView).getViewID() : "null"));

                pointsElement = document.createElement("points");
                if (linkView != null) {
                    // With a cell view, the points come from the edge view reached through the
                    // view's cell; without one, they come from the edge points stored on the link
                    // view.
                    if (linkView.getCellView() != null) {
                        // The casts assume the cell is a DefaultEdge whose cell view is an
                        // EdgeView. A mismatch throws ClassCastException, and the catch below then
                        // skips the whole link.
                        List pointsList = ((EdgeView) ((DefaultEdge) linkView.getCellView().getCell()).getCellView()).getPoints();                        
                        final int size = pointsList.size();
                        for (int j = 0; j < size; j++) {
                            Point2D point;
                            if (pointsList.get(j) instanceof PortView) {
                                point = ((PortView) pointsList.get(j)).getPoint();
                            } else {
                                point = (Point2D) pointsList.get(j);
                            }
                            if (point != null) {
                                pointElement = document.createElement("point");

                                pointElement.setAttribute("x_coordinate", Double.toString(point.getX()));
                                pointElement.setAttribute("y_coordinate", Double.toString(point.getY()));
                                pointsElement.appendChild(pointElement);
                            }
                        }
                    } else {
                        // Used when no cell view exists. PortView entries are resolved to their
                        // point here as well, and null points are skipped.
                        final List edgePoints = linkView.getEdgePoints();
                        for (int j = 0; j < edgePoints.size(); j++) {
                            Point2D point;
                            if (edgePoints.get(j) instanceof PortView) {
                                point = ((PortView) edgePoints.get(j)).getPoint();
                            } else {
                                point = (Point2D) edgePoints.get(j);
                            }
                            if (point != null) {
                                pointElement = document.createElement("point");

                                pointElement.setAttribute("x_coordinate", Double.toString(point.getX()));
                                pointElement.setAttribute("y_coordinate", Double.toString(point.getY()));
                                pointsElement.appendChild(pointElement);
                            }
                        }
                    }
                }
                objectElement.appendChild(pointsElement);
                
                // Same label rule as for the main view; linkView is known to be non-null at this
                // point.
                if (currentlink.getRollupLink()!=null &&
                    currentlink.getRollupLink().isRolePlaying() &&
                    		(EdgeView)linkView.getCellView()!=null) {
                    final Element labelsElement = document.createElement("labels");
                    // main label
                    Element mainLabelElement = document.createElement("main_label");
                    mainLabelElement.setAttribute("x_coordinate", Double.toString(linkView.getLabelBounds().getX()));
                    mainLabelElement.setAttribute("y_coordinate", Double.toString(linkView.getLabelBounds().getY()));
                    mainLabelElement.setAttribute("width", Double.toString(linkView.getLabelBounds().getWidth()));
                    mainLabelElement.setAttribute("height", Double.toString(linkView.getLabelBounds().getHeight()));
                    labelsElement.appendChild(mainLabelElement);
                    objectElement.appendChild(labelsElement);
                }                 
                rootElement.appendChild(objectElement);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Same rules and exception handling as appendSubViewLinkInfo, applied to ragged-hierarchy
     * links, except that no labels are written.
     */
    private void appendSubViewRaggedHLinkInfo(Element rootElement,DesignPartView partView, RaggedHLink currentlink) {
        try {
            Document document = rootElement.getOwnerDocument();
            TVRaggedHLink linkView = (TVRaggedHLink) currentlink.getViewFor(partView);
            if (linkView != null && currentlink.getSourceTV(partView) != null && currentlink.getTargetTV(partView) != null) {
                Element objectElement = document.createElement("objectid");

                Element pointsElement, pointElement;
                objectElement.setAttribute("role", "represents");
                objectElement.setAttribute("type", StringUtilities.encodeAttributeValue(currentlink.getObjectTypeName()));
                objectElement.setAttribute("oid", StringUtilities.encodeAttributeValue(currentlink.getObjectID()));
                objectElement.setAttribute("viewid_source", ((currentlink.getSourceTV(partView) != null) ? currentlink.getSourceTV(partView).getViewID() : "null"));
                objectElement.setAttribute("viewid_target", ((currentlink.getTargetTV(partView) != null) ? currentlink.getTargetTV(partView).getViewID() : "null"));

                pointsElement = document.createElement("points");
                if (linkView != null) {
                    // The point source is chosen the same way: the cell's edge view when a cell
                    // view exists, otherwise the stored edge points.
                    if (linkView.getCellView() != null) {
                        List pointsList = ((EdgeView) ((DefaultEdge) linkView.getCellView().getCell()).getCellView()).getPoints();
                        final int size = pointsList.size();
                        for (int j = 0; j < size; j++) {
                            Point2D point;
                            if (pointsList.get(j) instanceof PortView) {
                                point = ((PortView) pointsList.get(j)).getPoint();
                            } else {
                                point = (Point2D) pointsList.get(j);
                            }
                            if (point != null) {
                                pointElement = document.createElement("point");

                                pointElement.setAttribute("x_coordinate", Double.toString(point.getX()));
                                pointElement.setAttribute("y_coordinate", Double.toString(point.getY()));
                                pointsElement.appendChild(pointElement);
                            }
                        }
                    } else {
                        final List edgePoints = linkView.getEdgePoints();
                        for (int j = 0; j < edgePoints.size(); j++) {
                            Point2D point;
                            if (edgePoints.get(j) instanceof PortView) {
                                point = ((PortView) edgePoints.get(j)).getPoint();
                            } else {
                                point = (Point2D) edgePoints.get(j);
                            }
                            if (point != null) {
                                pointElement = document.createElement("point");

                                pointElement.setAttribute("x_coordinate", Double.toString(point.getX()));
                                pointElement.setAttribute("y_coordinate", Double.toString(point.getY()));
                                pointsElement.appendChild(pointElement);
                            }
                        }
                    }
                }
                objectElement.appendChild(pointsElement);
                rootElement.appendChild(objectElement);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Writes one "represents" element for each view of each cube on the compact diagram, so a cube
     * shown twice appears twice.
     */
    private void addCubesInDPV(MultidimensionalDesign design, Element rootElement, DPVCompactMultidimentional compactDPV) {
        Cube cube;
        Iterator iterator;
        for (iterator = design.getCubeSet().iterator(); iterator.hasNext(); ) {
            cube = (Cube) iterator.next();
            List views = cube.getViewsForDPV(compactDPV);
            Iterator viewIterator;
            for (viewIterator = views.iterator(); viewIterator.hasNext(); ) {
                appendReferencedObjectReprElement(rootElement, (TopView) viewIterator.next());
            }
        }
    }

    /**
     * Same per-view rule for dimensions: every view on the compact diagram is written.
     */
    private void addDimensionsInDPV(MultidimensionalDesign design, Element rootElement, DPVCompactMultidimentional compactDPV) {
        Dimension dim;
        Iterator iterator;
        for (iterator = design.getDimensionSet().iterator(); iterator.hasNext(); ) {
            dim = (Dimension) iterator.next();
            List views = dim.getViewsForDPV(compactDPV);
            Iterator viewIterator;
            for (viewIterator = views.iterator(); viewIterator.hasNext(); ) {
                appendReferencedObjectReprElement(rootElement, (TopView) viewIterator.next());
            }
        }
    }

    /**
     * Same per-view rule for levels.
     */
    private void addLevelsInDPV(MultidimensionalDesign design, Element rootElement, DPVCompactMultidimentional compactDPV) {
        Level levelObj;
        Iterator iterator;
        for (iterator = design.getLevelSet().iterator(); iterator.hasNext(); ) {
            levelObj = (Level) iterator.next();
            List views = levelObj.getViewsForDPV(compactDPV);
            Iterator viewIterator;
            for (viewIterator = views.iterator(); viewIterator.hasNext(); ) {
                appendReferencedObjectReprElement(rootElement, (TopView) viewIterator.next());
            }
        }
    }

    /**
     * Builds an "objectid" element for one diagram view: the model object's encoded type and id,
     * the view's own id and generator id, then the view's graphical properties.
     */
    private void appendReferencedObjectReprElement(Element rootElement, TopView rePrObj) {
        Document document = rootElement.getOwnerDocument();
        DesignObject designElement = rePrObj.getModel();
        Element objectElement = document.createElement("objectid");
        objectElement.setAttribute("role", "represents");
        objectElement.setAttribute("type", StringUtilities.encodeAttributeValue(designElement.getObjectTypeName()));
        objectElement.setAttribute("oid", StringUtilities.encodeAttributeValue(designElement.getObjectID()));
        objectElement.setAttribute("viewid", rePrObj.getViewID());
        objectElement.setAttribute("tv_generator_id", rePrObj.getGeneratorID());
        // Resolves to the TopView overload, so properties are looked up for this view rather than
        // for the model object.
        appendGraphicalInfo(objectElement, rePrObj);
        rootElement.appendChild(objectElement);
    }

    /**
     * Overload for a single view. The app view is reached through the view's model and its design,
     * and graphical properties are requested for the view itself. No "graphical" element is added
     * when there is no app view.
     */
    public void appendGraphicalInfo(Element wrappingElement, TopView topView) {
        View view = topView.getModel().getDesign().getAppView();
        if (view != null) {
            Document document = wrappingElement.getOwnerDocument();
            Element propsElement = document.createElement("graphical");
            Map serialPropsMap = view.getGraphicalPropsFor(topView);
            Iterator it = serialPropsMap.keySet().iterator();
            String propertyName = null;

            while (it.hasNext()) {
                Element propertyElement = wrappingElement.getOwnerDocument().createElement("parameter");
                propsElement.appendChild(propertyElement);
                propertyName = (String) it.next();
                propertyElement.setAttribute("name", propertyName);
                propertyElement.setAttribute("value", (String) serialPropsMap.get(propertyName));
            }
            wrappingElement.appendChild(propsElement);
        }
    }

    /**
     * Unlike cubes, dimensions and levels, only the first view of each note on the compact diagram
     * is written, and a note with no view there is skipped.
     */
    private void addNotesInDPV(MultidimensionalDesign design, Element rootElement, DPVCompactMultidimentional compactDPV) {
        Iterator iterator;
        for (iterator = design.getNoteSet().iterator(); iterator.hasNext(); ) {
            Note noteObj = (Note) iterator.next();
            TopView rePrObj = noteObj.getFirstViewForDPV(compactDPV);
            if (rePrObj != null) {
                appendReferencedObjectReprElement(rootElement, rePrObj);
            }
        }
    }


}
