// Stand-in for the palette item that makes model links, of an outside diagram framework that is not served.
package oracle.diagram.sdm.palette.simple;

import oracle.diagram.framework.palette.PaletteItemTypeHandler;
import oracle.diagram.framework.palette.PaletteTask;
import oracle.diagram.sdm.palette.interactor.MakeSDMLinkInteractor;

public class CreateSDMLinkPaletteItemHandler extends PaletteItemTypeHandler
{
    protected MakeSDMLinkInteractor createInteractor(PaletteTask task)
    {
        return new MakeSDMLinkInteractor(task);
    }
}
