// Stand-in for the interactor that links two model nodes by dragging from one to the other, of an outside diagram framework that is not served.
package oracle.diagram.sdm.palette.interactor;

import java.awt.event.MouseEvent;

import ilog.views.IlvGraphic;
import ilog.views.IlvLinkImage;
import ilog.views.IlvManagerView;
import ilog.views.IlvManagerViewInteractor;
import ilog.views.IlvPoint;
import ilog.views.sdm.IlvSDMEngine;
import ilog.views.sdm.IlvSDMModel;

import oracle.diagram.framework.palette.PaletteTask;
import oracle.diagram.sdm.context.SDMDiagramContextUtil;
import oracle.ide.controller.CommandProcessor;

public class MakeSDMLinkInteractor extends IlvManagerViewInteractor
{
    private final PaletteTask m_task;
    private IlvGraphic m_from;
    private IlvGraphic m_to;

    public MakeSDMLinkInteractor(PaletteTask task)
    {
        m_task = task;
    }

    public boolean isValidSource(IlvGraphic g)
    {
        return g != null && !(g instanceof IlvLinkImage);
    }

    public boolean isValidDestination(IlvGraphic from, IlvGraphic to)
    {
        return to != null && to != from && !(to instanceof IlvLinkImage);
    }

    /** Starts the link at the given graphic, as if pressed on it. */
    public void startConnectionFrom(IlvManagerView view, IlvGraphic graphic)
    {
        if (getManagerView() != view)
            view.pushInteractor(this);
        m_from = isValidSource(graphic) ? graphic : null;
    }

    protected void processMouseEvent(MouseEvent e)
    {
        IlvManagerView view = getManagerView();
        IlvGraphic g = view.getManager().getObject(new IlvPoint(e.getX(), e.getY()), view);
        if (e.getID() == MouseEvent.MOUSE_PRESSED && m_from == null)
            m_from = isValidSource(g) ? g : null;
        else if (e.getID() == MouseEvent.MOUSE_RELEASED && m_from != null)
        {
            if (isValidDestination(m_from, g))
            {
                m_to = g;
                doIt();
            }
            m_from = m_to = null;
            view.popInteractor();
        }
    }

    /** Adds a link of the task's kind between the two nodes to the model, and selects it. */
    public void doIt()
    {
        IlvSDMEngine engine = SDMDiagramContextUtil.getSDMEngine(getManagerView());
        IlvSDMModel model = engine.getModel();
        Object link = model.createLink(m_task.getType());
        if (link == null)
            return;
        model.setFrom(link, engine.getObject(m_from));
        model.setTo(link, engine.getObject(m_to));
        // the link is made as a command of the host, so the nodes it joins hear of it
        CommandProcessor.getInstance().beginTrans(null);
        try
        {
            model.addObject(link, null, null);
        }
        finally
        {
            CommandProcessor.getInstance().endTrans();
        }
        engine.deselectAllObjects();
        engine.setSelected(link, true);
    }
}
