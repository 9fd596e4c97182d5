/*
 * Labels the nodes of a SQL trace tree: a TraceFile node shows its file name and a SqlCursor node
 * its SQL text, both without an icon. Any other node keeps the default label text and icon.
 */
package oracle.dbtools.raptor.sqltrace.ui.renderer;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import oracle.dbtools.raptor.sqltrace.SqlCursorPanel;
import oracle.dbtools.raptor.sqltrace.parser.SqlCursor;
import oracle.dbtools.raptor.sqltrace.parser.TraceFile;

/**
 * Rendere for TreeCell of SqlTrace Panel. Any Node of the instance of TraceFile
 * gets the file name. Instance of SqlCursor displays the sql.
 */
public class SqlCursorTreeCellRenderer extends DefaultTreeCellRenderer {
    SqlCursorPanel _cursorPanel = null;
    public SqlCursorTreeCellRenderer() {
        super();
    }
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus) {
        // The superclass first sets up selection colors and a toString label; only the text and
        // icon are overwritten afterwards, so selection highlighting still applies.
        JComponent comp = (JComponent)super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

        if (value instanceof TraceFile) {
           ((JLabel)comp).setText( ((TraceFile)value).getFileName());
           ((JLabel)comp).setIcon(null);

        } else if (value instanceof SqlCursor) {
           ((JLabel)comp).setText(((SqlCursor)value).getSQL());
           ((JLabel)comp).setIcon(null);
        }

        return comp;
    }


}
