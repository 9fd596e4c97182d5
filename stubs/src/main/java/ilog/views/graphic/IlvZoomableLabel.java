// Stand-in for a label whose text zooms with the view, of an outside diagramming library that is not served.
package ilog.views.graphic;

import ilog.views.IlvPoint;
import ilog.views.io.IlvInputStream;
import ilog.views.io.IlvReadFileException;

public class IlvZoomableLabel extends IlvText
{
    public IlvZoomableLabel()
    {
    }

    public IlvZoomableLabel(IlvInputStream stream) throws IlvReadFileException
    {
        setLabel(stream.readString("label"));
    }

    public IlvZoomableLabel(IlvPoint p, String label, boolean border)
    {
        // Stub ignores border; JViews frames the label.
        super(p, label);
    }

    public IlvZoomableLabel(IlvPoint p, String label)
    {
        super(p, label);
    }

    public IlvZoomableLabel(IlvZoomableLabel source)
    {
        super(source);
    }
}
