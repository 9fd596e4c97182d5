/*
 * A line width and color default whose copy builds a new DefaultLWCInheritanceRelation from the
 * same class name, width and color.
 */
package oracle.dbtools.crest.util.options.format;

import java.awt.Color;

public class DefaultLWCInheritanceRelation extends DefaultLineWidthAndColor {
    public DefaultLWCInheritanceRelation(final String className, final Color color, final int width) {
        super(className, color, width);
    }

    @Override
    public DefaultLineWidthAndColor copy() {
        // The new Color keeps the red, green and blue but is opaque.
        return new DefaultLWCInheritanceRelation(getClassName(), new Color(getColor().getRGB()), getWidth());
    }
}
