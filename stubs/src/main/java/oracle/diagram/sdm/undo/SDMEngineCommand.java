// Stand-in for a command on a diagram engine of an outside diagram framework that is not served.
package oracle.diagram.sdm.undo;

import ilog.views.sdm.IlvSDMEngine;

public class SDMEngineCommand
{
    private final int m_id;
    private final int m_flags;
    private final String m_engineName;
    private final IlvSDMEngine m_engine;

    public SDMEngineCommand(int id, int flags, String engineName, IlvSDMEngine engine)
    {
        m_id = id;
        m_flags = flags;
        m_engineName = engineName;
        m_engine = engine;
    }

    public int getId()
    {
        return m_id;
    }

    public IlvSDMEngine getEngine()
    {
        return m_engine;
    }

    public int doit() throws Exception
    {
        return doitImpl();
    }

    /** The change; kinds of command override it. Returns 0 when done. */
    protected int doitImpl() throws Exception
    {
        return 0;
    }
}
