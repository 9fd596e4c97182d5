// Stand-in for the interactor that makes a model node where the user clicks, of an outside diagram framework that is not served.
package oracle.diagram.sdm.palette.interactor;

import java.awt.event.MouseEvent;

import ilog.views.IlvManagerView;
import ilog.views.IlvManagerViewInteractor;
import ilog.views.IlvPoint;
import ilog.views.sdm.IlvSDMEngine;
import ilog.views.sdm.IlvSDMModel;

import oracle.diagram.framework.palette.PaletteTask;
import oracle.diagram.sdm.context.SDMDiagramContextUtil;

public class MakeSDMNodeInteractor extends IlvManagerViewInteractor
{
    private final PaletteTask m_task;
    private boolean m_autoEditLabel = true;

    public MakeSDMNodeInteractor(PaletteTask task)
    {
        m_task = task;
    }

    public PaletteTask getPaletteTask()
    {
        return m_task;
    }

    public void setAutoEditLabel(boolean auto)
    {
        m_autoEditLabel = auto;
    }

    protected void processMouseEvent(MouseEvent e)
    {
        if (e.getID() != MouseEvent.MOUSE_RELEASED)
            return;
        IlvManagerView view = getManagerView();
        IlvPoint p = view.getTransformer().inverse(new IlvPoint(e.getX(), e.getY()));
        createNode(p.x, p.y);
        view.popInteractor();
    }

    /** Makes a node of the task's kind at (x, y) in the model, and selects it. */
    public void createNode(float x, float y)
    {
        IlvSDMEngine engine = SDMDiagramContextUtil.getSDMEngine(getManagerView());
        IlvSDMModel model = engine.getModel();
        Object node = model.createNode(m_task.getType());
        if (node == null)
            return;
        model.setObjectProperty(node, "x", x);
        model.setObjectProperty(node, "y", y);
        model.addObject(node, null, null);
        engine.deselectAllObjects();
        engine.setSelected(node, true);
    }
}
