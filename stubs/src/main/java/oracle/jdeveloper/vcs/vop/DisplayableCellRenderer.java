// Stand-in for the host IDE's version control dialogs: draws the item cell of a file list.
package oracle.jdeveloper.vcs.vop;

import javax.swing.table.DefaultTableCellRenderer;

public class DisplayableCellRenderer extends DefaultTableCellRenderer
{
}
