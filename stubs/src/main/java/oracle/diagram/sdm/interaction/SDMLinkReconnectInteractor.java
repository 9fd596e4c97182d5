// Stand-in for the interactor that moves an end of a selected model link to another node, of an outside diagram framework that is not served.
package oracle.diagram.sdm.interaction;

import java.awt.event.MouseEvent;

import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.IlvLinkImage;
import ilog.views.IlvManagerView;
import ilog.views.IlvManagerViewInteractor;
import ilog.views.IlvPoint;
import ilog.views.sdm.IlvSDMEngine;

import oracle.diagram.sdm.context.SDMDiagramContextUtil;

public class SDMLinkReconnectInteractor extends IlvManagerViewInteractor
{
    private final SDMSelectInteractor m_select;

    public SDMLinkReconnectInteractor(SDMSelectInteractor select)
    {
        m_select = select;
    }

    protected boolean acceptSource(Object engine, Object obj)
    {
        return obj != null;
    }

    protected boolean acceptDestination(Object engine, Object obj)
    {
        return obj != null;
    }

    /** A release on a node moves the nearer end of the selected link there. */
    protected void processMouseEvent(MouseEvent e)
    {
        if (e.getID() != MouseEvent.MOUSE_RELEASED)
            return;
        IlvManagerView view = getManagerView();
        IlvSDMEngine engine = SDMDiagramContextUtil.getSDMEngine(view);
        IlvGraphic target = view.getManager().getObject(new IlvPoint(e.getX(), e.getY()), view);
        IlvGraphicEnumeration sel = view.getManager().getSelectedObjects();
        while (engine != null && target != null && !(target instanceof IlvLinkImage) && sel.hasMoreElements())
        {
            IlvGraphic g = sel.nextElement();
            if (!(g instanceof IlvLinkImage))
                continue;
            IlvLinkImage l = (IlvLinkImage) g;
            Object link = engine.getObject(l), node = engine.getObject(target);
            IlvPoint p = new IlvPoint(e.getX(), e.getY());
            boolean nearFrom = l.getFrom().getCenter(view.getTransformer()).distance(p) < l.getTo().getCenter(view.getTransformer()).distance(p);
            if (nearFrom && acceptSource(engine, node))
                engine.getModel().setFrom(link, node);
            else if (!nearFrom && acceptDestination(engine, node))
                engine.getModel().setTo(link, node);
        }
        view.popInteractor();
    }
}
