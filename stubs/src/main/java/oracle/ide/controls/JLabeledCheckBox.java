// Stand-in for the host IDE framework: a check box with a label beside it (a panel holding both).
package oracle.ide.controls;

import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JLabeledCheckBox extends JPanel
{
  public JCheckBox checkBox = new JCheckBox();
  public JLabel label = new JLabel();

  public JLabeledCheckBox()
  {
    super(new FlowLayout(FlowLayout.LEFT, 2, 0));
    add(checkBox);
    add(label);
  }
}
