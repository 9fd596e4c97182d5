/*
 * Wraps a DateTimeEditor, keeps the starting Calendar for reset, and keeps the format that turns
 * the editor's date into the value text. Change listeners fire from the editor's "value" property,
 * so they hear a date only once the formatted field commits it, not at each keystroke.
 */
package oracle.dbtools.raptor.ui.controls;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import oracle.dbtools.raptor.ui.actions.ActionControl;

/**
 * An action control holding a date and time; the value is the date in the control's format, or
 * null when there is none.
 *
 */
public class CalendarActionControl extends ActionControl
{
  private DateTimeEditor _editor;
  private SimpleDateFormat _format;
  private Calendar _defaultValue;

  public CalendarActionControl(String name, String description, Calendar calendar, SimpleDateFormat format)
  {
    super(name, description);
    _format = format;
    _defaultValue = calendar;
    // DateTimeEditor sets a clone of this calendar on the same format object held in _format.
    // getValue therefore formats in the calendar's time zone, not the format's original one.
    _editor = new DateTimeEditor(calendar != null ? calendar.getTime() : null,
        calendar, format);
    _editor.setName(name);
    // fire change when the date committed changes
    _editor.addPropertyChangeListener("value", new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt)
      {
        firePropertyChangeListeners();
      }
    });
  }

  public Calendar getCalendar()
  {
    return _editor.getCalendar();
  }

  public void set(Calendar calendar)
  {
    _editor.setCalendar(calendar);
  }

  /**
   * A null default empties the field, and the value then becomes null.
   */
  public void reset()
  {
    set(_defaultValue);
  }

  @Override
  public Value getValue()
  {
    Value value = new Value();
    Calendar calendar = getCalendar();
    // An empty or cleared editor gives a null value rather than empty text.
    value.set(calendar != null ? _format.format(calendar.getTime()) : null);
    return value;
  }

  @Override
  public Component getUI()
  {
    return _editor;
  }

  @Override
  public void setEditable(boolean flag)
  {
    _editor.setEditable(flag);
  }

  @Override
  public void enableUI(boolean flag)
  {
    super.enableUI(flag);
    _editor.setEnabled(flag);
  }
}
