/*
 * Draws table cells as plain multi-line text in a borderless text area with no scrollbars. One
 * text area is created lazily and reused for every cell. An empty cell whose right-hand neighbour
 * holds a SqlCursor shows a localized label with that cursor's number instead.
 */
package oracle.dbtools.raptor.sqltrace.ui.renderer;

import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.TableCellRenderer;

import oracle.dbtools.raptor.Messages_Tuning;
import oracle.dbtools.raptor.sqltrace.parser.SqlCursor;

public class MultiLineTextRenderer implements TableCellRenderer {

    private JScrollPane _sqlScrollArea;
    private JTextArea _sqlTextArea;

    /**
     * Builds the shared components only on the first call; lines are not wrapped, and the font is
     * scaled to 95%, so 12 pt becomes 11.4 pt.
     */
    private void init() {
        if (_sqlScrollArea == null) {
            _sqlScrollArea = new JScrollPane();
            _sqlTextArea = new JTextArea();
            _sqlScrollArea.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            _sqlScrollArea.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
            _sqlScrollArea.getViewport().add(_sqlTextArea, null);
            _sqlScrollArea.setBorder(null);
            _sqlTextArea.setLineWrap(false);
            _sqlTextArea.setWrapStyleWord(true);
            Font sqlFont = _sqlTextArea.getFont();
            sqlFont = sqlFont.deriveFont(sqlFont.getSize() * 0.95f);
            _sqlTextArea.setFont(sqlFont);
            _sqlScrollArea.scrollRectToVisible(new Rectangle());
        }
    }

    public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus, int column, int row) {
        init();
        // The interface passes the row before the column, so the argument named column is the row
        // and row + 1 is the next column to the right.
        if (obj == null && table.getValueAt(column, row + 1) instanceof SqlCursor) {
            _sqlTextArea.setText(Messages_Tuning.getString("MultiLineTextRenderer.0") + ((SqlCursor)table.getValueAt(column, row + 1)).getCursorNumber() + Messages_Tuning.getString("MultiLineTextRenderer.1")); //$NON-NLS-1$ //$NON-NLS-2$
        } else if (obj != null) {
            _sqlTextArea.setText(obj.toString());
        } else {
            _sqlTextArea.setText(""); //$NON-NLS-1$
        }
        _sqlScrollArea.scrollRectToVisible(new Rectangle());
        return _sqlScrollArea;
    }
}
