/*
 * A line width and color default whose copy builds a new DefaultLWCDTReference from its own
 * values.
 */
package oracle.dbtools.crest.util.options.format;

import java.awt.Color;

public class DefaultLWCDTReference extends DefaultLineWidthAndColor {
    public DefaultLWCDTReference(final String className, final Color color, final int width) {
        super(className, color, width);
    }

    @Override
    public DefaultLineWidthAndColor copy() {
        // Rebuilding the color from getRGB drops any alpha, so the copy is opaque.
        return new DefaultLWCDTReference(getClassName(), new Color(getColor().getRGB()), getWidth());
    }
}
