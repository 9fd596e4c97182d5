package oracle.dbtools.raptor.runner;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.Ide;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.javatools.editor.BasicEditorPane;

/**
 * The dialog that runs a stored procedure: the user picks one of the object's procedures, sees its
 * parameters and edits the block built to call it.
 */
public class PlSqlRunnerPanel extends JPanel {

  /** The same dialog, for running the block under the profiler. */
  public static class PlSqlProfilerPanel extends PlSqlRunnerPanel {
    public PlSqlProfilerPanel(PlSqlNode node) {
      super(node);
    }
  }

  public BasicEditorPane m_txtBlock = new BasicEditorPane();

  /** When the database cannot be read, the error is shown and the dialog has nothing to run. */
  public PlSqlRunnerPanel(PlSqlNode node) {
    super(new BorderLayout());
    try {
      _db = Connections.getInstance().getDatabase(node.getConnectionName(), true);
      // a stored object is named by its URL, a file by its source
      URL url = node.getURL();
      boolean stored = DBURLFormatHelper.isDBURL(url);
      String owner = stored ? DBURLFormatHelper.getSchema(url) : node.getOwner();
      _findProcedures((owner != null) ? owner : _db.getUserName(), stored ? DBURLFormatHelper.getName(url) : node.getName());
    } catch (DBException e) {
      ExceptionHandler.handleException(e);
    } catch (SQLException e) {
      ExceptionHandler.handleException(e);
    }
    _procedures.addItemListener(e -> {
      if (e.getStateChange() == ItemEvent.SELECTED) {
        _show((Procedure) e.getItem());
      }
    });
    add(_procedures, BorderLayout.NORTH);
    add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(_params), new JScrollPane(m_txtBlock)), BorderLayout.CENTER);
    if (_procedures.getItemCount() > 0) {
      _show(_procedures.getItemAt(0));
    }
  }

  public static void registerValidator(String databaseType, PlSqlWrapperValidator validator) {
    s_validators.put(databaseType, validator);
  }

  /**
   * Shows the dialog; on OK returns the block to run, after the validator of the database's type
   * accepted it, and keeps the procedure's parameters for binding. Null when cancelled.
   */
  public TextBuffer runDialog() {
    if (_current == null) {
      return null;
    }
    int option = JOptionPane.showConfirmDialog(Ide.getMainWindow(), this, RunnerArb.getString("RUN_TITLE"),
                                               JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
    if (option != JOptionPane.OK_OPTION) {
      return null;
    }
    _current.saveDocument();
    TextBuffer tb;
    try {
      tb = _current.getDocument().getTextBuffer();
      PlSqlWrapperValidator validator = s_validators.get(_db.getDatabaseType());
      if (validator != null) {
        validator.checkPlSql(tb.getString(0, tb.getLength()), _db.getConnection());
      }
      DBStarterFactory.PlSqlStarter.paramTableModel = _current.getTableModel();
    } catch (SQLException e) {
      ExceptionHandler.handleException(e);
      return null;
    }
    return tb;
  }

  private void _show(Procedure procedure) {
    try {
      _current = procedure;
      _params.setModel(procedure.getTableModel());
      m_txtBlock.setDocument(procedure.getDocument());
    } catch (SQLException e) {
      JOptionPane.showMessageDialog(this, e.getMessage());
    }
  }

  /** A standalone procedure or function is one entry; a package lists its subprograms. */
  private void _findProcedures(String owner, String name) throws SQLException {
    Connection conn = _db.getConnection();
    Map<String, Object> binds = new HashMap<String, Object>();
    binds.put("OWNER", owner);
    binds.put("NAME", name);
    if (!Connections.getInstance().lock(conn)) {
      return;
    }
    ResultSetWrapper rsw = null;
    try {
      rsw = DBUtil.getInstance(conn).executeQuery(PROCEDURES, binds);
      ResultSet rs = rsw.getResultSet();
      while (rs.next()) {
        String proc = rs.getString(2);
        int overload = Integer.parseInt(rs.getString(4));
        _procedures.addItem((proc == null) ? new Procedure(owner, null, name, rs.getInt(3), overload, _db, null)
                                           : new Procedure(owner, name, proc, rs.getInt(3), overload, _db, null));
      }
    } finally {
      if (rsw != null) {
        rsw.close();
      }
      Connections.getInstance().unlock(conn);
    }
  }

  private Database _db;
  private JComboBox<Procedure> _procedures = new JComboBox<Procedure>();
  private JTable _params = new JTable();
  private Procedure _current;

  private static final Map<String, PlSqlWrapperValidator> s_validators = new HashMap<String, PlSqlWrapperValidator>();

  private static final String PROCEDURES =
    "select object_name, procedure_name, object_id, nvl(overload, '0') from all_procedures " //$NON-NLS-1$
    + "where owner = :OWNER and object_name = :NAME " //$NON-NLS-1$
    + "and (procedure_name is not null or object_type in ('PROCEDURE', 'FUNCTION')) " //$NON-NLS-1$
    + "order by procedure_name, overload"; //$NON-NLS-1$
}
