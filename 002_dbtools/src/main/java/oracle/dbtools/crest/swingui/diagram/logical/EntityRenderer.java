/*
 * Paints an entity box on the logical diagram. The notation comes from the diagram's design part
 * view, or from the application settings when there is no such view, and selects either the
 * inherited container drawing or a Barker-style drawing. Colors resolve in this order: the top
 * view's own color when it does not use defaults, then the entity's classification type color
 * (background only), then the design's default "Entity" font-and-color settings, then the defaults
 * set in the constructor. The Barker path draws a rounded box with a wrapped uppercase title and a
 * one-letter classification mark. Below these it lists either structured-type elements or the
 * non-foreign-key attributes, each with key and nullability markers.
 */
package oracle.dbtools.crest.swingui.diagram.logical;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import oracle.dbtools.crest.model.ClassificationType;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.diagram.graph.ContainerRenderer;
import oracle.dbtools.crest.util.options.format.DefaultFontAndColor;

public class EntityRenderer extends ContainerRenderer {
	
	public static final Color DEFAULT_FOREGROUND = Color.BLACK;

	public static final Color DEFAULT_BACKGROUND = new Color(164, 225, 255);

	public static final Color DEFAULT_DATATYPE_COLOR = new Color(0, 0, 128);

	public static final Color DEFAULT_ALLOW_NULL_COLOR = Color.RED;

	public EntityRenderer() {
		super();

		defaultForeground = DEFAULT_FOREGROUND;
		defaultBackground = DEFAULT_BACKGROUND;
		datatypeColor = DEFAULT_DATATYPE_COLOR;
		allowNullColor = DEFAULT_ALLOW_NULL_COLOR;
	}

	/**
	 * Example: an entity whose top view uses default colors and whose type ID maps to a
	 * classification type gets that type's color even when "Entity" defaults exist. Containers
	 * that are not entities go straight to defaultBackground.
	 */
	protected Color getBackgroundColor() {
		if (container instanceof Entity) {

			if (!getTopView().useDefaultColor()) {
				if (getTopView().getBackgroundColor() != null) {
					return getTopView().getBackgroundColor();
				}
			}
			Entity entity = (Entity) container;
			ClassificationType ct = entity.getDesign().getDLSettings().getClassificationTypeByID(entity.getTypeID());
			if (ct != null) {
				return ct.getTypeColor();
			}
			DefaultFontAndColor dfac = container.getDesign().getDLSettings().getDefaultFCObject("Entity");
			if (dfac != null) {
				return dfac.getBackgroundColor();
			}
		}
		//
		// Fall back to background color as specified by diagram
		//
		return defaultBackground;
	}
	
	/**
	 * Unlike the background, the classification type is not consulted here. An explicit top-view
	 * color wins, then the "Entity" default, then the component's foreground.
	 */
	public Color getForegroundColor(){
		
		if (!getTopView().useDefaultColor() ) {
            if(getTopView().getForegroundColor()!=null){
                return getTopView().getForegroundColor();
            }
		}
		
		
		DefaultFontAndColor dfac= container.getDesign().getDLSettings().getDefaultFCObject("Entity");
        if(dfac!=null){
            return dfac.getForegroundColor();
        }
        //
        // Fall back to the component's foreground color
        //
        return getForeground();
	}

	/**
	 * The attribute color comes from the container's attribute font object when the container
	 * supports editable fonts.
	 */
	protected Color getElementsColor() {
		if (container instanceof EditableFonts) {
			return ((EditableFonts) container).getFontObject(EditableFonts.FO_ATTRIBUTE).getColor();
		} else {
			return super.getElementsColor();
		}
	}

	protected Font getElementsFont() {
		if (container instanceof EditableFonts) {
			return ((EditableFonts) container).getFontObject(EditableFonts.FO_ATTRIBUTE).getFont();
		} else {
			return super.getElementsFont();
		}
	}

	/**
	 * Only the first character of the classification type name is returned; for example, a type
	 * named "Reference" yields "R". A missing or empty name gives null, so no mark is drawn.
	 */
	protected String getType() {
		if (container instanceof Entity) {
			String type = ((Entity) container).getDesign().getDLSettings()
					.getClassificationTypeNameByID(((Entity) container).getTypeID());
			if (type != null && type.length() > 0) {
				return type.substring(0, 1);
			}
		}

		return null;
	}

	/**
	 * The container must implement EditableFonts, because title, key, data type and nullability
	 * fonts and colors are read through that cast.
	 */
	private void paintUsingBarkerNotation(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
		Dimension d = getSize();
		int w = d.width;
		int h = d.height;
		EditableFonts ef = (EditableFonts) container;
		String name = title.toUpperCase();
		Font f;

		g2.setPaint(getBackgroundColor());
		// fill the rounded background
		g.fillRoundRect(0, 0, w - 1, h - 1, 20, 20);
		g.setColor(getBorderColor());
		// draw the border
		g.drawRoundRect(0, 0, w - 1, h - 1, 20, 20);

		//
		// Draw the title
		//
		f = ef.getFontObject(EditableFonts.FO_TITLE).getFont();
		g.setFont(f);
		FontMetrics fm = g.getFontMetrics();
		// The line step is max ascent minus max descent plus 3 pixels; for example, an ascent of
		// 12 and a descent of 3 gives 12.
		int f_width = fm.getMaxAscent() - fm.getMaxDescent() + 3;

		// The first title baseline is at least the font's point size, so the title's top is not
		// cut off.
		int y = Math.max(f_width, f.getSize());
		// The title is centered using the unwrapped title width but never starts left of 20
		// pixels, which leaves room for the type mark at x 5.
		int x = (w - fm.stringWidth(title)) / 2;
		if (x < 20)
			x = 20;

		BasicStroke stroke = new BasicStroke(1.0f);
		g2.setStroke(stroke);
 		g.setColor(getBorderColor());

		g.setColor(ef.getFontObject(EditableFonts.FO_TITLE).getColor());
		// draw the name linebroken if necessary
		String[] lines = wrapText(name, getMaxChars(name, fm, w - 20 - 5));
		for (int i = 0; i < lines.length; i++) {
			g.drawString(lines[i], x, y);
			y += f_width;
		}

		//
		// Draw the type in the first line in corner
		//
		y -= f_width;
		// The loop left y one step below the last title line, so after stepping back the type mark
		// is drawn on that last line at x 5.
		String type = getType();
		if ((type != null) && type.length() > 0) {
			g.drawString(type, 5, y);
		}

		// Show the attribute only if we're not showing names only
		//
		DesignPartView dpv = getDesignPartView();
		// Attributes are skipped when there is no design part view, or when that view clears
		// details, shows names only or shows keys.
		if ((dpv != null) && !dpv.clearDetails() && !dpv.isShowNamesOnly() && !dpv.showKeys()) {

			y += 3 + borderWidth;

			// When the container is based on a structured type and has a type substitution, the
			// type's elements are listed instead of the container's own attributes. If no
			// structured type is found, painting stops after the title.
			if (container.isBST() && (container.getTypeSubstitution() != null)) {
				
				if (container.getTypeSubstitution().getParentContainerObject() != null) {
				}
				
				/* draw the typeelements instead */
				StructuredType st1 = container.getBasedOnStructuredType();
				if (st1 == null)
					return;

				TypeElement[] tes = st1.getElements();

				String longestTypeName = getLongestTypeName(tes);

				// draw the elements
				g.setFont(getElementsFont());
				fm = g.getFontMetrics();
				f_width = fm.getMaxAscent() - fm.getMaxDescent() + 3;
				for (int i = 0; i < tes.length; i++) {
					TypeElement teCurr = tes[i];

					// draw the attributes
					y += 3 + fm.getMaxAscent();
					x = 25;

					// Name
					g.setColor(getElementsColor());
					g.setFont(getElementsFont());
					float size = getElementsFont().getSize2D();

					g.drawString(teCurr.getName(), x, y);

					fm = g.getFontMetrics();
					// Data types line up in a column 50 pixels plus the width of the string from
					// getLongestTypeName, measured from the box's left edge.
					int x1 = 50 + fm.stringWidth(longestTypeName);

					// Type
					g.setColor(ef.getFontObject(EditableFonts.FO_DATATYPE).getColor());
					g.setFont(ef.getFontObject(EditableFonts.FO_DATATYPE).getFont().deriveFont(size));
					g.drawString(teCurr.getDataType(), x1, y);

					g.setColor(getForeground());
				}
			} else {
				// draw the elements
				g.setFont(getElementsFont());
				g2.setStroke(stroke);

				float size = getElementsFont().getSize2D();

				ContainedObject[] aeles = container.getElements();

				FontMetrics fm_e = g.getFontMetrics();

				int f_e_width = fm_e.getMaxAscent() - fm_e.getMaxDescent() + 3;

				for (int i = 0; i < aeles.length; i++) {
					// get current attribute
					ContainedObjectWithDomain aeleCurr = (ContainedObjectWithDomain) aeles[i];

					// Foreign-key attributes are not listed.
					if (!aeleCurr.isFKElement()) {
						// draw the attributes
						y += 3 + fm_e.getMaxAscent();
						// The key marker column shows "#" for a primary key, "U" for a unique
						// attribute, or a blank. The marker's font also sets the width used to
						// place the nullability mark.
						String csPK = " ";
						// Primary key
						if (aeleCurr.isPKElement()) {
							csPK = "#";
							g.setColor(ef.getFontObject(EditableFonts.FO_PK).getColor());
							g.setFont(ef.getFontObject(EditableFonts.FO_PK).getFont().deriveFont(size));
						} else if (aeleCurr.isUnique()) {
							csPK = "U";
							g.setColor(ef.getFontObject(EditableFonts.FO_UK).getColor());
							g.setFont(ef.getFontObject(EditableFonts.FO_UK).getFont().deriveFont(size));
						}
						g.drawString(csPK, 5, y);

						// The nullability mark sits at the width of "AU" in the current font. The
						// name starts after that, plus the width of "*" and 3 pixels.
						int iWidth = g.getFontMetrics().stringWidth("AU");

						g.setColor(ef.getFontObject(EditableFonts.FO_NOT_NULL).getColor());
						g.setFont(ef.getFontObject(EditableFonts.FO_NOT_NULL).getFont().deriveFont(size));

						// "*" marks a mandatory attribute and "o" an optional one, both drawn in
						// the not-null font.
						if (!aeleCurr.getNullsAllowed()) {
							g.setColor(ef.getFontObject(EditableFonts.FO_NOT_NULL).getColor());
							g.drawString("*", iWidth, y);
						} else {
							g.drawString("o", iWidth, y);
						}
						fm_e = g.getFontMetrics();
						x = iWidth + fm_e.stringWidth("*") + 3;

						// Name
						g.setFont(getElementsFont());
						g.setColor(getElementsColor());
						g.drawString(aeleCurr.getName(), x, y);
						// attributes overflow the box: mark it in the lower right corner
						if (y > h) {
							// The baseline has passed the box height, so a filled triangle in the
							// lower-right corner marks that attributes are hidden, and the loop
							// stops.
							g.setColor(getBorderColor());
							int x2 = w - 4;
							int y2 = h - 12;
							int x3 = w - 12;
							int x1 = w - 8;
							int y3 = h - 12;
							int y1 = h - 4;

							// fill polygon
							g.fillPolygon(new int[] { x1, x3, x2 }, new int[] { y1, y3, y2 }, 3);
							break;
						}
					}

				}

			}
		}
	}

	/**
	 * The design part view's notation overrides the application setting. 1 selects the Barker
	 * drawing, while 0 or any other value uses the inherited container painting.
	 */
	public void paint(Graphics g) {
		int notation1 = container.getDesign().getAppView().getSettings().getNotation();
		if (getDesignPartView() != null) {
			notation1 = getDesignPartView().getNotation();
		}

		switch (notation1) {
		case 0:
			super.paint(g);
			break;
		case 1:
			// Barker notation
			paintUsingBarkerNotation(g);
			break;
		default:
			super.paint(g);
			break;
		}
	}
}
