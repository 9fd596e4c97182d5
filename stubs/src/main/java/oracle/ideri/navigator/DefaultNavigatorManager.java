// Stand-in for the host IDE framework: a navigator manager whose window shows a root element in a tree.
package oracle.ideri.navigator;

import oracle.ide.Context;
import oracle.ide.layout.ViewId;
import oracle.ide.model.Element;
import oracle.ide.navigator.NavigatorManager;
import oracle.ide.navigator.NavigatorWindow;

public abstract class DefaultNavigatorManager extends NavigatorManager
{
  protected abstract String getViewCategory();

  protected abstract String getDefaultName();

  protected DefaultNavigatorWindow createNavigatorWindow(Context context, ViewId viewId)
  {
    return new DefaultNavigatorWindow(context, viewId.getId());
  }

  /** A window whose tree shows the root, expanded the given number of levels. */
  protected NavigatorWindow createNavigatorWindow(Element root, boolean showRoot, int expandLevels)
  {
    DefaultNavigatorWindow window = createNavigatorWindow(Context.newIdeContext(root),
                                                          new ViewId(getViewCategory(), getDefaultName()));
    window.setContextMenu(getContextMenu());
    window.getTree().setRootVisible(showRoot);
    window.getTree().setShowsRootHandles(true);
    for (int i = 0; i < expandLevels; i++)
    {
      for (int r = window.getTree().getRowCount() - 1; r >= 0; r--)
        window.getTree().expandRow(r);
    }
    return window;
  }
}
