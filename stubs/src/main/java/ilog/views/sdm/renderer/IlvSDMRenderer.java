// Stand-in for the base of the diagram renderers of an outside diagramming library that is not served: a chain of renderers run after the graphics are made.
package ilog.views.sdm.renderer;

import ilog.views.IlvGrapher;
import ilog.views.sdm.IlvSDMEngine;

public class IlvSDMRenderer
{
    private IlvSDMRenderer m_next;

    public IlvSDMRenderer()
    {
    }

    public IlvSDMRenderer(IlvSDMRenderer next)
    {
        m_next = next;
    }

    public IlvSDMRenderer getNext()
    {
        return m_next;
    }

    /** Called once the engine has made all graphics. */
    public void renderingDone(IlvSDMEngine engine, IlvGrapher grapher)
    {
        if (m_next != null)
            m_next.renderingDone(engine, grapher);
    }
}
