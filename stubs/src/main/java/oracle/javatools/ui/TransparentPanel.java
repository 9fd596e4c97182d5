// Stand-in for the host IDE's UI toolkit: a panel that paints no background.
package oracle.javatools.ui;

import javax.swing.JPanel;

public class TransparentPanel extends JPanel
{
  public TransparentPanel()
  {
    setOpaque(false);
  }
}
