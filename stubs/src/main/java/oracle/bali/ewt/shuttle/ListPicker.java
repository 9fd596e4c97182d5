// Stand-in for the host IDE's UI toolkit: one side of a shuttle, over a list; items move as Transferables of their values.
package oracle.bali.ewt.shuttle;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;

public class ListPicker
{
  private final JList _list;

  public ListPicker(JList list)
  {
    _list = list;
    if (!(list.getModel() instanceof DefaultListModel))
    {
      DefaultListModel model = new DefaultListModel();
      for (int i = 0; i < list.getModel().getSize(); i++)
        model.addElement(list.getModel().getElementAt(i));
      list.setModel(model);
    }
  }

  public JList getList()
  {
    return _list;
  }

  public JScrollPane getComponent()
  {
    return new JScrollPane(_list);
  }

  public boolean isSelectableItemPresent()
  {
    return !_list.isSelectionEmpty();
  }

  public Transferable[] getSelectedItems()
  {
    List values = _list.getSelectedValuesList();
    Transferable[] items = new Transferable[values.size()];
    for (int i = 0; i < items.length; i++)
      items[i] = new Item(values.get(i));
    return items;
  }

  public boolean addSelectedItems(Transferable[] items)
  {
    DefaultListModel model = (DefaultListModel) _list.getModel();
    for (Transferable t : items)
      model.addElement(t instanceof Item ? ((Item) t)._value : t);
    return true;
  }

  public void removeSelectedItems()
  {
    DefaultListModel model = (DefaultListModel) _list.getModel();
    for (Object v : _list.getSelectedValuesList())
      model.removeElement(v);
  }

  /** The Transferable that carries a list value to the other picker. */
  protected Transferable createTransferable(Object value)
  {
    return new Item(value);
  }

  /** A list value carried from one picker to the other. */
  private static class Item extends StringSelection
  {
    private final Object _value;

    Item(Object value)
    {
      super(String.valueOf(value));
      _value = value;
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
    {
      return flavor.equals(DataFlavor.stringFlavor) ? super.getTransferData(flavor) : _value;
    }
  }
}
