// Stand-in for the host IDE's UI toolkit: a table with sorting on its columns.
package oracle.javatools.ui.table;

import javax.swing.JTable;

public class GenericTable extends JTable
{
  public GenericTable()
  {
    setAutoCreateRowSorter(true);
    setFillsViewportHeight(true);
  }
}
