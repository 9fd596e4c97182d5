// Stand-in for the host IDE's UI toolkit: a table.
package oracle.javatools.ui.table;

public class GenericTable extends javax.swing.JTable
{
}
