// Stand-in for the host IDE framework: a toolbar that takes any component at a given position.
package oracle.ide.controls;

import java.awt.Component;

import javax.swing.JToolBar;

public class Toolbar extends JToolBar
{
  public Toolbar()
  {
    setFloatable(false);
  }

  public void addComponent(Component component, int index)
  {
    add(component, Math.min(index, getComponentCount()));
  }
}
