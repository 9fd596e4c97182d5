// Stand-in for the host IDE's compare tool: the viewer, with its "Compare With" menu of the File menu.
package oracle.jdevimpl.compare;

import javax.swing.JMenu;

public class CompareIdeViewer
{
  private final JMenu _compareMenu = new JMenu("Compare With");

  public JMenu getMainCompareMenu()
  {
    return _compareMenu;
  }
}
