// Stand-in for the in-place edit interactor of an outside diagram framework that is not served: opens its editor when installed.
package oracle.diagram.sdm.interaction;

import ilog.views.IlvManagerView;
import ilog.views.IlvManagerViewInteractor;

import oracle.diagram.framework.interaction.InPlaceEditContext;
import oracle.diagram.framework.interaction.InPlaceEditor;

public class SDMEditInteractor extends IlvManagerViewInteractor
{
    private final SDMInPlaceEditContext m_context;

    public SDMEditInteractor(SDMInPlaceEditContext context)
    {
        m_context = context;
    }

    protected InPlaceEditor createInplaceEditor(InPlaceEditContext context)
    {
        return new SDMLabelInPlaceEditor(this, context);
    }

    public void attach(IlvManagerView view)
    {
        super.attach(view);
        createInplaceEditor(m_context).edit();
    }
}
