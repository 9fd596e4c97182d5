/*
 * Wraps a JCheckBox as an action control whose value is the text "true" or "false", from
 * Boolean.toString of the selected state. Every change to the box's button model calls
 * firePropertyChangeListeners, and that includes changes made through set or reset.
 */
package oracle.dbtools.raptor.ui.controls;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.dbtools.raptor.ui.actions.ActionControl;

/**
 * An action control managing a check box holding a boolean value.
 *
 */
public class BooleanCheckBoxActionControl extends ActionControl
{
  private JCheckBox _check;
  /**
   * Used as the constructor's initial selection and restored by reset.
   */
  private boolean _defaultValue;

  public BooleanCheckBoxActionControl(String name, String description,
      boolean def)
  {
    super(name, description);
    _defaultValue = def;
    // The null text and null icon leave the box without a label unless the hasText constructor or
    // setText adds one.
    _check = new JCheckBox(null, null, def);
    _check.setName(name);
    // fire change when check box changes state
    _check.getModel().addChangeListener(new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent event)
      {
        // A button model fires change events for press, arm and rollover as well as selection, so
        // listeners can be called while the value stays the same.
        firePropertyChangeListeners();
      }
    });
  }
  
  public BooleanCheckBoxActionControl(String name, String description, boolean def, boolean hasText)
  {
    this(name, description, def);
    if(hasText){
      // The description doubles as the visible label.
      _check.setText(description);
    }
  }

  @Override
  public ActionControl.Value getValue()
  {
    Value value = new Value();
    value.set(Boolean.toString(_check.isSelected()));
    return value;
  }

  @Override
  public Component getUI()
  {
    return _check;
  }

  public void reset()
  {
    set(_defaultValue);
  }

  @Override
  public void setEditable(boolean flag)
  {
    // Editability is mapped to the enabled state.
    _check.setEnabled(flag);
  }
  
  public void setText(String text){
    _check.setText(text);
  }
  
  public void setToolTipText(String text){
    _check.setToolTipText(text);
  }
  
  public void set(boolean value)
  {
    _check.setSelected(value);
  }

}
