/*
 * Edits a four-column table of bind variables, holding name, prompt, value and tooltip in that
 * column order. The table is seeded from a list of Bind objects and read back by getBinds. Add
 * appends an empty row and Remove deletes the selected rows. A focus listener commits an edit in
 * progress when focus leaves the table, so typed text reaches the model before it is read.
 */
package oracle.dbtools.raptor.report.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import oracle.dbtools.raptor.query.Bind;
import oracle.dbtools.raptor.report.Messages;

/**
 * A JPanel that shows a table of bind variables
 */
public class BindPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private JTable _table;
    private DefaultTableModel _model;

    public BindPanel() {
        init();
    }

    /**
     * The list must be non-null, since the for-each loop dereferences it.
     */
    public BindPanel(List<Bind> binds) {
        init();
        for (Bind b : binds)
            addRow(b.getName(), b.getPrompt(), b.getValue(), b.getTooltip());
    }

    /**
     * Appends without clearing existing rows, so calling it twice duplicates the binds.
     */
    public void setBinds(List<Bind> binds) {
        for (Bind b : binds)
            addRow(b.getName(), b.getPrompt(), b.getValue(), b.getTooltip());
    }

    public void init() {
        setLayout(new GridBagLayout());

        _model = new DefaultTableModel();
        _table = new JTable(_model) {
            private static final long serialVersionUID = 1L;

            @Override
            public TableCellEditor getCellEditor(int row, int column) {

                // Every column is edited as plain text, so edited cells hold Strings, which
                // getBinds casts to.
                return new DefaultCellEditor(new JTextField());

            }

            @Override
            public TableCellRenderer getCellRenderer(int row, int column) {

                return new CustomCellRenderer();

            }
        };

        _table.setPreferredScrollableViewportSize(new Dimension(400, 300));
        _model.addColumn(Messages.getString("BindPanel.0"));
        _model.addColumn(Messages.getString("BindPanel.1"));
        _model.addColumn(Messages.getString("BindPanel.2"));
        _model.addColumn(Messages.getString("BindPanel.3"));
        add(new JScrollPane(_table), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.BOTH, new Insets(0, 0,
                0, 8), 0, 0));

        // create the 'Add' and 'Remove' buttons
        JPanel buttonPanel = new JPanel(new GridBagLayout());

        JButton addButton = new JButton();
        addButton.setText(Messages.getString("BindPanel.4"));
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                addRow(null, null, null, null);
            }
        });
        buttonPanel.add(addButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(0, 0, 0,
                0), 0, 0));

        JButton removeButton = new JButton();
        removeButton.setText(Messages.getString("BindPanel.5"));
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // Deletes the lowest selected row until no selection remains, because each removal
                // shifts the indexes of the rows below it.
                while (_table.getSelectedRowCount() > 0)
                    _model.removeRow(_table.getSelectedRow());
            }
        });
        _table.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
            }

            public void focusLost(FocusEvent e) {
                // Focus moving into the cell's own editor is not leaving the table.
                Component to = e.getOppositeComponent();
                // The edit is stopped only while a cell is actually being edited and focus goes to
                // null or to a component outside the table. Stopping pushes the editor's text into
                // the model.
                if ((_table.getEditingColumn() > -1) && (_table.getEditingRow() > -1) && ((to == null) || !SwingUtilities.isDescendingFrom(to, _table))) {
                    _table.getCellEditor().stopCellEditing();
                }

            }
        });
        buttonPanel.add(removeButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(0,
                10, 0, 0), 0, 0));
        buttonPanel.add(Box.createGlue(), new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,
                0, 0, 0), 0, 0));

        this.add(buttonPanel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(10, 0, 10, 0),
                0, 0));

    }

    public void addRow(String name, String prompt, String value, String toolTip) {
        _model.addRow(new Object[] { name, prompt, value, toolTip });
    }

    /**
     * Reads the model directly and builds one Bind per row, in order, from columns 0, 1 and 3,
     * with the second Bind argument always null. A null, empty or literal "null" value becomes the
     * marker string NULL_VALUE.
     */
    public List<Bind> getBinds() {
        String value;
        List<Bind> binds = null;
        binds = new ArrayList<Bind>();
        for (int myRow = 0; myRow < _table.getRowCount(); myRow++) {
            value = (String) _table.getModel().getValueAt(myRow, 2);
            if (value == null || value.equals("null") || value.equals(""))
                value = "NULL_VALUE";
            Bind b = new Bind((String) _table.getModel().getValueAt(myRow, 0), null, (String) _table.getModel().getValueAt(myRow, 1), value,
                    (String) _table.getModel().getValueAt(myRow, 3));
            binds.add(b);
        }
        return binds;
    }
}
