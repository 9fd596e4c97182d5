// Stand-in for the host IDE's code editor: the highlight styles, one per id.
package oracle.javatools.editor.highlight;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class HighlightRegistry
{
  private final Map<String, HighlightStyle> _styles = new HashMap<String, HighlightStyle>();

  // The style of that id, made with these settings the first time it is asked for.
  public synchronized HighlightStyle createStyle(String id, String name, int priority, Color foreground, Color background)
  {
    return _styles.computeIfAbsent(id, k -> new HighlightStyle(id, name, priority, foreground, background));
  }

  /** The styles made so far. */
  public synchronized Collection<HighlightStyle> getStyles()
  {
    return new ArrayList<HighlightStyle>(_styles.values());
  }
}
