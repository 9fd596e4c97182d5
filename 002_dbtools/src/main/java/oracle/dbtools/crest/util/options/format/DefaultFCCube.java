/*
 * Supplies the default background and label colours plus seven per-element fonts for cube shapes,
 * and can produce an independent copy of them. The constructor hands the key and colours to the
 * superclass, initEditableFonts builds the font list, and copy rebuilds the same class from this
 * one's values.
 */
package oracle.dbtools.crest.util.options.format;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.FontObject;

/**
 * Default values for font and colours in the class
 * oracle.dbtools.crest.util.options.format.DefaultFCCube
 */
public class DefaultFCCube extends DefaultFontAndColor {

	/**
	 * Creates a new instance of a DefaultFontAndColor.
	 * 
	 * @param bgColor
	 *            the color of the background of the shape.
	 * @param fgColor
	 *            the color of the label of the shape.
	 */
	public DefaultFCCube(String key, Color bgColor, Color fgColor) {
		super(key, bgColor, fgColor);
	}

	public DefaultFontAndColor copy() {
		// The copy is keyed by getClassName(). new Color(int) keeps only the red, green and blue
		// bits, so both copied colours come out opaque.
		DefaultFontAndColor copy = new DefaultFCCube(getClassName(),
				new Color(getBackgroundColor().getRGB()), new Color(
						getForegroundColor().getRGB()));
		// Emptying the copy's list first leaves it with only copies of this object's entries, in
		// the same order.
		copy.getEditableFonts().clear();
		List<FontObject> list = getEditableFonts();
		for (Iterator<FontObject> it = list.listIterator(); it.hasNext();) {
			FontObject fo = it.next();
			copy.getEditableFonts().add(fo.copy());
		}
		return copy;
	}

	protected void initEditableFonts() {
		// Assigning a new ArrayList replaces any earlier list. Every entry uses the logical font
		// Dialog at 10 points.
		editableFonts = new ArrayList<FontObject>();
		FontObject title = new FontObject(FO_TITLE, new Font("Dialog", Font.BOLD, 10),
				Color.BLUE);
		FontObject facts = new FontObject(FO_FACT_ENTITIES, new Font("Dialog", Font.PLAIN, 10),
				Color.BLUE);
		FontObject measures = new FontObject(FO_MEASURE, new Font("Dialog", Font.PLAIN, 10),
				Color.BLACK);
		FontObject measuretypes = new FontObject(FO_MEASURE_TYPE, new Font("Dialog", Font.PLAIN, 10),
				Color.BLUE);
		FontObject functions = new FontObject(FO_FUNCTION, new Font("Dialog", Font.PLAIN, 10),
				new Color(0, 0, 160));
		FontObject formulas = new FontObject(FO_FORMULA, new Font("Dialog", Font.PLAIN, 10),
				Color.RED);
		FontObject relation = new FontObject(FO_CHILD_TO_PARENT, new Font("Dialog", Font.PLAIN, 10),
				Color.BLACK);
		

		// List order follows these adds, not the declarations, so measure types come before
		// measures among the seven entries.
		editableFonts.add(title);
		editableFonts.add(facts);
		editableFonts.add(measuretypes);
		editableFonts.add(measures);
		editableFonts.add(functions);
		editableFonts.add(formulas);
		editableFonts.add(relation);
	}

}
