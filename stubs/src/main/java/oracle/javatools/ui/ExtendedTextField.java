// Stand-in for the host IDE's UI toolkit: a text field that selects its text when it gains the focus.
package oracle.javatools.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

public class ExtendedTextField extends JTextField
{
  public ExtendedTextField()
  {
    addFocusListener(new FocusAdapter()
    {
      public void focusGained(FocusEvent e)
      {
        selectAll();
      }
    });
  }
}
