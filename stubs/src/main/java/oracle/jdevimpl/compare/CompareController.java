// Stand-in for the host IDE's compare tool: enables the compare commands while a compare view is shown.
package oracle.jdevimpl.compare;

import oracle.ide.Context;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.view.View;
import oracle.javatools.compare.CompareView;

public class CompareController implements Controller
{
  /** The compare view of the context's view, when that view is a compare editor. */
  protected CompareView getCompareView(Context context)
  {
    View view = context != null ? context.getView() : null;
    return view instanceof BaseCompareEditor ? ((BaseCompareEditor) view).getCompareView() : null;
  }

  public boolean update(IdeAction action, Context context)
  {
    action.setEnabled(getCompareView(context) != null);
    return true;
  }

  /** The plain compare view shows every difference at once, so moving between them is left to scrolling. */
  public boolean handleEvent(IdeAction action, Context context)
  {
    return false;
  }
}
