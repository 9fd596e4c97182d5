// Stand-in for a simple label graphic of an outside diagramming library that is not served.
package ilog.views.graphic;

import ilog.views.IlvPoint;

public class IlvLabel extends IlvText
{
    public IlvLabel()
    {
    }

    public IlvLabel(IlvPoint p, String label)
    {
        super(p, label);
    }

    public IlvLabel(IlvLabel source)
    {
        super(source);
    }
}
