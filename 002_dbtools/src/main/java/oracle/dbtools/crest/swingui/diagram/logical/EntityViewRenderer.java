/*
 * Paints a logical-diagram entity view cell as a rounded box. The box holds a title wrapped to the
 * box width, with a status icon chosen from the view's SQL state. Depending on the design part
 * view's detail flags, it adds a separator and one row per attribute, or per element of the
 * based-on structured type, and may end with a list of used tables and views. Colors come from the
 * top view unless it uses default colors, then from the design's "Logical View" defaults, then
 * from the superclass. Title, attribute and data type fonts and colors come from the container's
 * EditableFonts font objects.
 */
package oracle.dbtools.crest.swingui.diagram.logical;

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
import oracle.dbtools.crest.model.design.logical.AttributeView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.diagram.graph.ContainerRenderer;
import oracle.dbtools.crest.swingui.editor.viewbuilder.SQLNameHelper;
import oracle.dbtools.crest.util.options.format.DefaultFontAndColor;

/**
 * Logical EntityView renderer
 */
public class EntityViewRenderer extends ContainerRenderer
{
    /**
     * Column left position
     */
    public static final int COLUMN_LEFT = 10;
    
    /**
     * Default foreground color.
     */
    public static final Color DEFAULT_FOREGROUND = Color.BLACK;
 
    /**
     * Default background color.
     */
    public static final Color DEFAULT_BACKGROUND = new Color(255,155,106);
    
    /**
     * Default data type color
     */
    public static final Color DEFAULT_DATATYPE_COLOR = Color.BLUE;
    
    /**
     * Error icon.
     */
    protected static final Icon ERROR_ICON = GUIConfiguration.getInstance().getIcon("ERROR_ICON"); //$NON-NLS-1$
 
    /**
     * Warning icon.
     */
    protected static final Icon WARNING_RED_ICON = GUIConfiguration.getInstance().getIcon("WARNING_RED_ICON"); //$NON-NLS-1$
 
    /**
     * Warning icon.
     */
    protected static final Icon WARNING_YELLOW_ICON = GUIConfiguration.getInstance().getIcon("WARNING_YELLOW_ICON"); //$NON-NLS-1$
    
    /**
     * The superclass constructor runs first, so these assignments replace anything it put into the
     * inherited default color fields.
     */
    public EntityViewRenderer()
    {
        super();
        defaultForeground = DEFAULT_FOREGROUND;
        defaultBackground = DEFAULT_BACKGROUND;
        datatypeColor = DEFAULT_DATATYPE_COLOR;
    }
 
    /**
     * Returns background color for container cell.
     * 
     * @return Color
     */
    protected Color getBackgroundColor()
    {
        // Precedence is: a non-null color on the view, used only when the view does not ask for
        // default colors; then the design-level "Logical View" default; then the superclass value.
        if (!getTopView().useDefaultColor() && getTopView().getBackgroundColor() != null)
            return getTopView().getBackgroundColor();
        DefaultFontAndColor def = container.getDesign().getDLSettings().getDefaultFCObject("Logical View");
        if (def != null)
            return def.getBackgroundColor();
        
        return super.getBackgroundColor();
    }
 
    /**
     * Returns foreground color for container cell. 
     * oracle.dbtools.crest.swingui.diagram.graph.ContainerRenderer#getForeground()
     * @return Color
     */
    public Color getForegroundColor()
    {
        // Same precedence as the background, but the last fallback is the component's own
        // foreground rather than a superclass method.
        if (!getTopView().useDefaultColor() && getTopView().getForegroundColor() != null)
            return getTopView().getForegroundColor();
        DefaultFontAndColor def = container.getDesign().getDLSettings().getDefaultFCObject("Logical View");
        if (def != null)
            return def.getForegroundColor();
        
        return getForeground();
    }
    
    /**
     * Attribute rows take their color from the container's attribute font object when the
     * container supports editable fonts.
     */
    protected Color getElementsColor()
    {
        if (container instanceof EditableFonts)
            return ((EditableFonts)container).getFontObject(EditableFonts.FO_ATTRIBUTE).getColor();
        else
            return super.getElementsColor();
    }
    
    /**
     * Attribute rows take their font from the same attribute font object, so the font and the
     * color stay consistent.
     */
    protected Font getElementsFont()
    {
        if (container instanceof EditableFonts)
            return ((EditableFonts)container).getFontObject(EditableFonts.FO_ATTRIBUTE).getFont();
        else
            return super.getElementsFont();    }
 
    /**
     * Paints container cell.
     * 
     * @param g
     */
    public void paint(Graphics g)
    {
        // The container must implement EditableFonts here and AbstractView further down; any other
        // container fails at these casts.
        Graphics2D g2 = (Graphics2D)g;
        EditableFonts ef = (EditableFonts)container;
        
        Dimension size = getSize();
        int w = size.width;
        int h = size.height;
        g2.setPaint(getBackgroundColor());

        // Width and height are reduced by one so the right and bottom edges of the outline fall
        // inside the component; both shapes use the same 40-pixel arcs.
        g.fillRoundRect(0, 0, w-1, h-1, 40, 40);
        
        g.setColor(getBorderColor());
        // Draw the rectangle
        g.drawRoundRect(0, 0, w-1, h-1, 40, 40);
       
        int y;
        int x;
 
        // Draw name
        Font f = ef.getFontObject(EditableFonts.FO_TITLE).getFont();
        
        g.setFont(f);
        FontMetrics fm = g.getFontMetrics();
        
        // The variable holds a row step, not a descent: max ascent minus max descent plus 3. With
        // ascent 12 and descent 3 it is 12, and it advances the baseline between title lines.
        int descent = fm.getMaxAscent()-fm.getMaxDescent()+3;
        
        // The first baseline is at least the font size, so the first title line is not clipped at
        // the top edge.
        y = Math.max(descent, f.getSize());

        // Centers the title, but never closer than 20 pixels to the left edge, where the status
        // icon is painted at COLUMN_LEFT. For example, w=100 with a 120-pixel title gives -10,
        // which becomes 20.
        x = (w-fm.stringWidth(title))/2;
        if (x < 20)
            x = 20;
        
        boolean sqlValid = ((AbstractView)container).isValidSQL();
        boolean sqlParsed = ((AbstractView)container).isParsed();
        boolean incorrectSQL = ((AbstractView)container).isIncorrectSQL();
        
        // Only one icon is chosen, in this order: incorrect SQL gives the error icon, otherwise
        // invalid SQL gives the red warning, otherwise unparsed SQL gives the yellow warning. With
        // none of these, no icon is drawn.
        Icon icon = null;
        if (incorrectSQL)
        {
            icon = ERROR_ICON;
        }
        else
            if (!sqlValid)
                icon = WARNING_RED_ICON;
            else
                if(!sqlParsed)
                icon = WARNING_YELLOW_ICON;
        
        // The icon is placed 8 pixels above the first title baseline.
        if (icon != null)
            icon.paintIcon(this, g, COLUMN_LEFT, y-8);
 
        // line that separates title from content
        BasicStroke bs1 = new BasicStroke(borderWidth);
        // bs1 (border width) is used for separator lines and bs2 (1 pixel) for text rows.
        BasicStroke bs2 = new BasicStroke(1f);

        g2.setStroke(bs2);
        
        g.setColor(container.getFontObject(EditableFonts.FO_TITLE).getColor());
        g.setFont(container.getFontObject(EditableFonts.FO_TITLE).getFont());
        // The wrap limit is the number of characters that fit in w-25 pixels, measured with the
        // title metrics from above. Every wrapped line starts at the same x, and y advances by one
        // row step per line.
        String[] texts = wrapText(title, getMaxChars(title, fm, w-20-5));
        for (int i = 0; i < texts.length; i++) {
        	g.drawString(texts[i], x, y);
        	y+=descent;
        }
 
        // Undoes the advance after the last line, so y is back on the last title baseline.
        y-=descent;
 
        DesignPartView part = getDesignPartView();
        // With no design part view, cleared details, or names-only mode, only the box and the
        // title are drawn.
        if (part==null || part.clearDetails() || part.isShowNamesOnly())
            return;
        
        g2.setStroke(bs1);
        // The separator sits 3 pixels plus the border width below the last title baseline.
        y += 3+borderWidth;
        g.setColor(getBorderColor());
        g.drawLine(0, y, w-2, y);
 
        if  (part.showAllDetails() || part.showElements())
        {
            // Attributes are listed unless the container is a BST with a type substitution; in
            // that case the elements of the structured type it is based on are listed instead.
            if (!container.isBST() || container.getTypeSubstitution() == null)
            {
                g2.setStroke(bs2);
                
                // The attribute font size is captured so that the data type font can be derived at
                // the same size, keeping both columns on the same baseline.
                float fontSize = getElementsFont().getSize2D();
                
                ContainedObject[] attrs = ((oracle.dbtools.crest.model.design.logical.EntityView)container).getElements();
                
                String longestName = getLongestName(attrs);
                
                g.setFont(getElementsFont());
                fm = g.getFontMetrics();
                
                descent = fm.getMaxAscent()-fm.getMaxDescent()+3;
                
                for (int i = 0; i < attrs.length; i++)
                {
                    String name = null;
                    AttributeView attr = (AttributeView)attrs[i];
                    // Each row's baseline is 3 pixels plus the max ascent below the previous
                    // baseline.
                    y += 3 + fm.getMaxAscent();
                    // The alias is shown; an attribute with a null or empty alias shows its name
                    // instead.
                    name = attr.getAlias();
                    if (name == null || "".equalsIgnoreCase(name))
                        name = attr.getName();
                    
                    g.setFont(getElementsFont());
                    g.setColor(getElementsColor());
                    g.drawString(name, COLUMN_LEFT, y);
    
                    fm = g.getFontMetrics();
                    // The data type column starts after the longest name plus two COLUMN_LEFT
                    // margins. A 80-pixel longest name gives x=100.
                    x = fm.stringWidth(longestName)+2*COLUMN_LEFT;
                    
                    // Data types are shown only in all-details or data type mode.
                    if (part.showAllDetails() || part.showDatatype())
                    {
                        g.setFont(ef.getFontObject(EditableFonts.FO_DATATYPE).getFont().deriveFont(fontSize));
                        g.setColor(ef.getFontObject(EditableFonts.FO_DATATYPE).getColor());
                        g.drawString(getDataType(attr), x, y);
                    }
                    g.setColor(getForegroundColor());
                    
                    // The first row whose baseline falls below the cell height is still drawn,
                    // then stops the loop. A small filled downward triangle in the lower-right
                    // corner marks the hidden rows. With w=200 and h=150 its points are (192,146),
                    // (188,138) and (196,138).
                    if (y > h)
                    {
                        // indicate more elements
                        g.setColor(getBorderColor());
                        x = w-4;
                        int xx = x-8;
                        int xDot = x-4;
                        int yBottom = h-4;
                        int yy = yBottom-8;
                        int yDot = yBottom-8;
                        g.fillPolygon(new int[]{xDot, xx, x},
                              new int[]{yBottom, yy, yDot},
                              3);
                        break;
                    }
                }
            }
            else
            {
                container.getTypeSubstitution().getParentContainerObject();
                
                // When no structured type is found, no element rows are drawn.
                StructuredType substType = container.getBasedOnStructuredType();
                
                if (substType != null)
                {
                    
                    TypeElement[] typeElements = substType.getElements();
                    // The width of the longest element name sets where the data type column
                    // starts.
                    String longestName = getLongestTypeName(typeElements);
                    
                    g.setFont(getElementsFont());
                    fm = g.getFontMetrics();
                    
                    descent = fm.getMaxAscent()-fm.getMaxDescent()+3;
                        
                    for (int i = 0; i < typeElements.length; i++)
                    {
                        TypeElement elem = typeElements[i];
                        
                        y += 3 + fm.getMaxAscent();
                        g.setColor(getElementsColor());
                        g.setFont(getElementsFont());
                        float fontSize = getElementsFont().getSize2D();
                        g.drawString(elem.getName(), COLUMN_LEFT, y);
    
                        fm = g.getFontMetrics();
                        x = fm.stringWidth(longestName)+2*COLUMN_LEFT;
                        g.setColor(ef.getFontObject(EditableFonts.FO_DATATYPE).getColor());
                        g.setFont(ef.getFontObject(EditableFonts.FO_DATATYPE).getFont().deriveFont(fontSize));
                        // Unlike attribute rows, element rows always show the data type, whatever
                        // the data type flag says.
                        g.drawString(elem.getDataType(), x, y);
                        g.setColor(getForeground());
    
                    }
                }
            }
            // Used tables and views are listed only in all-details mode, below a second separator.
            // Their row step uses the metrics last measured for the element rows.
            if (part.showAllDetails())
            {
                List names = ((oracle.dbtools.crest.model.design.logical.EntityView)container).getUsedTablesAndViews();
                if (names.size() > 0)
                {
                    g2.setStroke(bs1);
                    y += 3+borderWidth;
                    g.setColor(getBorderColor());
                    g.drawLine(0, y, w-2, y);
                    g.setFont(getElementsFont());
                    g.setColor(getElementsColor());
                    for (Iterator it = names.iterator(); it.hasNext();)
                    {
                        SQLNameHelper token = (SQLNameHelper)it.next();
                        y += 3 + fm.getMaxAscent();
                        g.drawString(token.getTableName(), COLUMN_LEFT, y);
                    }
                }
            }
        }
    }

   
    /**
     * Returns the longest name among the given type elements.
     * 
     * @return longest type element name, or an empty string
     */
    protected String getLongestTypeName(TypeElement[] typeElements)
    {
        // The first of several equally long names is kept, and an empty array yields "".
        String longestName = "";
        for (int i = 0; i < typeElements.length; i++) {
            String name = typeElements[i].getName();
            if (name.length() > longestName.length()) {
				longestName = name;
			}
        }
        return longestName;
    }
    
    /**
     * For a referenced attribute whose source type is "Aggregate", or "Derived" with a non-empty
     * formula description, this shows the formula description (compared ignoring case). Every
     * other attribute shows its own data type.
     */
    private String getDataType(AttributeView att){
        if (att.getReferencedAttribute() !=null && ("Aggregate".equalsIgnoreCase(att.getReferencedAttribute().getSourceType()) ||
                ("Derived".equalsIgnoreCase(att.getReferencedAttribute().getSourceType()) && att.getReferencedAttribute().getFormulaDesc()!=null && (att.getReferencedAttribute().getFormulaDesc()).length()>0)))
            return att.getReferencedAttribute().getFormulaDesc();
        else 
            return att.getDataType();
    }
    /**
     * Returns the longest alias of the given attribute views; the referenced
     * name is used where an attribute has no alias.
     * 
     * @return longest alias or referenced name, or an empty string
     */
    protected String getLongestName(ContainedObject[] contObjects)
    {
        // Each element is cast to AttributeView. A null or empty alias falls back to the
        // referenced name, and an empty array yields "".
        String longestName = "";
        AttributeView attr = null;
        for (int i = 0; i < contObjects.length; i++)
        {
            attr = (AttributeView)contObjects[i];
            String name = attr.getAlias();
            if (name == null || "".equalsIgnoreCase(name))
                name = attr.getReferencedName();
            int len = name.length();
            
            if (len > longestName.length())
                longestName = name;
            
        }
        return longestName;
    }
}
