// Stand-in for the select interactor for composite graphics of an outside diagram framework that is not served: knows when the mouse is on a part label.
package oracle.diagram.sdm.interaction;

import java.awt.event.MouseEvent;

import ilog.views.IlvGraphic;
import ilog.views.IlvManager;
import ilog.views.IlvManagerViewInteractor;
import ilog.views.IlvPoint;

public class SDMCompositeSelectInteractor extends SDMSelectInteractor
{
    /** Whether the mouse point lies on the object's label. */
    protected boolean isWithinLabel(IlvManager manager, IlvGraphic label, IlvGraphic object, IlvPoint mousePoint, MouseEvent mouseEvent)
    {
        return label != null && label.contains(mousePoint, mousePoint, getManagerView().getTransformer());
    }

    protected IlvManagerViewInteractor getLinkReconnectInteractor()
    {
        return new SDMLinkReconnectInteractor(this);
    }
}
