// Stand-in for a point of an outside diagramming library that is not served.
package ilog.views;

import java.awt.geom.Point2D;

public class IlvPoint extends Point2D.Float
{
    public IlvPoint()
    {
    }

    public IlvPoint(float x, float y)
    {
        super(x, y);
    }

    public IlvPoint(double x, double y)
    {
        super((float) x, (float) y);
    }

    public IlvPoint(Point2D p)
    {
        super((float) p.getX(), (float) p.getY());
    }

    public void translate(float dx, float dy)
    {
        x += dx;
        y += dy;
    }

    public int xFloor()
    {
        return (int) Math.floor(x);
    }

    public int yFloor()
    {
        return (int) Math.floor(y);
    }
}
