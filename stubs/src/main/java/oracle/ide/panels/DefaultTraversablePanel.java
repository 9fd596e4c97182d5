// Stand-in for the host IDE framework: a Swing panel that is a wizard or preferences page.
package oracle.ide.panels;

import java.awt.Component;

import javax.swing.JPanel;

public class DefaultTraversablePanel extends JPanel implements Traversable
{
  private String _helpID;

  public DefaultTraversablePanel()
  {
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
