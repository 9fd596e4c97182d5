// Stand-in for a rectangle of an outside diagramming library that is not served.
package ilog.views;

import java.awt.geom.Rectangle2D;

public class IlvRect extends Rectangle2D.Float
{
    public IlvRect()
    {
    }

    public IlvRect(float x, float y, float w, float h)
    {
        super(x, y, w, h);
    }

    public IlvRect(Rectangle2D r)
    {
        super((float) r.getX(), (float) r.getY(), (float) r.getWidth(), (float) r.getHeight());
    }
}
