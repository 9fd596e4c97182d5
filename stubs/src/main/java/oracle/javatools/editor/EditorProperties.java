// Stand-in for the host IDE's code editor: the editor settings shared by all editor panes.
package oracle.javatools.editor;

import java.util.HashMap;
import java.util.Map;

import oracle.javatools.editor.highlight.HighlightRegistry;

public class EditorProperties
{
  /** The width of a tab in the editor panes opened from now on, in characters. */
  public static final String PROPERTY_TAB_SIZE = "tab-size";

  private static final EditorProperties s_properties = new EditorProperties();

  private final Map<String, Object> _values = new HashMap<String, Object>();
  private final HighlightRegistry _registry = new HighlightRegistry();

  public static EditorProperties getProperties()
  {
    return s_properties;
  }

  public HighlightRegistry getHighlightRegistry()
  {
    return _registry;
  }

  public synchronized void putBooleanProperty(String name, boolean value)
  {
    _values.put(name, Boolean.valueOf(value));
  }

  public synchronized boolean getBooleanProperty(String name)
  {
    return Boolean.TRUE.equals(_values.get(name));
  }

  public synchronized void putIntegerProperty(String name, int value)
  {
    _values.put(name, Integer.valueOf(value));
  }

  /** The value, 0 when none is set. */
  public synchronized int getIntegerProperty(String name)
  {
    Object value = _values.get(name);
    return value instanceof Integer ? ((Integer) value).intValue() : 0;
  }
}
