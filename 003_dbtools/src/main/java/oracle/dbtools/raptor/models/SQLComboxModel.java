package oracle.dbtools.raptor.models;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.utils.Connections;

/**
 * A combo box model holding the first column of a query's rows. It runs the query when first
 * asked for its items, or, when delayed, only when load() is called (e.g. as its popup opens).
 */
public class SQLComboxModel extends DefaultComboBoxModel {
  private final String _connName;
  private final Connection _conn;
  private final String _sql;
  private final List<String> _binds;
  /**
   * While delayed, getSize never runs the query, and only load() fills the list.
   */
  private boolean _delayed;
  private boolean _loaded;

  public SQLComboxModel(String connName, String sql) {
    _connName = connName;
    _conn = null;
    _sql = sql;
    _binds = null;
  }

  /**
   * @param binds the values of the query's binds, in order, or null
   * @param selected the item selected before the query has run, or null
   */
  public SQLComboxModel(Connection conn, String sql, List<String> binds, String selected) {
    _connName = null;
    _conn = conn;
    _sql = sql;
    _binds = binds;
    if (selected != null) {
      // Selected before any row exists, so the combo shows it before the query has run.
      super.setSelectedItem(selected);
    }
  }

  /**
   * A model that the control named fills itself from the query, with the given bind values;
   * it runs no query of its own.
   */
  public SQLComboxModel(String controlName, String prompt, Map<String, Object> bindValues, String sql) {
    _connName = null;
    _conn = null;
    _sql = sql;
    _binds = null;
    // Marked as loaded, so load() never runs a query for this model.
    _loaded = true;
  }

  protected boolean contains(Object item) {
    return getIndexOf(item) >= 0;
  }

  public void setDelayed(boolean delayed) {
    _delayed = delayed;
  }

  @Override
  public int getSize() {
    // The first call to getSize runs the query unless the model is delayed.
    if (!_delayed && !_loaded) {
      load();
    }
    return super.getSize();
  }

  /**
   * Runs the query once and lists its rows, keeping the selection.
   */
  public synchronized void load() {
    if (_loaded) {
      return;
    }
    _loaded = true;
    Connection conn = _conn;
    if (conn == null) {
      try {
        conn = Connections.getInstance().getConnection(_connName);
      } catch (Exception e) {
        return;
      }
    }
    // The selection is kept before rows are added. addElement selects the first row when nothing
    // is selected, and the kept item is restored afterwards.
    Object selected = getSelectedItem();
    Connections conns = Connections.getInstance();
    // If the connection cannot be locked, the list stays empty.
    if (!conns.lock(conn)) {
      return;
    }
    try {
      ResultSetWrapper rsw = DBUtil.getInstance(conn).executeQuery(_sql, _binds);
      if (rsw == null) {
        return;
      }
      try {
        ResultSet rs = rsw.getResultSet();
        while (rs.next()) {
          addElement(rs.getString(1));
        }
      } catch (SQLException e) {
        // the rows read so far stay listed
      } finally {
        rsw.close();
      }
    } finally {
      // Unlocked on every path, including an early return with no result.
      conns.unlock(conn);
    }
    if (selected != null) {
      setSelectedItem(selected);
    }
  }
}
