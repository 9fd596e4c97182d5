/*
 * Lists every column of the table on a popup opened from the table header. Visible columns appear
 * as checked items that take the column out of the column model, and columns hidden earlier appear
 * as unchecked items that put it back. Hidden columns live in a list kept by the chooser, so they
 * survive while they are out of the model.
 */
package oracle.dbtools.raptor.sqltrace;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A popup on the table header that hides and shows the table's columns.
 */
class TableColumnChooser extends MouseAdapter {
  private final JTable _table;
  private final List<TableColumn> _hidden = new ArrayList<TableColumn>();

  private TableColumnChooser(JTable table) {
    _table = table;
  }

  /**
   * Creates the chooser and attaches it to the header, so the popup opens over column headings and
   * not over the table body.
   */
  public static void install(JTable table) {
    table.getTableHeader().addMouseListener(new TableColumnChooser(table));
  }

  public void mousePressed(MouseEvent e) {
    showPopup(e);
  }

  public void mouseReleased(MouseEvent e) {
    showPopup(e);
  }

  /**
   * Press and release both call here because platforms differ in which of the two reports the
   * popup trigger; any other click is ignored.
   */
  private void showPopup(MouseEvent e) {
    if (!e.isPopupTrigger())
      return;
    final TableColumnModel columns = _table.getColumnModel();
    JPopupMenu menu = new JPopupMenu();
    for (int i = 0; i < columns.getColumnCount(); i++) {
      final TableColumn column = columns.getColumn(i);
      final JCheckBoxMenuItem item = new JCheckBoxMenuItem(String.valueOf(column.getHeaderValue()), true);
      // The last visible column cannot be hidden.
      item.setEnabled(columns.getColumnCount() > 1);
      item.addActionListener(ev -> {
        columns.removeColumn(column);
        _hidden.add(column);
      });
      menu.add(item);
    }
    for (final TableColumn column : new ArrayList<TableColumn>(_hidden)) {
      JCheckBoxMenuItem item = new JCheckBoxMenuItem(String.valueOf(column.getHeaderValue()), false);
      item.addActionListener(ev -> {
        // addColumn appends, so a column shown again comes back at the right end and not at its
        // old place.
        columns.addColumn(column);
        _hidden.remove(column);
      });
      menu.add(item);
    }
    menu.show(e.getComponent(), e.getX(), e.getY());
  }
}
