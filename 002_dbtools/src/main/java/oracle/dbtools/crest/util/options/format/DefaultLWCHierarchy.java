/*
 * A line width and color default; copy returns a new DefaultLWCHierarchy carrying the same values.
 */
package oracle.dbtools.crest.util.options.format;

import java.awt.Color;

public class DefaultLWCHierarchy extends DefaultLineWidthAndColor {
    public DefaultLWCHierarchy(final String className, final Color color, final int width) {
        super(className, color, width);
    }

    @Override
    public DefaultLineWidthAndColor copy() {
        // Color(int) ignores the alpha bits, so any transparency is lost in the copy.
        return new DefaultLWCHierarchy(getClassName(), new Color(getColor().getRGB()), getWidth());
    }
}
