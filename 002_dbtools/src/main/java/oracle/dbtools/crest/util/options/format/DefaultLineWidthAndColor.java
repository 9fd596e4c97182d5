package oracle.dbtools.crest.util.options.format;

import java.awt.Color;

/**
 * A base class for the default line width and colour of a kind of diagram line.
 */
public abstract class DefaultLineWidthAndColor {

    private String className;
    private Color color;
    private int width;

    /**
     * Subclasses return an object of their own kind. The setters below change this object in
     * place, so edits made to a copy leave this one as it was.
     */
    public abstract DefaultLineWidthAndColor copy();

    public DefaultLineWidthAndColor(final String className, final Color color, final int width) {
        this.className = className;
        this.color = color;
        this.width = width;
    }

    public String getClassName() {
        return className;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
