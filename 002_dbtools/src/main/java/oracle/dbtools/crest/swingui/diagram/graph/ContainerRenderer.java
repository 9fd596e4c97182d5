/*
 * Draws one diagram box for a container object such as an entity or table: a centred and wrapped
 * title, an optional type label, one row per element with key letters, a not-null star and a
 * datatype, then a section for primary and unique keys and, in relational views, one for the
 * remaining indexes. getRendererComponent must run before paint, because it copies the cell's
 * container, title, long name, view and flags into fields of this single shared label, and paint
 * reads only those fields. Inside paint, the DesignPartView flags decide which sections appear.
 * When rows run past the box height, a small filled triangle is drawn in the lower right corner.
 * getPerimeterPoint picks the side midpoint where a connector meets the box, and the repaint,
 * validate and property-change overrides do nothing, so re-configuring the label for each cell
 * causes no Swing repaint or event traffic.
 */
package oracle.dbtools.crest.swingui.diagram.graph;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.ContainerWithKeyObject;
import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.datatypes.Datatype;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;
import oracle.dbtools.crest.swingui.diagram.Diagram;
import oracle.dbtools.crest.swingui.relational.DPVRelational;

/**
 * One instance is reused for many cells, so every instance field describes only the cell most
 * recently passed to getRendererComponent.
 */
public class ContainerRenderer extends JLabel implements CellViewRenderer {
    /**
     * paint writes the same "*" and "" literals directly when it draws the nullability column.
     */
    public static final String NOT_NULL = "*";
    public static final String ALLOW_NULL = "";
    /**
     * Loaded once in the static block from GUIConfiguration. PKEY_ICON's width also sets the text
     * x for every key and index line.
     */
    protected static final Icon KEY_ICON;
    protected static final Icon PKEY_ICON;
    /**
     * TITLE_PADDING is added to every computed line height and to the gap above the title
     * separator. COLUMN_LEFT is the x of structured-type element names, and TYPE_LEFT is the x of
     * the key letters.
     */
    public static final int TITLE_PADDING = 3;
    public static final int COLUMN_PADDING = 1;
    public static final int COLUMN_LEFT = 25;
    public static final int DATATYPE_LEFT = 40;
    public static final int ALLOW_NULL_LEFT = 16;
    public static final int TYPE_LEFT = 2;
    public static final int ROW_SPACING = 3;
    public static final int MORE_ARROW_PADDING = 4;
    public static final int MORE_ARROW_WIDTH = 8;
    public static final int MORE_ARROW_HEIGHT = 8;
    /**
     * Per-cell state written by getRendererComponent and installAttributes and read by paint. The
     * transient modifier keeps this state out of serialization.
     */
    protected transient AbstractDiagram diagram;
    protected transient boolean hasFocus;
    protected transient boolean selected;
    protected transient boolean preview;
    protected transient boolean opaque;
    protected transient Color defaultForeground;
    protected transient Color defaultBackground;
    /**
     * Both come from the view attributes. borderWidth is never below 1, and it also sets the
     * stroke width of the separator lines in paint.
     */
    protected transient Color bordercolor;
    protected transient Color datatypeColor;
    protected transient Color allowNullColor;
    protected transient Color typeColor;
    protected transient int borderWidth;
    /**
     * paint and the key font getters cast this to EditableFonts, and the key sections cast it to
     * ContainerWithKeyObject, so the containers rendered here must implement those types.
     */
    protected transient ContainerObject container;
    /**
     * title is the top view's text, plus the structured type name for BST containers. longName
     * adds the schema prefix when that is enabled, and it is what paint draws.
     */
    protected String title;
    protected String longName;

    /**
     * Shared fill colours set in the static block. They are public and not final, so any code can
     * reassign them.
     */
    public static Color SUMMARY_COLOR;
    public static Color TEMP_COLOR;
    public static Color LOGGING_COLOR;
    /**
     * Last rendered view. getDesignPartView and getTopView navigate through its cell, so they
     * return null, or fall back to the container, until a view has been set.
     */
    protected CellView view;

    /**
     * The defaults apply until installAttributes runs. Foreground and background colours there
     * fall back to these values when the attributes carry none.
     */
    public ContainerRenderer() {
        super();
        this.defaultForeground = Color.BLACK;
        this.defaultBackground = Color.WHITE;
        this.datatypeColor = new Color(0, '\u0080', 0);
        this.allowNullColor = Color.RED;
        this.typeColor = Color.BLUE;
        this.title = "";
        this.longName = "";
    }

    /**
     * paint fills the box with this value rather than with the label's background property, so a
     * subclass can supply another fill by overriding it.
     */
    protected Color getBackgroundColor() {
        return this.defaultBackground;
    }

    protected Color getElementsColor() {
        return Color.BLACK;
    }

    /**
     * A new plain 10-point Dialog font is built on every call. paint may take its size as the base
     * for the element rows.
     */
    protected Font getElementsFont() {
        return new Font("Dialog", 0, 10);
    }

    /**
     * Key font and colour come from the container's FO_KEY font object, so the container must
     * implement EditableFonts or the cast fails.
     */
    protected Font getKeysFont() {
        return ((EditableFonts) this.container).getFontObject(EditableFonts.FO_KEY).getFont();
    }

    protected Color getKeyColor() {
        return ((EditableFonts) this.container).getFontObject(EditableFonts.FO_KEY).getColor();
    }

    /**
     * Uses the label's own foreground, which installAttributes set, when the top view asks for
     * default colours or has none. Otherwise the top view's colour wins.
     */
    public Color getForegroundColor() {
        return (getTopView().useDefaultColor() || getTopView().getForegroundColor() == null) ? getForeground():getTopView().getForegroundColor();
    }

    
    /* (non-Javadoc)
     * @see oracle.dbtools.crest.swingui.diagram.graph.CellViewRenderer#getBGColor()
     */
    @Override
    public Color getBGColor(){ 
    	// Delegates so a subclass override of getBackgroundColor also changes what callers of the
    	// interface see.
    	return getBackgroundColor();
    }

    /* (non-Javadoc)
     * @see oracle.dbtools.crest.swingui.diagram.graph.CellViewRenderer#getFGColor()
     */
    @Override
    public Color getFGColor(){ 
    	return getForegroundColor();
    }
    /**
     * Borders and separator lines share the foreground colour, so changing the top view colour
     * recolours the whole outline.
     */
    public Color getBorderColor() {
        return getForegroundColor();
    }

    @Override
    public Component getRendererComponent(AbstractDiagram diagram, CellView view, boolean selected, boolean hasFocus, boolean preview) {
        // Any view that is not a ContainerView gets null, so callers must handle a missing
        // component.
        if(view instanceof ContainerView) {
            ContainerDiagramCell cell = (ContainerDiagramCell)view.getCell();
            this.container = cell.getContainer();
            // The title is replaced only when the cell has a top view.
            if(cell.getTopView() !=null) {
                this.title = cell.getTopView().toString();
            }
            // For a container based on a structured type, the type name is appended; for example,
            // title EMP with type PERSON_T becomes "EMP (PERSON_T)".
            if(this.container.isBST()) {
                StructuredType bst = this.container.getBasedOnStructuredType();
                this.title = this.title + " (" + bst.getName() + ")";
            }
            
            // Requires the diagram to be a Diagram. With schema names on and schema HR, the title
            // EMP becomes the long name "HR.EMP".
            if (((Diagram) diagram).getDesignPartView().showSchemaName() && this.container.getSchemaObject() != null) {
                this.longName = this.container.getSchemaObject().getName() + "." + this.title;                
            } else {
                this.longName = this.title;
            }
            
            // The diagram must be stored before installAttributes runs, because that method reads
            // this.diagram for the font.
            this.diagram = diagram;
            this.hasFocus = hasFocus;
            this.selected = selected;
            this.preview = preview;
            this.setComponentOrientation(diagram.getComponentOrientation());
            // Leaf cells take border, colours and font from their attributes. Non-leaf cells are
            // drawn transparent and without a border.
            if (view.isLeaf()) {
                this.installAttributes(view);
            } else {
                this.setBorder(null);
                this.setOpaque(false);
            }

            // The view is stored last. paint reaches the DesignPartView through it, so a stale
            // value would show the previous cell's display options.
            this.view = view;
            return this;
        }
        return null;
    }

    protected String getType() {
        return null;
    }

    /**
     * Copies visual attributes from the view's map onto this label. When the map gives no border
     * but does give a border colour, a plain line border is built.
     */
    protected void installAttributes(CellView view) {
        Map attrs = view.getAllAttributes();
        this.setOpaque(DiagramConstants.isOpaque(attrs));
        this.setBorder(DiagramConstants.getBorder(attrs));
        this.bordercolor = DiagramConstants.getBorderColor(attrs);
        // Rounding can give 0; for example, line width 0.4 rounds to 0, and max lifts it to 1 so
        // borders and separators stay visible.
        this.borderWidth = Math.max(1, Math.round(DiagramConstants.getLineWidth(attrs)));
        if (this.getBorder() == null && this.bordercolor != null) {
            this.setBorder(BorderFactory.createLineBorder(this.bordercolor, this.borderWidth));
        }

        Color foreground = DiagramConstants.getForeground(attrs);
        this.setForeground(foreground != null ? foreground : this.defaultForeground);
        Color background = DiagramConstants.getBackground(attrs);
        // Without a background attribute, the overridable getBackgroundColor supplies the fill.
        this.setBackground(background != null ? background : this.getBackgroundColor());
        this.setFont(this.diagram.getFont());
    }

    /**
     * Picks the text shown in the datatype column. For entities and tables, a non-empty formula
     * wins when the source type is Derived or Aggregate, or when a column is computed. Otherwise
     * an attribute shows its logical representation name, and a reference to a structured type
     * shows "REF " plus the type. Anything else falls through to the datatype itself.
     */
    protected String getDataType(ContainedObjectWithDomain coo) {
        if (this.container instanceof Entity || this.container instanceof Table) {
            String ret = coo.getFormulaDesc();
            if (ret != null && ret.length() > 0 && ("Derived".equalsIgnoreCase(coo.getSourceType()) || "Aggregate".equalsIgnoreCase(coo.getSourceType()) || coo instanceof Column && ((Column) coo).isComputed())) {
                return ret;
            }
            
            if (coo instanceof Attribute) {
                return ((Attribute) coo).getLogicalRepresentationName();
            }else if(coo.isReference() && coo.getDataType() instanceof StructuredType ){
                return "REF " + coo.getDataType().toString();           
            } 
        }
        Datatype dt = coo.getDataType();
        // A distinct type on a column is resolved against the selected RDBMS type. When that
        // type's name starts with the tested prefix, the distinct type's own name is shown
        // instead.
        if(dt instanceof DistinctType && coo instanceof Column) {
            String selectedRDBMSType = coo.getSelectedRDBMSType().toString();
            if(selectedRDBMSType.startsWith("DB2")){
                return dt.getName();
            }
            dt = coo.getDataType(selectedRDBMSType);
        }
        // A missing datatype gives an empty string, so drawString never receives null.
        return dt != null ? dt.toString() : "";
    }

    @Override
    public void paint(Graphics graphics) {
        // The cast is needed because stroke width is set through the Graphics2D API.
        Graphics2D g2d = (Graphics2D) graphics;
        Dimension size = this.getSize();
        int width = size.width;
        int height = size.height;
        // Every section font and colour comes from the container's font objects, such as title,
        // PK, UK, FK, not-null and datatype.
        EditableFonts aContainer = (EditableFonts) this.container;
        g2d.setPaint(this.getBackgroundColor());
        // The fill and the outline both use width-1 and height-1, so the one-pixel outline stays
        // inside the component bounds.
        graphics.fillRect(0, 0, width - 1, height - 1);
        graphics.setColor(this.getBorderColor());
        graphics.drawRect(0, 0, width - 1, height - 1);
        Font font = aContainer.getFontObject(EditableFonts.FO_TITLE).getFont();
        graphics.setFont(font);
        FontMetrics fontMetrics = graphics.getFontMetrics();
        // Line step used between title lines: for example, max ascent 12 and max descent 3 with
        // TITLE_PADDING 3 give 12.
        int fontHeight = fontMetrics.getMaxAscent() - fontMetrics.getMaxDescent() + TITLE_PADDING;
        // The first baseline is at least the font's point size below the top edge, so tall glyphs
        // are not clipped.
        int top = Math.max(fontHeight, font.getSize());
		// Centres the long name; for example, width 200 and text width 120 give left 40. Values
		// below 20 are raised to 20.
		int left = (int) ((width - fontMetrics.stringWidth(this.longName)) / 2);
        if(left < 20){
        	left = 20;// make sure there is at least 20 width for the image.
        }
        int yPos = top;
        // stroke, at border width, draws separator lines. strokeOne draws everything else, and the
        // code switches back to it after each separator.
        BasicStroke stroke = new BasicStroke((float)borderWidth);
        BasicStroke strokeOne = new BasicStroke((float)1);
        g2d.setStroke(strokeOne);
        // Paint Title
        graphics.setColor(aContainer.getFontObject(EditableFonts.FO_TITLE).getColor());
        // Available width is width minus 25. getMaxChars turns that into a character count, and
        // wrapText splits the long name at punctuation or spaces; for example, "HR.EMPLOYEES" with
        // 5 characters becomes "HR." and "EMPLOYEES".
        String[] lineString = wrapText(this.longName, getMaxChars(this.longName, fontMetrics, width - 20-5/* 5 is the image offset*/));
        // Every wrapped line starts at the same left as the whole name, so lines after the first
        // are not re-centred.
        for(int ii=0;ii < lineString.length; ii++){
        	graphics.drawString(lineString[ii], left, yPos);
        	yPos += fontHeight;
        }
        // Steps back one line so yPos is the baseline of the last title line, where the type label
        // goes.
        yPos -=fontHeight;
        // Paint type label
        String typeString = getType();
        if(typeString!=null && typeString.length()>0) {
            // The type label is drawn at x 5 on the last title line. getType returns null here, so
            // only subclasses that override it show a label.
            graphics.drawString(typeString, 5, yPos);
        }
        DesignPartView aDesignPartView = this.getDesignPartView();
        // Everything below the title appears only when the view is not clearing details and not
        // showing names only.
        if (aDesignPartView != null && !aDesignPartView.clearDetails() && !(aDesignPartView).isShowNamesOnly()) {
            g2d.setStroke(stroke);
            // The separator sits TITLE_PADDING plus the border width below the last title
            // baseline, which keeps it clear of descenders when the stroke is thick.
            yPos += TITLE_PADDING + borderWidth;
            graphics.setColor(this.getBorderColor());
            graphics.drawLine(0, yPos, width - 2, yPos);
            // The element section appears with all details, with elements, or with key elements
            // only.
            if ((aDesignPartView).showAllDetails() || (aDesignPartView).showElements() || (aDesignPartView).showKeyElements()) {
                // A structured-type based container with a type substitution lists the structured
                // type's elements instead of its own contained elements.
                if (this.container.isBST() && this.container.getTypeSubstitution() != null) {
                    StructuredType parentType;
                    if (this.container.getTypeSubstitution().getParentContainerObject() != null) {
                        parentType = this.container.getBasedOnStructuredType();
                    } else {
                        parentType = this.container.getBasedOnStructuredType();
                    }

                    if (parentType != null) {
                        TypeElement[] elements = parentType.getElements();
                        String longestName = this.getLongestTypeName(elements);
                        graphics.setFont(this.getElementsFont());
                        fontMetrics = graphics.getFontMetrics();
                        fontHeight = fontMetrics.getMaxAscent() - fontMetrics.getMaxDescent() + TITLE_PADDING;

                        // Each type element row has its name at COLUMN_LEFT and its datatype at a
                        // column shared by all rows.
                        for (int i = 0; i < elements.length; ++i) {
                            TypeElement element = elements[i];
                            yPos += TITLE_PADDING + fontMetrics.getMaxAscent();
                            graphics.setColor(this.getElementsColor());
                            graphics.setFont(this.getElementsFont());
                            float fontSize = this.getElementsFont().getSize2D();
                            graphics.drawString(element.getName(), COLUMN_LEFT, yPos);
                            fontMetrics = graphics.getFontMetrics();
                            // Datatype column x is the pixel width of the longest name plus 50.
                            // For example, a longest name 36 pixels wide gives 25 + 36 + 25 = 86.
                            left = COLUMN_LEFT + fontMetrics.stringWidth(longestName) + 25;
                            graphics.setColor(aContainer.getFontObject(EditableFonts.FO_DATATYPE).getColor());
                            // The datatype font is resized to the elements font size so both texts
                            // sit on the same baseline at the same height.
                            graphics.setFont(aContainer.getFontObject(EditableFonts.FO_DATATYPE).getFont().deriveFont(fontSize));
                            graphics.drawString(element.getDataType(), left, yPos);
                            graphics.setColor(this.getForeground());
                        }
                    }
                } else {
                    g2d.setStroke(strokeOne);
                    ContainedObject[] elements = this.container.getElements();
                    String longestName = this.getLongestName(elements);
                    // Uses the largest of the element, PK, UK, FK and datatype font sizes, so
                    // every row is drawn at one size and the row step stays uniform.
                    float fontSize = Math.max(Math.max(Math.max(Math.max(this.getElementsFont().getSize2D(), aContainer.getFontObject(EditableFonts.FO_PK).getFont().getSize2D()), aContainer.getFontObject(EditableFonts.FO_UK).getFont().getSize2D()), aContainer.getFontObject(EditableFonts.FO_FK).getFont().getSize2D()), aContainer.getFontObject(EditableFonts.FO_DATATYPE).getFont().getSize2D());
                    graphics.setFont(this.getElementsFont().deriveFont(fontSize));
                    fontMetrics = graphics.getFontMetrics();
                    fontHeight = fontMetrics.getMaxAscent() - fontMetrics.getMaxDescent() + TITLE_PADDING;

                    for (int i = 0; i < elements.length; ++i) {
                        ContainedObjectWithDomain element = (ContainedObjectWithDomain) elements[i];
                        // OID elements are never listed. In key-elements mode, only primary key,
                        // foreign key and unique elements get a row.
                        if (!element.isOid() && (!(aDesignPartView).showKeyElements() || element.isPKElement() || element.isFKElement() || element.isUnique())) {
                            // Each row advances by TITLE_PADDING plus the max ascent of the
                            // shared-size elements font.
                            yPos += TITLE_PADDING + fontMetrics.getMaxAscent();
                            left = 0;
                            // Key letters: a primary key element shows P, or PF when it is also a
                            // foreign key. A unique element shows U or UF, and a foreign-key-only
                            // element shows F. Others show a blank.
                            String keyText = " ";
                            graphics.setFont(aContainer.getFontObject(EditableFonts.FO_PK).getFont().deriveFont(fontSize));
                            if (element.isPKElement()) {
                                keyText = "P";
                                graphics.setColor(aContainer.getFontObject(EditableFonts.FO_PK).getColor());
                                graphics.setFont(aContainer.getFontObject(EditableFonts.FO_PK).getFont().deriveFont(fontSize));
                                if (element.isFKElement()) {
                                    keyText = keyText.concat("F");
                                }
                            } else if (element.isUnique()) {
                                keyText = "U";
                                graphics.setColor(aContainer.getFontObject(EditableFonts.FO_UK).getColor());
                                graphics.setFont(aContainer.getFontObject(EditableFonts.FO_UK).getFont().deriveFont(fontSize));
                                if (element.isFKElement()) {
                                    keyText = keyText.concat("F");
                                }
                            } else if (element.isFKElement()) {
                                keyText = "F";
                                graphics.setColor(aContainer.getFontObject(EditableFonts.FO_FK).getColor());
                                graphics.setFont(aContainer.getFontObject(EditableFonts.FO_FK).getFont().deriveFont(fontSize));
                            }

                            graphics.drawString(keyText, TYPE_LEFT, yPos);
                            // The width of "KW" in the key font places the not-null star just
                            // right of the widest key letters.
                            int nn = graphics.getFontMetrics().stringWidth("KW");
                            graphics.setColor(aContainer.getFontObject(EditableFonts.FO_NOT_NULL).getColor());
                            graphics.setFont(aContainer.getFontObject(EditableFonts.FO_NOT_NULL).getFont().deriveFont(fontSize));
                            graphics.drawString(element.getNullsAllowed() ? "" : "*", left + nn, yPos);
                            // Element name colour and font follow key role with priority PK, then
                            // unique, then FK, then plain, matching the letter chosen above.
                            if (element.isPKElement()) {
                                graphics.setColor(aContainer.getFontObject(EditableFonts.FO_PK).getColor());
                                graphics.setFont(aContainer.getFontObject(EditableFonts.FO_PK).getFont().deriveFont(fontSize));
                            } else if (element.isUnique()) {
                                graphics.setColor(aContainer.getFontObject(EditableFonts.FO_UK).getColor());
                                graphics.setFont(aContainer.getFontObject(EditableFonts.FO_UK).getFont().deriveFont(fontSize));
                            } else if (element.isFKElement()) {
                                graphics.setColor(aContainer.getFontObject(EditableFonts.FO_FK).getColor());
                                graphics.setFont(aContainer.getFontObject(EditableFonts.FO_FK).getFont().deriveFont(fontSize));
                            } else {
                                graphics.setColor(this.getElementsColor());
                                graphics.setFont(this.getElementsFont().deriveFont(fontSize));
                            }

                            fontMetrics = graphics.getFontMetrics();
                            // Name x is the star offset plus the width of "N" plus 3; for example,
                            // nn 16 and N 7 give 26.
                            left += nn + fontMetrics.stringWidth("N") + 3;
                            graphics.drawString(element.getName(), left, yPos);
                            if ((aDesignPartView).showAllDetails() || (aDesignPartView).showDatatype()) {
                                graphics.setColor(aContainer.getFontObject(EditableFonts.FO_DATATYPE).getColor());
                                graphics.setFont(aContainer.getFontObject(EditableFonts.FO_DATATYPE).getFont().deriveFont(fontSize));
                                fontMetrics = graphics.getFontMetrics();
                                // Datatype x adds the pixel width of the longest element name plus
                                // 20, so datatypes line up in one column.
                                left += fontMetrics.stringWidth(longestName) + 20;
                                graphics.drawString(this.getDataType(element), left, yPos);
                            }
                            graphics.setColor(this.getForeground());

                            //no space truncate view
                            if( yPos > height){
                            	   graphics.setColor(this.getBorderColor());
                                   left = width-4-8;
                                   int left1 = width-4;
                                   int middle = width-4-4;
                                   int top1 = height-4-8;
                                   int top2 = height-4;
                                   int[] xValues = {middle,left,left1};
                                   int[] yValues = {top2,top1,top1};
                                   graphics.fillPolygon(xValues, yValues, 3);
                            	   break;
                            }
                        }
                    }
                }
            }

            // Key section lists only primary and unique keys, as filtered by getKeys. It is shown
            // with all details or with keys.
            if( (aDesignPartView).showAllDetails() ||(aDesignPartView).showKeys() ) {
                List indexes = this.getKeys(((ContainerWithKeyObject) this.container).getKeys());
                if (indexes.size() > 0) {
                    // The separator is drawn only when elements are shown too. The gap grows with
                    // position: for example, yPos 140 moves to 150.
                    if ( (aDesignPartView).showAllDetails() ||  (aDesignPartView).showElements()) {
                        graphics.setColor(this.getBorderColor());
                        g2d.setStroke(stroke);
                        yPos += yPos/14;
                        graphics.drawLine(0, yPos, width - 2, yPos);
                    }
                    g2d.setStroke(strokeOne);
                    Iterator iter = indexes.iterator();

                    while (iter.hasNext()) {
                        KeyObject k = (KeyObject) iter.next();
                        if (k.isPK() || k.isUnique()) {
                            left = 4;
                            Icon icon;
                            // A primary key gets PKEY_ICON at x 2; a unique key gets KEY_ICON at x
                            // 4.
                            if (k.isPK()) {
                                icon = PKEY_ICON;
                                left = 2;
                            } else {
                                icon = KEY_ICON;
                            }

                            graphics.setColor(this.getKeyColor());
                            graphics.setFont(this.getKeysFont());
                            fontMetrics = graphics.getFontMetrics();
                            // Key lines step by full ascent plus descent of the key font, a taller
                            // step than element rows.
                            yPos += fontMetrics.getMaxDescent() + fontMetrics.getMaxAscent();
                            int h = icon.getIconHeight();
                            int ascent = fontMetrics.getMaxAscent() - fontMetrics.getMaxDescent();
                            // Offsets the icon to centre it on the text: for example, icon height
                            // 16 and ascent 9 give -12, so the icon top is yPos - 11.
                            int icY = -(h + ascent) / 2;

                            // Any exception from painting the icon is caught and ignored.
                            try {
                                icon.paintIcon(this, graphics, left, yPos + icY +1);
                            } catch (Exception e) {
                                // the key text is still drawn without its icon
                            }

                            // With column display on, the name becomes "EMP_PK (EMP_ID, DEPT_ID)",
                            // or the index expression in parentheses. An empty expression counts
                            // as none, and the element names are used.
                            String strKey = k.getName();
                            if (aDesignPartView.showAllDetails() || (aDesignPartView).showKeyAndIndexColumns()) {
                                ContainedObject[] elements = k.getElements();
                                String elText = strKey + " (";
                                String logicalExp = null;
                                if (k instanceof Index) {
                                    logicalExp = ((Index) k).getIndexExpression();
                                    if ("".equals(logicalExp)) {
                                        logicalExp = null;
                                    }
                                }

                                if (logicalExp == null) {
                                    for (int i = 0; i < elements.length; ++i) {
                                        String tempName = (elements[i]).getName();
                                        if (i > 0) {
                                            elText = elText + ", ";
                                        }

                                        elText = elText + tempName;
                                    }
                                } else {
                                    elText = elText + logicalExp;
                                }

                                strKey = elText + ")";
                            }

                            // Every key text starts after PKEY_ICON's width plus 6, whichever icon
                            // was drawn, so the names align.
                            left = PKEY_ICON.getIconWidth() + 6;
                            graphics.drawString(strKey, left, yPos);
                            // Same overflow marker as for element rows: the key loop stops once
                            // its baseline is below the box.
                            if( yPos > height){
                            	   graphics.setColor(this.getBorderColor());
                                   left = width-4-8;
                                   int left1 = width-4;
                                   int middle = width-4-4;
                                   int top1 = height-4-8;
                                   int top2 = height-4;
                                   int[] xValues = {middle,left,left1};
                                   int[] yValues = {top2,top1,top1};
                                   graphics.fillPolygon(xValues, yValues, 3);
                            	   break;
                            }
                        }
                    }
                }
            }
            //Add indices for relational designs
            if ((aDesignPartView instanceof DPVRelational) && ((aDesignPartView).showAllDetails() || (aDesignPartView).showIndexes()) ) {
                // getIndexes keeps only keys that are neither foreign, primary nor unique.
                List indexes = this.getIndexes(((ContainerWithKeyObject) this.container).getKeys());
                if (indexes.size() > 0) {
                    // A separator is needed whenever an element or key section may have been drawn
                    // above.
                    if ( (aDesignPartView).showAllDetails() ||  (aDesignPartView).showElements() || (aDesignPartView).showKeys() ) {
                        graphics.setColor(this.getBorderColor());
                        g2d.setStroke(stroke);
                        yPos += yPos/14;
                        graphics.drawLine(0, yPos, width - 2, yPos);
                    }
                    g2d.setStroke(strokeOne);
                    Iterator iter = indexes.iterator();
                    
                    while (iter.hasNext()) {
                        KeyObject k = (KeyObject) iter.next();
                        if (!k.isFK() && !k.isPK() && !k.isUnique()) {
                            left = 4;
                            Icon icon = KEY_ICON;
                            graphics.setColor(this.getKeyColor());
                            graphics.setFont(this.getKeysFont());
                            fontMetrics = graphics.getFontMetrics();
                            yPos += fontMetrics.getMaxDescent() + fontMetrics.getMaxAscent();
                            int h = icon.getIconHeight();
                            int ascent = fontMetrics.getMaxAscent() - fontMetrics.getMaxDescent();
                            int icY = -(h + ascent) / 2;
                            
                            // The KEY_ICON is painted here with no exception handling.
                            icon.paintIcon(this, graphics, left, yPos + icY +1);
                            String strKey = k.getName();
                            // The text is formed as in the key section: the name with either the
                            // index expression or the comma-separated element names in
                            // parentheses.
                            if (aDesignPartView.showAllDetails() || (aDesignPartView).showKeyAndIndexColumns()) {
                                if (aDesignPartView.showAllDetails() || (aDesignPartView).showKeyAndIndexColumns()) {
                                    ContainedObject[] elements = k.getElements();
                                    String elText = strKey + " (";
                                    String logicalExp = null;
                                    if (k instanceof Index) {
                                        logicalExp = ((Index) k).getIndexExpression();
                                        if ("".equals(logicalExp)) {
                                            logicalExp = null;
                                        }
                                    }
                                    
                                    if (logicalExp == null) {
                                        for (int i = 0; i < elements.length; ++i) {
                                            String tempName = (elements[i]).getName();
                                            if (i > 0) {
                                                elText = elText + ", ";
                                            }
                                            
                                            elText = elText + tempName;
                                        }
                                    } else {
                                        elText = elText + logicalExp;
                                    }
                                    
                                    strKey = elText + ")";
                                }
                            }
                            
                            left = PKEY_ICON.getIconWidth() + 6;
                            graphics.drawString(strKey, left, yPos);
                            // Overflow marker as in the other sections; the break ends the index
                            // loop.
                            if( yPos > height){
                            	   graphics.setColor(this.getBorderColor());
                                   left = width-4-8;
                                   int left1 = width-4;
                                   int middle = width-4-4;
                                   int top1 = height-4-8;
                                   int top2 = height-4;
                                   int[] xValues = {middle,left,left1};
                                   int[] yValues = {top2,top1,top1};
                                   graphics.fillPolygon(xValues, yValues, 3);
                            	   break;
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Compares character counts, not pixel widths, and keeps the first name on ties. An empty
     * array gives "", so the datatype column starts at a fixed offset.
     */
    protected String getLongestName(ContainedObject[] elements) {
        String longestName = "";

        for (int i = 0; i < elements.length; ++i) {
            String tempName = elements[i].getName();
            int tempLen = tempName.length();
            if (tempLen > longestName.length()) {
                longestName = tempName;
            }
        }

        return longestName;
    }

    /**
     * Same rule for structured type elements. paint measures the result in pixels to place the
     * datatype column.
     */
    protected String getLongestTypeName(TypeElement[] elements) {
        String longestName = "";

        for (int i = 0; i < elements.length; ++i) {
            String tempName = elements[i].getName();
            int tempLen = tempName.length();
            if (tempLen > longestName.length()) {
                longestName = tempName;
            }
        }

        return longestName;
    }

    /**
     * Returns true for an empty array, because no key fails the FK test.
     */
    protected boolean allKeysAreFK(KeyObject[] keys) {
        boolean retValue = true;

        for (int i = 0; i < keys.length; ++i) {
            if (!keys[i].isFK()) {
                retValue = false;
                break;
            }
        }

        return retValue;
    }

    /**
     * Keeps primary and unique keys in their original order for the key section.
     */
    protected List getKeys(KeyObject[] allKeys) {
        List retArray = new ArrayList();

        for (int i = 0; i < allKeys.length; ++i) {
            if (allKeys[i].isPK() || allKeys[i].isUnique()) {
                retArray.add(allKeys[i]);
            }
        }

        return retArray;
    }

    //add indices for relational design
    protected List getIndexes(KeyObject[] allKeys) {
        List retArray = new ArrayList();
        
        for (int i = 0; i < allKeys.length; ++i) {
            if (!allKeys[i].isFK() && !allKeys[i].isPK() && !allKeys[i].isUnique()) {
                retArray.add(allKeys[i]);
            }
        }
        
        return retArray;
    }
    
    /**
     * Returns the midpoint of the box side facing p, not the exact line intersection. The angle
     * from the centre to p is compared with beta, the centre-to-corner angle.
     */
    public Point2D getPerimeterPoint(ContainerView view, Point2D source, Point2D p, boolean r) {
        Rectangle2D bounds = view.getBounds();
        double x = bounds.getX();
        double y = bounds.getY();
        double width = bounds.getWidth();
        double height = bounds.getHeight();
        double xCenter = x + width / 2.0D;
        double yCenter = y + height / 2.0D;
        double dx = p.getX() - xCenter;
        double dy = p.getY() - yCenter;
        // y grows downward, so a negative alpha points above the centre.
        double alpha = Math.atan2(dy, dx);
        double xout = 0.0D;
        double yout = 0.0D;
        double pi = 3.141592653589793D;
        // angle from the center to the bounds' corner
        double beta = Math.atan2(height, width);
        // Angles within beta of plus or minus pi face the left side. Between -pi+beta and -beta is
        // the top, within plus or minus beta is the right side, and the rest is the bottom.
        if (!(alpha < -pi + beta) && !(alpha > pi - beta)) {
            if (alpha < -beta) {
                yout = y;
                xout = xCenter;
            } else if (alpha < beta) {
                xout = x + width;
                yout = yCenter;
            } else {
                yout = y + height;
                xout = xCenter;
            }
        } else {
            xout = x;
            yout = yCenter;
        }

        return DiagramConstants.createPoint(xout, yout);
    }

    /**
     * Layout and repaint requests are swallowed, because the label is only stamped onto the
     * diagram during paint.
     */
    @Override
    public void validate() {
    }

    @Override
    public void revalidate() {
    }

    @Override
    public void repaint(long tm, int x, int y, int width, int height) {
    }

    @Override
    public void repaint(Rectangle r) {
    }

    /**
     * Property-change notifications are swallowed for every value type, so setting the font,
     * colours or border per cell fires no listeners.
     */
    @Override
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    }

    @Override
    public void firePropertyChange(String propertyName, byte oldValue, byte newValue) {
    }

    @Override
    public void firePropertyChange(String propertyName, char oldValue, char newValue) {
    }

    @Override
    public void firePropertyChange(String propertyName, short oldValue, short newValue) {
    }

    @Override
    public void firePropertyChange(String propertyName, int oldValue, int newValue) {
    }

    @Override
    public void firePropertyChange(String propertyName, long oldValue, long newValue) {
    }

    @Override
    public void firePropertyChange(String propertyName, float oldValue, float newValue) {
    }

    @Override
    public void firePropertyChange(String propertyName, double oldValue, double newValue) {
    }

    @Override
    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
    }

    /**
     * Returns null before any view is rendered. paint then skips everything below the title.
     */
    protected DesignPartView getDesignPartView() {
        return this.view != null ? ((DefaultDiagramCell) this.view.getCell()).getTopView().getDesignPartView() : null;
    }
    
    /**
     * Prefers the top view of the current cell and falls back to the container's. It returns null
     * when neither is set, and getForegroundColor does not guard against that.
     */
    protected TopView getTopView() {
        if( this.view != null) {
            return ((DefaultDiagramCell) this.view.getCell()).getTopView();
        }else if(this.container!=null) {
            return this.container.getTopView(); 
        }
        return null;
    }
    
    static {
        // Icons are fetched by key from the GUI configuration, once per class load, and shared by
        // all instances.
        KEY_ICON = GUIConfiguration.getInstance().getIcon("KEY_ICON");
        PKEY_ICON = GUIConfiguration.getInstance().getIcon("PKEY_ICON");
        SUMMARY_COLOR = new Color(207, 244, 202);
        TEMP_COLOR = new Color(255, 255, 255);
        LOGGING_COLOR = new Color(228, 228, 228);
      
    }
    
    /** 
     * Splits the line into pieces of at most maxChars characters, breaking
     * after punctuation or whitespace; a word longer than maxChars stays whole.
     * 
     * @param line text to split
     * @param maxChars maximum characters per piece; 0 or less returns the line unsplit
     * @return the pieces
     */
    public static String[] wrapText(String line,int maxChars){
        if(maxChars > 0) {
         // The first alternative takes a run of at least maxChars non-space, non-punctuation
         // characters, so a long word stays whole. The second takes 1 to maxChars of any
         // characters. Both must end at a punctuation run, a whitespace run or the end of the
         // text, and that delimiter stays attached to the piece.
         Pattern p = Pattern.compile("([\\S\\S&&[^\\p{Punct}]]{" + maxChars + ",}|.{1," + maxChars + "})(\\p{Punct}+|\\s+|$)");
         List<String> wrapped = new LinkedList<String>();
         Matcher m = p.matcher(line);
         while (m.find()) {
           wrapped.add(m.group());
         }
         return wrapped.toArray(new String[wrapped.size()]);
        }else{
        	return new String[]{line};
        }
    }
    /** 
     * calculate the maxchars given the text, font metrics and width
     * @param text text to measure
     * @param fm font metrics used for measuring
     * @param width available width
     * @return the first prefix length whose width exceeds the given width, or the text length
     */
    public static int getMaxChars(String text,FontMetrics fm,int width){
    	// Measures prefixes of length 0 to length-1 and returns the first length wider than width;
    	// for example, 7-pixel characters and width 50 give 8. Empty text gives 0, and wrapText
    	// then leaves the line unsplit.
    	for(int ii =0; ii<text.length(); ii++){
    	   if((fm.stringWidth(text.substring(0, ii)))>width){
    		   return ii;
    	   }
    	}
    	return text.length();
    }


}
