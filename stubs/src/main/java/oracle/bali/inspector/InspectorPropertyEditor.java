// Stand-in for the host IDE's UI toolkit: a property editor of the inspector, with optional inline editing and actions.
package oracle.bali.inspector;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyEditor;
import java.util.Collections;
import java.util.List;

public abstract class InspectorPropertyEditor implements PropertyEditor
{
  private final PropertyChangeSupport _support = new PropertyChangeSupport(this);
  private Object _value;

  public void setValue(Object value)
  {
    Object old = _value;
    _value = value;
    _support.firePropertyChange("value", old, value);
  }

  public Object getValue()
  {
    return _value;
  }

  public String getAsText()
  {
    return _value == null ? "" : _value.toString();
  }

  public void setAsText(String text)
  {
    setValue(text);
  }

  public boolean isPaintable()
  {
    return false;
  }

  public void paintValue(Graphics g, Rectangle box)
  {
    g.drawString(getAsText(), box.x + 2, box.y + box.height - 4);
  }

  public String getJavaInitializationString()
  {
    return null;
  }

  public String[] getTags()
  {
    return null;
  }

  public Component getCustomEditor()
  {
    return null;
  }

  public boolean supportsCustomEditor()
  {
    return false;
  }

  public void addPropertyChangeListener(PropertyChangeListener listener)
  {
    _support.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener)
  {
    _support.removePropertyChangeListener(listener);
  }

  public boolean hasInlineEditor()
  {
    return false;
  }

  public List<ActionGroup> getActionGroups()
  {
    return Collections.emptyList();
  }

  public boolean hasActionGroups()
  {
    return false;
  }

  /** Takes the value the user entered in the inline editor component. */
  public void applyValueFrom(Component component)
  {
  }

  public CustomEditorAction customEditorAction()
  {
    return null;
  }
}
