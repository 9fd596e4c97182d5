/*
 * A line width and color default; copy returns a new DefaultLWCLink with equal name and width.
 */
package oracle.dbtools.crest.util.options.format;

import java.awt.Color;

public class DefaultLWCLink extends DefaultLineWidthAndColor {
    public DefaultLWCLink(final String className, final Color color, final int width) {
        super(className, color, width);
    }

    @Override
    public DefaultLineWidthAndColor copy() {
        // Rebuilding from getRGB drops the alpha, so the copied color is opaque.
        return new DefaultLWCLink(getClassName(), new Color(getColor().getRGB()), getWidth());
    }
}
