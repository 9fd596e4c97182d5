package oracle.dbtools.raptor.dba.navigator.actions.backupactionjobs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import oracle.dbtools.raptor.ui.actions.ActionControl;

/**
 * A choice among items, with a button beside it that makes a new item (e.g. a new credential)
 * through its listener; the new item is added and chosen. The value is the chosen item.
 */
public class NewSelectionControl extends ActionControl {

  /**
   * Names the button and makes the new item; a null item adds nothing.
   */
  public interface NewListener {
    String getButtonLabel();

    String getNewComboItem();
  }

  private JPanel _panel = new JPanel(new BorderLayout(5, 0));
  private JComboBox<String> _combo = new JComboBox<String>();
  private JButton _newButton;

  /**
   * listener must not be null, because its label is read here. A null items array gives an empty
   * choice.
   */
  public NewSelectionControl(String name, String description, String[] items, final NewListener listener) {
    super(name, description);
    _panel.setName(name);
    if (items != null) {
      for (String item : items) {
        _combo.addItem(item);
      }
    }
    _newButton = new JButton(listener.getButtonLabel());
    _newButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        String item = listener.getNewComboItem();
        if (item != null) {
          // Adding the first item to an empty combo selects it. setSelectedItem fires the combo's
          // action event, so property listeners hear about the new item.
          _combo.addItem(item);
          _combo.setSelectedItem(item);
        }
      }
    });
    // Every selection change, from the user, from set or from a new item, notifies property
    // listeners.
    _combo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        firePropertyChangeListeners();
      }
    });
    _panel.add(_combo, BorderLayout.CENTER);
    _panel.add(_newButton, BorderLayout.EAST);
  }

  /**
   * In a non-editable combo, an item that is not in the list is not chosen.
   */
  public void set(String item) {
    _combo.setSelectedItem(item);
  }

  @Override
  public Value getValue() {
    Value value = new Value();
    // Null when nothing is chosen.
    value.set((String) _combo.getSelectedItem());
    return value;
  }

  @Override
  public Component getUI() {
    return _panel;
  }

  @Override
  public void setEditable(boolean flag) {
    _combo.setEnabled(flag);
    // setEditable and enableUI both switch the combo and the button together.
    _newButton.setEnabled(flag);
  }

  @Override
  public void enableUI(boolean flag) {
    super.enableUI(flag);
    _combo.setEnabled(flag);
    _newButton.setEnabled(flag);
  }
}
