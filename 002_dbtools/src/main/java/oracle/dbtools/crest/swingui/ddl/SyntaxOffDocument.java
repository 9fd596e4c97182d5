package oracle.dbtools.crest.swingui.ddl;

import javax.swing.text.DefaultStyledDocument;

/**
 * Plain document for DDL text too long to colour: the text is kept as it is inserted, with no
 * syntax highlighting.
 */
public class SyntaxOffDocument extends DefaultStyledDocument {

	/**
	 * Nothing is overridden, so inserting or removing text colours nothing.
	 */
	public SyntaxOffDocument() {
		super();
	}
}
