// Stand-in for the host IDE's UI toolkit: a combo box whose items are check boxes.
package oracle.javatools.ui.combo;

import java.awt.Component;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

public class JCheckCombo extends JComboBox<Object>
{
  private final ListSelectionModel _plainSelection = new DefaultListSelectionModel();

  public JCheckCombo()
  {
    final JCheckBox box = new JCheckBox();
    setRenderer(new ListCellRenderer<Object>()
    {
      public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus)
      {
        if (index < 0)
        {
          Object checked = getModel() instanceof CheckComboModel ? java.util.Arrays.toString(((CheckComboModel) getModel()).getSelectedItem()) : value;
          box.setText(checked != null ? checked.toString().replaceAll("^\\[|\\]$", "") : "");
          box.setSelected(false);
        }
        else
        {
          box.setText(String.valueOf(value));
          box.setSelected(getSelectionModel().isSelectedIndex(index));
        }
        box.setBackground(selected ? list.getSelectionBackground() : list.getBackground());
        return box;
      }
    });
  }

  public ComboBoxModel<Object> getCheckModel()
  {
    return getModel();
  }

  public ListSelectionModel getSelectionModel()
  {
    return getModel() instanceof CheckComboModel ? ((CheckComboModel) getModel()).getSelectionModel() : _plainSelection;
  }
}
