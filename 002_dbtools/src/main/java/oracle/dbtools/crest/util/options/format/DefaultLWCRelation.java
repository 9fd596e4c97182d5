/*
 * A line width and color default; copy returns a new DefaultLWCRelation with the same settings.
 */
package oracle.dbtools.crest.util.options.format;

import java.awt.Color;

public class DefaultLWCRelation extends DefaultLineWidthAndColor {
    public DefaultLWCRelation(final String className, final Color color, final int width) {
        super(className, color, width);
    }

    @Override
    public DefaultLineWidthAndColor copy() {
        // Color(int) ignores the alpha bits, so the copy's color is opaque.
        return new DefaultLWCRelation(getClassName(), new Color(getColor().getRGB()), getWidth());
    }
}
