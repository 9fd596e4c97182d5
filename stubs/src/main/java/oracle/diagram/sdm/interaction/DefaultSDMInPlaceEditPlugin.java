// Stand-in for the in-place edit plugin for model objects of an outside diagram framework that is not served.
package oracle.diagram.sdm.interaction;

import ilog.views.IlvGraphic;
import ilog.views.IlvLabelInterface;
import ilog.views.IlvManager;

import oracle.diagram.core.context.DiagramContext;
import oracle.diagram.framework.interaction.InPlaceEditPlugin;

public class DefaultSDMInPlaceEditPlugin implements InPlaceEditPlugin
{
    private final DiagramContext m_context;

    public DefaultSDMInPlaceEditPlugin(DiagramContext context)
    {
        m_context = context;
    }

    public boolean isEditable(IlvManager manager, IlvGraphic shape, IlvGraphic label)
    {
        return label instanceof IlvLabelInterface;
    }

    /** Starts editing the label of the shape in the diagram's view. */
    public boolean performInPlaceEdit(IlvManager manager, IlvGraphic shape, IlvGraphic label)
    {
        if (!isEditable(manager, shape, label))
            return false;
        m_context.getManagerView().pushInteractor(createEditInteractor(new SDMInPlaceEditContext(m_context.getManagerView(), shape, label)));
        return true;
    }

    protected SDMEditInteractor createEditInteractor(SDMInPlaceEditContext context)
    {
        return new SDMEditInteractor(context);
    }
}
