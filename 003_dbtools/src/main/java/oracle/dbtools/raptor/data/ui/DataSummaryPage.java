/*
 * Shows the file, the target table and each file-column to table-column pair from the shared
 * column map. On the wizard's commit it runs importData with the context last seen on entry.
 * importData builds its create and insert statements from that same map in one pass, so the
 * summary, the table and each insert follow the map's iteration order. It creates the table only
 * for a new-table import, batches every row after an optional header, then commits, and rolls back
 * on an SQL failure.
 */
package oracle.dbtools.raptor.data.ui;

import java.awt.BorderLayout;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.dbtools.raptor.data.DataImportArb;
import oracle.dbtools.raptor.data.DataWizard;
import oracle.dbtools.raptor.data.readers.DataReaderRegistry;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.panels.ApplyEvent;
import oracle.ide.panels.CommitListener;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

/**
 * What the import will do; on Finish the rows of the file go into the table (made first when it
 * is new, its columns VARCHAR2), and are committed.
 */
public class DataSummaryPage extends DefaultTraversablePanel {
  private final JTextArea _summary = new JTextArea(15, 60);
  private TraversableContext _context;
  /**
   * Set once the commit listener is added, so entering the page again adds no second listener.
   */
  private boolean _listening;

  public DataSummaryPage() {
    super();
    setLayout(new BorderLayout());
    _summary.setEditable(false);
    add(new JScrollPane(_summary), BorderLayout.CENTER);
  }

  @Override
  public void onEntry(TraversableContext context) {
    // Kept for the commit listener, which runs later and must read the most recent context.
    _context = context;
    Map<String, String> map = ColumnMapMediator.getInstance().getMap();
    StringBuilder text = new StringBuilder();
    text.append(DataImportArb.format("SUMMARY_FILE", context.get(DataWizard.FILENAME))).append('\n');
    text.append(DataImportArb.format(Boolean.TRUE.equals(context.get(DataWizard.INSERT_INTO_EXISTING_TABLE))
                                     ? "SUMMARY_EXISTING_TABLE" : "SUMMARY_NEW_TABLE", context.get(DataWizard.TABLE_NAME))).append('\n');
    for (Map.Entry<String, String> column : map.entrySet()) {
      text.append("  ").append(column.getKey()).append(" -> ").append(column.getValue()).append('\n');
    }
    _summary.setText(text.toString());
    if (!_listening && context.getWizardCallbacks() != null) {
      _listening = true;
      context.getWizardCallbacks().addCommitListener(new CommitListener() {
        public void checkCommit(ApplyEvent event) {
        }

        public void commit(ApplyEvent event) throws TraversalException {
          try {
            importData(_context);
          } catch (Exception e) {
            // Any failure, SQL or not, reaches the wizard as a TraversalException carrying the
            // import title.
            throw new TraversalException(e.getMessage(), DataImportArb.getString("WIZARD_DATA_IMPORT_TITLE"));
          }
        }

        public void rollback(ApplyEvent event) {
        }

        public void cancel(ApplyEvent event) {
        }
      });
    }
  }

  /**
   * @return the number of rows inserted
   */
  static int importData(TraversableContext context) throws Exception {
    String file = (String)context.get(DataWizard.FILENAME);
    String table = (String)context.get(DataWizard.TABLE_NAME);
    List<String> fileColumns = (List<String>)context.get(DataWizard.DATA_COLUMNS);
    Map<String, String> map = ColumnMapMediator.getInstance().getMap();
    Connection conn = Connections.getInstance().getConnection((String)context.get(DataWizard.CONNECTION));
    StringBuilder create = new StringBuilder("create table ").append(quote(table)).append(" (");
    StringBuilder insert = new StringBuilder("insert into ").append(quote(table)).append(" (");
    StringBuilder values = new StringBuilder(") values (");
    int[] positions = new int[map.size()];
    int i = 0;
    for (Map.Entry<String, String> column : map.entrySet()) {
      String sep = i > 0 ? ", " : "";
      create.append(sep).append(quote(column.getValue())).append(" varchar2(4000)");
      insert.append(sep).append(quote(column.getValue()));
      values.append(sep).append('?');
      positions[i++] = fileColumns.indexOf(column.getKey());
    }
    // Only a new-table import creates the table, with every column VARCHAR2(4000).
    if (!Boolean.TRUE.equals(context.get(DataWizard.INSERT_INTO_EXISTING_TABLE))) {
      try (Statement stmt = conn.createStatement()) {
        stmt.execute(create.append(')').toString());
      }
    }
    List<String[]> rows = DataReaderRegistry.getReader(file).read(file, -1);
    // When the preview page's header flag is set, row 0 holds names and is skipped.
    int first = Boolean.TRUE.equals(context.get(DataPreviewPanel.HEADER)) ? 1 : 0;
    try (PreparedStatement ps = conn.prepareStatement(insert.append(values).append(')').toString())) {
      for (int r = first; r < rows.size(); r++) {
        String[] row = rows.get(r);
        for (int c = 0; c < positions.length; c++) {
          // A row shorter than the needed position binds null, so short lines still insert.
          ps.setString(c + 1, positions[c] < row.length ? row[positions[c]] : null);
        }
        ps.addBatch();
      }
      ps.executeBatch();
      conn.commit();
    } catch (SQLException e) {
      conn.rollback();
      throw e;
    }
    return rows.size() - first;
  }

  private static String quote(String identifier) {
    // Wraps the name in double quotes and doubles any quote inside, so a"b becomes "a""b"; quoted
    // names keep their case and spaces in Oracle SQL.
    return '"' + identifier.replace("\"", "\"\"") + '"';
  }
}
