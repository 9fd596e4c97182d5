/*
 * Base panel for data miner GUI panels that keeps the IDE context and Test it was built with and
 * hands both back unchanged through getData and getContext.
 */
package oracle.dmt.dataminer.tviewer;

import oracle.dmt.dataminer.DataminerGUIPanel;
import oracle.dmt.dataminer.repository.Test;
import oracle.ide.Context;
import oracle.javatools.ui.TransparentPanel;

abstract public class AbstractMainPanel extends TransparentPanel implements DataminerGUIPanel
{
    protected Context _context;
    protected Test _data;

    /**
     * Stores both arguments as given, with no null check.
     */
    public AbstractMainPanel(Context ctx, final Test tr)
    {
        super();
        _context = ctx;
        _data = tr;
    }

    /* (non-Javadoc)
     * @see oracle.dmt.dataminer.DataminerGUIPanel#getData()
     */
    public Test getData()
    {
        return _data;
    }

    /* (non-Javadoc)
     * @see oracle.dmt.dataminer.DataminerGUIPanel#getContext()
     */
    public Context getContext()
    {
        return _context;
    }
}
