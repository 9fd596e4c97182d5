// Stand-in for the base selection plugin of an outside diagram framework that is not served: a change of
// the diagram's selection asks the kind of diagram for the inspector elements of the selected graphic and
// hands them, as the selection of the diagram's host context, to the property inspector.
package oracle.diagram.framework.selection;

import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.IlvManager;
import ilog.views.event.ManagerSelectionChangedEvent;
import ilog.views.event.ManagerSelectionListener;

import oracle.diagram.core.context.DiagramContext;
import oracle.diagram.core.context.IdeContextPlugin;
import oracle.diagram.core.plugin.AbstractPlugin;
import oracle.ide.Context;
import oracle.ide.inspector.InspectorManager;
import oracle.ide.model.Element;

public class AbstractDiagramIdeSelectionPlugin extends AbstractPlugin implements DiagramIdeSelectionPlugin
{
    public AbstractDiagramIdeSelectionPlugin(DiagramContext context)
    {
        super(context);
        context.getManagerView().getManager().addManagerSelectionListener(new ManagerSelectionListener()
        {
            public void selectionChanged(ManagerSelectionChangedEvent e)
            {
                if (!e.isAdjusting() && e.getManager() == getDiagramContext().getManagerView().getManager())
                    inspectSelection();
            }
        });
    }

    /**
     * Asks for the elements of the first selected graphic (the manager itself when none is selected); a closed diagram's view shows
     * no manager any more, a diagram not in an editor has no host context to hand them to, and one not shown yet (its
     * editor still loading it) is not what the user selects in.
     */
    private void inspectSelection()
    {
        IdeContextPlugin ide = (IdeContextPlugin) getDiagramContext().getPlugin(IdeContextPlugin.class);
        if (ide == null || !getDiagramContext().getManagerView().isShowing())
            return;
        IlvManager manager = getDiagramContext().getManagerView().getManager();
        IlvGraphicEnumeration selected = manager.getSelectedObjects();
        Element[] elements = getGraphicInspectorSelection(selected.hasMoreElements() ? selected.nextElement() : manager);
        Context context = ide.getContext();
        context.setSelection(elements);
        InspectorManager.getInspectorManager().selectionChanged(context);
    }

    /** The elements the property inspector shows for the graphic; none by default. */
    protected Element[] getGraphicInspectorSelection(IlvGraphic g)
    {
        return new Element[0];
    }
}
