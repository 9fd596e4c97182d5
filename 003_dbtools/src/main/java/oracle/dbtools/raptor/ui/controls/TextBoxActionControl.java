/*
 * Wraps a JFormattedTextField as an action control whose value is the field's raw text, not a
 * parsed value. An optional Format can be given, and static helpers supply integer and locale date
 * formats. Listeners fire on key releases rather than on text changes, so set and reset notify no
 * one.
 */
package oracle.dbtools.raptor.ui.controls;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.text.Format;
import java.text.NumberFormat;

import javax.swing.JFormattedTextField;

import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.javatools.util.ModelUtil;

/**
 * An action control with to manager a text box of String values.
 *
 */
public class TextBoxActionControl extends ActionControl
{
  private JFormattedTextField _field;
  private String _defaultValue;
  
  public static Format  getIntegerFormat()
  {
    NumberFormat f = NumberFormat.getIntegerInstance();
    // With grouping off, 1234567 shows as "1234567" rather than "1,234,567" in a comma-grouping
    // locale.
    f.setGroupingUsed(false);
    return f;
  }
  
  public static Format  getDateFormat()
  {
    // Uses the default date style for the default locale.
    return DateFormat.getDateInstance();
  }

  public TextBoxActionControl(String name, String description, String defaultValue)
  {
    this(name, description, defaultValue, null);
  }
  
  public TextBoxActionControl(String name, String description, String defaultValue, Format format)
  {
    super(name, description);
    _defaultValue = defaultValue;
    
    if(format != null){
      _field = new JFormattedTextField(format);
    }else{
      _field = new JFormattedTextField();
    }
    _field.setName(name);
    reset();
    // fire change when text changes
    _field.addKeyListener(new KeyAdapter() {
        @Override
        public void keyReleased(KeyEvent e)
      {
        // Fires on every key release, including arrow or shift keys that leave the text unchanged.
        firePropertyChangeListeners();
      }
    });
  }

  public Value getValue()
  {
    Value value = new Value();
    // Returns the displayed text even when it is not yet committed or does not parse under the
    // format.
    value.set(_field.getText());
    return value;
  }

  public Component getUI()
  {
    return _field;
  }
  
  public void set(String value)
  {
    // setText is called only when ModelUtil.areDifferent reports that the current text and the
    // value differ.
    if (ModelUtil.areDifferent(_field.getText(), value))
      _field.setText(value);
  }

  public void reset()
  {
    set(_defaultValue);
  }

  @Override
  public void setEditable(boolean flag)
  {
    // The field stays enabled but becomes read-only, whereas enableUI greys it out.
    _field.setEditable(flag);
  }
  
  @Override
  public void enableUI(boolean flag)
  {
    super.enableUI(flag);
    _field.setEnabled(flag);
  }

}
