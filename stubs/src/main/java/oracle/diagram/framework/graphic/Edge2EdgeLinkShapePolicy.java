// Stand-in for the edge-to-edge link routing of an outside diagram framework that is not served: hands on to a child policy.
package oracle.diagram.framework.graphic;

import ilog.views.IlvLinkImage;
import ilog.views.graphic.linkpolicy.IlvLinkShapePolicy;

public class Edge2EdgeLinkShapePolicy extends IlvLinkShapePolicy
{
    private IlvLinkShapePolicy m_child;

    public void setChildPolicy(IlvLinkShapePolicy child)
    {
        m_child = child;
    }

    public IlvLinkShapePolicy getChildPolicy()
    {
        return m_child;
    }

    public void afterAny(IlvLinkImage link)
    {
        if (m_child != null)
            m_child.afterAny(link);
    }
}
