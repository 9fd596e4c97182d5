/*
 * Holds the default colours and eight per-element fonts for entity shapes. initEditableFonts fills
 * editableFonts with one FontObject per element kind. copy builds a new DefaultFCEntity from this
 * object's key and colours, then replaces the new object's font list with copies of this object's
 * entries.
 */
package oracle.dbtools.crest.util.options.format;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.FontObject;

/**
 * Default values for font and colours in the class oracle.dbtools.crest.util.options.format.DefaultFCEntity 
 *
 */
public class DefaultFCEntity extends DefaultFontAndColor {
	
	/**
	 * Creates a new instance of a DefaultFontAndColor.
	 *
	 * @param bgColor the color of the background of the shape.
	 * @param fgColor the color of the label of the shape.
	 */
	public DefaultFCEntity (String key, Color bgColor, Color fgColor) {
		super(key, bgColor, fgColor);
	}
	
	protected void initEditableFonts() {
		editableFonts = new ArrayList<FontObject>();
		// Only the title is bold; each entry is Dialog at 10 points, and datatypes get RGB
		// 0,128,0, a green.
		FontObject title = new FontObject(FO_TITLE, new Font("Dialog",Font.BOLD,10), Color.BLUE);
		FontObject attribute = new FontObject(FO_ATTRIBUTE, new Font("Dialog",Font.PLAIN,10), Color.BLACK);
		FontObject datatype = new FontObject(FO_DATATYPE, new Font("Dialog",Font.PLAIN,10), new Color(0, 128, 0));
		FontObject key = new FontObject(FO_KEY, new Font("Dialog",Font.PLAIN,10), Color.BLACK);
		FontObject pk = new FontObject(FO_PK, new Font("Dialog",Font.PLAIN,10), Color.BLUE);
		FontObject fk = new FontObject(FO_FK, new Font("Dialog",Font.PLAIN,10), Color.BLACK);
		FontObject uk = new FontObject(FO_UK, new Font("Dialog",Font.PLAIN,10), Color.BLUE);
		FontObject notnull = new FontObject(FO_NOT_NULL, new Font("Dialog",Font.PLAIN,10), Color.RED);
		// The add order, not the declaration order, fixes list position: the key entry, declared
		// fourth, ends up last of eight.
		editableFonts.add(title);
		editableFonts.add(attribute);
		editableFonts.add(datatype);
		editableFonts.add(pk);
		editableFonts.add(fk);
		editableFonts.add(uk);
		editableFonts.add(notnull);
		editableFonts.add(key);
	}
	
	public DefaultFontAndColor copy() {
    	// new Color(int) ignores the alpha bits, so the copy gets opaque colour objects of its own
    	// instead of sharing these.
    	DefaultFontAndColor copy = new DefaultFCEntity ( getClassName(),
    			new Color (getBackgroundColor().getRGB()),
    			new Color (getForegroundColor().getRGB()) );
		// Cleared first so the copy holds exactly this object's entries and nothing left from its
		// construction.
		copy.getEditableFonts().clear();
		java.util.List<FontObject> list = getEditableFonts();
		for (Iterator<FontObject> it = list.listIterator(); it.hasNext(); ) {
			FontObject fo = it.next();
			// Each entry goes through FontObject.copy instead of the same reference being added to
			// both lists.
			copy.getEditableFonts().add(fo.copy());			
		}
    	return copy;
    }

}
