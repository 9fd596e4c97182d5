package oracle.dbtools.raptor.ui.controls;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComboBox;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.models.SQLComboxModel;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.utils.Connections;

/**
 * An action control with a combo box listing the first column of a query's rows.
 * The query's binds take their values from the bind map, by name.
 *
 */
public class SqlComboBoxActionControl extends ActionControl
{
  protected JComboBox _combo;
  private Object _defaultValue;
  private Connection _conn;
  private String _sql;
  private Map<String, ?> _bindValues;
  private boolean _loaded;
  private Boolean _loadedRows;
  private boolean _raiseError = true;

  public SqlComboBoxActionControl(String name, String description, Connection conn, String sql)
  {
    this(name, description, conn, sql, null, null, false, false);
  }

  public SqlComboBoxActionControl(String name, String description, Connection conn, String sql,
      String defaultValue)
  {
    this(name, description, conn, sql, null, defaultValue, false, false);
  }

  public SqlComboBoxActionControl(String name, String description, Connection conn, String sql,
      Map<String, ?> bindValues)
  {
    this(name, description, conn, sql, bindValues, null, false, false);
  }

  public SqlComboBoxActionControl(String name, String description, Connection conn, String sql,
      Map<String, ?> bindValues, String defaultValue)
  {
    this(name, description, conn, sql, bindValues, defaultValue, false, false);
  }

  public SqlComboBoxActionControl(String name, String description, Connection conn, String sql,
      Map<String, ?> bindValues, String defaultValue, boolean editable)
  {
    this(name, description, conn, sql, bindValues, defaultValue, editable, false);
  }

  /**
   * @param delayLoading whether the query runs only when the list is first opened; until then the
   * default shows alone
   */
  public SqlComboBoxActionControl(String name, String description, Connection conn, String sql,
      Map<String, ?> bindValues, String defaultValue, boolean editable, boolean delayLoading)
  {
    super(name, description);
    _conn = conn;
    _sql = sql;
    _bindValues = bindValues;
    // The bind map is passed on unchecked as a map of objects.
    SQLComboxModel model = createModel(name, description, (Map<String, Object>)bindValues, sql);
    // With delayLoading the model stays empty and _loaded stays false until the popup first opens.
    if (!delayLoading)
      load(model);
    initCombo(sql, model, editable);
    _combo.setName(name);
    setDefaultValue(defaultValue);
    _combo.addPopupMenuListener(new PopupMenuListener() {
      public void popupMenuWillBecomeVisible(PopupMenuEvent e)
      {
        // Rows are loaded once only; the item shown before loading, usually the default, is
        // selected again after the rows are added.
        if (!_loaded)
        {
          Object selected = _combo.getSelectedItem();
          load((SQLComboxModel)_combo.getModel());
          _combo.getModel().setSelectedItem(selected);
        }
      }

      public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
      {
      }

      public void popupMenuCanceled(PopupMenuEvent e)
      {
      }
    });
    // the listener comes last, so setting the default fires no change
    _combo.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e)
      {
        firePropertyChangeListeners();
      }
    });
  }

  protected SQLComboxModel createModel(String controlName, String prompt, Map<String, Object> bindValues, String sql)
  {
    return new SQLComboxModel(controlName, prompt, bindValues, sql);
  }

  protected void initCombo(String sql, SQLComboxModel model, boolean editable)
  {
    _combo = new JComboBox(model);
    _combo.setEditable(editable);
  }

  /**
   * Runs the query and lists its rows in the model; a failed query is logged and leaves the rows
   * read so far.
   */
  private void load(SQLComboxModel model)
  {
    // _loaded is set first, so a skipped or failed load is not tried again on the next popup; only
    // resetQuery loads again.
    _loaded = true;
    Connection conn = _conn;
    String sql = _sql;
    Map<String, ?> bindValues = _bindValues;
    // With no connection, no query or the lock not taken, no rows are read and isLoaded gives
    // FALSE. The unlock below is reached only after a successful lock.
    if (conn == null || sql == null || !Connections.getInstance().lock(conn))
    {
      _loadedRows = Boolean.FALSE;
      return;
    }
    ResultSetWrapper rsw = null;
    try
    {
      DBUtil dbUtil = DBUtil.getInstance(conn);
      dbUtil.setRaiseError(_raiseError);
      rsw = dbUtil.executeOracleQuery(sql, bindValues);
      // A null wrapper means the query gave no result set; that counts as not loaded.
      _loadedRows = Boolean.valueOf(rsw != null);
      if (rsw != null)
      {
        ResultSet rs = rsw.getResultSet();
        // Only the first column is read, as text.
        while (rs.next())
          model.addElement(rs.getString(1));
      }
    }
    catch (SQLException e)
    {
      _loadedRows = Boolean.FALSE;
      Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getMessage(), e);
    }
    finally
    {
      if (rsw != null)
        rsw.close();
      Connections.getInstance().unlock(conn);
    }
  }

  /**
   * Whether a failed query is reported to the user (the default) or only shows in isLoaded().
   */
  protected void setRaiseError(boolean raiseError)
  {
    _raiseError = raiseError;
  }

  /**
   * Whether the query ran and its rows are listed: null while it has not run yet.
   */
  public Boolean isLoaded()
  {
    return _loadedRows;
  }

  /**
   * Runs another query (or the same with other binds) and lists its rows instead, selecting the
   * given item.
   */
  public void resetQuery(Connection conn, String sql, Map<String, ?> bindValues, String selected)
  {
    _conn = conn;
    _sql = sql;
    _bindValues = bindValues;
    SQLComboxModel model = (SQLComboxModel)_combo.getModel();
    // load only appends, so the old rows must go first.
    model.removeAllElements();
    load(model);
    setDefaultValue(selected);
  }

  /**
   * Makes the value the default and selects it; a value the list does not hold selects the first
   * row instead, unless the box is editable or its rows are not read yet.
   */
  protected void setDefaultValue(Object defaultValue)
  {
    _defaultValue = defaultValue;
    reset();
  }

  /**
   * Selects the default again by the rule given for setDefaultValue; with no default and an empty
   * list, the selection stays as it is.
   */
  public void reset()
  {
    if (_defaultValue != null && (_combo.isEditable() || !_loaded || ((SQLComboxModel)_combo.getModel()).getIndexOf(_defaultValue) >= 0))
      _combo.getModel().setSelectedItem(_defaultValue);
    else if (_combo.getItemCount() > 0)
      _combo.setSelectedIndex(0);
  }

  public void setSelected(Object value)
  {
    _combo.setSelectedItem(value);
  }

  @Override
  public Value getValue()
  {
    Value value = new Value();
    // This is null when nothing is selected, e.g. an empty list with no default.
    Object selected = _combo.getModel().getSelectedItem();
    value.set(selected != null ? selected.toString() : null);
    return value;
  }

  @Override
  public JComboBox getUI()
  {
    return _combo;
  }

  @Override
  public void setEditable(boolean flag)
  {
    // This turns the whole box on or off; whether its text can be typed is set only by the
    // constructor.
    _combo.setEnabled(flag);
  }

  @Override
  public void enableUI(boolean flag)
  {
    super.enableUI(flag);
    _combo.setEnabled(flag);
  }
}
