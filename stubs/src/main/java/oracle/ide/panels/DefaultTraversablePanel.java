// Stand-in for the host IDE framework: a Swing panel that is a wizard or preferences page.
package oracle.ide.panels;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JPanel;

public class DefaultTraversablePanel extends JPanel implements Traversable
{
  private String _helpID;

  public DefaultTraversablePanel()
  {
  }

  /** Grid bag constraints for a cell of the page's layout. */
  protected static GridBagConstraints gbc(int x, int y, int width, int height, double weightX, double weightY,
                                          int anchor, int fill, Insets insets)
  {
    return new GridBagConstraints(x, y, width, height, weightX, weightY, anchor, fill, insets, 0, 0);
  }

  public Component getComponent()
  {
    return this;
  }

  public void onEntry(TraversableContext dataContext)
  {
  }

  public void onExit(TraversableContext dataContext) throws TraversalException
  {
  }

  /** The help topic of the page. */
  public String getHelpID()
  {
    return _helpID;
  }

  public void setHelpID(String helpID)
  {
    _helpID = helpID;
  }

  /** The component that gets the focus when the page is shown. */
  public Component getInitialFocusComponent()
  {
    return this;
  }

  public Object getExitTransition()
  {
    return null;
  }
}
