// Stand-in for one named point on a box of an outside diagramming library that is not served.
package ilog.views.graphic.composite.layout.internal;

import ilog.views.graphic.composite.layout.IlvAttachmentLocation;

public class IlvAttachmentLocationTopCenter extends IlvAttachmentLocation
{
    public IlvAttachmentLocationTopCenter()
    {
        super(0.5f, 0);
    }
}
