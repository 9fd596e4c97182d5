/*
 * Edits a text value in a wrapping text area. setValue writes the value's string form, getValue
 * returns the text as typed, and the text being empty is what marks NULL.
 */
package oracle.dbtools.raptor.controls.celleditor.popups;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Edits a long text value (VARCHAR, CLOB, LONG ...) in a text area. An empty text is NULL.
 */
public class LongCharEditPanel extends AbstractPopupCellEditor {

    private static final long serialVersionUID = 1L;

    protected final JTextArea _text = new JTextArea(12, 50);

    public LongCharEditPanel() {
        setLayout(new BorderLayout());
        _text.setLineWrap(true);
        JScrollPane scroll = new JScrollPane(_text);
        scroll.setPreferredSize(new Dimension(450, 250));
        add(scroll, BorderLayout.CENTER);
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
        // Null becomes the empty text, which isNULL then reports as NULL.
        _text.setText(value != null ? value.toString() : ""); //$NON-NLS-1$
        // Moves the caret to the start so long values open scrolled to the top.
        _text.setCaretPosition(0);
    }

    @Override
    public boolean isNULL() {
        // Only an empty text counts as NULL; a text of just spaces is a value.
        return _text.getText().length() == 0;
    }

    @Override
    public void setEditable(boolean editable) {
        // Keeps the base flag and the text area in step.
        super.setEditable(editable);
        _text.setEditable(editable);
    }
}
