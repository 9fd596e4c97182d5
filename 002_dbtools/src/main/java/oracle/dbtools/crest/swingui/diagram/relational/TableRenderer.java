/*
 * Picks the colours and fonts used to draw a table box. The background comes from the view's own
 * colour unless the default is requested, then from the table's classification type colour, then
 * from the design's default settings for "Table", and otherwise from a fixed pale yellow. The
 * foreground follows the same chain without the classification step. Column text colour and font
 * come from the container's column font object when it supports editable fonts. getType yields the
 * first letter of the classification type name as a short marker.
 */
package oracle.dbtools.crest.swingui.diagram.relational;

import java.awt.Color;
import java.awt.Font;

import oracle.dbtools.crest.model.ClassificationType;
import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.swingui.diagram.graph.ContainerRenderer;
import oracle.dbtools.crest.util.options.format.DefaultFontAndColor;

public class TableRenderer extends ContainerRenderer {

	public static final Color DEFAULT_FOREGROUND = Color.BLACK;
	/**
	 * Defaults apply when neither the view nor the design settings supply a colour.
	 */
	public static final Color DEFAULT_BACKGROUND = new Color(0xFF, 0xFF, 0xB4);
	public static final Color DEFAULT_DATATYPE_COLOR = new Color(0x00,0x80,0x00);
	public static final Color DEFAULT_ALLOW_NULL_COLOR = Color.RED;

	public TableRenderer() {
		defaultForeground = DEFAULT_FOREGROUND;
		defaultBackground = DEFAULT_BACKGROUND;
		datatypeColor = DEFAULT_DATATYPE_COLOR;
		allowNullColor = DEFAULT_ALLOW_NULL_COLOR;
	}

	protected Color getBackgroundColor() {
		// Non-Table containers skip every lookup and get defaultBackground.
		if(container instanceof Table) { 
				// first try to find local color for table
				if ( !getTopView().useDefaultColor() && 
						getTopView().getBackgroundColor() != null) { 
					return getTopView().getBackgroundColor();
				}
				// otherwise,...
				Table table = (Table) container;
				ClassificationType ctype = table.getDesign().getDLSettings().getClassificationTypeByID(table.getTypeID());
				if(ctype != null) {
					return ctype.getTypeColor();
				}
	
				DefaultFontAndColor d = container.getDesign().getDLSettings().getDefaultFCObject("Table");
				if(d!=null) {
					return d.getBackgroundColor();
				}
		}
		return defaultBackground;
	}
	
	public Color getForegroundColor() {
		if ( !getTopView().useDefaultColor() && 
				getTopView().getForegroundColor() != null) { 
			return getTopView().getForegroundColor();
		}
		// otherwise,...
		DefaultFontAndColor d = container.getDesign().getDLSettings().getDefaultFCObject("Table");
		if(d!=null) {
			return d.getForegroundColor();
		}
		// The last fallback here is getForeground(), not defaultForeground.
		return getForeground();
	}
	
	protected Color getElementsColor() {
		if (container instanceof EditableFonts)
			return ((EditableFonts) container)
					.getFontObject(EditableFonts.FO_COLUMN).getColor();
		else
			return super.getElementsColor();
	}

	protected Font getElementsFont() {
		if (container instanceof EditableFonts)
			return ((EditableFonts) container)
					.getFontObject(EditableFonts.FO_COLUMN).getFont();
		else
			return super.getElementsFont();
	}
	
	protected String getType() {
		if(container instanceof Table) { 
			String typeName= ((Table)container).getDesign().getDLSettings().getClassificationTypeNameByID(((Table)container).getTypeID());
			// Example: a type named "Reference" returns "R"; a missing or empty name returns null.
			if(typeName!=null && typeName.length()>0) {
				return typeName.substring(0,1);
			}
		}
		return null;
	}
}
