package oracle.dbtools.raptor.timesten.dialogs.cache;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * CheckBoxHeaderRenderer shows a checkbox in the header of a checkbox column of CGCTableColsTable.
 * Clicking it checks (or unchecks) every editable row of that column at once; the header stays
 * checked ("marching") until a single cell of the column is changed by hand.
 */
@SuppressWarnings("serial")
class CheckBoxHeaderRenderer extends JPanel implements TableCellRenderer {

    JTable _table;
    int _column;                       // model column
    JCheckBox _checkBox = new JCheckBox();
    JLabel _label = new JLabel();
    boolean _marching = false;

    public CheckBoxHeaderRenderer(JTable table, int column) {
        super(new BorderLayout());
        _table = table;
        _column = column;
        _checkBox.setOpaque(false);
        add(_checkBox, BorderLayout.WEST);
        add(_label, BorderLayout.CENTER);
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        final JTableHeader header = table.getTableHeader();
        if (header != null) {
            header.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    int c = header.columnAtPoint(e.getPoint());
                    // columnAtPoint gives a view index, or -1 outside any column. Converting it to
                    // the model index keeps the match right after the user moves columns.
                    if (c >= 0 && _table.convertColumnIndexToModel(c) == _column) {
                        // The click toggles from the header's own state: it checks all unless the
                        // header is already marching.
                        checkAll(!_marching);
                        header.repaint();
                    }
                }
            });
        }
    }

    // Sets the column of every editable row; the model sees the call comes from here.
    void checkAll(boolean value) {
        TableModel tm = _table.getModel();
        for (int r = 0; r < tm.getRowCount(); r++) {
            if (tm.isCellEditable(r, _column)) {
                tm.setValueAt(Boolean.valueOf(value), r, _column);
            }
        }
        // The header follows the value it set, even when no row was editable.
        setMarching(value);
    }

    public void setMarching(boolean marching) {
        _marching = marching;
        _checkBox.setSelected(marching);
        // The table may have no header, and then there is nothing to repaint.
        if (_table.getTableHeader() != null) {
            _table.getTableHeader().repaint();
        }
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        _label.setText(value == null ? "" : value.toString());
        if (table.getTableHeader() != null) {
            _label.setFont(table.getTableHeader().getFont());
            setBackground(table.getTableHeader().getBackground());
        }
        // The header paints this one component for its column, so the checkbox is set from the
        // flag on every paint.
        _checkBox.setSelected(_marching);
        return this;
    }
}
