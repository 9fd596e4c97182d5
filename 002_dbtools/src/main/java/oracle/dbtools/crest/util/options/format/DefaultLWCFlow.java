/*
 * A line width and color default; copy returns a new DefaultLWCFlow with equal name and width.
 */
package oracle.dbtools.crest.util.options.format;

import java.awt.Color;

public class DefaultLWCFlow extends DefaultLineWidthAndColor {
    public DefaultLWCFlow(final String className, final Color color, final int width) {
        super(className, color, width);
    }

    @Override
    public DefaultLineWidthAndColor copy() {
        // The new Color keeps the RGB but not the alpha, since Color(int) ignores it.
        return new DefaultLWCFlow(getClassName(), new Color(getColor().getRGB()), getWidth());
    }
}
