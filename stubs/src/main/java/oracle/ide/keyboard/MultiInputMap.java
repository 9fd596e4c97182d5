// Stand-in for the host IDE framework: an input map from keystrokes to command names that also answers which keystrokes run a command.
package oracle.ide.keyboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.InputMap;

import oracle.ide.Ide;

public class MultiInputMap extends InputMap
{
  private final Map<Integer, List<KeyStrokes>> _byCommand;

  MultiInputMap(Map<Integer, List<KeyStrokes>> byCommand)
  {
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
}
