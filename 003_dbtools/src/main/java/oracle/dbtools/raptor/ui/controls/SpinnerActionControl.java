/*
 * Wraps a JSpinner over a SpinnerNumberModel as an action control whose value is the current
 * number as decimal text. The constructor builds the model from the default, bounds and step, and
 * calls reset before adding the change listener, so only later changes fire listeners.
 */
package oracle.dbtools.raptor.ui.controls;

import java.awt.Component;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.dbtools.raptor.ui.actions.ActionControl;

/**
 * An action control using a spinner to return an Integer.
 *
 */
public class SpinnerActionControl extends ActionControl
{
  private JSpinner _field;
  
  private Integer _defaultValue;

  public SpinnerActionControl(String name, String description, Integer defValue, Integer min, Integer max, Integer step)
  {
    super(name, description);
    _defaultValue = defValue;
    // The default must lie within min..max, or the model constructor throws. A null bound means
    // that side is unbounded. Example: default 5, min 1, max 10, step 1.
    _field = new JSpinner(new SpinnerNumberModel(defValue, min, max, step));
    reset();
    //fire change when the value changes (arrows or committed edit)
    _field.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent e)
      {
        firePropertyChangeListeners();
      }
    });
  }

  public Value getValue()
  {
    Value value = new Value();
    value.set(_field.getValue().toString());
    return value;
  }

  public Component getUI()
  {
    return _field;
  }
  
  public void set(Integer value)
  {
    _field.setValue(value);
  }

  public void reset()
  {
    _field.setValue(_defaultValue);
  }

  /**
   * Has no effect; only enableUI changes whether the spinner can be used.
   */
  @Override
  public void setEditable(boolean flag)
  {
  }
  
  public void enableUI(boolean flag)
  {
    // The superclass runs first, then the spinner itself is enabled or disabled.
    super.enableUI(flag);
    _field.setEnabled(flag);
  }

}
