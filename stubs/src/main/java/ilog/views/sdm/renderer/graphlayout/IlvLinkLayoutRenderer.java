// Stand-in for the renderer that routes the diagram's links, of an outside diagramming library that is not served.
package ilog.views.sdm.renderer.graphlayout;

import ilog.views.sdm.renderer.IlvSDMRenderer;

public class IlvLinkLayoutRenderer extends IlvGraphLayoutRenderer
{
    public IlvLinkLayoutRenderer()
    {
    }

    public IlvLinkLayoutRenderer(IlvSDMRenderer next)
    {
        super(next);
    }
}
