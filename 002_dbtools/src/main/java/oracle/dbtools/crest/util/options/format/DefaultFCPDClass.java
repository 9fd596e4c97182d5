package oracle.dbtools.crest.util.options.format;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.FontObject;

/**
 * Default values for font and colours in the class
 * oracle.dbtools.crest.util.options.format.DefaultFCPDClass
 */
public class DefaultFCPDClass extends DefaultFontAndColor {

	/**
	 * Creates a new instance of a DefaultFontAndColor.
	 * 
	 * @param bgColor
	 *            the color of the background of the shape.
	 * @param fgColor
	 *            the color of the label of the shape.
	 */
	public DefaultFCPDClass(String key, Color bgColor, Color fgColor) {
		super(key, bgColor, fgColor);
	}

	/**
	 * Colors are rebuilt from RGB, so the copy does not share a Color instance with this object.
	 */
	public DefaultFontAndColor copy() {
		DefaultFontAndColor copy = new DefaultFCPDClass(getClassName(),
				new Color(getBackgroundColor().getRGB()), new Color(
						getForegroundColor().getRGB()));
		// The new instance may already hold fonts; they are cleared so each appears only once.
		copy.getEditableFonts().clear();
		List<FontObject> list = getEditableFonts();
		for (Iterator<FontObject> it = list.listIterator(); it.hasNext();) {
			FontObject fo = it.next();
			copy.getEditableFonts().add(fo.copy());
		}
		return copy;
	}

	/**
	 * Both the title and the type fonts are bold, and data types use dark blue (0, 0, 160).
	 */
	protected void initEditableFonts() {
		editableFonts = new ArrayList<FontObject>();
		FontObject title = new FontObject(FO_TITLE, new Font("Dialog", Font.BOLD, 10),
				Color.BLUE);
		FontObject types = new FontObject(FO_TYPE, new Font("Dialog", Font.BOLD, 10),
				Color.RED);
		FontObject atrib = new FontObject(FO_PROPERTIES, new Font("Dialog", Font.PLAIN, 10),
				Color.BLACK);
		FontObject datatype = new FontObject(FO_DATATYPE, new Font("Dialog", Font.PLAIN, 10),
				new Color(0, 0, 160));

		editableFonts.add(title);
		editableFonts.add(types);
		editableFonts.add(atrib);
		editableFonts.add(datatype);
	}

}
