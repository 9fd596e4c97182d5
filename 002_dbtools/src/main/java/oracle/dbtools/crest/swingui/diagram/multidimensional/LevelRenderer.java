/*
 * Paints one level of a multidimensional diagram as a box, taking colors from the top view, the
 * design's default "Level" settings or inherited fallbacks. paint has two modes. The compact mode
 * draws only a shape and a centered title. The detailed mode stacks sections downward under the
 * title, and each section moves a shared ycoord cursor by the current font metrics, so the order
 * of the sections fixes the layout. When a row would pass the bottom edge, a small triangle marks
 * that more rows exist and the current list stops drawing.
 */
package oracle.dbtools.crest.swingui.diagram.multidimensional;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.multidimensional.CalculatedAttribute;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.Link;
import oracle.dbtools.crest.model.design.multidimensional.RaggedHLink;
import oracle.dbtools.crest.model.design.multidimensional.RollupLink;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.util.options.format.DefaultFontAndColor;

/**
 * The UI rendering class of the MDLevel Component.
 *
 **/
public class LevelRenderer extends MDDRenderer {
    /**
     * The constructor installs these as the inherited default foreground and background.
     */
    public static final Color DEFAULT_FOREGROUND = Color.BLACK;
    public static final Color DEFAULT_BACKGROUND = new Color(228, 208, 253);
    /**
     * Inset of the overflow triangle from the bottom-right corner; together with the width and
     * height below it places a downward triangle whose tip sits this many pixels above the bottom
     * edge.
     */
    private int MORE_ARROW_PADDING = 4;
    private int MORE_ARROW_WIDTH = 8;
    private int MORE_ARROW_HEIGHT = 8;
    /**
     * Hierarchy icon loaded once per renderer at 16 pixels; it is painted only for value-based
     * hierarchies and is skipped when the lookup yields null.
     */
    private Icon icon;

    public LevelRenderer() {
        super();
        defaultForeground = DEFAULT_FOREGROUND;
        defaultBackground = DEFAULT_BACKGROUND;
        icon = GUIConfiguration.getInstance().getIcon("HIERARCHY_ICON", 16);
    }

    /**
     * Returns the background color
     *
     * @return Color
     */
    @Override
    public Color getBackgroundColor() {
        // A color set on the top view wins only when the view is not flagged to use defaults;
        // otherwise the design-wide "Level" default applies, and the component's own background is
        // the last fallback.
        if (!getTopView().useDefaultColor() && getTopView().getBackgroundColor() != null)
            return getTopView().getBackgroundColor();
        // Looked up on every call, so a change to the design's default settings shows on the next
        // paint.
        DefaultFontAndColor fc = getMdObject().getDesign().getDLSettings().getDefaultFCObject("Level");
        if (fc != null)
            return fc.getBackgroundColor();
        else     
            return super.getBackground();
    }


    /**
     * Returns the foreground color
     *
     * @return Color
     */
    @Override
    public Color getForegroundColor() {
        // Same precedence as getBackgroundColor, but the last fallback is the inherited border
        // color rather than the component background.
        if (!getTopView().useDefaultColor() && getTopView().getForegroundColor() != null)
            return getTopView().getForegroundColor();
        DefaultFontAndColor fc = getMdObject().getDesign().getDLSettings().getDefaultFCObject("Level");
        if (fc != null)
            return fc.getForegroundColor();
        else     
            return bordercolor;
    }

    @Override
    public void paint(Graphics g) {
    	// The cast assumes the model object is a Level that also implements EditableFonts; the
    	// font and color for every text role come from it.
    	Level level = (Level) getMdObject();
        EditableFonts fonts = (EditableFonts) level;
        // Detailed mode draws the title and then, depending on the view's detail flags, the level
        // entity, the attributes and the link sections; the else branch draws only the title.
        if (detailedView) {
        	DesignObject defaultAttribute = level.getDefaultAttribute();
            Graphics2D g2 = (Graphics2D) g;
            Dimension d = getSize();
            int w = d.width;
            int h = d.height;

            g2.setPaint(getBackgroundColor());
            // Value-based hierarchies get a rounded box with the icon at the top left, and other
            // levels get a plain rectangle; size minus one keeps the border inside the component.
            if (level.isValueBasedHierarchy()) {
                g.fillRoundRect(0, 0, w - 1, h - 1, 40, 40);
                g.setColor(getBorderColor());
                g.drawRoundRect(0,0, w-1, h-1, 40, 40);
                if (icon != null) {
                    icon.paintIcon(null, g2, 8, 3);
                }
            }
            else {
            	g.fillRect(0,0, w-1, h-1);
                g.setColor(getBorderColor());
            	g.drawRect(0,0, w-1, h-1);
            }

            //Draw Level name.
            Font font = fonts.getFontObject(EditableFonts.FO_TITLE).getFont();
            font.getSize2D();
            g.setFont(font);
            FontMetrics fm = g.getFontMetrics();

            // Title baseline is the larger of ascent minus descent plus 3 and the font size; a
            // 12-point font with ascent 13 and descent 3 gives max(13, 12) = 13.
            int hgt = fm.getMaxAscent() - fm.getMaxDescent() + 3;
            int ycoord = Math.max(hgt, font.getSize());
            // Centers the title but never closer than 25 pixels to the left edge when the icon is
            // drawn, or 20 otherwise; w=200 with a 60-pixel title gives 70, while a 190-pixel
            // title gives 5 and is pushed to 20.
            int xcoord = (w - fm.stringWidth(title)) / 2;
            if (level.isValueBasedHierarchy()) {
                if (xcoord < 25) {
                    xcoord = 25;
                }
            }
            else {
                if (xcoord < 20) {
                    xcoord = 20;
                }
            }
            BasicStroke plain = new BasicStroke(1);
            // bs draws the section separators at the inherited border width; plain draws the text
            // and the markers.
            BasicStroke bs = new BasicStroke(borderWidth);
            g2.setStroke(plain);
            g.setColor(getBorderColor());
            g.setFont(font);
 
            g.drawString(title, xcoord, ycoord);

            DesignPartView view = (DesignPartView) getDesignPartView();
            // Without a design part view, or when the view hides details or shows names only,
            // nothing below the title is painted.
            if (view == null || view.clearDetails() || view.isShowNamesOnly()) {
            	return;
            }

            if (view.showAllDetails() || view.showKeys()) {
                g2.setStroke(bs);
                g.setColor(getBorderColor());
        		// Places the first separator below the title; with ycoord 13 and hgt 13 it lands
        		// at 13 + (13 - 8.67) = 17 after truncation.
        		ycoord = (int) (ycoord+(ycoord-hgt/1.5)); 
                g.drawLine(0, ycoord, w-3, ycoord);
                g2.setStroke(plain);

                // Shows the name of the level's entity at x=30, one line below the separator, or
                // an empty string when the level has no entity.
                String maxStr = "";
                ContainerObject entity = null;
                if (level != null) {
                    entity = level.getLevelEntity();
                    if (entity != null) {
                        maxStr = entity.getName();
                    }
                }

    			g.setColor(fonts.getFontObject(EditableFonts.FO_LEVEL_ENTITY).getColor());
    			g.setFont(fonts.getFontObject(EditableFonts.FO_LEVEL_ENTITY).getFont());
    			fm = g.getFontMetrics();
    			hgt = fm.getMaxAscent() - fm.getMaxDescent() + 3;
    			// Moves down to the entity baseline by the entity font's ascent plus a 3-pixel
    			// gap.
    			ycoord = ycoord+(3+fm.getMaxAscent());
    			g.drawString(maxStr, 30, ycoord);
            }

    		// This section reuses fm and ycoord as the entity section left them when it ran, and
    		// otherwise as the title left them.
    		if (view.showAllDetails() || (view.showElements())) {
                g.setColor(getBorderColor());
                g2.setStroke(bs);

        		// Separator below the previous line, offset by ascent minus twice the descent of
        		// the current metrics.
        		ycoord = ycoord + (fm.getMaxAscent()-(fm.getMaxDescent()*2)); 
                g.drawLine(0, ycoord, w-3, ycoord);
                
                int keylen = 0;
                // Rows are ordered keys first, then descriptive, then calculated attributes;
                // keylen marks where the keys end, so the K markers apply only to indexes below
                // it.
                List list = new ArrayList();
                list.addAll(level.getLevelKey());
                keylen = list.size();
                list.addAll(level.getDescriptiveAttributes());
                list.addAll(level.getCalculatedAttributes());

                Object[] listInArray = list.toArray();

                // The longest name by character count sets where the function column starts and,
                // later, where the level-name column in the link sections starts.
                String maxStr = "";
                for (int i = 0; i < listInArray.length; i++) {
                    String str = ((DesignObject) listInArray[i]).getName();
                    if (str.length() > maxStr.length()) {
                        maxStr = str;
                    }
                }

                // Attribute, marker and function text are all drawn at the larger of the attribute
                // and function font sizes, so every row shares one size.
                float fontsize = Math.max(fonts.getFontObject(EditableFonts.FO_ATTRIBUTE).getFont().getSize2D(),
                		fonts.getFontObject(EditableFonts.FO_FUNCTION).getFont().getSize2D());

                g.setFont(fonts.getFontObject(EditableFonts.FO_ATTRIBUTE).getFont().deriveFont(keylen));
                // The first row steps by these metrics; after that fm is refreshed inside the loop
                // from the marker font, and that refreshed value also sets the step in the later
                // sections.
                fm = g.getFontMetrics();
                hgt = fm.getMaxAscent() - fm.getMaxDescent() + 3;
                for (int K = 0; K < listInArray.length; K++) {

    				ycoord = ycoord+fm.getMaxDescent()+fm.getMaxAscent();
                    // A row whose baseline still fits inside the box is drawn; the first row that
                    // does not fit draws the overflow marker and ends the list.
                    if (ycoord <= h-1) {

                        DesignObject dobj = (DesignObject) listInArray[K];

                        g2.setStroke(plain);
    					g.setColor(fonts.getFontObject(EditableFonts.FO_TYPE).getColor());
    					g.setFont(fonts.getFontObject(EditableFonts.FO_TYPE).getFont().deriveFont(fontsize));
                        // Marker column at x=5: K or KD for keys, C or CD for calculated
                        // attributes, D only for the default descriptive attribute and nothing for
                        // other descriptive ones; the default is matched by identity.
                        if (K < keylen) {
                        	if (dobj == defaultAttribute)
                        		g.drawString("KD", 5, ycoord); //Key
                        	else
                        		g.drawString("K", 5, ycoord); //Key
                        }
                        else {
                        	if (dobj instanceof CalculatedAttribute) {
                        		if (dobj == defaultAttribute)
                        			g.drawString("CD", 5, ycoord); //Calculated Attribute Default
                        		else
                        			g.drawString("C", 5, ycoord); //Calculated Attribute
                        	}
                        	else {
                        		if (dobj == defaultAttribute)
                        			g.drawString("D", 5, ycoord); //Descriptive Default
                        	}
                        }

                        fm = g.getFontMetrics();
                        // Names start after the width of "KD" plus 10 pixels, so every row lines
                        // up whatever its marker.
                        int xcord = fm.stringWidth("KD");
                        xcord = xcord + 10;

    					g.setColor(fonts.getFontObject(EditableFonts.FO_ATTRIBUTE).getColor());
    					g.setFont(fonts.getFontObject(EditableFonts.FO_ATTRIBUTE).getFont().deriveFont(fontsize));
                        g.drawString(dobj.getName(), xcord, ycoord);

                        // Only a calculated attribute with a non-null function gets the third
                        // column.
                        if (dobj instanceof CalculatedAttribute) {
                            g.setColor(getRedColor());
                            String str = ((CalculatedAttribute) dobj).getFunction();
                            if (str != null) {
                                // The function goes past the widest name: name start plus widest
                                // name plus 20, then another 120 pixels.
                                int cord = xcord + (fm.stringWidth(maxStr) + 20);
    							g.setColor(fonts.getFontObject(EditableFonts.FO_FUNCTION).getColor());
    							g.setFont(fonts.getFontObject(EditableFonts.FO_FUNCTION).getFont().deriveFont(fontsize));
                                g.drawString(str, (cord + 100 + 20), ycoord);
                            }
                        }
                    }
                    else {
                        g.setColor(getBorderColor());
                        // Downward triangle in the bottom-right corner; for a 200x100 box the base
                        // runs from x 188 to 196 at y 88 and the tip is at (192, 96).
                        int x1 = (w-MORE_ARROW_PADDING);
                        int x2 = (x1-MORE_ARROW_WIDTH);
                        int x3 = (x1-MORE_ARROW_WIDTH/2);
                        int y1 = (h-MORE_ARROW_PADDING);
                        int y2 = y1-MORE_ARROW_HEIGHT;

                        g.fillPolygon(new int[] {x3,x2,x1},  // all x points on screen shapes.
                                new int[] {y1,y2,y2}, 3);
                        break;
                    }
                }

                int ragged = 0;
                int raggedH = 0;
                // A value-based hierarchy lists its parent key attributes, each with an R marker,
                // in a section of their own and then returns, so the rollup and ragged link
                // sections are never drawn for it.
                if (level.isValueBasedHierarchy()) {
                    Iterator iterator = level.getParentKey().iterator();
                    while (iterator.hasNext()) {
                        // ragged works as a flag that becomes 1 once at least one parent key
                        // exists.
                        ragged = 1;
                        String str = ((DesignObject) iterator.next()).getName();
                        if (str.length() > maxStr.length()) {
                            maxStr = str;
                        }
                    }
                    if (ragged != 0) {
                        g.setColor(getBorderColor());
                        g2.setStroke(bs);
                        // The separator sits 3 pixels plus the border width below the last row,
                        // and its position becomes the new cursor.
                        int y = ycoord + 3 + borderWidth;
                        g.drawLine(0, y, w, y);
                        ycoord = y;

                        Object[] listArray = level.getParentKey().toArray();
                        for (int i = 0; i < listArray.length; i++) {

                        	ycoord = ycoord+fm.getMaxDescent()+fm.getMaxAscent();
                            if (ycoord > h-1) {
                                g.setColor(getBorderColor());
                                int x1 = (w-MORE_ARROW_PADDING);
                                int x2 = (x1-MORE_ARROW_WIDTH);
                                int x3 = (x1-MORE_ARROW_WIDTH/2);
                                int y1 = (h-MORE_ARROW_PADDING);
                                int y2 = y1-MORE_ARROW_HEIGHT;

                                g.fillPolygon(new int[] {x3,x2,x1},  // all x points on screen shapes.
                                        new int[] {y1,y2,y2}, 3);
                                break;
                            }

                            ContainedObject pkey = (ContainedObject) listArray[i];
                            g2.setStroke(plain);
        					g.setColor(fonts.getFontObject(EditableFonts.FO_TYPE).getColor());
        					g.setFont(fonts.getFontObject(EditableFonts.FO_TYPE).getFont().deriveFont(fontsize));
                            g.drawString("R", 5, ycoord);

                            fm = g.getFontMetrics();
                            int xcord = fm.stringWidth("KD");
                            xcord = xcord + 10;

        					g.setColor(fonts.getFontObject(EditableFonts.FO_ATTRIBUTE).getColor());
        					g.setFont(fonts.getFontObject(EditableFonts.FO_ATTRIBUTE).getFont().deriveFont(fontsize));
                            g.drawString(pkey.getName(), xcord, ycoord);

                            g.setColor(getRedColor());
                        }
                    }
                    // value based hierarchies show only their parent keys
                    return;
                }


                // Collects every child-to-parent attribute of each outgoing link's rollup; ragged
                // turns 1 if any exists, and maxStr grows to the longest name so the target-level
                // column clears all names.
                Object[] outgoingLinks = level.getOutgoingLinks().toArray();
                if (outgoingLinks.length > 0) {

                    for (int j = 0; j < outgoingLinks.length; j++) {
                        Link link = (Link) outgoingLinks[j];
                        RollupLink rollup = link.getRollupLink();
                        Iterator iterator = rollup.getChildToParentAttributes().iterator();
                        while (iterator.hasNext()) {
                            ragged = 1;
                            String str = ((DesignObject) iterator.next()).getName();
                            if (str.length() > maxStr.length()) {
                                maxStr = str;
                            }
                        }
                    }
                    if (ragged != 0) {
                        g.setColor(getBorderColor());
                        g2.setStroke(bs);
                        int y = ycoord + 3 + borderWidth;
                        g.drawLine(0, y, w, y);
                        ycoord = y;

                        // One row per attribute: an R marker, the attribute name, then the link's
                        // target level name at name start plus widest name plus 40.
                        for (int J = 0; J < outgoingLinks.length; J++) {
                            RollupLink rollup = ((Link) outgoingLinks[J]).getRollupLink();
                            Level targetLevel = (Level) ((Link)outgoingLinks[J]).getTargetMDObject();

                            Object[] listArray = rollup.getChildToParentAttributes().toArray();
                            for (int I = 0; I < listArray.length; I++) {

                            	ycoord = ycoord+fm.getMaxDescent()+fm.getMaxAscent();
                                // The break leaves only this link's attribute loop; the outer loop
                                // moves on to the next link with the cursor already past the
                                // bottom.
                                if (ycoord > h-1) {
                                    g.setColor(getBorderColor());
                                    int x1 = (w-MORE_ARROW_PADDING);
                                    int x2 = (x1-MORE_ARROW_WIDTH);
                                    int x3 = (x1-MORE_ARROW_WIDTH/2);
                                    int y1 = (h-MORE_ARROW_PADDING);
                                    int y2 = y1-MORE_ARROW_HEIGHT;

                                    g.fillPolygon(new int[] {x3,x2,x1},  // all x points on screen shapes.
                                            new int[] {y1,y2,y2}, 3);
                                    break;
                                }

                                ContainedObject pkey = (ContainedObject) listArray[I];
                                g2.setStroke(plain);
    							g.setColor(fonts.getFontObject(EditableFonts.FO_TYPE).getColor());
    							g.setFont(fonts.getFontObject(EditableFonts.FO_TYPE).getFont().deriveFont(fontsize));
                                g.drawString("R", 5, ycoord);

                                fm = g.getFontMetrics();
                                int xcord = fm.stringWidth("KD");
                                xcord = xcord + 10;

            					g.setColor(fonts.getFontObject(EditableFonts.FO_ATTRIBUTE).getColor());
            					g.setFont(fonts.getFontObject(EditableFonts.FO_ATTRIBUTE).getFont().deriveFont(fontsize));
                                g.drawString(pkey.getName(), xcord, ycoord);

                                int xFirstTabPlace = xcord + (fm.stringWidth(maxStr) + 40);
                                g.drawString(targetLevel.getName(), xFirstTabPlace, ycoord);
                            }
                        }
                    }
                }

                // Ragged hierarchy links follow the same pattern, listing each child-to-parent
                // attribute with its parent level's name; raggedH flags that at least one exists.
                Object[] raggedLinks = level.getRaggedHLinks().toArray();
                if (raggedLinks.length > 0) {


                    for (int j = 0; j < raggedLinks.length; j++) {
                        RaggedHLink rhlink = (RaggedHLink) raggedLinks[j];
                        Iterator iterator = rhlink.getChildToParentAttributes().iterator();
                        while (iterator.hasNext()) {
                            raggedH = 1;
                            String str = ((DesignObject) iterator.next()).getName();
                            if (str.length() > maxStr.length()) {
                                maxStr = str;
                            }
                        }
                    }

                    if (raggedH != 0) {
                        // the rollup section already drew a separator line
                        if (ragged == 0) {
                            g.setColor(getBorderColor());
                            g2.setStroke(bs);
                            int y = ycoord + 3 + borderWidth;
                            g.drawLine(0, y, w, y);
                            ycoord = y;
                        }

                        for (int l = 0; l < raggedLinks.length; l++) {
                            RaggedHLink rhlink = (RaggedHLink) raggedLinks[l];
                            Level pLevel = (Level) rhlink.getParentLevel();

                            Object[] rblink = rhlink.getChildToParentAttributes().toArray();
                            for (int i = 0; i < rblink.length; i++) {

                            	ycoord = ycoord+fm.getMaxDescent()+fm.getMaxAscent();
                                if (ycoord > h-1) {
                                    g.setColor(getBorderColor());
                                    int x1 = (w-MORE_ARROW_PADDING);
                                    int x2 = (x1-MORE_ARROW_WIDTH);
                                    int x3 = (x1-MORE_ARROW_WIDTH/2);
                                    int y1 = (h-MORE_ARROW_PADDING);
                                    int y2 = y1-MORE_ARROW_HEIGHT;

                                    g.fillPolygon(new int[] {x3,x2,x1},  // all x points on screen shapes.
                                            new int[] {y1,y2,y2}, 3);
                                    break;
                                }

                                ContainedObject pkey = (ContainedObject) rblink[i];
                                g2.setStroke(plain);
    							g.setColor(fonts.getFontObject(EditableFonts.FO_TYPE).getColor());
    							g.setFont(fonts.getFontObject(EditableFonts.FO_TYPE).getFont().deriveFont(fontsize));
                                g.drawString("R", 5, ycoord);

                                fm = g.getFontMetrics();
                                int xcord = fm.stringWidth("KD");
                                xcord = xcord + 10;

    							g.setColor(fonts.getFontObject(EditableFonts.FO_ATTRIBUTE).getColor());
    							g.setFont(fonts.getFontObject(EditableFonts.FO_ATTRIBUTE).getFont().deriveFont(fontsize));
                                g.drawString(pkey.getName(), xcord, ycoord);

                                int xFirstTabPlace = xcord + (fm.stringWidth(maxStr) + 40);
                                g.drawString(pLevel.getName(), xFirstTabPlace, ycoord);
                            }
                        }
                    }
                }
            }
        }
        else {
            // Compact mode uses the same shape choice with smaller corner arcs, plus a diagonal
            // line that cuts the bottom-right corner.
            Graphics2D g2 = (Graphics2D) g;
            Dimension d = getSize();
            int w = d.width;
            int h = d.height;

            g2.setPaint(getBackgroundColor());
            if (level.isValueBasedHierarchy()) {
                g.fillRoundRect(0,0, w-1, h-1, 20, 20);
                g.setColor(getBorderColor());
                g.drawRoundRect(0,0,w-1, h-1, 20, 20);
                // The corner line spans one sixth of the width; for w=120 it runs from (100, h-1)
                // to (119, h-20).
                int i = w/6;
                g.drawLine(w-i, h-1, w-1, h-i);

                if (icon != null) {
                    icon.paintIcon(null, g2, 3, 3);
                }
            }
            else {
            	g.fillRect(0,0,w-1,h-1);
                g.setColor(getBorderColor());
                g.drawRect(0,0,w-1,h-1);

                // One eighth of the width here, so w=120 gives a 15-pixel corner cut.
                int i = w/8;
                g.drawLine(w-i, h-1, w-1, h-i);
            }

            Font font = fonts.getFontObject(EditableFonts.FO_TITLE).getFont();
            g.setFont(font);
            FontMetrics fm = g.getFontMetrics();

            //Draw Level name.
            int ycoord = h/2 + (font.getSize()/3);
            int xcoord = (w - fm.stringWidth(title)) / 2;
            if (xcoord < 20) {
                xcoord = 20;
            }
            g2.setStroke(new BasicStroke(1));
            // Unlike detailed mode, the compact title uses the title font's own color instead of
            // the border color.
            g.setColor(fonts.getFontObject(EditableFonts.FO_TITLE).getColor());
            g.drawString(title, xcoord, ycoord);
        }
    }
}
