// Stand-in for a link routing policy of an outside diagramming library that is not served: called when installed and after any change of the link.
package ilog.views.graphic.linkpolicy;

import ilog.views.IlvLinkImage;

public class IlvLinkShapePolicy
{
    public void onInstall(IlvLinkImage link)
    {
    }

    public void onUninstall(IlvLinkImage link)
    {
    }

    /** Called after the link or its ends changed. */
    public void afterAny(IlvLinkImage link)
    {
    }
}
