/*
 * Wraps a JComboBox as an action control whose value is the toString of the model's selected item,
 * or null text when nothing is selected. The public constructors build the box from a string array
 * and select a default or the first item, while the protected one adopts a box supplied by the
 * caller. The reset overloads can replace the whole item list and reselect. Every ActionEvent from
 * the box calls firePropertyChangeListeners.
 */
package oracle.dbtools.raptor.ui.controls;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import oracle.dbtools.raptor.ui.actions.ActionControl;

/**
 * An action control containing a list of String values that can be set by a combo box.
 * The combo box can also be made editable.
 *
 */
public class ComboBoxActionControl extends ActionControl
{
  private JComboBox _combo;
  private String _defaultValue;
  
  /**
   * Adopts the caller's box as it is: no name is set and reset is not called, so the box's current
   * selection stays until reset runs.
   */
  protected ComboBoxActionControl(String name, String description, String defaultValue, JComboBox box)
  {
    super(name, description);
    _defaultValue = defaultValue;
    _combo = box;
    addListener();
  }

  public ComboBoxActionControl(String name, String description, String[] comboValues)
  {
    this(name, description, comboValues, null);
  }
  
  public ComboBoxActionControl(String name, String description, String[] comboValues, String defaultValue)
  {
    super(name, description);
    _defaultValue = defaultValue;
    _combo = new JComboBox<String>(comboValues);
    _combo.setName(name);
    // The editor gets the name with "_Editor" appended, so name "x" gives "x_Editor".
    _combo.getEditor().getEditorComponent().setName(name+"_Editor");
    // Because reset runs before addListener, the initial selection fires no listeners.
    reset();
    addListener();
  }
  
  private void addListener(){
    // fire change when combo box changes selection
    _combo.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e)
      {
        firePropertyChangeListeners();
      }
    });
  }

  public Value getValue()
  {
    Value value = new Value();
    Object selObj = _combo.getModel().getSelectedItem();
    // A missing selection becomes null text, not the string "null".
    String textValue = selObj != null ? selObj.toString() : null;
    value.set(textValue);
    return value;
  }

  public Component getUI()
  {
    return _combo;
  }


  public void set(String value)
  {
    // On a non-editable box, a value that is not in the list leaves the selection unchanged.
    _combo.setSelectedItem(value);
  }

  public void reset()
  {
    // Example: with values {"A","B"} and no default, "A" is selected. With an empty array, nothing
    // is selected.
    if (_defaultValue != null)
      _combo.setSelectedItem(_defaultValue);
    else if (_combo.getItemCount() > 0)
      _combo.setSelectedIndex(0);
  }
  
  public int getNumSelections(){
    return _combo.getItemCount();
  }
  
  /**
   * Works like reset but uses the caller's initial choice, leaving the stored default untouched.
   */
  public void reset(String init){
    if (init != null)
      _combo.setSelectedItem(init);
    else if (_combo.getItemCount() > 0)
      _combo.setSelectedIndex(0);
  }
  
  public void reset(String[]vals){
    reset(vals,null);
  }
  
  public void reset(String[]vals, String init){
    // The whole item list is replaced by a fresh DefaultComboBoxModel, and reset(init) then picks
    // the selection.
    _combo.removeAllItems();
    _combo.setModel(new DefaultComboBoxModel(vals));
    reset(init);
  }

  @Override
  public void setEditable(boolean flag)
  {
    // Toggles the enabled state. Typing into the box is switched on separately by enableEditBox.
    _combo.setEnabled(flag);
  }
  
  public void enableEditBox()
  {
    _combo.setEditable(true);
  }

}
