/*
 * Text field, one column wide, whose document checks the length on each insertion and beeps
 * instead of inserting when the limit would be passed.
 */
package oracle.dbtools.crest.util.gui.swing;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text field that accepts at most a given number of characters.
 */
public class JTextFieldLimited extends JTextField
{
	public JTextFieldLimited(int maxLength)
	{
		super(1);
		setDocument(new TextDocumentLimited(maxLength));
	}

	public JTextFieldLimited(int maxLength, String s)
	{
		super(1);
		setDocument(new TextDocumentLimited(maxLength));
		setText(s);
	}

	static class TextDocumentLimited extends PlainDocument
	{
		private int limit;

		TextDocumentLimited(int limit)
		{
			this.limit = limit;
		}

		public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException
		{
			if (str != null) {
				// The whole insert is refused, not cut. With limit 5, "abc" plus "xyz" would make
				// 6, so the field beeps and keeps "abc". A setText string longer than the limit
				// leaves the field empty.
				if ((getLength() + str.length()) <= limit) {
					super.insertString(offset, str, attr);
				} else {
					Toolkit.getDefaultToolkit().beep();
				}
			}
		}
	}
}
