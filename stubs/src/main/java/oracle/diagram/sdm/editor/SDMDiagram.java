// Stand-in for an open model diagram of an outside diagram framework that is not served: shows a diagram engine's grapher.
package oracle.diagram.sdm.editor;

import ilog.views.IlvManager;
import ilog.views.sdm.IlvSDMEngine;

import oracle.diagram.core.editor.Diagram;

public class SDMDiagram extends Diagram
{
    private IlvSDMEngine m_engine;

    public IlvSDMEngine getEngine()
    {
        if (m_engine == null)
            m_engine = new IlvSDMEngine();
        return m_engine;
    }

    public void setEngine(IlvSDMEngine engine)
    {
        m_engine = engine;
    }

    protected IlvManager createManager()
    {
        return getEngine().getGrapher();
    }
}
