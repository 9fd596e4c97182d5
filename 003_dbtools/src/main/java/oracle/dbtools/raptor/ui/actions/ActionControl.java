package oracle.dbtools.raptor.ui.actions;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * One input of an object action dialog: a named control, with the prompt it is shown with, whose
 * value the dialog's SQL uses. Listeners hear of every change of the value.
 */
public abstract class ActionControl
{
  /**
   * The value of a control as text, with any named parts (e.g. a size's "Bytes" and "SizeClause")
   * and named lists (e.g. a table's columns) the control gives besides.
   */
  public static class Value
  {
    private String _value;
    /**
     * Insertion-ordered, so getNames gives parts in the order they were added. Adding an existing
     * name replaces its value but keeps its place.
     */
    private final Map<String, String> _parts = new LinkedHashMap<String, String>();
    private final Map<String, List<String>> _lists = new LinkedHashMap<String, List<String>>();

    public void add(String name, String value)
    {
      _parts.put(name, value);
    }

    public void addList(String name, List<String> list)
    {
      _lists.put(name, list);
    }

    public void remove(String name)
    {
      // A name can hold both a part and a list, and removing it drops both.
      _parts.remove(name);
      _lists.remove(name);
    }

    public String get(String name)
    {
      return _parts.get(name);
    }

    public List<String> getList(String name)
    {
      return _lists.get(name);
    }

    public Set<String> getNames()
    {
      return _parts.keySet();
    }

    public Set<String> getListNames()
    {
      return _lists.keySet();
    }

    public String get()
    {
      return _value;
    }

    public void set(String value)
    {
      _value = value;
    }

    @Override
    public String toString()
    {
      // Gives "null" when no value has been set.
      return String.valueOf(_value);
    }
  }

  private final String _name;
  private final String _prompt;
  private boolean _uiEnabled = true;
  private boolean _fillVertical;
  /**
   * A listener may add listeners while a fire is in progress. That fire runs over a snapshot, so
   * the new listener only hears later changes.
   */
  private final List<PropertyChangeListener> _listeners = new CopyOnWriteArrayList<PropertyChangeListener>();

  public ActionControl(String name, String description)
  {
    _name = name;
    _prompt = description;
  }

  public String getName()
  {
    return _name;
  }

  public String getPrompt()
  {
    return _prompt;
  }

  public abstract Component getUI();

  public abstract Value getValue();

  /**
   * The controls this one holds; none for a plain control.
   */
  public List<ActionControl> getChildControls()
  {
    return Collections.emptyList();
  }

  public void setEditable(boolean flag)
  {
    // Only enables or disables the component. It does not change isUIEnabled, which enableUI sets
    // without touching the component.
    getUI().setEnabled(flag);
  }

  public void enableUI(boolean flag)
  {
    _uiEnabled = flag;
  }

  public boolean isUIEnabled()
  {
    return _uiEnabled;
  }

  /**
   * Records whether the dialog should let this control grow in height.
   */
  public void setFillVertical(boolean fill)
  {
    _fillVertical = fill;
  }

  public boolean isFillVertical()
  {
    return _fillVertical;
  }

  public void addPropertyChangeListener(PropertyChangeListener listener)
  {
    _listeners.add(listener);
  }

  /** A listener for a control's document: each inserted or removed text fires the change listeners. */
  protected DocumentListener firingDocumentListener()
  {
    return new DocumentListener() {
      public void insertUpdate(DocumentEvent e)
      {
        firePropertyChangeListeners();
      }

      public void removeUpdate(DocumentEvent e)
      {
        firePropertyChangeListeners();
      }

      // Attribute changes leave the text as it was, so nothing is fired.
      public void changedUpdate(DocumentEvent e)
      {
      }
    };
  }

  public void firePropertyChangeListeners()
  {
    // The property name is the control's name and may be null.
    firePropertyChangeListeners(_name);
  }

  public void firePropertyChangeListeners(String property)
  {
    // The old value is always null and listeners are called directly, so every call reaches every
    // listener. The new value is a fresh Value object, not its text.
    PropertyChangeEvent evt = new PropertyChangeEvent(this, property, null, getValue());
    for (PropertyChangeListener l : _listeners)
      l.propertyChange(evt);
  }
}
