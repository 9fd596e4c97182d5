// Stand-in for the host IDE framework: a combo box model that never selects null while it has items.
package oracle.ide.controls;

import javax.swing.DefaultComboBoxModel;

public class NonNullableComboBoxModel extends DefaultComboBoxModel<Object>
{
  public void setSelectedItem(Object item)
  {
    if (item != null || getSize() == 0)
      super.setSelectedItem(item);
  }
}
