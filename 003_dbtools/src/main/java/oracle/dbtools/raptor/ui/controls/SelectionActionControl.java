/*
 * Builds a GridBagLayout panel: outside ORDER mode an available list and a column of four move
 * buttons come first, then the selected list, then up and down buttons. The Mover and Shift
 * listeners change the two DefaultListModels directly and fire a property change after each move
 * that does something, while resetListContents refills both lists. getValue copies the selected
 * model, in its order, into the "SELECTED_ITEMS" list and sets the main value to the item count as
 * text. Every button is made through button(), which records it so setEditable can switch them all
 * together.
 */
package oracle.dbtools.raptor.ui.controls;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.dbtools.raptor.ui.UiResources;
import oracle.dbtools.raptor.ui.actions.ActionControl;

/**
 * An action control choosing items: in SHUTTLE mode items move between an available list and a
 * selected list; in ORDER mode the one list of items is put in order. The value's list
 * "SELECTED_ITEMS" holds the selected items in their order.
 *
 */
public class SelectionActionControl extends ActionControl
{
  public static final int SHUTTLE = 1;
  public static final int ORDER = 2;

  private static final String SELECTED_ITEMS = "SELECTED_ITEMS";

  private int _mode;
  private DefaultListModel _available = new DefaultListModel();
  private DefaultListModel _selected = new DefaultListModel();
  private JList _availableList = new JList(_available);
  private JList _selectedList = new JList(_selected);
  private List<JButton> _buttons = new ArrayList<JButton>();
  private JPanel _panel = new JPanel(new GridBagLayout());

  public SelectionActionControl(String name, String description, List<String> selectedItems, List<String> availableItems)
  {
    this(name, description, SHUTTLE, selectedItems, availableItems);
  }

  public SelectionActionControl(String name, String description, int mode, List<String> selectedItems)
  {
    this(name, description, mode, selectedItems, new ArrayList<String>());
  }

  public SelectionActionControl(String name, String description, int mode, List<String> selectedItems, List<String> availableItems)
  {
    super(name, description);
    _mode = mode;
    _panel.setName(name);
    Insets none = new Insets(0, 0, 0, 0);
    int col = 0;
    // Any mode other than ORDER, not just SHUTTLE, gets the available list and the move buttons.
    // The col++ calls here push the selected list to column 2; in ORDER mode it stays in column 0.
    if (mode != ORDER)
    {
      _panel.add(new JScrollPane(_availableList), new GridBagConstraints(col++, 0, 1, 1, 1d, 1d,
          GridBagConstraints.CENTER, GridBagConstraints.BOTH, none, 0, 0));
      JPanel moves = new JPanel(new GridLayout(0, 1, 0, 5));
      // Each Mover reads the selection from a JList and appends to the other list's model; "<" and
      // "<<" send items back to the available list.
      moves.add(button(">", "ADD_SELECTED", new Mover(_availableList, _selected, false)));
      moves.add(button(">>", "ADD_ALL", new Mover(_availableList, _selected, true)));
      moves.add(button("<", "REMOVE_SELECTED", new Mover(_selectedList, _available, false)));
      moves.add(button("<<", "REMOVE_ALL", new Mover(_selectedList, _available, true)));
      _panel.add(moves, new GridBagConstraints(col++, 0, 1, 1, 0d, 0d, GridBagConstraints.CENTER,
          GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    }
    _panel.add(new JScrollPane(_selectedList), new GridBagConstraints(col++, 0, 1, 1, 1d, 1d,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH, none, 0, 0));
    JPanel order = new JPanel(new GridLayout(0, 1, 0, 5));
    // These buttons pass no tooltip key, so button() sets no tooltip. They are added in every
    // mode.
    order.add(button("\u2191", null, new Shift(-1)));
    order.add(button("\u2193", null, new Shift(1)));
    _panel.add(order, new GridBagConstraints(col, 0, 1, 1, 0d, 0d, GridBagConstraints.CENTER,
        GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    // The lists are filled only after the panel is built, and this fires a change.
    resetListContents(selectedItems, availableItems);
  }

  private JButton button(String text, String tipKey, ActionListener action)
  {
    JButton button = new JButton(text);
    if (tipKey != null)
      button.setToolTipText(UiResources.getString(tipKey));
    button.addActionListener(action);
    _buttons.add(button);
    return button;
  }

  /**
   * Moves the chosen items (or all) of one list to the end of the other.
   */
  private class Mover implements ActionListener
  {
    private JList _from;
    private DefaultListModel _to;
    private boolean _all;

    Mover(JList from, DefaultListModel to, boolean all)
    {
      _from = from;
      _to = to;
      _all = all;
    }

    public void actionPerformed(ActionEvent e)
    {
      DefaultListModel from = (DefaultListModel)_from.getModel();
      int[] indices = _from.getSelectedIndices();
      if (_all)
      {
        // With _all set, the selection is ignored and every index is taken; for example, three
        // items give {0, 1, 2}.
        indices = new int[from.getSize()];
        for (int i = 0; i < indices.length; i++)
          indices[i] = i;
      }
      // If nothing is selected or the source list is empty, nothing moves and no change fires.
      if (indices.length == 0)
        return;
      for (int i : indices)
        _to.addElement(from.getElementAt(i));
      // Removing from the highest index down keeps the lower indices valid. Going upward instead,
      // removing {1, 3} would shift the item at 3 down to 2 before it was removed.
      for (int i = indices.length - 1; i >= 0; i--)
        from.remove(indices[i]);
      firePropertyChangeListeners();
    }
  }

  /**
   * Moves the chosen selected item up or down by one.
   */
  private class Shift implements ActionListener
  {
    private int _by;

    Shift(int by)
    {
      _by = by;
    }

    public void actionPerformed(ActionEvent e)
    {
      int idx = _selectedList.getSelectedIndex();
      int to = idx + _by;
      // Nothing happens with no selection or a move past either end. For example, with 3 items,
      // idx 2 and _by 1 give to = 3, which is out of range.
      if (idx < 0 || to < 0 || to >= _selected.getSize())
        return;
      Object item = _selected.remove(idx);
      _selected.add(to, item);
      // The moved item stays selected, so pressing the button again keeps moving it.
      _selectedList.setSelectedIndex(to);
      firePropertyChangeListeners();
    }
  }

  /**
   * Lists other items: the selected, and the available ones to choose from.
   */
  public void resetListContents(List<String> selectedItems, List<String> availableItems)
  {
    _selected.clear();
    _available.clear();
    if (selectedItems != null)
      for (String item : selectedItems)
        _selected.addElement(item);
    // ORDER mode shows no available list, so the available items are not added.
    if (availableItems != null && _mode != ORDER)
      for (String item : availableItems)
        _available.addElement(item);
    firePropertyChangeListeners();
  }

  @Override
  public Value getValue()
  {
    Value value = new Value();
    List<String> items = new ArrayList<String>();
    for (int i = 0; i < _selected.getSize(); i++)
      items.add((String)_selected.getElementAt(i));
    value.addList(SELECTED_ITEMS, items);
    // The main value is the count, so three selected items give "3".
    value.set(String.valueOf(items.size()));
    return value;
  }

  @Override
  public Component getUI()
  {
    return _panel;
  }

  @Override
  public void setEditable(boolean flag)
  {
    // This switches only the buttons: the lists can still be selected in, but nothing can be
    // moved.
    for (JButton button : _buttons)
      button.setEnabled(flag);
  }

  @Override
  public void enableUI(boolean flag)
  {
    super.enableUI(flag);
    _availableList.setEnabled(flag);
    _selectedList.setEnabled(flag);
    // Disabling the control disables both lists and, through setEditable, every button.
    setEditable(flag);
  }
}
