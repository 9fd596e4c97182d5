// Stand-in for the host IDE framework: puts a view's toolbar above the view.
package oracle.ide.controller;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import oracle.ide.controls.Toolbar;
import oracle.ide.view.View;

public class ToolbarManager
{
  private static final ToolbarManager s_instance = new ToolbarManager();

  public static ToolbarManager getToolbarManager()
  {
    return s_instance;
  }

  /** When the view's GUI has a border layout, places the toolbar at its top. */
  public void installToolbar(String id, Toolbar toolbar, View view)
  {
    Component gui = view != null ? view.getGUI() : null;
    if (gui instanceof Container && ((Container) gui).getLayout() instanceof BorderLayout
        && toolbar.getParent() == null)
      ((Container) gui).add(toolbar, BorderLayout.NORTH);
  }
}
