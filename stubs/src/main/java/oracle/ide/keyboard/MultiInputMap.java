// Stand-in for the host IDE framework: an input map from keystrokes to command ids that also answers which keystrokes run a command.
// It serves as a component's focused map and as its window map alike (a component input map whose
// parent may be any input map). A component's action map may hold an action under its command id;
// where none does, the key runs the IdeAction registered with that id, as the host's keyboard does.
package oracle.ide.keyboard;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.ComponentInputMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import oracle.ide.controller.IdeAction;

public class MultiInputMap extends ComponentInputMap
{
  static
  {
    KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(MultiInputMap::runCommand);
  }

  private final Map<Integer, List<KeyStrokes>> _byCommand;
  private InputMap _parent;

  MultiInputMap(Map<Integer, List<KeyStrokes>> byCommand)
  {
    super(new JPanel());
    _byCommand = byCommand;
    for (Map.Entry<Integer, List<KeyStrokes>> e : byCommand.entrySet())
    {
      for (KeyStrokes ks : e.getValue())
        put(ks.getKeyStroke(0), e.getKey());
    }
  }

  /**
   * A key goes, as Swing sends it, to the focused component's map and then to its ancestors' maps:
   * the first map that binds it with an enabled action runs that action. A command id with no
   * action in the component's action map runs the IdeAction of that id on the component.
   */
  private static boolean runCommand(KeyEvent e)
  {
    if (e.isConsumed() || e.getID() != KeyEvent.KEY_PRESSED)
      return false;
    KeyStroke ks = KeyStroke.getKeyStrokeForEvent(e);
    for (Component c = e.getComponent(); c != null && !(c instanceof java.awt.Window); c = c.getParent())
    {
      if (!(c instanceof JComponent) || !c.isEnabled())
        continue;
      JComponent jc = (JComponent) c;
      Object binding = jc.getInputMap(c == e.getComponent() ? JComponent.WHEN_FOCUSED
                                                             : JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(ks);
      Action action = binding != null ? jc.getActionMap().get(binding) : null;
      if (action != null && action.isEnabled())
        return false;
      if (action == null && binding instanceof Integer && SwingUtilities.notifyAction(IdeAction.find((Integer) binding), ks, e, c, e.getModifiers()))
      {
        e.consume();
        return true;
      }
    }
    return false;
  }

  public List<KeyStrokes> getKeyStrokesFor(int cmdId)
  {
    List<KeyStrokes> l = _byCommand.get(cmdId);
    return l != null ? l : new ArrayList<KeyStrokes>();
  }

  public void setParent(InputMap map)
  {
    _parent = map;
  }

  public InputMap getParent()
  {
    return _parent;
  }

  public Object get(KeyStroke keyStroke)
  {
    Object value = super.get(keyStroke);
    return value == null && _parent != null ? _parent.get(keyStroke) : value;
  }
}
