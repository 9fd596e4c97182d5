// Stand-in for the graph container of an outside diagramming library that is not served: a manager that knows which graphics are nodes and which are links.
package ilog.views;

import java.util.ArrayList;
import java.util.List;

public class IlvGrapher extends IlvManager
{
    public void addNode(IlvGraphic node, boolean redraw)
    {
        addObject(node, redraw);
    }

    public void addLink(IlvLinkImage link, boolean redraw)
    {
        addObject(link, redraw);
    }

    public boolean isNode(IlvGraphic g)
    {
        return isManaged(g) && !(g instanceof IlvLinkImage);
    }

    public boolean isLink(IlvGraphic g)
    {
        return isManaged(g) && g instanceof IlvLinkImage;
    }

    public List<IlvLinkImage> getLinksFrom(IlvGraphic node)
    {
        List<IlvLinkImage> l = new ArrayList<IlvLinkImage>();
        for (IlvGraphic g : objects())
        {
            if (g instanceof IlvLinkImage && ((IlvLinkImage) g).getFrom() == node)
                l.add((IlvLinkImage) g);
        }
        return l;
    }

    public List<IlvLinkImage> getLinksTo(IlvGraphic node)
    {
        List<IlvLinkImage> l = new ArrayList<IlvLinkImage>();
        for (IlvGraphic g : objects())
        {
            if (g instanceof IlvLinkImage && ((IlvLinkImage) g).getTo() == node)
                l.add((IlvLinkImage) g);
        }
        return l;
    }

    /** Shows or hides what hangs below the node (deeper than the given level), following outgoing links. */
    public void setVisibleBranch(IlvGraphic node, int level, boolean visible, boolean redraw)
    {
        branch(node, 0, level, visible, new ArrayList<IlvGraphic>());
        if (redraw)
            reDraw();
    }

    private void branch(IlvGraphic node, int depth, int level, boolean visible, List<IlvGraphic> seen)
    {
        if (seen.contains(node))
            return;
        seen.add(node);
        for (IlvLinkImage l : getLinksFrom(node))
        {
            if (seen.contains(l.getTo()))
                continue;
            if (depth >= level)
            {
                l.setVisible(visible);
                l.getTo().setVisible(visible);
            }
            branch(l.getTo(), depth + 1, level, visible, seen);
        }
    }
}
