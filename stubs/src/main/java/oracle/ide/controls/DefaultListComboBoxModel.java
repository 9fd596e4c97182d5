// Stand-in for the host IDE framework: a combo box model over a list of values.
package oracle.ide.controls;

import javax.swing.DefaultComboBoxModel;

public class DefaultListComboBoxModel extends DefaultComboBoxModel<Object>
{
  public DefaultListComboBoxModel(Object[] values)
  {
    super(values);
  }
}
