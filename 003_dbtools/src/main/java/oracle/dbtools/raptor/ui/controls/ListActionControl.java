package oracle.dbtools.raptor.ui.controls;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.raptor.ui.actions.ActionControl;

/**
 * An action control with a list of items of which any may be chosen. The value is the chosen
 * items, comma separated; its list "selected" holds them one by one.
 *
 */
public class ListActionControl extends ActionControl
{
  private JList _list;
  private JScrollPane _scroll;

  public ListActionControl(String name, String description, String[] items, String[] selected)
  {
    super(name, description);
    _list = new JList(items);
    _list.setName(name);
    _list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    // Up to 6 rows are shown, and longer lists scroll. An empty list asks for 0 rows.
    _list.setVisibleRowCount(Math.min(items.length, 6));
    _scroll = new JScrollPane(_list);
    // Called before the listener is added, so the initial choice fires no change; later calls do
    // fire.
    reset(selected);
    // fire change when the choice changes
    _list.addListSelectionListener(new ListSelectionListener() {
      @Override
      public void valueChanged(ListSelectionEvent e)
      {
        // A drag fires once, when it ends.
        if (!e.getValueIsAdjusting())
          firePropertyChangeListeners();
      }
    });
  }

  /**
   * Chooses the given items, in any case (the server names a job's events in capitals), and no others.
   */
  public void reset(String[] selected)
  {
    // Cleared first, so items not given end up unchosen. A null array leaves nothing chosen.
    _list.clearSelection();
    if (selected == null)
      return;
    for (int i = 0; i < _list.getModel().getSize(); i++)
    {
      // Names not in the list are ignored, and a repeated name chooses its item only once.
      for (String chosen : selected)
        if (chosen.equalsIgnoreCase(String.valueOf(_list.getModel().getElementAt(i))))
          _list.addSelectionInterval(i, i);
    }
  }

  @Override
  public Value getValue()
  {
    Value value = new Value();
    List<String> chosen = new ArrayList<String>();
    for (Object item : _list.getSelectedValuesList())
      chosen.add(item.toString());
    // In list order, not the order they were chosen.
    value.addList("selected", chosen);
    // No choice gives "" and an empty list. An item containing a comma cannot be told apart in the
    // joined string, only in "selected".
    value.set(String.join(",", chosen));
    return value;
  }

  @Override
  public Component getUI()
  {
    return _scroll;
  }

  @Override
  public void setEditable(boolean flag)
  {
    // A list has no read-only state, so editability is the same as being enabled.
    _list.setEnabled(flag);
  }

  @Override
  public void enableUI(boolean flag)
  {
    super.enableUI(flag);
    _list.setEnabled(flag);
  }
}
