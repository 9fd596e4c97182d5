/*
 * A wizard page that maps each file column to a target table column. onEntry fills a two-column
 * table from the chosen file columns, or from all the data columns when none were chosen, and
 * proposes a target name for each. onExit writes the mapping into the ColumnMapMediator singleton,
 * which later pages can read. It refuses to leave while any row has a blank target.
 */
package oracle.dbtools.raptor.data.ui;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import oracle.dbtools.raptor.data.DataImportArb;
import oracle.dbtools.raptor.data.DataWizard;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

/**
 * The table column each chosen file column goes to; named after the file column at first.
 */
public class ColumnPanel extends DefaultTraversablePanel {
  private final DefaultTableModel _model = new DefaultTableModel(
    new Object[] { DataImportArb.getString("COLUMN_SOURCE"), DataImportArb.getString("COLUMN_TARGET") }, 0) {
    @Override
    public boolean isCellEditable(int row, int column) {
      // Only the target column can be edited; the source names stay fixed.
      return column == 1;
    }
  };

  private final JTable _table = new JTable(_model);

  public ColumnPanel() {
    super();
    setLayout(new BorderLayout());
    add(new JScrollPane(_table), BorderLayout.CENTER);
  }

  @Override
  public void onEntry(TraversableContext context) {
    List<String> columns = (List<String>)context.get(DataWizard.SELECTED_COLUMNS);
    if (columns == null) {
      columns = (List<String>)context.get(DataWizard.DATA_COLUMNS);
    }
    // Old rows are cleared so that entering the page again does not add the columns twice.
    _model.setRowCount(0);
    for (String column : columns) {
      // The proposed target is the name in upper case, with every character outside A-Z, 0-9, _, $
      // and # turned into _. For example, "qty-%" becomes "QTY__".
      _model.addRow(new Object[] { column, column.toUpperCase().replaceAll("[^A-Z0-9_$#]", "_") });
    }
  }

  @Override
  public void onExit(TraversableContext context) throws TraversalException {
    // Commits a cell that is still being edited, so the typed value is in the model before it is
    // read.
    if (_table.isEditing()) {
      _table.getCellEditor().stopCellEditing();
    }
    ColumnMapMediator map = ColumnMapMediator.getInstance();
    // The shared map is rebuilt on each exit, so entries from an earlier pass do not linger.
    map.clearMap();
    for (int r = 0; r < _model.getRowCount(); r++) {
      Object target = _model.getValueAt(r, 1);
      if (target == null || target.toString().trim().length() == 0) {
        // A null or all-blank target stops the exit with an error that names the source column.
        throw new TraversalException(DataImportArb.format("COLUMN_NO_TARGET", _model.getValueAt(r, 0)));
      }
      map.put((String)_model.getValueAt(r, 0), target.toString().trim());
    }
  }

  @Override
  public Object getExitTransition() {
    return Boolean.TRUE;
  }
}
