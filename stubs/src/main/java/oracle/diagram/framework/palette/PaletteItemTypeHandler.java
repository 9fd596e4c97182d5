// Stand-in for a palette item handler of an outside diagram framework that is not served: makes the interactor that creates its kind of object.
package oracle.diagram.framework.palette;

import ilog.views.IlvManagerViewInteractor;

public abstract class PaletteItemTypeHandler
{
    protected abstract IlvManagerViewInteractor createInteractor(PaletteTask task);

    /** Starts making one object of the given kind in the task's view. */
    public void itemSelected(PaletteTask task)
    {
        task.getDiagramContext().getManagerView().pushInteractor(createInteractor(task));
    }
}
