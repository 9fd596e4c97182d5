// Stand-in for the host IDE's UI toolkit: two lists with buttons that move the selected items from one to the other.
package oracle.bali.ewt.shuttle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

public class Shuttle extends JPanel
{
  private final JPanel _from = new JPanel(new BorderLayout());
  private final JPanel _to = new JPanel(new BorderLayout());
  private final List<ShuttleListener> _listeners = new ArrayList<ShuttleListener>();
  private ListPicker _fromPicker;
  private ListPicker _toPicker;
  private int _mode;

  public Shuttle()
  {
    super(new GridLayout(1, 3));
    JPanel buttons = new JPanel(new GridLayout(2, 1));
    JButton right = new JButton(">");
    right.addActionListener(e -> move(_fromPicker, _toPicker));
    JButton left = new JButton("<");
    left.addActionListener(e -> move(_toPicker, _fromPicker));
    buttons.add(right);
    buttons.add(left);
    super.add(_from);
    super.add(buttons);
    super.add(_to);
  }

  public void setFromPicker(ListPicker picker)
  {
    _fromPicker = picker;
    _from.add(picker.getComponent(), BorderLayout.CENTER);
  }

  public void setToPicker(ListPicker picker)
  {
    _toPicker = picker;
    _to.add(picker.getComponent(), BorderLayout.CENTER);
  }

  /** With reversed set, the "to" side is on the left and the arrows point the other way. */
  public void setLayoutReversed(boolean reversed)
  {
    JPanel buttons = (JPanel) getComponent(1);
    ((JButton) buttons.getComponent(0)).setText(reversed ? "<" : ">");
    ((JButton) buttons.getComponent(1)).setText(reversed ? ">" : "<");
    removeAll();
    super.add(reversed ? _to : _from);
    super.add(buttons);
    super.add(reversed ? _from : _to);
    revalidate();
  }

  public void setMode(int mode)
  {
    _mode = mode;
  }

  /** Places a header ("FromHeader" or "ToHeader") above a side. */
  public void add(Component component, Object constraints)
  {
    ("ToHeader".equals(constraints) ? _to : _from).add(component, BorderLayout.NORTH);
  }

  public void addShuttleListener(ShuttleListener l)
  {
    _listeners.add(l);
  }

  private void move(ListPicker from, ListPicker to)
  {
    if (from == null || to == null || !from.isSelectableItemPresent())
      return;
    if (to.addSelectedItems(from.getSelectedItems()))
    {
      from.removeSelectedItems();
      ShuttleEvent event = new ShuttleEvent(this);
      for (ShuttleListener l : new ArrayList<ShuttleListener>(_listeners))
        l.shuttleItemsMoved(event);
    }
  }
}
