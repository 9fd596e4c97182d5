package oracle.dbtools.crest.util.options.format;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.FontObject;

/**
 * Default values for font and colours in the class
 * oracle.dbtools.crest.util.options.format.DefaultFCLevel
 */
public class DefaultFCLevel extends DefaultFontAndColor {

	/**
	 * Creates a new instance of a DefaultFontAndColor.
	 * 
	 * @param bgColor
	 *            the color of the background of the shape.
	 * @param fgColor
	 *            the color of the label of the shape.
	 */
	public DefaultFCLevel(String key, Color bgColor, Color fgColor) {
		super(key, bgColor, fgColor);
	}

	/**
	 * Colors are rebuilt from RGB, and each FontObject is copied, so edits to the copy stay
	 * separate.
	 */
	public DefaultFontAndColor copy() {
		DefaultFontAndColor copy = new DefaultFCLevel(getClassName(),
				new Color(getBackgroundColor().getRGB()), new Color(
						getForegroundColor().getRGB()));
		// The new instance may already hold fonts; they are cleared before the copy is filled.
		copy.getEditableFonts().clear();
		List<FontObject> list = getEditableFonts();
		for (Iterator<FontObject> it = list.listIterator(); it.hasNext();) {
			FontObject fo = it.next();
			copy.getEditableFonts().add(fo.copy());
		}
		return copy;
	}

	protected void initEditableFonts() {
		editableFonts = new ArrayList<FontObject>();
		FontObject title = new FontObject(FO_TITLE, new Font("Dialog", Font.BOLD, 10),
				Color.BLUE);
		FontObject levels = new FontObject(FO_LEVEL_ENTITY, new Font("Dialog", Font.PLAIN, 10),
				Color.BLUE);
		FontObject attribute = new FontObject(FO_ATTRIBUTE, new Font("Dialog", Font.PLAIN, 10),
				Color.BLACK);
		FontObject type = new FontObject(FO_TYPE, new Font("Dialog", Font.PLAIN, 10),
				Color.BLUE);
		FontObject function = new FontObject(FO_FUNCTION, new Font("Dialog", Font.PLAIN, 10),
				Color.BLACK);

		// The list order differs from declaration order: type is placed before attribute, and the
		// copy keeps this order.
		editableFonts.add(title);
		editableFonts.add(levels);
		editableFonts.add(type);
		editableFonts.add(attribute);
		editableFonts.add(function);
	}

}
