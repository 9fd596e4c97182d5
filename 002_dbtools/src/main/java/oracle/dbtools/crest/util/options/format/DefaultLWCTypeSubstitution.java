/*
 * A line width and color default whose copy builds a new DefaultLWCTypeSubstitution with equal
 * name and width.
 */
package oracle.dbtools.crest.util.options.format;

import java.awt.Color;

public class DefaultLWCTypeSubstitution extends DefaultLineWidthAndColor {
    public DefaultLWCTypeSubstitution(final String className, final Color color, final int width) {
        super(className, color, width);
    }

    @Override
    public DefaultLineWidthAndColor copy() {
        // The color is rebuilt from its RGB int, dropping alpha, so the copy is opaque.
        return new DefaultLWCTypeSubstitution(getClassName(), new Color(getColor().getRGB()), getWidth());
    }
}
