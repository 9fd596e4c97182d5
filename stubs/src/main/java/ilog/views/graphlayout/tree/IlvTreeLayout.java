// Stand-in for the tree layout of an outside diagramming library that is not served: roots first, each level of children in a row (or column) beside the next.
package ilog.views.graphlayout.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ilog.views.IlvGraphic;
import ilog.views.IlvLinkImage;
import ilog.views.IlvRect;
import ilog.views.graphlayout.IlvGraphLayout;
import ilog.views.graphlayout.IlvGraphModel;

public class IlvTreeLayout extends IlvGraphLayout
{
    /**
     * In this stub the spacing is fixed, with no setter. The library's tree layout lets the
     * sibling and parent-child offsets be set.
     */
    private static final float GAP = 30;

    private int m_flow = 8;

    /** 2 left to right, 4 right to left, 8 top down, 16 bottom up. */
    public void setFlowDirection(int flow)
    {
        m_flow = flow;
    }

    /**
     * In this stub only nodes move and links keep their shape. The library's tree layout also
     * reshapes links by its link style.
     */
    protected void layout(IlvGraphModel model)
    {
        List<IlvGraphic> nodes = model.getNodes();
        Map<IlvGraphic, List<IlvGraphic>> children = new HashMap<IlvGraphic, List<IlvGraphic>>();
        List<IlvGraphic> roots = new ArrayList<IlvGraphic>(nodes);
        for (IlvLinkImage l : model.getLinks())
        {
            List<IlvGraphic> c = children.get(l.getFrom());
            if (c == null)
                children.put(l.getFrom(), c = new ArrayList<IlvGraphic>());
            c.add(l.getTo());
            roots.remove(l.getTo());
        }
        float[] next = { 0 };
        List<IlvGraphic> placed = new ArrayList<IlvGraphic>();
        for (IlvGraphic r : roots)
            place(r, 0, next, children, placed);
    }

    private boolean vertical()
    {
        return m_flow == 8 || m_flow == 16;
    }

    /** Places the subtree; returns its centre across the flow. */
    private float place(IlvGraphic node, float depth, float[] next, Map<IlvGraphic, List<IlvGraphic>> children, List<IlvGraphic> placed)
    {
        placed.add(node);
        IlvRect r = node.boundingBox(null);
        float along = vertical() ? r.height : r.width;
        float across = vertical() ? r.width : r.height;
        List<Float> centres = new ArrayList<Float>();
        List<IlvGraphic> kids = children.get(node);
        for (int i = 0; kids != null && i < kids.size(); i++)
        {
            if (!placed.contains(kids.get(i)))
                centres.add(place(kids.get(i), depth + along + GAP, next, children, placed));
        }
        float centre;
        if (centres.isEmpty())
        {
            centre = next[0] + across / 2;
            next[0] += across + GAP;
        }
        else
            centre = (centres.get(0) + centres.get(centres.size() - 1)) / 2;
        float d = m_flow == 4 || m_flow == 16 ? -depth - along : depth;
        if (vertical())
            node.move(centre - across / 2, d);
        else
            node.move(d, centre - across / 2);
        return centre;
    }
}
