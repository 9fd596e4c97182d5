package oracle.dbtools.raptor.controls;

import java.text.NumberFormat;
import java.text.ParsePosition;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * A text field that takes digits only; focus stays in it while its number is not accepted by
 * validateNumber.
 */
public class PositiveNumberField extends JTextField {

    public PositiveNumberField() {
        ((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
            @Override
            public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr)
                    throws BadLocationException {
                // Every inserted or pasted text loses its non-digits, so "a1b2" goes in as "12".
                super.insertString(fb, offset, digits(text), attr);
            }

            @Override
            public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
                    throws BadLocationException {
                super.replace(fb, offset, length, digits(text), attrs);
            }
        });
        setInputVerifier(new InputVerifier() {
            @Override
            public boolean verify(JComponent input) {
                // An empty field verifies, since getNumber then gives null and validateNumber
                // accepts null by default.
                return validateNumber(getNumber());
            }
        });
    }

    /**
     * @return the number typed, or null when there is none
     */
    public Number getNumber() {
        String text = getText().trim();
        if (text.length() == 0) {
            return null;
        }
        ParsePosition pos = new ParsePosition(0);
        Number n = NumberFormat.getIntegerInstance().parse(text, pos);
        // A parse that stops before the end of the text gives null rather than the number read so
        // far.
        return pos.getIndex() == text.length() ? n : null;
    }

    /**
     * @param number the number typed, or null when there is none
     * @return whether the field may be left with this number; any positive number by default
     */
    protected boolean validateNumber(Number number) {
        // "0" and "000" are refused. A number past the long range parses as a Double, whose
        // longValue is Long.MAX_VALUE, so it is accepted.
        return number == null || number.longValue() > 0;
    }

    /**
     * Keeps what Character.isDigit accepts, which includes the digits of other scripts. A null
     * text stays null.
     */
    private static String digits(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder buf = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (Character.isDigit(c)) {
                buf.append(c);
            }
        }
        return buf.toString();
    }
}
