// Stand-in for the host IDE framework: a Swing panel that is a wizard or preferences page.
package oracle.ide.panels;

import java.awt.Component;

import javax.swing.JPanel;

public class DefaultTraversablePanel extends JPanel implements Traversable
{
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

  public Object getExitTransition()
  {
    return null;
  }
}
