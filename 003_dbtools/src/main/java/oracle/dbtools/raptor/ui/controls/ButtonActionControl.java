/*
 * Wraps a JButton as an action control whose value is the number of presses as decimal text,
 * starting at "0". Each press raises the count and then fires listeners.
 */
package oracle.dbtools.raptor.ui.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import oracle.dbtools.raptor.ui.actions.ActionControl;

/**
 * An action control wrapping a button.
 * The only value returned is an incremented counter value.
 *
 */
public class ButtonActionControl extends ActionControl
{
  private JButton button;
  
  private int pressCount = 0;
  
  public ButtonActionControl(String name, String description, String buttonText)
  {
    super(name, description);
    button = new JButton(buttonText);
    
    // fire change when button pressed
    button.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e)
      {
        // Incrementing before firing means a listener that reads getValue after the first press
        // sees "1".
        pressCount++;
        firePropertyChangeListeners();
      }
    });
  }
  
  public ButtonActionControl(String buttonText)
  {
    // Creates the control with no name or description.
    this(null, null, buttonText);
  }

  @Override
  public JButton getUI()
  {
    return button;
  }

  @Override
  public ActionControl.Value getValue()
  {
    Value value = new Value();
    value.set(Integer.toString(pressCount));
    return value;
  }

  /**
   * Does nothing, so the button stays clickable whatever flag is passed.
   */
  @Override
  public void setEditable(boolean flag)
  {
    // ignore
  }
  
}
