/*
 * Holds the default colours and eight per-element fonts for table shapes. initEditableFonts fills
 * editableFonts with one FontObject per element kind, and copy rebuilds a DefaultFCTable from this
 * object's key and colours with a copy of each font entry.
 */
package oracle.dbtools.crest.util.options.format;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.FontObject;

/**
 * Default values for font and colours in the class oracle.dbtools.crest.util.options.format.DefaultFCTable 
 *
 */
public class DefaultFCTable extends DefaultFontAndColor {
	
	/**
	 * Creates a new instance of a DefaultFontAndColor.
	 *
	 * @param bgColor the color of the background of the shape.
	 * @param fgColor the color of the label of the shape.
	 */
	public DefaultFCTable (String key, Color bgColor, Color fgColor) {
		super(key, bgColor, fgColor);
	}
	
	protected void initEditableFonts() {
		editableFonts = new ArrayList<FontObject>();
		// Only the title is bold; every entry is Dialog at 10 points, with datatypes in RGB
		// 0,128,0, a green, and not-null markers in red.
		FontObject title = new FontObject(FO_TITLE, new Font("Dialog",Font.BOLD,10), Color.BLUE);
		FontObject column = new FontObject(FO_COLUMN, new Font("Dialog",Font.PLAIN,10), Color.BLACK);
		FontObject datatype = new FontObject(FO_DATATYPE, new Font("Dialog",Font.PLAIN,10), new Color(0, 128, 0));
		FontObject pk = new FontObject(FO_PK, new Font("Dialog",Font.PLAIN,10), Color.BLUE);
		FontObject fk = new FontObject(FO_FK, new Font("Dialog",Font.PLAIN,10), Color.BLACK);
		FontObject uk = new FontObject(FO_UK, new Font("Dialog",Font.PLAIN,10), Color.BLUE);
		FontObject notnull = new FontObject(FO_NOT_NULL, new Font("Dialog",Font.PLAIN,10), Color.RED);
		FontObject key = new FontObject(FO_KEY, new Font("Dialog",Font.PLAIN,10), Color.BLACK);

		// List position follows this add order: title first, key last of the eight entries.
		editableFonts.add(title);
		editableFonts.add(column);
		editableFonts.add(datatype);
		editableFonts.add(pk);
		editableFonts.add(fk);
		editableFonts.add(uk);
		editableFonts.add(notnull);
		editableFonts.add(key);
	}
	
	public DefaultFontAndColor copy() {
    	// new Color(int) keeps only the RGB bits, so the copied background and foreground are
    	// opaque.
    	DefaultFontAndColor copy = new DefaultFCTable ( getClassName(),
    			new Color (getBackgroundColor().getRGB()),
    			new Color (getForegroundColor().getRGB()) );
		// The copy's list is emptied before filling so it holds only entries copied from this
		// object, in the same order.
		copy.getEditableFonts().clear();
		java.util.List<FontObject> list = getEditableFonts();
		for (Iterator<FontObject> it = list.listIterator(); it.hasNext(); ) {
			FontObject fo = it.next();
			// FontObject.copy is used so both lists never hold the same entry reference.
			copy.getEditableFonts().add(fo.copy());			
		}
    	return copy;
    }

}
