// Stand-in for the host IDE framework: an input map from keystrokes to command names that also answers which keystrokes run a command.
// It serves as a component's focused map and as its window map alike (a component input map whose
// parent may be any input map).
package oracle.ide.keyboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.ComponentInputMap;
import javax.swing.InputMap;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import oracle.ide.Ide;

public class MultiInputMap extends ComponentInputMap
{
  private final Map<Integer, List<KeyStrokes>> _byCommand;
  private InputMap _parent;

  MultiInputMap(Map<Integer, List<KeyStrokes>> byCommand)
  {
    super(new JPanel());
    _byCommand = byCommand;
    for (Map.Entry<Integer, List<KeyStrokes>> e : byCommand.entrySet())
    {
      for (KeyStrokes ks : e.getValue())
        put(ks.getKeyStroke(0), Ide.findCmdName(e.getKey()));
    }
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
