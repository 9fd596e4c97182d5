/*
 * Reads up to PREVIEW_ROWS rows of the chosen file into a table and, on leaving, derives column
 * names from it for the column page and the import. The entry step decides from the context's
 * database object whether rows go into an existing table. That flag is stored in the context,
 * supplies the table name and is the exit transition.
 */
package oracle.dbtools.raptor.data.ui;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import oracle.dbtools.raptor.data.DataImportArb;
import oracle.dbtools.raptor.data.DataWizard;
import oracle.dbtools.raptor.data.readers.DataReaderRegistry;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

/**
 * Shows the first rows of the file; the user says whether its first row names the columns.
 * Importing into a table goes on to choosing columns, otherwise to the load method.
 */
public class DataPreviewPanel extends DefaultTraversablePanel {
  static final int PREVIEW_ROWS = 100;
  /** Whether the file's first row names the columns. */
  static final String HEADER = "HEADER";

  private final JCheckBox _header = new JCheckBox(DataImportArb.getString("PREVIEW_HEADER"), true);
  private final JTable _table = new JTable();
  private boolean _intoTable;

  public DataPreviewPanel() {
    super();
    setLayout(new BorderLayout());
    add(_header, BorderLayout.NORTH);
    add(new JScrollPane(_table), BorderLayout.CENTER);
  }

  @Override
  public void onEntry(TraversableContext context) {
    String file = (String)context.get(DataWizard.FILENAME);
    DBObject dbo = (DBObject)context.get(DataWizard.DBOBJECT);
    // Only a database object of type TABLE counts; any other type, or no object, means a new
    // table.
    _intoTable = dbo != null && "TABLE".equals(dbo.getObjectType());
    try {
      List<String[]> rows = DataReaderRegistry.getReader(file).read(file, PREVIEW_ROWS);
      // The widest row sets the column count, and the model pads shorter rows with empty cells;
      // rows of 3 and 5 values give 5 columns.
      int width = 0;
      for (String[] row : rows) {
        width = Math.max(width, row.length);
      }
      DefaultTableModel model = new DefaultTableModel(0, width);
      for (String[] row : rows) {
        model.addRow(row);
      }
      _table.setModel(model);
    } catch (Exception e) {
      // On any read failure the table shows one cell holding the error message, under a column
      // named after the file.
      _table.setModel(new DefaultTableModel(new Object[][] { { e.getMessage() } }, new Object[] { file }));
    }
  }

  @Override
  public void onExit(TraversableContext context) throws TraversalException {
    DefaultTableModel model = (DefaultTableModel)_table.getModel();
    List<String> columns = new ArrayList<String>();
    for (int c = 0; c < model.getColumnCount(); c++) {
      // A first-row cell names its column only when the box is ticked and a first row exists. A
      // blank or missing name becomes COLUMN plus the 1-based index, so a blank third cell gives
      // COLUMN3 and "  ID " gives ID.
      Object name = _header.isSelected() && model.getRowCount() > 0 ? model.getValueAt(0, c) : null;
      columns.add(name != null && name.toString().trim().length() > 0 ? name.toString().trim() : "COLUMN" + (c + 1));
    }
    context.put(DataWizard.DATA_COLUMNS, columns);
    context.put(HEADER, Boolean.valueOf(_header.isSelected()));
    context.put(DataWizard.INSERT_INTO_EXISTING_TABLE, Boolean.valueOf(_intoTable));
    if (_intoTable) {
      context.put(DataWizard.TABLE_NAME, ((DBObject)context.get(DataWizard.DBOBJECT)).getObjectName());
    }
  }

  @Override
  public Object getExitTransition() {
    return Boolean.valueOf(_intoTable);
  }
}
