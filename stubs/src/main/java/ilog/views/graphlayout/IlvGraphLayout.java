// Stand-in for the base of graph layouts of an outside diagramming library that is not served: attached to a grapher, moves its nodes or links.
package ilog.views.graphlayout;

import ilog.views.IlvGrapher;

public abstract class IlvGraphLayout
{
    private IlvGraphModel m_model;
    private IlvGrapher m_grapher;
    private boolean m_autoLayout;
    private int m_globalLinkStyle;

    public void attach(IlvGrapher grapher)
    {
        m_grapher = grapher;
        m_model = new IlvGrapherAdapter(grapher);
    }

    public void detach()
    {
        m_grapher = null;
        m_model = null;
    }

    public IlvGraphModel getGraphModel()
    {
        return m_model;
    }

    protected IlvGrapher getGrapher()
    {
        return m_grapher;
    }

    public void setAutoLayout(boolean auto)
    {
        m_autoLayout = auto;
    }

    public boolean isAutoLayout()
    {
        return m_autoLayout;
    }

    public void setGlobalLinkStyle(int style)
    {
        m_globalLinkStyle = style;
    }

    public int getGlobalLinkStyle()
    {
        return m_globalLinkStyle;
    }

    /**
     * In this stub performLayout returns nothing. The library's performLayout returns a layout
     * report.
     */
    public void performLayout() throws IlvGraphLayoutException
    {
        if (m_model == null)
            throw new IlvGraphLayoutException("layout not attached to a grapher");
        layout(m_model);
        m_grapher.reDraw();
    }

    protected abstract void layout(IlvGraphModel model) throws IlvGraphLayoutException;
}
