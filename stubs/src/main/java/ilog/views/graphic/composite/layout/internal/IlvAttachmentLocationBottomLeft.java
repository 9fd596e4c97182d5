// Stand-in for one named point on a box of an outside diagramming library that is not served.
package ilog.views.graphic.composite.layout.internal;

import ilog.views.graphic.composite.layout.IlvAttachmentLocation;

public class IlvAttachmentLocationBottomLeft extends IlvAttachmentLocation
{
    public IlvAttachmentLocationBottomLeft()
    {
        super(0, 1);
    }
}
