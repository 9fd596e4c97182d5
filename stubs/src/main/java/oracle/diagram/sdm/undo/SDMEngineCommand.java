// Stand-in for a command on a diagram engine of an outside diagram framework that is not served.
package oracle.diagram.sdm.undo;

import ilog.views.sdm.IlvSDMEngine;

import oracle.ide.controller.Command;

public class SDMEngineCommand extends Command
{
    private final IlvSDMEngine m_engine;

    public SDMEngineCommand(int id, int flags, String engineName, IlvSDMEngine engine)
    {
        super(id, flags);
        m_engine = engine;
    }

    public IlvSDMEngine getEngine()
    {
        return m_engine;
    }

    public int doit() throws Exception
    {
        return doitImpl();
    }

    public int undo() throws Exception
    {
        return undoImpl();
    }

    /** The change; kinds of command override it. Returns 0 when done. */
    protected int doitImpl() throws Exception
    {
        return OK;
    }

    protected int undoImpl() throws Exception
    {
        return OK;
    }
}
