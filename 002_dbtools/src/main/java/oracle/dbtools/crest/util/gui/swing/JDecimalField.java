/*
 * Text field that accepts only text which parses as a double, formats double values with a
 * DecimalFormat, and reads the text back as 0 when it does not parse. DecimalDocument checks every
 * insertion, including those from setText, against the text it would produce.
 */
package oracle.dbtools.crest.util.gui.swing;

import java.awt.Toolkit;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JFormattedTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class JDecimalField extends JFormattedTextField
{
	private DecimalFormat df = null;

	/**
	 * Uses the root locale's number format, without grouping, when it is a DecimalFormat. Otherwise uses "###.##".
	 */
	public JDecimalField()
	{
		NumberFormat nf = NumberFormat.getInstance(Locale.ROOT);
		if (nf instanceof DecimalFormat) {
			this.df = (DecimalFormat) nf;
			this.df.setGroupingUsed(false);
		} else {
			this.df = new DecimalFormat("###.##");
		}
		setDocument(new DecimalDocument());
	}

	public JDecimalField(double value, int columns)
	{
		// '###.##' keeps at most two fraction digits, so setValue(3.14159) shows "3.14". The root
		// symbols make the decimal separator a dot.
		this.df = new DecimalFormat("###.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
		setDocument(new DecimalDocument());
		setColumns(columns);
		setValue(value);
	}

	public void setValue(double dvalue)
	{
		try {
			setText(df.format(dvalue));
		} catch (Exception e) {
			setText(Double.toString(dvalue));
		}
	}

	public void setValue(float dvalue)
	{
		try {
			String str = Float.toString(dvalue);
			// Only positive zero is shortened. Other values keep Float.toString's form, which can
			// include an exponent, and that form still parses as a double.
			if (str.equalsIgnoreCase("0.0")) {
				setText("0");
			}else{
			    setText(str);   
			}
		} catch (Exception e) {
			setText("0");
		}
	}

	public double getDoubleValue()
	{
		try {
			return Double.parseDouble(getText());
		} catch (NumberFormatException ex) {
			return 0;
		}
	}

	public float getFloatValue()
	{
		try {
			return Float.parseFloat(getText());
		} catch (NumberFormatException ex) {
			return 0;
		}
	}

	static class DecimalDocument extends PlainDocument
	{
		public DecimalDocument()
		{
			super();
		}

		public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException
		{
			String s = str;
			if (str == null) {
				return;
			}
			int len = getLength();
			// Builds the text as it would be after the insert; in an empty document it is just
			// str. For example, "1.5" plus "x" gives "1.5x", which fails to parse, so the field
			// beeps and keeps "1.5".
			if (len != 0) {
				String content = getText(0, len);
				StringBuffer buf = new StringBuffer(content);
				buf.insert(offset, str);
				s = buf.toString();
			}

			try {
				Double.parseDouble(s);
				super.insertString(offset, str, attr);
			} catch (NumberFormatException ex) {
				Toolkit.getDefaultToolkit().beep();
			}
		}
	}
}
