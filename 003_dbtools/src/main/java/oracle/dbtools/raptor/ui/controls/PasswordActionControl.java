package oracle.dbtools.raptor.ui.controls;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JPasswordField;

import oracle.dbtools.raptor.ui.actions.ActionControl;

/**
 * An action control with a password field; the text typed is the value, shown only as dots.
 *
 */
public class PasswordActionControl extends ActionControl
{
  private JPasswordField _field;

  public PasswordActionControl(String name, String description)
  {
    super(name, description);
    _field = new JPasswordField();
    _field.setName(name);
    // fire change when text changes
    _field.addKeyListener(new KeyAdapter() {
        @Override
        public void keyReleased(KeyEvent e)
      {
        // Fires on every key release, including keys that leave the text unchanged.
        firePropertyChangeListeners();
      }
    });
  }

  @Override
  public Value getValue()
  {
    Value value = new Value();
    // getPassword gives a fresh array each call, so each value holds the text typed at that
    // moment.
    value.set(new String(_field.getPassword()));
    return value;
  }

  @Override
  public Component getUI()
  {
    return _field;
  }

  @Override
  public void setEditable(boolean flag)
  {
    _field.setEditable(flag);
  }

  @Override
  public void enableUI(boolean flag)
  {
    super.enableUI(flag);
    _field.setEnabled(flag);
  }
}
