// Stand-in for the graph of a grapher as seen by a layout, of an outside diagramming library that is not served: its nodes and links that pass the filter.
package ilog.views.graphlayout;

import java.util.ArrayList;
import java.util.List;

import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvLinkImage;

public class IlvGrapherAdapter extends IlvGraphModel
{
    private final IlvGrapher m_grapher;
    private IlvLayoutGraphicFilter m_filter;

    public IlvGrapherAdapter(IlvGrapher grapher)
    {
        m_grapher = grapher;
    }

    public IlvGrapher getGrapher()
    {
        return m_grapher;
    }

    public IlvLayoutGraphicFilter getFilter()
    {
        return m_filter;
    }

    public void setFilter(IlvLayoutGraphicFilter filter)
    {
        m_filter = filter;
    }

    private boolean accept(IlvGraphic g)
    {
        return m_filter == null ? g.isVisible() : m_filter.accept(g);
    }

    public List<IlvGraphic> getNodes()
    {
        List<IlvGraphic> l = new ArrayList<IlvGraphic>();
        for (IlvGraphic g : m_grapher.objects())
        {
            if (!(g instanceof IlvLinkImage) && accept(g))
                l.add(g);
        }
        return l;
    }

    public List<IlvLinkImage> getLinks()
    {
        List<IlvLinkImage> l = new ArrayList<IlvLinkImage>();
        for (IlvGraphic g : m_grapher.objects())
        {
            if (g instanceof IlvLinkImage && accept(g) && accept(((IlvLinkImage) g).getFrom()) && accept(((IlvLinkImage) g).getTo()))
                l.add((IlvLinkImage) g);
        }
        return l;
    }
}
