/*
 * Keeps the default colours and six per-element fonts for structured type shapes. copy produces a
 * new instance of the same class whose colours and font entries are copied from this one.
 */
package oracle.dbtools.crest.util.options.format;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.FontObject;

/**
 * Default values for font and colours in the class oracle.dbtools.crest.util.options.format.DefaultFCStructuredType 
 *
 */
public class DefaultFCStructuredType extends DefaultFontAndColor {
	
	/**
	 * Creates a new instance of a DefaultFontAndColor.
	 *
	 * @param bgColor the color of the background of the shape.
	 * @param fgColor the color of the label of the shape.
	 */
	public DefaultFCStructuredType (String key, Color bgColor, Color fgColor) {
		super(key, bgColor, fgColor);
	}
	
	public DefaultFontAndColor copy() {
    	// Built from getClassName() and fresh Color objects; new Color(int) drops alpha, so both
    	// copied colours are opaque.
    	DefaultFontAndColor copy = new DefaultFCStructuredType ( getClassName(),
    			new Color (getBackgroundColor().getRGB()),
    			new Color (getForegroundColor().getRGB()) );
		// Clearing first means the copy ends up with copies of this object's entries only, kept in
		// the same order.
		copy.getEditableFonts().clear();
		java.util.List<FontObject> list = getEditableFonts();
		for (Iterator<FontObject> it = list.listIterator(); it.hasNext(); ) {
			FontObject fo = it.next();
			copy.getEditableFonts().add(fo.copy());			
		}
    	return copy;
    }
	
	protected void initEditableFonts() {
		// The new list replaces any earlier one.
		editableFonts = new ArrayList<FontObject>();
		// Only the title is bold, and all six use Dialog at 10 points. Datatypes get RGB 0,0,160,
		// a darker blue than Color.BLUE; not-instantiable and mandatory markers are red.
		FontObject title = new FontObject(FO_TITLE, new Font("Dialog",Font.BOLD,10), Color.BLUE);
		FontObject attribute = new FontObject(FO_ATTRIBUTE, new Font("Dialog",Font.PLAIN,10), Color.BLACK);
		FontObject datatype = new FontObject(FO_DATATYPE, new Font("Dialog",Font.PLAIN,10), new Color(0, 0, 160));
		FontObject methods = new FontObject(FO_METHOD, new Font("Dialog",Font.PLAIN,10), Color.BLACK);
		FontObject notinst = new FontObject(FO_NOT_INSTANTIABLE, new Font("Dialog",Font.PLAIN,10), Color.RED);
		FontObject mandato = new FontObject(FO_MANDATORY, new Font("Dialog",Font.PLAIN,10), Color.RED);
		// Entries are added in declaration order, so list position matches the declarations above.
		editableFonts.add(title);
		editableFonts.add(attribute);
		editableFonts.add(datatype);
		editableFonts.add(methods);
		editableFonts.add(notinst);
		editableFonts.add(mandato);
	}

}
