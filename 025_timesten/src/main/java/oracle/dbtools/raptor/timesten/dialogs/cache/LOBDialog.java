/*
 * Builds a modal dialog for one column's LOB size, with a byte/char unit offered only for CLOB.
 * The constructor reads the column from the table model, clamps its current size into the
 * spinner's range, and wires OK and Cancel to dispose. The caller shows the dialog, then checks
 * isCancelled before reading getLOBSize and getLOBUnit.
 */
package oracle.dbtools.raptor.timesten.dialogs.cache;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import oracle.dbtools.raptor.timesten.Messages;

/*
 * LOBDialog
 * Asks the size a LOB column gets in TimesTen (and for a CLOB whether it counts bytes or
 * characters). Modal; isCancelled tells whether the user gave up.
 */
@SuppressWarnings("serial")
class LOBDialog extends JDialog {

    CGCColInfo _col;
    JSpinner _size;
    JComboBox _unit = null;    // CLOB only
    /**
     * Starts true, so closing the window counts as cancelling; only OK clears it.
     */
    boolean _cancelled = true;

    public LOBDialog(Dialog d, CGCTableColsTableModel tm, int r) {
        super(d, Messages.getString("LOBDialog.title"), true);
        _col = tm.getCol(r);
        boolean nclob = _col.getOraTypeName().equals("NCLOB");
        // NCLOB gets the smaller spinner maximum; every other type gets the larger one.
        long max = nclob ? 2097152 : 4194304;
        // The current size is clamped into [1, max], because SpinnerNumberModel rejects a value
        // out of range. For example, 0 becomes 1, and a size above max becomes max.
        long size = Math.max(1, Math.min(max, _col.getLOBSize()));
        _size = new JSpinner(new SpinnerNumberModel(Long.valueOf(size), Long.valueOf(1), Long.valueOf(max), Long.valueOf(1)));

        JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        fields.add(new JLabel(Messages.getString("LOBDialog.size")));
        fields.add(_size);
        // Only CLOB gets the unit choice; NCLOB and the other types leave _unit null.
        if (_col.getOraTypeName().equals("CLOB")) {
            _unit = new JComboBox(new String[] { "BYTE", "CHAR" });
            fields.add(new JLabel(Messages.getString("LOBDialog.unit")));
            fields.add(_unit);
        }

        JButton ok = new JButton(Messages.getString("LOBDialog.ok"));
        JButton cancel = new JButton(Messages.getString("LOBDialog.cancel"));
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _cancelled = false;
                dispose();
            }
        });
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);

        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Pressing Enter in the dialog activates OK.
        getRootPane().setDefaultButton(ok);
        pack();
    }

    public boolean isCancelled() {
        return _cancelled;
    }

    public long getLOBSize() {
        // The spinner model holds Longs, so reading through Number gives the size as a long.
        return ((Number) _size.getValue()).longValue();
    }

    // " BYTE" or " CHAR" for a CLOB, nothing for the others, as the type name is built from it
    public String getLOBUnit() {
        // For example, selecting CHAR gives " CHAR".
        return _unit == null ? "" : " " + _unit.getSelectedItem();
    }
}
