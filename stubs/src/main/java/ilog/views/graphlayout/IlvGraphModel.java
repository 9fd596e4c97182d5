// Stand-in for the graph seen by a layout, of an outside diagramming library that is not served.
package ilog.views.graphlayout;

import java.util.List;

import ilog.views.IlvGraphic;
import ilog.views.IlvLinkImage;

public abstract class IlvGraphModel
{
    public abstract List<IlvGraphic> getNodes();

    public abstract List<IlvLinkImage> getLinks();
}
