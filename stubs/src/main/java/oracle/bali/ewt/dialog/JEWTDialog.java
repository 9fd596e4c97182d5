// Stand-in for the host IDE's dialog toolkit: a modal dialog around a content panel with OK,
// Cancel and custom buttons.
package oracle.bali.ewt.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class JEWTDialog extends JDialog
{
  public static final int BUTTON_OK = 1;
  public static final int BUTTON_CANCEL = 2;
  public static final int BUTTON_HELP = 4;

  private final JPanel _buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
  private boolean _ok;
  private Component _initialFocus;

  public JEWTDialog(Window owner, Component content, int buttonMask)
  {
    super(owner, ModalityType.APPLICATION_MODAL);
    getContentPane().add(content, BorderLayout.CENTER);
    getContentPane().add(_buttons, BorderLayout.SOUTH);
    if ((buttonMask & BUTTON_OK) != 0)
      addButton("OK", true);
    if ((buttonMask & BUTTON_CANCEL) != 0)
      addButton("Cancel", false);
  }

  private void addButton(String label, final boolean ok)
  {
    JButton b = new JButton(label);
    b.addActionListener(e -> closeDialog(ok));
    _buttons.add(b);
  }

  public void addCustomButton(AbstractButton button)
  {
    _buttons.add(button);
  }

  public void setInitialFocus(Component component)
  {
    _initialFocus = component;
  }

  public void closeDialog(boolean ok)
  {
    _ok = ok;
    setVisible(false);
  }

  /** Shows the dialog and returns whether it was closed with OK. */
  public boolean runDialog()
  {
    _ok = false;
    pack();
    setLocationRelativeTo(getOwner());
    if (_initialFocus != null)
      _initialFocus.requestFocusInWindow();
    setVisible(true);
    return _ok;
  }
}
