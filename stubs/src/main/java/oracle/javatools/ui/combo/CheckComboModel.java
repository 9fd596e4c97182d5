// Stand-in for the host IDE's UI toolkit: the model of a combo box whose items are checked on or off; the checked items are those selected in the selection model.
package oracle.javatools.ui.combo;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

public class CheckComboModel extends AbstractListModel<Object> implements ComboBoxModel<Object>
{
  private final ListModel<?> _items;
  private final ListSelectionModel _selection;

  public CheckComboModel(ListModel<?> items, ListSelectionModel selection)
  {
    _items = items;
    _selection = selection;
  }

  ListSelectionModel getSelectionModel()
  {
    return _selection;
  }

  public int getSize()
  {
    return _items.getSize();
  }

  public Object getElementAt(int index)
  {
    return _items.getElementAt(index);
  }

  // The checked items.
  public Object[] getSelectedItem()
  {
    List<Object> checked = new ArrayList<Object>();
    for (int i = 0; i < getSize(); i++)
      if (_selection.isSelectedIndex(i))
        checked.add(getElementAt(i));
    return checked.toArray();
  }

  // Choosing an item toggles its check.
  public void setSelectedItem(Object item)
  {
    for (int i = 0; i < getSize(); i++)
    {
      if (getElementAt(i) != null && getElementAt(i).equals(item))
      {
        if (_selection.isSelectedIndex(i))
          _selection.removeSelectionInterval(i, i);
        else
          _selection.addSelectionInterval(i, i);
        fireContentsChanged(this, -1, -1);
        return;
      }
    }
  }
}
