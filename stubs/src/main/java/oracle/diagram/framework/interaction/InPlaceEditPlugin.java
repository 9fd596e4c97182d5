// Stand-in for the in-place edit plugin of an outside diagram framework that is not served.
package oracle.diagram.framework.interaction;

import ilog.views.IlvGraphic;
import ilog.views.IlvManager;

public interface InPlaceEditPlugin
{
    boolean isEditable(IlvManager manager, IlvGraphic shape, IlvGraphic label);

    boolean performInPlaceEdit(IlvManager manager, IlvGraphic shape, IlvGraphic label);
}
