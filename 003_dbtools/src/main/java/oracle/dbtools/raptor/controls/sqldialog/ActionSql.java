package oracle.dbtools.raptor.controls.sqldialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * The SQL of an object action made ready to run. Its text holds two kinds of place holders:
 * #0#, #1# ... take the values of the prompts in order, and #NAME# the entry NAME of the object's
 * dictionary (e.g. #OBJECT_OWNER#, #OBJECT_NAME#), both put in as text. Bind variables :NAME are
 * bound from the dictionary.
 */
public class ActionSql {
  private String _sql;
  private Map<String, Object> _dict;
  /**
   * Starts empty. Each processSql call replaces it with a new map rather than adding to the old
   * one.
   */
  private Map<String, Object> _binds = new HashMap<String, Object>();

  public ActionSql() {
  }

  public ActionSql(String sql, Map<String, Object> dict) {
    _sql = sql;
    _dict = dict;
  }

  public String getSql() {
    return _sql;
  }

  public void setSql(String sql) {
    _sql = sql;
  }

  public void setDict(Map<String, Object> dict) {
    _dict = dict;
  }

  public Map<String, Object> getBinds() {
    return _binds;
  }

  /**
   * Binds the dictionary; the text is left as it is.
   */
  public void processSql() {
    processSql(null, null);
  }

  /**
   * Puts the prompt values into the text (the fields' texts, a field left empty or missing taking
   * the value of the same place) and binds the dictionary.
   */
  public void processSql(List<JComponent> textValues, List<String> values) {
    String sql = _sql;
    // Runs over the longer of the two lists, so a default with no field still fills its place
    // holder. For example, 3 defaults and 2 fields fill #0# to #2#.
    int count = Math.max(values != null ? values.size() : 0, textValues != null ? textValues.size() : 0);
    for (int i = 0; i < count; i++) {
      // A field's text wins; an empty or missing field falls back to the value at the same index.
      String value = textValues != null && i < textValues.size() ? getText(textValues.get(i)) : null;
      if ((value == null || value.length() == 0) && values != null && i < values.size()) {
        value = values.get(i);
      }
      // A place holder with no value is replaced by an empty string. Place holders past count stay
      // in the text.
      sql = sql.replace("#" + i + "#", value != null ? value : "");
    }
    _sql = sql;
    _binds = new HashMap<String, Object>();
    if (_dict != null) {
      // Every dictionary entry becomes a bind, whether or not the SQL names it. #NAME# place
      // holders are not replaced here.
      _binds.putAll(_dict);
    }
  }

  /**
   * @return text with each #NAME# replaced by the dictionary's entry NAME
   */
  public String manualSubs(String text, Map<String, ?> dict) {
    if (text == null || dict == null) {
      return text;
    }
    // Entries are substituted in the map's iteration order, and a null value becomes an empty
    // string.
    for (Map.Entry<String, ?> entry : dict.entrySet()) {
      Object value = entry.getValue();
      text = text.replace("#" + entry.getKey() + "#", value != null ? value.toString() : "");
    }
    return text;
  }

  /**
   * @return text with each #n# replaced by the text of the n-th prompt field, or by its default
   *         when the field is empty
   */
  public String processPrompts(String text, List<JComponent> textValues, List<String> defaults) {
    if (text == null || textValues == null) {
      return text;
    }
    for (int i = 0; i < textValues.size(); i++) {
      String value = getText(textValues.get(i));
      if ((value == null || value.length() == 0) && defaults != null && i < defaults.size()) {
        value = defaults.get(i);
      }
      text = text.replace("#" + i + "#", value != null ? value : "");
    }
    return text;
  }

  /**
   * A text component gives its text, a combo box its selected item (null when none), and a button
   * "true" or "false". Any other component, such as a confirmation's label, gives "".
   */
  static String getText(JComponent field) {
    if (field instanceof JTextComponent) {
      return ((JTextComponent)field).getText();
    } else if (field instanceof JComboBox) {
      Object item = ((JComboBox)field).getSelectedItem();
      return item != null ? item.toString() : null;
    } else if (field instanceof AbstractButton) {
      return String.valueOf(((AbstractButton)field).isSelected());
    }
    return "";
  }
}
