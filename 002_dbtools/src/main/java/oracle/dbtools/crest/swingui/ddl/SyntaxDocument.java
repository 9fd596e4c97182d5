/*
 * Every insert or remove lets the superclass change the text first, then highlight picks where
 * recolouring starts and colour rescans from there. highlight moves the start back to the
 * beginning of the changed line, and further back to the line of an unclosed block comment; colour
 * resets the range to plain and walks it once. The four styles are built once in the constructor
 * and reused on every pass.
 */
package oracle.dbtools.crest.swingui.ddl;

import java.awt.Color;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import oracle.dbtools.crest.util.logging.Logger;

/**
 * Document for SQL and DDL text that colours keywords, string literals and comments as text is
 * inserted or removed. Text is coloured again from the first line touched by a change to the
 * end of the document.
 */
public class SyntaxDocument extends DefaultStyledDocument {

	private static final Logger LOGGER = new Logger(SyntaxDocument.class);

	/**
	 * Whole words are upper-cased before the lookup, so keywords colour in any letter case, and
	 * TABLESPACE matches as one word, never as TABLE.
	 */
	private static final Set<String> KEYWORDS = new HashSet<String>(Arrays.asList(new String[] {
			"ADD", "ALL", "ALTER", "AND", "AS", "ASC", "BEGIN", "BETWEEN", "BY", "CASCADE", "CASE", "CHECK",
			"COLUMN", "COMMENT", "CONSTRAINT", "CREATE", "DEFAULT", "DELETE", "DESC", "DISTINCT", "DROP",
			"EACH", "ELSE", "END", "EXISTS", "FOR", "FOREIGN", "FROM", "FUNCTION", "GRANT", "GROUP",
			"HAVING", "IF", "IN", "INDEX", "INSERT", "INTO", "IS", "JOIN", "KEY", "LIKE", "NOT", "NULL", "OF",
			"ON", "OR", "ORDER", "PACKAGE", "PRIMARY", "PROCEDURE", "REFERENCES", "REPLACE", "ROW",
			"SELECT", "SEQUENCE", "SET", "TABLE", "TABLESPACE", "THEN", "TO", "TRIGGER", "TYPE", "UNION",
			"UNIQUE", "UPDATE", "USER", "VALUES", "VIEW", "WHEN", "WHERE", "WITH" }));

	/**
	 * setCharacterAttributes is called with replace false, so these styles change only colour and
	 * font on the text.
	 */
	private final SimpleAttributeSet normal = new SimpleAttributeSet();
	private final SimpleAttributeSet keyword = new SimpleAttributeSet();
	private final SimpleAttributeSet literal = new SimpleAttributeSet();
	private final SimpleAttributeSet comment = new SimpleAttributeSet();

	public SyntaxDocument() {
		StyleConstants.setForeground(normal, Color.BLACK);
		StyleConstants.setForeground(keyword, new Color(0, 0, 160));
		StyleConstants.setBold(keyword, true);
		StyleConstants.setForeground(literal, new Color(0, 128, 0));
		StyleConstants.setForeground(comment, Color.GRAY);
		StyleConstants.setItalic(comment, true);
	}

	@Override
	public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
		// The superclass goes first so that highlight reads the text with the insertion already in
		// place.
		super.insertString(offset, str, a);
		highlight(offset);
	}

	@Override
	public void remove(int offset, int length) throws BadLocationException {
		super.remove(offset, length);
		highlight(offset);
	}

	private void highlight(int offset) {
		try {
			Element root = getDefaultRootElement();
			// start is the first offset of the line holding offset; typing at offset 25 on a line
			// starting at 20 gives 20.
			int start = root.getElement(root.getElementIndex(offset)).getStartOffset();
			// a change may open or close a comment or literal, so colouring runs to the end
			int end = getLength();
			String text = getText(0, end);
			// a block comment opened before the changed lines colours them too
			int open = text.lastIndexOf("/*", start);
			if (open >= 0 && text.lastIndexOf("*/", start) < open) {
				start = root.getElement(root.getElementIndex(open)).getStartOffset();
			}
			colour(text, start, end);
		} catch (BadLocationException e) {
			LOGGER.error("SyntaxDocument", e); //$NON-NLS-1$
		}
	}

	private void colour(String text, int start, int end) {
		// Plain first, so colours left from earlier text, such as a keyword now inside a comment,
		// are cleared.
		setCharacterAttributes(start, end - start, normal, false);
		int i = start;
		while (i < end) {
			char c = text.charAt(i);
			if (c == '-' && i + 1 < text.length() && text.charAt(i + 1) == '-') {
				int e = text.indexOf('\n', i);
				e = e < 0 ? text.length() : e;
				setCharacterAttributes(i, e - i, comment, false);
				i = e;
			} else if (c == '/' && i + 1 < text.length() && text.charAt(i + 1) == '*') {
				int e = text.indexOf("*/", i + 2);
				e = e < 0 ? text.length() : e + 2;
				setCharacterAttributes(i, e - i, comment, false);
				i = e;
			} else if (c == '\'') {
				// A doubled quote ends one literal and starts the next: 'it''s' is coloured as
				// 'it' then 's', both green.
				int e = text.indexOf('\'', i + 1);
				e = e < 0 ? text.length() : e + 1;
				setCharacterAttributes(i, e - i, literal, false);
				i = e;
			} else if (Character.isLetter(c)) {
				// Words take letters, digits, _, $ and #, so emp_id stays whole and can't match a
				// keyword by its prefix.
				int e = i;
				while (e < text.length() && (Character.isLetterOrDigit(text.charAt(e)) || text.charAt(e) == '_' || text.charAt(e) == '$' || text.charAt(e) == '#')) {
					e++;
				}
				if (KEYWORDS.contains(text.substring(i, e).toUpperCase())) {
					setCharacterAttributes(i, e - i, keyword, false);
				}
				i = e;
			} else {
				i++;
			}
		}
	}
}
