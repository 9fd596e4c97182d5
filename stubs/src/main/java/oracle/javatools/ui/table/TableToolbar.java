// Stand-in for the host IDE's UI toolkit: a toolbar of table actions.
package oracle.javatools.ui.table;

public class TableToolbar extends javax.swing.JToolBar
{
}
