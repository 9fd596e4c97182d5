// Stand-in for an open model diagram of an outside diagram framework that is not served: shows the grapher of the diagram engine its host context provides.
package oracle.diagram.sdm.editor;

import ilog.views.IlvManager;
import ilog.views.sdm.IlvSDMEngine;

import oracle.diagram.core.editor.Diagram;
import oracle.ide.Context;

public class SDMDiagram extends Diagram
{
    private IlvSDMEngine m_engine;

    /** The engine for the context; kinds of diagram find theirs, by default a new one. */
    protected Object findOrCreateGraphSystemFromContext(Context context) throws Exception
    {
        return new IlvSDMEngine();
    }

    public IlvSDMEngine getEngine()
    {
        if (m_engine == null)
        {
            try
            {
                Object o = findOrCreateGraphSystemFromContext(getContext());
                m_engine = o instanceof IlvSDMEngine ? (IlvSDMEngine) o : new IlvSDMEngine();
            }
            catch (Exception e)
            {
                throw new IllegalStateException(e.getMessage(), e);
            }
        }
        return m_engine;
    }

    protected IlvManager createManager()
    {
        return getEngine().getGrapher();
    }
}
