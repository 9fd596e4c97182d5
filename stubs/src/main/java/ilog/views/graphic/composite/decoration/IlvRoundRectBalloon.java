// Stand-in for a rounded box decoration of an outside diagramming library that is not served.
package ilog.views.graphic.composite.decoration;

import java.awt.geom.RoundRectangle2D;

import ilog.views.graphic.IlvGeneralPath;

public class IlvRoundRectBalloon extends IlvGeneralPath
{
    public IlvRoundRectBalloon()
    {
        setShape(new RoundRectangle2D.Float(0, 0, 60, 40, 12, 12));
        setFillOn(true);
    }
}
