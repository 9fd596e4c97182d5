// Stand-in for the host IDE framework: a navigator manager whose window shows a root element in a tree.
package oracle.ideri.navigator;

import java.util.ArrayList;
import java.util.List;

import oracle.ide.Context;
import oracle.ide.layout.ViewId;
import oracle.ide.model.Element;
import oracle.ide.navigator.NavigatorManager;
import oracle.ide.navigator.NavigatorWindow;
import oracle.ide.net.URLFilter;

public abstract class DefaultNavigatorManager extends NavigatorManager
{
  private final List<Class[]> _filters = new ArrayList<Class[]>();

  protected abstract String getViewCategory();

  /** Shows the children of elements of the class through a filter of the filter class in this navigator; the
   * stand-in's nodes all qualify, so the URL filter is not consulted. */
  public void registerFilter(Class elementClass, Class filterClass, URLFilter urlFilter)
  {
    _filters.add(new Class[] { elementClass, filterClass });
  }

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
    for (Class[] f : _filters)
      window.getTreeExplorer().registerFilter(f[0], f[1]);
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
