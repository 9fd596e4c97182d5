// Stand-in for a link that keeps its bend points of an outside diagram framework that is not served.
package oracle.diagram.sdm.graphic;

import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;
import ilog.views.sdm.graphic.IlvGeneralLink;

public class PolyPointsPersistedGeneralLink extends IlvGeneralLink
{
    public PolyPointsPersistedGeneralLink()
    {
    }

    public PolyPointsPersistedGeneralLink(IlvGraphic from, IlvGraphic to)
    {
        super(from, to);
    }

    public PolyPointsPersistedGeneralLink(IlvGraphic from, IlvGraphic to, boolean oriented)
    {
        super(from, to, oriented);
    }

    public PolyPointsPersistedGeneralLink(IlvGraphic from, IlvGraphic to, boolean oriented, IlvPoint[] points)
    {
        super(from, to, oriented, points);
    }

    public PolyPointsPersistedGeneralLink(IlvGraphic from, IlvGraphic to, boolean fixedOrigin, boolean fixedDestination, IlvPoint[] points)
    {
        super(from, to, fixedOrigin, fixedDestination, points);
    }

    public PolyPointsPersistedGeneralLink(IlvGeneralLink source)
    {
        super(source);
    }
}
