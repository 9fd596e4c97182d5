// Stand-in for the host IDE framework: a toolbar that takes any component at a given position.
package oracle.ide.controls;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ButtonGroup;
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

  /** Pushes what is added after it to the far end of the toolbar. */
  public void addFiller()
  {
    add(Box.createHorizontalGlue());
  }

  public ToggleToolButton addToggleButton(ToggleAction action)
  {
    ToggleToolButton button = new ToggleToolButton(action);
    add(button);
    return button;
  }

  public Component newSeparator()
  {
    return new JToolBar.Separator();
  }

  /** The actions of the buttons on the toolbar. */
  public Action[] getActions()
  {
    List<Action> actions = new ArrayList<Action>();
    for (Component c : getComponents())
    {
      if (c instanceof AbstractButton && ((AbstractButton) c).getAction() != null)
        actions.add(((AbstractButton) c).getAction());
    }
    return actions.toArray(new Action[0]);
  }

  public void forcePrimaryViewToolbar(boolean primary)
  {
  }

  public void dispose()
  {
    removeAll();
  }

  /** A toggle button for the action, one of the group of which only one is selected. */
  public ToggleToolButton addRadioButton(Action action, ButtonGroup group)
  {
    ToggleToolButton button = new ToggleToolButton(action);
    group.add(button);
    add(button);
    return button;
  }

  /** A tool button for the action, added at the end. */
  public ToolButton add(Action action)
  {
    ToolButton button = new ToolButton(action);
    add(button);
    return button;
  }
}
