// Stand-in for the context of an in-place edit of a model object, of an outside diagram framework that is not served.
package oracle.diagram.sdm.interaction;

import ilog.views.IlvGraphic;
import ilog.views.IlvManagerView;

import oracle.diagram.framework.interaction.InPlaceEditContext;

public class SDMInPlaceEditContext extends InPlaceEditContext
{
    public SDMInPlaceEditContext(IlvManagerView view, IlvGraphic main, IlvGraphic label)
    {
        super(view, main, label);
    }
}
