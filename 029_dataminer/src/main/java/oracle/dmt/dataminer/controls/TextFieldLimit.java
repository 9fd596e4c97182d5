/*
 * Swing text document that caps its total length: an insertion that would pass the limit is
 * dropped whole with a beep, and accepted text can be uppercased first.
 */
package oracle.dmt.dataminer.controls;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class TextFieldLimit extends PlainDocument
{
    private int limit;
    private boolean toUppercase = false;
    
    public TextFieldLimit( int limit ) {
        super();
        this.limit = limit;
    }

    public TextFieldLimit( int limit, boolean upper ) {
        super();
        this.limit = limit;
        toUppercase = upper;
    }

    public void insertString( int offset, String  str, AttributeSet attr ) throws BadLocationException 
    {
        if (str == null) return;

        // The whole string is rejected rather than cut short; with limit 5 and 3 characters
        // present, pasting "abc" makes 6 and inserts nothing.
        if ((getLength() + str.length()) <= limit) 
        {
            if (toUppercase) str = str.toUpperCase();

            super.insertString(offset, str, attr);
        } 
        else 
        {
            java.awt.Toolkit.getDefaultToolkit().beep();
        }
    }
}
