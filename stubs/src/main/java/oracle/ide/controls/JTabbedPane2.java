// Stand-in for the host IDE framework: the host's tabbed pane.
package oracle.ide.controls;

import javax.swing.JTabbedPane;

public class JTabbedPane2 extends JTabbedPane
{
  public JTabbedPane2()
  {
  }

  public JTabbedPane2(int tabPlacement)
  {
    super(tabPlacement);
  }
}
