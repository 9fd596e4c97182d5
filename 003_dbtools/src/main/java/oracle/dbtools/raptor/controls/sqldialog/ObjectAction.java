package oracle.dbtools.raptor.controls.sqldialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JMenuItem;

/**
 * An action on database objects as its definition states it: a title, the SQL (or script, or class)
 * it runs, the prompts it asks first, the confirmation shown after, and which views reload.
 */
public class ObjectAction {
  private String _title;
  private String _className;
  private String _classArgs;
  private String _sql;
  private String _sqlType;
  private String _script;
  private String _scriptLanguage;
  private String _confirm;
  private String _confirmTitle;
  private String _confirmSql;
  private String _help;
  private boolean _reload;
  private boolean _reloadParent;
  private boolean _removeFromParent;
  private boolean _renameAction;
  /**
   * An action needs a connection unless its definition says otherwise.
   */
  private boolean _connectionRequired = true;
  private JMenuItem _menuItem;
  /**
   * The position of a prompt in this list is the n of its #n# place holder.
   */
  private final List<ObjectActionPrompt> _prompts = new ArrayList<ObjectActionPrompt>();
  private final Map<String, Object> _properties = new HashMap<String, Object>();

  public String getTitle() { return _title; }
  public void setTitle(String title) { _title = title; }

  /**
   * @return the AbstractMenuAction class the action launches, or null for a SQL or script action
   */
  public String getClassName() { return _className; }
  public void setClassName(String className) { _className = className; }

  public String getClassArgs() { return _classArgs; }
  public void setClassArgs(String classArgs) { _classArgs = classArgs; }

  public String getSql() { return _sql; }
  public void setSql(String sql) { _sql = sql; }

  /**
   * @return "script" when the SQL runs through the script runner
   */
  public String getSqlType() { return _sqlType; }
  public void setSqlType(String sqlType) { _sqlType = sqlType; }

  public String getScript() { return _script; }
  public void setScript(String script) { _script = script; }

  /**
   * A null or empty script counts as no script.
   */
  public boolean isScript() { return _script != null && _script.length() > 0; }

  /**
   * @return the extension naming the script engine, e.g. "js"
   */
  public String getScriptLanguage() { return _scriptLanguage; }
  public void setScriptLanguage(String scriptLanguage) { _scriptLanguage = scriptLanguage; }

  public String getConfirm() { return _confirm; }
  public void setConfirm(String confirm) { _confirm = confirm; }

  public String getConfirmTitle() { return _confirmTitle; }
  public void setConfirmTitle(String confirmTitle) { _confirmTitle = confirmTitle; }

  /**
   * @return a one-row query whose columns are substituted into the confirmation text
   */
  public String getConfirmSql() { return _confirmSql; }
  public void setConfirmSql(String confirmSql) { _confirmSql = confirmSql; }

  public String getHelp() { return _help; }
  public void setHelp(String help) { _help = help; }

  public boolean getReload() { return _reload; }
  public void setReload(boolean reload) { _reload = reload; }

  public boolean getReloadParent() { return _reloadParent; }
  public void setReloadParent(boolean reloadParent) { _reloadParent = reloadParent; }

  public boolean isRemoveFromParent() { return _removeFromParent; }
  public void setRemoveFromParent(boolean removeFromParent) { _removeFromParent = removeFromParent; }

  public boolean isRenameAction() { return _renameAction; }
  public void setRenameAction(boolean renameAction) { _renameAction = renameAction; }

  public boolean isConnectionRequired() { return _connectionRequired; }
  public void setConnectionRequired(boolean connectionRequired) { _connectionRequired = connectionRequired; }

  public JMenuItem getMenuItem() { return _menuItem; }
  public void setMenuItem(JMenuItem menuItem) { _menuItem = menuItem; }

  /**
   * Returns the list itself, not a copy, so changes made to it change the action. There is no
   * other way to set prompts.
   */
  public List<ObjectActionPrompt> getPrompts() { return _prompts; }

  /**
   * @return the default value of each prompt, in prompt order
   */
  public List<String> getDefaults() {
    // One entry per prompt, null where a prompt has no default, so indexes stay aligned with the
    // prompt fields.
    List<String> defaults = new ArrayList<String>();
    for (ObjectActionPrompt prompt : _prompts) {
      defaults.add(prompt.getDefault());
    }
    return defaults;
  }

  public Object getProperty(String key) { return _properties.get(key); }
  /**
   * Setting a key again replaces its value; a key never set reads as null.
   */
  public void setProperty(String key, Object value) { _properties.put(key, value); }
}
