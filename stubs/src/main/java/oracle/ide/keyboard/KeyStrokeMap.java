// Stand-in for the host IDE framework: the keystroke map of one context.
package oracle.ide.keyboard;

import java.util.List;
import java.util.Map;

public class KeyStrokeMap extends MultiInputMap
{
  KeyStrokeMap(Map<Integer, List<KeyStrokes>> byCommand)
  {
    super(byCommand);
  }
}
