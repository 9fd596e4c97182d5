// Stand-in for the host IDE framework: the accelerators one definition file gives, by command id.
package oracle.ide.keyboard;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class KeyStrokeContext
{
  private final Map<Integer, List<KeyStrokes>> _accelerators = new LinkedHashMap<Integer, List<KeyStrokes>>();

  synchronized void addAccelerator(int cmdId, KeyStrokes strokes)
  {
    _accelerators.computeIfAbsent(cmdId, k -> new ArrayList<KeyStrokes>()).add(strokes);
  }

  synchronized Map<Integer, List<KeyStrokes>> getAccelerators()
  {
    return new LinkedHashMap<Integer, List<KeyStrokes>>(_accelerators);
  }
}
