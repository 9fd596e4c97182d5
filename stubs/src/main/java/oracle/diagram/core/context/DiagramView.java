// Stand-in for a view showing a diagram of an outside diagram framework that is not served.
package oracle.diagram.core.context;

import ilog.views.IlvManagerView;

public interface DiagramView
{
    IlvManagerView getActiveManagerView();
}
