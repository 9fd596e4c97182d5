/*
 * A line width and color default; copy returns a new DefaultLWCForeignKey with equal settings.
 */
package oracle.dbtools.crest.util.options.format;

import java.awt.Color;

public class DefaultLWCForeignKey extends DefaultLineWidthAndColor {
    public DefaultLWCForeignKey(final String className, final Color color, final int width) {
        super(className, color, width);
    }

    @Override
    public DefaultLineWidthAndColor copy() {
        // The color is rebuilt from its RGB int, so the copy is always opaque.
        return new DefaultLWCForeignKey(getClassName(), new Color(getColor().getRGB()), getWidth());
    }
}
