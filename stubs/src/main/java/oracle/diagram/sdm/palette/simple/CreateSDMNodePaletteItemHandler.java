// Stand-in for the palette item that makes model nodes, of an outside diagram framework that is not served.
package oracle.diagram.sdm.palette.simple;

import oracle.diagram.framework.palette.PaletteItemTypeHandler;
import oracle.diagram.framework.palette.PaletteTask;
import oracle.diagram.sdm.palette.interactor.MakeSDMNodeInteractor;

public class CreateSDMNodePaletteItemHandler extends PaletteItemTypeHandler
{
    protected MakeSDMNodeInteractor createInteractor(PaletteTask task)
    {
        return new MakeSDMNodeInteractor(task);
    }
}
