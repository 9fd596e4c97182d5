package oracle.dbtools.crest.imports.erwin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TVConnector;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultEdge;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramConstants;
import oracle.dbtools.crest.swingui.diagram.graph.EdgeView;
import oracle.dbtools.crest.swingui.logical.TVEntity;
import oracle.dbtools.crest.swingui.relational.TVTable;
import oracle.dbtools.crest.util.logging.Logger;
import org.xml.sax.SAXException;

/**
 * SAX Parser Class for ERwin Model import in version 7.x format
 */
public class ERSAXParserv7x extends ERSAXHandler implements ERwinConstantsv7x {
    protected static final Logger LOGGER = new Logger(ERwinHandler.class);

    private LogicalDesign logical;
    private RelationalDesign relational;
    private boolean createLogical;
    private boolean createRelational;
    /**
     * Keyed by model object reference, looked up with the Model_Object_Ref of each drawing object.
     */
    private Map logicalObjects = new TreeMap();
    private Map relationalObjects = new TreeMap();
    private boolean isMainLogical = true;
    private boolean isMainRelational = true;

    private List subjectAreas = new ArrayList();
    private TempSubjectArea tempSubjectArea;
    private TempStoredDisplay tempStoredDisplay;
    private TempDrawingObject tempDrawingObject;
    private List manyToManyTables = new ArrayList();

    private Map fonts = new TreeMap();
    private String defaultAttributeFontID;
    private List fontWaitingList = new ArrayList();

    /**
     * Holds a font assignment that cannot be done yet because no fonts have been read. isAttribute
     * is always true for entries made in setDrawingObjectFontAndColor.
     */
    private class FontWaitingListEntry {
        private DesignObject designObject;
        private String fontRef;
        private String fontType;
        private boolean isAttribute;

        public FontWaitingListEntry(DesignObject designObject, String fontRef, String fontType,
                                    boolean isAttribute) {
            this.designObject = designObject;
            this.fontRef = fontRef;
            this.fontType = fontType;
            this.isAttribute = isAttribute;
        }

        public DesignObject getDesignObject() {
            return designObject;
        }

        public String getFontRef() {
            return fontRef;
        }

        public String getFontType() {
            return fontType;
        }

        public boolean isAttribute() {
            return isAttribute;
        }
    }

    /**
     * Internal class to temporary store Subject Areas for later processing
     */
    private class TempSubjectArea {
        private String id;
        private String name;
        private boolean isMain;
        private List storedDisplays;

        public TempSubjectArea(String id, String name) {
            this.id = id;
            this.name = name;
            this.isMain = false;
            storedDisplays = new ArrayList();
        }

        public String getID() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * Only "true", in any case, marks the main subject area. Null or any other value clears
         * it.
         */
        public void setIsMain(String value) {
            if ("true".equalsIgnoreCase(value))
                this.isMain = true;
            else
                this.isMain = false;
        }

        public boolean isMain() {
            return isMain;
        }

        public void initTempStoredDisplays() {
            storedDisplays = new ArrayList();
        }

        public List getTempStoredDisplays() {
            return storedDisplays;
        }

        public TempStoredDisplay getStoredDisplay(int index) {
            return (TempStoredDisplay) storedDisplays.get(index);
        }

        public void addStoredDisplay(TempStoredDisplay storedDisplay) {
            this.storedDisplays.add(storedDisplay);
        }
    }

    /**
     * Internal class to temporary store <code>Stored Display</code>
     * for later processing
     */
    private class TempStoredDisplay {
        private String id;
        private String name;
        private List drawingObjects;

        public TempStoredDisplay(String id, String name) {
            this.id = id;
            this.name = name;
            drawingObjects = new ArrayList();
        }

        public String getID() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void initDrawingObjects() {
            drawingObjects = new ArrayList();
        }

        public List getDrawingObjects() {
            return drawingObjects;
        }

        public TempDrawingObject getDrawingObject(int index) {
            return (TempDrawingObject) drawingObjects.get(index);
        }

        public void addDrawingObject(TempDrawingObject drawingObject) {
            this.drawingObjects.add(drawingObject);
        }
    }

    /**
     * End XML Element and store data for later parsings for <code>Subject Area</code>,
     * <code>Stored Display</code>, and <code>Drawing Object</code>
     *
     * @param uri
     * @param localName
     * @param qName
     * @throws SAXException
     */
    private void endSubjectAreas(String uri, String localName, String qName) throws SAXException {
        // Called on every closing tag. Each recognised tag adds the current temporary object to
        // its parent, so the parent receives it once per occurrence of the element.
        if (qName.equalsIgnoreCase("Subject_Area"))
            //add Subject Area to temporary list
            subjectAreas.add(tempSubjectArea);
        else if (qName.equalsIgnoreCase("Is_Main_Subject_Area"))
            tempSubjectArea.setIsMain(getText());
        else if (qName.equalsIgnoreCase("Stored_Display"))
            //add Stored Display to parent Subject Area
            tempSubjectArea.addStoredDisplay(tempStoredDisplay);
        else if (qName.equalsIgnoreCase("Drawing_Object_Entity"))
            //add Entity Drawing Object to parent Stored Display
            tempStoredDisplay.addDrawingObject(tempDrawingObject);
        else if (qName.equalsIgnoreCase("Drawing_Object_Relationship"))
            //add Relationship Drawing Object to parent Stored Display
            tempStoredDisplay.addDrawingObject(tempDrawingObject);
        else if (qName.equalsIgnoreCase("Drawing_Object_View"))
            //add View Drawing Object to parent Stored Display
            tempStoredDisplay.addDrawingObject(tempDrawingObject);
        else if (qName.equalsIgnoreCase("Drawing_Object_Rectangle"))
            //add Rectangle Drawing Object to parent Stored Display
            tempStoredDisplay.addDrawingObject(tempDrawingObject);
        else if (qName.equalsIgnoreCase("Drawing_Object_Ellipse"))
            //add Ellipse Drawing Object to parent Stored Display
            tempStoredDisplay.addDrawingObject(tempDrawingObject);
        else if (qName.equalsIgnoreCase("Transform_Scratch_Object"))
            //add Transform Scratch Drawing Object to parent Stored Display
            tempStoredDisplay.addDrawingObject(tempDrawingObject);
        else if (stack.search("Drawing_Object_EntityProps") != -1 ||
            stack.search("Drawing_Object_RelationshipProps") != -1 ||
            stack.search("Drawing_Object_ViewProps") != -1 ||
            stack.search("Drawing_Object_RectangleProps") != -1 ||
            stack.search("Drawing_Object_EllipseProps") != -1 ||
            stack.search("Transform_Scratch_ObjectProps") != -1) {
            // Property tags are read only while a drawing-object property element is still open on
            // the stack. Repeated Relationship_Coordinates elements are kept in document order as
            // the connector path.
            if (qName.equalsIgnoreCase("Model_Object_Ref") ||
                qName.equalsIgnoreCase("Scratch_Model_Object_Ref"))
                tempDrawingObject.setModelObjectRef(getText());
            else if (qName.equalsIgnoreCase("Location_Rectangle"))
                tempDrawingObject.setLocationRectangle(getText());
            else if (qName.equalsIgnoreCase("Anchor_Point"))
                tempDrawingObject.setAnchorPoint(getText());
            else if (qName.equalsIgnoreCase("Fixed_Size_Point"))
                tempDrawingObject.setFixedSizePoint(getText());
            else if (qName.equalsIgnoreCase("Text"))
                tempDrawingObject.setText(getText());
            else if (qName.equalsIgnoreCase("Font_Ref"))
                tempDrawingObject.setFontRef(getText());
            else if (qName.equalsIgnoreCase("Font_Color"))
                tempDrawingObject.setFontColor(getText());
            else if (qName.equalsIgnoreCase("Fill_Color"))
                tempDrawingObject.setFillColor(getText());
            else if (qName.equalsIgnoreCase("Outline_Color"))
                tempDrawingObject.setOutlineColor(getText());
            else if (qName.equalsIgnoreCase("Outline_Style"))
                tempDrawingObject.setOutlineStyle(getText());
            else if (qName.equalsIgnoreCase("Relationship_Coordinates"))
                tempDrawingObject.addPathCoordinate(getText());
        }
    }

    /**
     * Parse Subject Area to create New Subordinate View or for Main Subject Area
     * parse <code>Stored Display</code>'s for <code>Logical</code> and
     * <code>Relational</code> Design Part View's
     *
     * @param subjectArea
     */
    private void parseSubjectArea(TempSubjectArea subjectArea) {
        DesignPartView mainViewv1 = null;
        DesignPartView mainViewv2 = null;
        for (Iterator iter = subjectArea.getTempStoredDisplays().iterator(); iter.hasNext(); ) {
            TempStoredDisplay storedDisplay = (TempStoredDisplay) iter.next();

            if (subjectArea.isMain()) {
                if (createLogical) {
                    // isMainLogical is an instance field, so only the first stored display of a
                    // main subject area in the whole model fills the main view. Every later one
                    // becomes a subordinate view that starts as a copy of the main view.
                    if (isMainLogical) {
                        this.parseDisplay(storedDisplay, logical.getMainView(), false);
                        mainViewv1 = logical.getMainView();
                        isMainLogical = false;
                    } else {
                        DesignPartView newView = logical.getMainView().addSubordinateView();
                        logical.getMainView().copyToDPV(newView, false);
                        newView.setName(storedDisplay.getName());
                        this.parseDisplay(storedDisplay, newView, false);
                    }
                }
                if (createRelational) {
                    if (isMainRelational) {
                        this.parseDisplay(storedDisplay, relational.getMainView(), false);
                        mainViewv2 = relational.getMainView();
                        isMainRelational = false;
                    } else {
                        DesignPartView newView = relational.getMainView().addSubordinateView();
                        relational.getMainView().copyToDPV(newView, false);
                        newView.setName(storedDisplay.getName());
                        this.parseDisplay(storedDisplay, newView, false);
                    }
                }
            } else {
                if (createLogical) {
                    // The first stored display of a non-main subject area creates a sub view named
                    // after the area. Later displays, including those of another area with the
                    // same name, become subordinate copies of that sub view.
                    DesignPartView newView = logical.getSubViewByName(subjectArea.getName());
                    if (newView == null) {
                        newView = logical.createDesignPartSubView();
                        newView.setName(subjectArea.getName());
                        this.parseDisplay(storedDisplay, newView, true);
                        mainViewv1 = newView;
                    } else {
                        DesignPartView newView1 = newView.addSubordinateView();
                        newView.copyToDPV(newView1, false);
                        newView1.setName(storedDisplay.getName());
                        this.parseDisplay(storedDisplay, newView1, false);
                    }
                }
                if (createRelational) {
                    DesignPartView newView = relational.getSubViewByName(subjectArea.getName());
                    if (newView == null) {
                        newView = relational.createDesignPartSubView();
                        newView.setName(subjectArea.getName());
                        this.parseDisplay(storedDisplay, newView, true);
                        mainViewv2 = newView;
                    } else {
                        DesignPartView newView1 = newView.addSubordinateView();
                        newView.copyToDPV(newView1, false);
                        newView1.setName(storedDisplay.getName());
                        this.parseDisplay(storedDisplay, newView1, false);
                    }
                }
            }
        }

        // Once all displays are parsed, the tab whose part-view id matches the filled main view or
        // new sub view is selected. Nothing is selected if every display went into a subordinate
        // view.
        if (mainViewv1 != null) {
            String partId = mainViewv1.getDPVId();
            // select the view once created
            Component[] c = mainViewv1.getTabbedPane().getComponents();
            for (int i = 0; i < c.length; i++) {
                if (c[i] instanceof DesignPartView &&
                    partId.equals(((DesignPartView) c[i]).getDPVId())) {
                    mainViewv1.getTabbedPane().setSelectedComponent(c[i]);
                    break;
                }
            }
        }
        
        if (mainViewv2 != null) {
            String partId = mainViewv2.getDPVId();
            // select the view once created
            Component[] c = mainViewv2.getTabbedPane().getComponents();
            for (int i = 0; i < c.length; i++) {
                if (c[i] instanceof DesignPartView &&
                    partId.equals(((DesignPartView) c[i]).getDPVId())) {
                    mainViewv2.getTabbedPane().setSelectedComponent(c[i]);
                    break;
                }
            }
        }
    }

    /**
     * Parse Stored Display to create Drawing Objects on <code>Design Part View</code>
     *
     * @param storedDisplay
     * @param view
     * @param isMainView
     */
    private void parseDisplay(TempStoredDisplay storedDisplay, DesignPartView view,
                              boolean isMainView) {
        // Auto-routing is turned off so that objects and connectors keep the coordinates read from
        // ERwin.
        view.setAutoRoute(false);
        view.setBoxInBox(false);
        view.setVisible(true);
        view.getWorkSpace().updateSettings();

        if (view.getDesignPart() instanceof RelationalDesign) {
            // The split relationships are gathered here and appended only after the loop. Adding
            // to storedDisplay's list while its iterator is open would make the next iterator call
            // throw ConcurrentModificationException. Because they are appended before the second
            // loop starts, that loop places them like any other relationship.
            List manyFKs = new ArrayList();

            for (Iterator iter = storedDisplay.getDrawingObjects().iterator(); iter.hasNext(); ) {
                TempDrawingObject tdo = (TempDrawingObject) iter.next();
                String ref = tdo.getModelObjectRef();
                if ("Relationship".equalsIgnoreCase(tdo.getType())) {
                    if (manyToManyTables.contains(ref)) {
                        String fixedId = tdo.getID();
                        // A relationship whose model reference is listed in manyToManyTables is
                        // shown in the relational display as a table with two foreign keys. It
                        // becomes two Relationship drawing objects that share its style and path,
                        // with "+00000000" in the id and model reference replaced by "+00000001"
                        // and "+00000002". The original object is then turned into an Entity for
                        // the table itself.
                        TempDrawingObject t1 = new TempDrawingObject(fixedId.replace("+00000000",
                                                                                     "+00000001"),
                                                                     tdo.getName());
                        t1.copyFrom(tdo);
                        t1.setType("Relationship");
                        t1.setModelObjectRef(ref.replace("+00000000", "+00000001"));
                        setManyToManyPoints(t1);
                        manyFKs.add(t1);
                        TempDrawingObject t2 = new TempDrawingObject(fixedId.replace("+00000000",
                                                                                     "+00000002"),
                                                                     tdo.getName());
                        t2.copyFrom(tdo);
                        t2.setType("Relationship");
                        t2.setModelObjectRef(ref.replace("+00000000", "+00000002"));
                        setManyToManyPoints(t2);
                        manyFKs.add(t2);
                        tdo.setType("Entity");
                        setManyToManyLocation(tdo);
                        String rr1 = t1.getModelObjectRef();
                        Object o1 = relationalObjects.get(rr1);
                        // The new table takes the fill, outline and font of the display's drawing
                        // of the source table of the first split foreign key. If that key is
                        // missing or not an FKIndexAssociation, the table keeps the style copied
                        // from the relationship.
                        if (o1 instanceof FKIndexAssociation) {
                            Object sobj = ((FKIndexAssociation) o1).getSourceObject();
                            if (sobj instanceof Table) {
                                setScratchFontAndColor(storedDisplay, tdo, ((Table) sobj).getObjectID());
                            }
                        }
                    }
                }
            }
            //after list is checked, add items from manyFKs
            for (int i = 0; i < manyFKs.size(); i++) {
                storedDisplay.addDrawingObject((TempDrawingObject) manyFKs.get(i));
            }
        }

        for (Iterator iter = storedDisplay.getDrawingObjects().iterator(); iter.hasNext(); ) {
            TempDrawingObject drawingObject = (TempDrawingObject) iter.next();
            Object designObject = null;
            // A scratch object becomes Entity or Relationship according to the model object its
            // reference resolves to. An unresolved reference, or one that resolves to some other
            // type, keeps the Scratch type and is not drawn.
            if ("Scratch".equalsIgnoreCase(drawingObject.getType())) {
                if (view.getDesignPart() instanceof LogicalDesign) {
                    designObject = logicalObjects.get(drawingObject.getModelObjectRef());
                } else {
                    designObject = relationalObjects.get(drawingObject.getModelObjectRef());
                }
                if (designObject != null) {
                    setScratchLocation(storedDisplay, drawingObject);
                    if ((designObject instanceof Entity) || (designObject instanceof Table)) {
                        drawingObject.setType("Entity");
                    } else if ((designObject instanceof Relation) ||
                               (designObject instanceof FKIndexAssociation)) {
                        drawingObject.setType("Relationship");
                    }
                }
            }
            // This is deliberately not an else-if, so that a scratch object retyped just above is
            // drawn in the same pass.
            if ("Entity".equalsIgnoreCase(drawingObject.getType()) ||
                "View".equalsIgnoreCase(drawingObject.getType())) {
                if (view.getDesignPart() instanceof LogicalDesign) {
                    designObject = logicalObjects.get(drawingObject.getModelObjectRef());
                } else {
                    designObject = relationalObjects.get(drawingObject.getModelObjectRef());
                }
                if (designObject != null) {
                    this.setDrawingObjectFontAndColor((DesignObject) designObject,
                                                      drawingObject.getFillColor(),
                                                      drawingObject.getOutlineColor(),
                                                      drawingObject.getOutlineStyle(),
                                                      drawingObject.getFontRef(),
                                                      drawingObject.getFontColor());
                    ContainerView denver = null;
                    // isMainView is true only for a sub view created just now by parseSubjectArea.
                    // There each object needs a new view synonym, sized from the location
                    // rectangle and given its relation and type-substitution connectors. In every
                    // other case the object already has a view in this part view and is only
                    // moved.
                    if (isMainView) {
                        denver = ((ContainerView) ((DesignObject) designObject).getTopView()).createViewSynonim(view);
                        if (denver != null) {
                            if (denver.getCellView() != null) {
                                denver.getCellView().setNewBounds(drawingObject.getLocationRectangle());
                            } else {
                                denver.setBounds(drawingObject.getLocationRectangle());
                            }
                            if (view.getDesignPart() instanceof LogicalDesign) {
                                if (denver instanceof TVEntity) {
                                    ((TVEntity) denver).addTVRelations();
                                }
                                denver.addTVTypeSubstitutions();
                            } else {
                                if (denver instanceof TVTable) {
                                    ((TVTable) denver).addTVFKRelations();
                                }
                                denver.addTVTypeSubstitutions();
                            }
                            view.synchronizeSynonymWithDisplays(denver);
                        }
                    } else {
                        denver = (ContainerView) ((DesignObject) designObject).getFirstViewForDPV(view);
                        if (denver != null && denver.getCellView() != null) {
                            denver.getCellView().setNewBounds(drawingObject.getLocationRectangle());
                        }
                    }
                }
            } else if ("Relationship".equalsIgnoreCase(drawingObject.getType())) {
                if (view.getDesignPart() instanceof LogicalDesign) {
                    designObject = (Relation) logicalObjects.get(drawingObject.getModelObjectRef());
                } else {
                    designObject = (FKIndexAssociation) relationalObjects.get(drawingObject.getModelObjectRef());
                }
                if (designObject != null) {
                    TVConnector connector = (TVConnector)((DesignObject)designObject).getFirstViewForDPV(view);
                    if (connector != null) {
                        // Any failure while routing one connector is ignored, so the remaining
                        // drawing objects of the display are still placed. Points added before the
                        // failure stay on the edge.
                        try {
                            EdgeView ev = (EdgeView)connector.getCellView();
                            if (ev == null && connector.getEdge() != null) {
                                ev = (EdgeView)connector.getEdge().getCellView();
                            }
                            if (ev != null) {
                                // The ERwin path points are appended to the connector's existing
                                // edge points and then pushed to the edge in the workspace.
                                List coords = getPoints(drawingObject.getPathCoordinates());
                                List points = connector.getEdgePoints();
                                for (Iterator iterP = coords.iterator(); iterP.hasNext();) {
                                    Point point = (Point)iterP.next();
                                    points.add(DiagramConstants.createPoint(point));
                                }
                                view.getWorkSpace().addPoints((DefaultEdge)ev.getCell(), 
                                                              connector.getEdgePoints());
                                ev.update();
                            }
                        } catch (Exception ex) {} // do nothing
                    }
                }
            } else if ("Rectangle".equalsIgnoreCase(drawingObject.getType()) ||
                       "Ellipse".equalsIgnoreCase(drawingObject.getType())) {
                // Every rectangle or ellipse becomes a new note in the design part, holding the
                // drawing object's text.
                Note note = view.getDesignPart().createNote();
                note.setText(drawingObject.getText());
                TopView top = note.getFirstViewForDPV(view);
                if (top == null) {
                    top = view.createTopViewFor(note);
                }
                Rectangle rectangle = drawingObject.getLocationRectangle();
                if (top != null) {
                    if (top.getCellView() != null) {
                        top.getCellView().setNewBounds(rectangle);
                    } else {
                        top.setBounds(rectangle);
                    }
                    setDrawingObjectFontAndColor(note, drawingObject.getFillColor(),
                                                 drawingObject.getOutlineColor(),
                                                 drawingObject.getOutlineStyle(),
                                                 drawingObject.getFontRef(),
                                                 drawingObject.getFontColor());
                    this.setFontAndColor(note, drawingObject.getFillColor(),
                                         drawingObject.getOutlineColor(), drawingObject.getFontRef(),
                                         drawingObject.getFontColor());
                    // A top view without a cell view is not yet on the diagram. It is added with
                    // its bounds only after font and colour are set.
                    if (top.getCellView() == null) {
                        view.add(top,top.getBounds());
                        view.synchronizeSynonymWithDisplays(top);
                    }
                }
            }
        }
    }

    /**
     * Empty colour strings are skipped. A null or non-numeric colour makes parseInt throw
     * NumberFormatException, which is ignored, so that attribute stays as it was. Fonts cannot be
     * resolved until the font map is filled, so before that the object is queued in
     * fontWaitingList.
     */
    private void setDrawingObjectFontAndColor(DesignObject obj, String fillColor,
                                              String outlineColor, String outlineStyle,
                                              String fontRef, String fontColor) {
        // Fill Color
        try {
            if (!"".equals(fillColor)) {
                int icolor = Integer.parseInt(fillColor);
                if (obj instanceof EditableFonts) {
                    obj.setUseDefaultColor(false);
                    obj.setBackgroundColor(reverseRGB(icolor));
                }
            }
        }
        catch (NumberFormatException nfe) {
        }
        // Text Color
        try {
            if (!"".equals(outlineColor)) {
                int icolor = Integer.parseInt(outlineColor);
                // Outline colour becomes the foreground colour only when the outline style is "0".
                // Unlike fill and font colour, it is applied even to objects that are not
                // EditableFonts.
                if ("0".equalsIgnoreCase(outlineStyle)) {
                    obj.setUseDefaultColor(false);
                    obj.setForegroundColor(reverseRGB(icolor));
                }
            }
        }
        catch (NumberFormatException nfe) {
        }

        // Font Color
        try {
            if (!"".equals(fontColor)) {
                int icolor = Integer.parseInt(fontColor);
                if (obj instanceof EditableFonts) {
                    ((EditableFonts) obj).getFontObject(EditableFonts.FO_TITLE).
                        setColor(reverseRGB(icolor));
                }
            }
        }
        catch (NumberFormatException nfe) {
        }

        //Manually set the font object for this layout shape
        if (fonts.isEmpty())
            fontWaitingList.add(new FontWaitingListEntry(obj, fontRef, EditableFonts.FO_TITLE, true));
        else {
            java.awt.Font font = null;
            String fontName = null;
            int fontSize = 10;
            int fontStyle = Font.PLAIN;
            int iFontRef = 0;

            if (!"".equals(fontRef))
                font = (Font) fonts.get(fontRef);
            else if (!"".equals(defaultAttributeFontID))
                font = (Font) fonts.get(defaultAttributeFontID);
            // An explicit font reference takes priority over the default attribute font. An id
            // absent from the map leaves the title font unchanged.
            if (font != null)
                if (obj instanceof EditableFonts)
                    ((EditableFonts) obj).getFontObject(EditableFonts.FO_TITLE).setFont(font);
        }
    }

    /**
     * Reverse the standard RGB order. Java and ERWIN seem to store
     * RGB in reverse order.
     */
    private Color reverseRGB(int val) {
        // ERwin stores red in the low byte. For example, 0x123456 gives red 0x56, green 0x34 and
        // blue 0x12, and 255 gives pure red.
        return new Color(val >> 0 & 0xff, val >> 8 & 0xff, val >> 16 & 0xff);
    }

    /**
     * Used for Subject Areas
     * Parse coordinates of Top corner and bottom
     * corner into a rectangle.
     * Coordinate formate x y x y
     */
    private Rectangle parseCoordinates(String coordinates) {
        // Input is "x1 y1 x2 y2", so "10 20 110 70" gives x=10, y=20, width=100, height=50.
        // Missing or unparsable values count as 0, and an empty string gives an empty rectangle at
        // the origin.
        Rectangle rectangle = new Rectangle();
        if (!"".equals(coordinates)) {
            StringTokenizer tokens = new StringTokenizer(coordinates, " ");
            int intTok[] = new int[4];
            int i = 0;
            while (tokens.hasMoreTokens()) {
                String token = tokens.nextToken();
                try {
                    intTok[i] = Integer.parseInt(token);
                }
                catch (NumberFormatException nfe) {
                    LOGGER.error("ERSAXParser.parseCoordinates(): Unable to parse location coordinates", nfe);
                }
                i++;
            }
            rectangle.x = intTok[0];
            rectangle.y = intTok[1];
            rectangle.width = intTok[2] - intTok[0];
            rectangle.height = intTok[3] - intTok[1];
        }
        return rectangle;
    }

    private List getPoints(List coords) {
        // Only entries 1 to size-3 are used. For six entries, indices 1, 2 and 3 become points,
        // and lists of fewer than four entries give no points. A point equal to the one just
        // before it (ignoring case) is dropped, but a repeat further back is kept. An entry that
        // does not parse is skipped.
        List pts = new ArrayList();
        String prevCoord = "";
        // skip the first value and the last two values
        for (int i = 1; i < coords.size() - 2; i++) {
            // skip repeated coordinates
            String strCoord = (String) coords.get(i);
            if (!prevCoord.equalsIgnoreCase(strCoord)) {
                prevCoord = strCoord;
                String xtext = strCoord.substring(0, strCoord.indexOf(' '));
                String ytext = strCoord.substring(strCoord.indexOf(' ') + 1);
                try {
                    int x = java.lang.Integer.parseInt(xtext);
                    int y = java.lang.Integer.parseInt(ytext);
                    pts.add(new Point(x, y));
                }
                catch (NumberFormatException nfe) {
                }
            }
        }
        return pts;
    }

    private Point getPoint(String coords) {
        // Input is "x y" split at the first space, so "15 30" gives (15, 30). An empty string or
        // an unparsable number gives 0 for both values.
        int x = 0;
        int y = 0;
        if (!"".equals(coords)) {
            String xtext = coords.substring(0, coords.indexOf(' '));
            String ytext = coords.substring(coords.indexOf(' ') + 1);
            try {
                x = java.lang.Integer.parseInt(xtext);
                y = java.lang.Integer.parseInt(ytext);
            }
            catch (NumberFormatException nfe) {
            }
        }
        return new Point(x, y);
    }

    /**
     * The first drawing object in the display whose model object has the given object id supplies
     * the style. If none matches, tdo is left unchanged.
     */
    private void setScratchFontAndColor(TempStoredDisplay tdis, TempDrawingObject tdo, String id) {
        for (int i = 0 ; i < tdis.getDrawingObjects().size() ; i++) {
            TempDrawingObject dobj = tdis.getDrawingObject(i);
            DesignObject obj = (DesignObject)relationalObjects.get(dobj.getModelObjectRef());
            if (obj != null && obj.getObjectID().equalsIgnoreCase(id)) {
                tdo.setFillColor(dobj.getFillColor());
                tdo.setFontColor(dobj.getFontColor());
                tdo.setFontRef(dobj.getFontRef());
                tdo.setOutlineColor(dobj.getOutlineColor());
                tdo.setOutlineStyle(dobj.getOutlineStyle());
                return;
            }
        }
    }

}
