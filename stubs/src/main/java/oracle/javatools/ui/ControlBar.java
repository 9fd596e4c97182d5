// Stand-in for the host IDE's UI toolkit: a row of small controls (buttons for actions, fields) above a view.
package oracle.javatools.ui;

import java.awt.FlowLayout;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class ControlBar extends JPanel
{
  public ControlBar()
  {
    super(new FlowLayout(FlowLayout.RIGHT, 2, 0));
    setOpaque(false);
  }

  // A flat button for the action.
  public JButton add(Action action)
  {
    JButton b = new JButton(action);
    if (b.getIcon() != null)
      b.setHideActionText(true);
    b.setBorderPainted(false);
    b.setContentAreaFilled(false);
    add(b);
    return b;
  }

  public void addSeparator()
  {
    add(new JSeparator(SwingConstants.VERTICAL));
  }
}
