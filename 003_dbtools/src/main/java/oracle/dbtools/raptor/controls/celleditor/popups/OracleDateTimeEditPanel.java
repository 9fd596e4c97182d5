/*
 * Edits a date or time as plain text in a text field, with a Set Null button below it. setValue
 * shows the value's string form, getValue returns the text, and a blank text means NULL. Whether
 * the text fits a date format is not checked here.
 */
package oracle.dbtools.raptor.controls.celleditor.popups;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edits a date or time value as the text the grid shows, in the session's format; Set Null empties
 * it.
 */
public class OracleDateTimeEditPanel extends AbstractPopupCellEditor {

    private static final long serialVersionUID = 1L;

    protected final JTextField _text = new JTextField(30);
    protected final JButton _setNullButton = new JButton(PopupMessages.getString("OracleDateTimeEditPanel.0")); //$NON-NLS-1$

    public OracleDateTimeEditPanel() {
        setLayout(new BorderLayout());
        add(_text, BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        buttons.add(_setNullButton);
        add(buttons, BorderLayout.SOUTH);
        _setNullButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Emptying the text is all Set Null does, and isNULL then reports true.
                _text.setText(""); //$NON-NLS-1$
            }
        });
    }

    @Override
    public JComponent getDefaultComponent() {
        return _text;
    }

    @Override
    public Object getValue() {
        return _text.getText();
    }

    @Override
    public void setValue(Object value) {
        // Null is shown as the empty text, which isNULL reads as NULL.
        _text.setText(value != null ? value.toString() : ""); //$NON-NLS-1$
    }

    @Override
    public boolean isNULL() {
        // Trimming makes a text of only spaces count as NULL, unlike in LongCharEditPanel.
        return _text.getText().trim().length() == 0;
    }

    @Override
    public void setEditable(boolean editable) {
        super.setEditable(editable);
        _text.setEditable(editable);
        // The button is disabled as well, so a read-only value cannot be cleared with Set Null.
        _setNullButton.setEnabled(editable);
    }
}
