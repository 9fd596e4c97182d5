// Stand-in for the host IDE's UI toolkit: a shuttle side whose items keep the order they are added in.
package oracle.bali.ewt.shuttle;

import javax.swing.JList;

public class ReorderableListPicker extends ListPicker
{
  public ReorderableListPicker(JList list)
  {
    super(list);
  }
}
