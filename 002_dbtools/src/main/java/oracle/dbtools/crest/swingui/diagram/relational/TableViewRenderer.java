/*
 * Paints a relational view node as a rounded rectangle. The node shows a wrapped, centered title
 * and a status icon for the view's SQL state. Below a separator it lists either the view's columns
 * with data types or the elements of its base structured type, then the used tables and views when
 * all details are shown. Colors come from the view when it does not use default colors. Otherwise
 * they come from the design's "Relational View" defaults, and failing that from the superclass or
 * component. Title, column and data type fonts come from the container's EditableFonts font
 * objects.
 */
package oracle.dbtools.crest.swingui.diagram.relational;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.AbstractView;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.relational.ColumnView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.diagram.graph.ContainerRenderer;
import oracle.dbtools.crest.swingui.editor.viewbuilder.SQLNameHelper;
import oracle.dbtools.crest.util.options.format.DefaultFontAndColor;

public class TableViewRenderer extends ContainerRenderer {

    /**
     * Left margin for names and icons. Twice this value is both the minimum title x and the gap
     * added after the longest name to place the data type column.
     */
    public static final int COLUMN_LEFT = 10;
    public static final Color DEFAULT_FOREGROUND = Color.BLACK;
    public static final Color DEFAULT_BACKGROUND = new Color(150, 255, 150);
    public static final Color DEFAULT_DATATYPE_COLOR = Color.BLUE;
    /**
     * The three icons mark, in falling priority, incorrect SQL, invalid SQL and unparsed SQL.
     */
    protected static final Icon ERROR_ICON = GUIConfiguration.getInstance().getIcon("ERROR_ICON");
    protected static final Icon WARNING_RED_ICON = GUIConfiguration.getInstance().getIcon("WARNING_RED_ICON");
    protected static final Icon WARNING_YELLOW_ICON = GUIConfiguration.getInstance().getIcon("WARNING_YELLOW_ICON");

    /**
     * Replaces the inherited default colors so a view node starts light green with blue data
     * types.
     */
    public TableViewRenderer() {
        super();
        defaultForeground = DEFAULT_FOREGROUND;
        defaultBackground = DEFAULT_BACKGROUND;
        datatypeColor = DEFAULT_DATATYPE_COLOR;
    }

    @Override
    protected Color getBackgroundColor() {
        // A view's own background wins only when it does not use default colors and actually has
        // one set.
        if (!this.getTopView().useDefaultColor() && this.getTopView().getBackgroundColor() != null) { // the view has its own background color
            return this.getTopView().getBackgroundColor();
        } else {
            // When the design has no default for "Relational View", the superclass color is used.
            DefaultFontAndColor dfco = container.getDesign().getDLSettings().getDefaultFCObject("Relational View");
            if ( dfco != null )
                return dfco.getBackgroundColor();
            else
                return super.getBackgroundColor();
        }

    }

    @Override
    public Color getForegroundColor() {
        if (!this.getTopView().useDefaultColor() && this.getTopView().getForegroundColor() != null) { // the view has its own foreground color
            return this.getTopView().getForegroundColor();
        } else {
            DefaultFontAndColor dfco = container.getDesign().getDLSettings().getDefaultFCObject("Relational View");
            if ( dfco != null )
                return dfco.getForegroundColor();
            else
                return this.getForeground();
        }
    }

    @Override
    protected Color getElementsColor() {
        // Containers that are not EditableFonts fall back to the superclass element color and
        // font.
        if (container instanceof EditableFonts) {
            return ((EditableFonts) container).getFontObject(EditableFonts.FO_COLUMN).getColor();
        }

        return super.getElementsColor();
    }

    @Override
    protected Font getElementsFont() {
        if (container instanceof EditableFonts) {
            return ((EditableFonts) container).getFontObject(EditableFonts.FO_COLUMN).getFont();
        }
        return super.getElementsFont();
    }

    /**
     * Draws shape of the renderer.
     *
     * @param g
     */
    @Override
    public void paint(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        // paint assumes the container is EditableFonts and later casts it to AbstractView and
        // TableView as well; any other container type fails the cast.
        EditableFonts container = (EditableFonts) this.container;
        Dimension shapeSize = getSize();
        
        int width = shapeSize.width;
        int height = shapeSize.height;
        final int roundX = 40;
        final int roundY = 40;
        g2d.setPaint(getBackgroundColor());
        // Width and height are reduced by one so the right and bottom border stay inside the
        // component.
        g.fillRoundRect(0, 0, width - 1, height - 1, roundX, roundY);
        g.setColor(getBorderColor());
        g.drawRoundRect(0, 0, width - 1, height - 1, roundX, roundY);

        Font font = container.getFontObject(EditableFonts.FO_TITLE).getFont();
        g.setFont(font);
        FontMetrics fm = g.getFontMetrics();
        // Line step equals max ascent minus max descent plus 3. For example, ascent 14 and descent
        // 4 give a 13 pixel step.
        int rowHeight = fm.getMaxAscent() - fm.getMaxDescent() + 3;
        int Y = Math.max(rowHeight, font.getSize());
        // Centers the full title. With width 200 and a title 120 wide, X is 40. With a title 190
        // wide, X would be 5, so it is raised to 20.
        int X = (width - fm.stringWidth(longName))/2;
        if (X < TableViewRenderer.COLUMN_LEFT*2) {
            X = TableViewRenderer.COLUMN_LEFT*2;
        }
        
        boolean validSQL = ((AbstractView)container).isValidSQL();
        boolean parsed = ((AbstractView)container).isParsed();
        boolean incorrectSQL = ((AbstractView)container).isIncorrectSQL();
        Icon warningIcon = null;
        // Only one icon is drawn, chosen by the first state that applies.
        if (incorrectSQL) {
            warningIcon =  ERROR_ICON;
        } else if (!validSQL) {
            warningIcon =  WARNING_RED_ICON;
        } else if (!parsed) {
            warningIcon =  WARNING_YELLOW_ICON;
        }
        if (warningIcon != null) {
            warningIcon.paintIcon(this, g, TableViewRenderer.COLUMN_LEFT, Y - 8);
        }
        
        BasicStroke bs = new BasicStroke(borderWidth);
        BasicStroke thin = new BasicStroke(1);
        g2d.setStroke(thin);
        g.setColor(container.getFontObject(EditableFonts.FO_TITLE).getColor());
        g.setFont(container.getFontObject(EditableFonts.FO_TITLE).getFont());
        // The title is wrapped to width minus 25 pixels. Each wrapped line starts at the same X
        // computed from the unwrapped title.
        String[] longNames = wrapText(longName, 
                getMaxChars(longName, fm, width - TableViewRenderer.COLUMN_LEFT*2 - 5));
        for (int j = 0; j < longNames.length; j++) {
            g.drawString(longNames[j], X, Y);
            Y += rowHeight;
        }
        // Undoes the last step so Y is the baseline of the final title line.
        Y -= rowHeight;

        DesignPartView designPart = this.getDesignPartView();
        // Only the title and icon are drawn when there is no design part view, or when details are
        // cleared or only names are shown.
        if (designPart == null || designPart.clearDetails() || designPart.isShowNamesOnly()) {
            return;
        }
        g2d.setStroke(bs);

        // Draws the separator under the title with the border stroke.
        Y += 3 + borderWidth;
        g.setColor(this.getBorderColor());
        g.drawLine(0, Y, width - 2, Y);
        int rHeight = -1;
        if ((designPart.showAllDetails() || designPart.showElements())) {
          // Views based on a structured type list the type's elements instead of columns.
          if (!this.container.isBST() ) {
            g2d.setStroke(thin);
            // The elements font size is kept so the data type font is derived at the same size.
            float fontSize = getElementsFont().getSize2D();
            ContainedObject[] columns = ((oracle.dbtools.crest.model.design.relational.TableView) container).getColumns();
            // The longest displayed name fixes the data type x for every row: its width plus 20.
            String element = getLongestName(columns);
            g.setFont(getElementsFont());
            fm = g.getFontMetrics();
            rHeight = fm.getMaxAscent() - fm.getMaxDescent() + 3;

            for (int i = 0; i < columns.length; i++) {
                ColumnView column = (ColumnView) columns[i];
                // Each row moves down by 3 plus the max ascent of the elements font.
                Y += 3 + fm.getMaxAscent();
                // A column shows its alias, or its referenced name when the alias is null or
                // empty.
                String name = column.getAlias();
                if (name == null || "".equalsIgnoreCase(name)) {
                    name = column.getReferencedName();
                }
                g.setFont(getElementsFont());
                g.setColor(getElementsColor());
                g.drawString(name, TableViewRenderer.COLUMN_LEFT, Y);
                fm = g.getFontMetrics();
                int typeX = fm.stringWidth(element) + TableViewRenderer.COLUMN_LEFT*2;
                if (designPart.showAllDetails() || designPart.showDatatype()) {
                    g.setFont(container.getFontObject(EditableFonts.FO_DATATYPE).getFont().deriveFont(fontSize));
                    g.setColor(container.getFontObject(EditableFonts.FO_DATATYPE).getColor());    
                    String dataType = getDataType(column);
                    // When no data type is found, the column expression is shown, and an empty
                    // string when that is null too.
                    if (dataType == null || "".equals(dataType)) {
                        dataType = column.getExpression();
                        if (dataType==null) {
                            dataType = "";
                        }
                    }
                    g.drawString(dataType, typeX, Y);
                }
                g.setColor(getForegroundColor());
                // Once a row's baseline falls below the node, a filled triangle is drawn and the
                // loop stops. For width 200 and height 100 its points are (192,96), (188,88) and
                // (196,88).
                if (Y > height) {
                    // a triangle in the corner marks that not all columns fit
                    g.setColor(getBorderColor());
                    int triangleBase=8;
                    int x1=width-triangleBase/2;
                    int x2=x1-triangleBase;
                    int y2=height-triangleBase/2;
                    int y1=y2-triangleBase;
                    g.fillPolygon(
                            new int[]{x1-triangleBase/2,x2,x1}, 
                            new int[]{y2,y1,y1}, 3);
                    break;
                }
            }
          } else {
                // No elements are drawn when there is no base structured type. This branch has no
                // overflow check.
                StructuredType baseStructType = this.container.getBasedOnStructuredType();
                if (baseStructType!=null) {
                    TypeElement[] elements = baseStructType.getElements();
                    String element = getLongestTypeName(elements);
                    g.setFont(getElementsFont());
                    fm = g.getFontMetrics();
                    rHeight = fm.getMaxAscent() - fm.getMaxDescent() + 3;
                    for (int i = 0; i < elements.length; i++) {
                        TypeElement elem = elements[i];
                        Y += 3 + fm.getMaxAscent();
                        String name = elem.getName();
                        g.setColor(getElementsColor());
                        g.setFont(getElementsFont());
                        float fontSize = getElementsFont().getSize2D();
                        g.drawString(name, TableViewRenderer.COLUMN_LEFT, Y);
                        fm = g.getFontMetrics();
                        int typeX = fm.stringWidth(element) + TableViewRenderer.COLUMN_LEFT*2;
                        g.setColor(container.getFontObject(EditableFonts.FO_DATATYPE).getColor());
                        g.setFont(container.getFontObject(EditableFonts.FO_DATATYPE).getFont().deriveFont(fontSize));
                        g.drawString(elem.getDataType(), typeX, Y);
                        g.setColor(getForeground());
                    }
                }
            }
            // Used tables are listed only in the all-details mode, and only when there is at least
            // one. Each name goes on its own row below another separator.
            if (designPart.showAllDetails()) {
                List usedTables = ((oracle.dbtools.crest.model.design.relational.TableView) container).getUsedTablesAndViews();
                if (usedTables.size() > 0) {
                    g2d.setStroke(bs);
                    Y += 3 + borderWidth;
                    g.setColor(this.getBorderColor());
                    g.drawLine(0, Y, width - 2, Y);
                    g.setFont(getElementsFont());
                    g.setColor(getElementsColor());
                    Iterator itUT = usedTables.iterator();
                    SQLNameHelper sqlTable;
                    while (itUT.hasNext()) {
                        sqlTable = (SQLNameHelper) itUT.next();
                        Y += 3 + fm.getMaxAscent();
                        g.drawString(sqlTable.getTableName(), TableViewRenderer.COLUMN_LEFT, Y);
                    }
                }
            }
        }
    }

    /**
     * Gets the text of the longest element.
     */
    @Override
    protected String getLongestTypeName(TypeElement[] elements) {
        // Returns "" for an empty array. On equal lengths the first name is kept, because the
        // comparison is strict.
        String element = "";
        for (int i = 0; i < elements.length; i++) {
            String name = elements[i].getName();
            if (name.length() > element.length()) {
                element = name;
            }
        }
        return element;
    }

    /**
     * A referenced column that is Aggregate, or Derived with a non-empty formula description,
     * shows that formula. In every other case the column's own data type is used. For Aggregate
     * this may be null, which paint replaces with the expression.
     */
    private String getDataType(ColumnView column) {
        String dataType;
        if (column.getReferencedColumn() != null && ("Aggregate".equalsIgnoreCase(column.getReferencedColumn().getSourceType()) ||
                ("Derived".equalsIgnoreCase(column.getReferencedColumn().getSourceType()) && column.getReferencedColumn().getFormulaDesc() != null && column.getReferencedColumn().getFormulaDesc().length() > 0))) {
            dataType = column.getReferencedColumn().getFormulaDesc();
        } else {
            dataType = column.getDataType();
        }
        return dataType;
    }


    /**
     * extends getLongestName because
     * there is need to use RefColumn name sometimes.
     * when Alias is null or ""
     */
    @Override
    protected String getLongestName(ContainedObject[] columns) {
        // Uses the same alias-or-referenced-name rule as paint, so the data type column lines up
        // with the names actually drawn.
        String element = "";
        for (int i = 0; i < columns.length; i++) {
            String name = ((ColumnView) columns[i]).getAlias();
            if (name == null || "".equalsIgnoreCase(name)) {
                name = ((ColumnView) columns[i]).getReferencedName();
            }
            if (name.length() > element.length()) {
                element = name;
            }
        }
        return element;
    }
}
