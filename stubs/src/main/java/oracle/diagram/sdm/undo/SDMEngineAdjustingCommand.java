// Stand-in for the command that starts or ends an engine adjustment, of an outside diagram framework that is not served.
package oracle.diagram.sdm.undo;

import ilog.views.sdm.IlvSDMEngine;

public class SDMEngineAdjustingCommand extends SDMEngineCommand
{
    private final boolean m_adjusting;

    public SDMEngineAdjustingCommand(IlvSDMEngine engine, boolean adjusting)
    {
        super(0, 0, "", engine);
        m_adjusting = adjusting;
    }

    protected int doitImpl()
    {
        getEngine().setAdjusting(m_adjusting);
        return OK;
    }

    protected int undoImpl()
    {
        getEngine().setAdjusting(!m_adjusting);
        return OK;
    }
}
