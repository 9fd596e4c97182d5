package oracle.dbtools.crest.util.options.format;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.FontObject;

/**
 * Default values for font and colours in the class
 * oracle.dbtools.crest.util.options.format.DefaultFCLogicalView
 */
public class DefaultFCLogicalView extends DefaultFontAndColor {

	/**
	 * Creates a new instance of a DefaultFontAndColor.
	 * 
	 * @param bgColor
	 *            the color of the background of the shape.
	 * @param fgColor
	 *            the color of the label of the shape.
	 */
	public DefaultFCLogicalView(String key, Color bgColor, Color fgColor) {
		super(key, bgColor, fgColor);
	}

	/**
	 * Colors are rebuilt from RGB so the copy never shares a Color instance with this object.
	 */
	public DefaultFontAndColor copy() {
		DefaultFontAndColor copy = new DefaultFCLogicalView(getClassName(),
				new Color(getBackgroundColor().getRGB()), new Color(
						getForegroundColor().getRGB()));
		// The new instance may already hold fonts; they are cleared to prevent duplicate entries.
		copy.getEditableFonts().clear();
		List<FontObject> list = getEditableFonts();
		for (Iterator<FontObject> it = list.listIterator(); it.hasNext();) {
			FontObject fo = it.next();
			copy.getEditableFonts().add(fo.copy());
		}
		return copy;
	}

	/**
	 * Data types use the same green (0, 128, 0) as in tables and entities.
	 */
	protected void initEditableFonts() {
		editableFonts = new ArrayList<FontObject>();
		FontObject title = new FontObject(FO_TITLE, new Font("Dialog", Font.BOLD, 10),
				Color.BLUE);
		FontObject attribute = new FontObject(FO_ATTRIBUTE, new Font("Dialog", Font.PLAIN, 10),
				Color.BLACK);
		FontObject datatypes = new FontObject(FO_DATATYPE, new Font("Dialog", Font.PLAIN, 10),
				new Color(0, 128, 0));

		editableFonts.add(title);
		editableFonts.add(attribute);
		editableFonts.add(datatypes);
	}

}
