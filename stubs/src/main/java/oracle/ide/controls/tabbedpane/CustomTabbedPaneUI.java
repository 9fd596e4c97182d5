// Stand-in for the host IDE framework: the look of the host's tabbed panes (flat tabs).
package oracle.ide.controls.tabbedpane;

import javax.swing.plaf.basic.BasicTabbedPaneUI;

public class CustomTabbedPaneUI extends BasicTabbedPaneUI
{
  public CustomTabbedPaneUI()
  {
  }
}
