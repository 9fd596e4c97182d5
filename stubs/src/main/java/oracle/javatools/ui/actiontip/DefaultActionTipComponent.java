// Stand-in for the host IDE's UI toolkit: an action tip showing a title and details.
package oracle.javatools.ui.actiontip;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class DefaultActionTipComponent extends JPanel
{
  public DefaultActionTipComponent(ActionTipTask task, String title, String details)
  {
    super(new BorderLayout(4, 4));
    setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(UIManager.getColor("ToolTip.foreground")),
      BorderFactory.createEmptyBorder(4, 6, 4, 6)));
    setBackground(UIManager.getColor("ToolTip.background"));
    JLabel t = new JLabel(title);
    t.setFont(t.getFont().deriveFont(java.awt.Font.BOLD));
    add(t, BorderLayout.NORTH);
    add(new JLabel(details), BorderLayout.CENTER);
  }
}
