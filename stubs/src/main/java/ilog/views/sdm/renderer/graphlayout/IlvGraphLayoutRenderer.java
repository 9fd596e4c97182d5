// Stand-in for the renderer that lays out the diagram's nodes, of an outside diagramming library that is not served.
package ilog.views.sdm.renderer.graphlayout;

import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.graphlayout.IlvGraphLayout;
import ilog.views.graphlayout.IlvGraphLayoutException;
import ilog.views.sdm.IlvSDMEngine;
import ilog.views.sdm.renderer.IlvSDMRenderer;

public class IlvGraphLayoutRenderer extends IlvSDMRenderer
{
    private IlvGraphLayout m_layout;

    public IlvGraphLayoutRenderer()
    {
    }

    public IlvGraphLayoutRenderer(IlvSDMRenderer next)
    {
        super(next);
    }

    public void setGraphLayout(IlvGraphLayout layout)
    {
        m_layout = layout;
    }

    public IlvGraphLayout getGraphLayout()
    {
        return m_layout;
    }

    /** The layout, attached to the grapher. */
    public IlvGraphLayout getGraphLayout(IlvSDMEngine engine, IlvGrapher grapher)
    {
        if (m_layout != null && m_layout.getGraphModel() == null)
            m_layout.attach(grapher);
        return m_layout;
    }

    public IlvGraphLayout getGraphLayout(IlvSDMEngine engine, IlvGraphic graphic)
    {
        return getGraphLayout(engine, engine.getGrapher());
    }

    public void renderingDone(IlvSDMEngine engine, IlvGrapher grapher)
    {
        IlvGraphLayout layout = getGraphLayout(engine, grapher);
        if (layout != null && layout.isAutoLayout())
        {
            try
            {
                layout.performLayout();
            }
            catch (IlvGraphLayoutException e)
            {
                throw new IllegalStateException(e.getMessage(), e);
            }
        }
        super.renderingDone(engine, grapher);
    }
}
