// Stand-in for the engine lookup of a diagram view of an outside diagram framework that is not served.
package oracle.diagram.sdm.context;

import ilog.views.IlvGrapher;
import ilog.views.IlvManagerView;
import ilog.views.sdm.IlvSDMEngine;

public class SDMDiagramContextUtil
{
    public static IlvSDMEngine getSDMEngine(IlvManagerView view)
    {
        return view != null && view.getManager() instanceof IlvGrapher ? IlvSDMEngine.getSDMEngine((IlvGrapher) view.getManager()) : null;
    }
}
