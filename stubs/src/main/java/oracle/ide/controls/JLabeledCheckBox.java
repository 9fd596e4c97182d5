// Stand-in for the host IDE framework: a check box with its label beside it.
package oracle.ide.controls;

import javax.swing.JCheckBox;

public class JLabeledCheckBox extends JCheckBox
{
  public JLabeledCheckBox()
  {
  }
}
