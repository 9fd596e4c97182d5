// Stand-in for the host IDE framework: a view the main window can show in its side panel.
package oracle.ide.docking;

import java.awt.Component;

public interface Dockable
{
  Component getHostedComponent();

  String getTitleName();

  /** Where the window is docked: the component holding it, or null if it is not docked. */
  Object getSite();
}
