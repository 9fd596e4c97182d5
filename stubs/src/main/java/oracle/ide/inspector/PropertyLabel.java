// Stand-in for the host IDE framework: the label of a property in an inspector page.
package oracle.ide.inspector;

import javax.swing.JLabel;

public class PropertyLabel extends JLabel
{
  public PropertyLabel()
  {
  }
}
