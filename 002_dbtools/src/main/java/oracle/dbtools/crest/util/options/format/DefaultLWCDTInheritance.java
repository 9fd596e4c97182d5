/*
 * A line width and color default whose copy yields a separate DefaultLWCDTInheritance with the
 * same values.
 */
package oracle.dbtools.crest.util.options.format;

import java.awt.Color;

public class DefaultLWCDTInheritance extends DefaultLineWidthAndColor {
    public DefaultLWCDTInheritance(final String className, final Color color, final int width) {
        super(className, color, width);
    }

    @Override
    public DefaultLineWidthAndColor copy() {
        // Color(int) ignores the alpha bits, so the copied color is opaque.
        return new DefaultLWCDTInheritance(getClassName(), new Color(getColor().getRGB()), getWidth());
    }
}
