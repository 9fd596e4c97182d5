package oracle.dbtools.raptor.controls.sqldialog;

import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.dbtools.raptor.ui.LayoutControl;

/**
 * The fields of an object action's prompts, one row a prompt, in the order of the action's
 * prompts, for the action on the connection conn. Labels and defaults may name dictionary
 * entries (#OBJECT_NAME#).
 */
public class SQLPromptPanel extends JPanel implements LayoutControl {
  private final ObjectAction _action;
  private Map<String, Object> _dictionary;
  private final List<JComponent> _fields = new ArrayList<JComponent>();

  public SQLPromptPanel(ObjectAction action, String conn, Map<String, Object> dictionary) {
    super(new GridBagLayout());
    _action = action;
    _dictionary = dictionary;
    // Only manualSubs is used, and it keeps no state, so an empty ActionSql serves.
    ActionSql subs = new ActionSql();
    int y = 0;
    for (ObjectActionPrompt prompt : action.getPrompts()) {
      String label = subs.manualSubs(prompt.getPrompt(), dictionary);
      JComponent field;
      // A confirmation spans both columns and takes no input. Its empty JLabel still goes into
      // _fields, though not onto the panel, so later fields keep the index of their prompt.
      if ("confirm".equals(prompt.getType())) {
        field = new JLabel();
        add(new JLabel(label), GBC.gbc(0, y, 2, 1, GBC.Inset.LINE_START_COMP, GBC.Fill.X, GBC.Spring.X));
      } else {
        // A null default gives an empty text field and leaves the combo box on its first value.
        String value = subs.manualSubs(prompt.getDefault(), dictionary);
        if (prompt.getValues().isEmpty()) {
          field = new JTextField(value != null ? value : "", 20);
        } else {
          // Editable, so the user may type a value not in the list; a default outside the list is
          // still shown as the selection.
          JComboBox<String> combo = new JComboBox<String>(prompt.getValues().toArray(new String[0]));
          combo.setEditable(true);
          if (value != null) {
            combo.setSelectedItem(value);
          }
          field = combo;
        }
        JLabel lbl = new JLabel(label);
        // Ties the label to its field for mnemonics and assistive technologies.
        lbl.setLabelFor(field);
        add(lbl, GBC.gbc(0, y, 1, 1, GBC.Inset.LINE_START_COMP));
        add(field, GBC.gbc(1, y, 1, 1, GBC.Inset.LINE_LABEL2CONTROL_COMP, GBC.Fill.X, GBC.Spring.X));
      }
      _fields.add(field);
      y++;
    }
    GBC.addVSpring(this, y);
  }

  public ObjectAction getAction() {
    return _action;
  }

  public Map<String, Object> getDictionary() {
    return _dictionary;
  }

  public void setDictionary(Map<String, Object> dictionary) {
    _dictionary = dictionary;
  }

  /**
   * @return the field of each prompt, in prompt order
   */
  public List<JComponent> getTextValues() {
    // Returns the live list; changes to it change what getValues reads.
    return _fields;
  }

  /**
   * @return the value of each prompt, in prompt order ("" for a confirmation)
   */
  public List<String> getValues() {
    List<String> values = new ArrayList<String>();
    for (JComponent field : _fields) {
      values.add(ActionSql.getText(field));
    }
    return values;
  }

  /**
   * @return the index of the prompt with that label, or -1
   */
  public int getPromptIndex(String prompt) {
    List<ObjectActionPrompt> prompts = _action.getPrompts();
    for (int i = 0; i < prompts.size(); i++) {
      // Compares the raw labels, before dictionary substitution; the first match wins.
      if (prompts.get(i).getPrompt() != null && prompts.get(i).getPrompt().equals(prompt)) {
        return i;
      }
    }
    return -1;
  }
}
