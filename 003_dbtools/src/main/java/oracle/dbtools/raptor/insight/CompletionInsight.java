package oracle.dbtools.raptor.insight;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;

import oracle.dbtools.parser.Earley;
import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.Matrix;
import oracle.dbtools.parser.Token;
import oracle.dbtools.parser.plsql.SqlEarley;
import oracle.dbtools.parser.plsql.SqlHistory;
import oracle.dbtools.parser.plsql.Substr;
import oracle.dbtools.parser.plsql.SuggestedItem;
import oracle.dbtools.raptor.plsql.BackgroundParser;
import oracle.dbtools.util.Service;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;

/**
 * Code completion in a SQL editor: Ctrl+Space offers the keywords the grammar expects at the
 * caret, the connection's tables and views where a table is expected, and matching statements
 * from the history, each starting with the word being typed.
 */
public class CompletionInsight implements EditorPlugin {

	private static final Logger logger = Logger.getLogger(CompletionInsight.class.getName());
	private static final String COMPLETE = "CompletionInsight.complete"; //$NON-NLS-1$

	/** prints how long the dictionary lookups take */
	public static boolean timing = false;

	private String connectionName;
	private BasicEditorPane pane;

	/**
	 * The editor's own parser lags behind the typing, so completion parses the text before the
	 * caret itself.
	 */
	public CompletionInsight(String connectionName, BackgroundParser parser) {
		this.connectionName = connectionName;
	}

	public void install(BasicEditorPane editor) {
		pane = editor;
		// The key binding and the action share one name. deinstall removes both, so neither
		// outlives the other.
		editor.getInputMap().put(KeyStroke.getKeyStroke("ctrl SPACE"), COMPLETE); //$NON-NLS-1$
		editor.getActionMap().put(COMPLETE, new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				complete();
			}
		});
	}

	public void deinstall(BasicEditorPane editor) {
		editor.getInputMap().remove(KeyStroke.getKeyStroke("ctrl SPACE")); //$NON-NLS-1$
		editor.getActionMap().remove(COMPLETE);
		pane = null;
	}

	/**
	 * The terminals the grammar expects at token offset: the symbols after the dot of the rules in
	 * the cells that end there, without their quotes.
	 */
	public static Set<Substr> predict(int offset, SqlEarley earley, Matrix matrix) {
		Set<Substr> ret = new HashSet<Substr>();
		for (int symbol : expected(offset, earley, matrix)) {
			if (earley.isTerminal(symbol)) {
				String s = earley.allSymbols[symbol];
				// The first and last characters, the quotes, are dropped, so a quoted SELECT
				// becomes SELECT.
				s = s.substring(1, s.length() - 1);
				ret.add(new Substr(0, s.length(), s, 0, null));
			}
		}
		return ret;
	}

	/** The symbols after the dot of the rules in the cells that end at offset. */
	private static Set<Integer> expected(int offset, SqlEarley earley, Matrix matrix) {
		Set<Integer> ret = new HashSet<Integer>();
		for (Long key : matrix.keySet()) {
			if (Service.lY(key) != offset)
				continue;
			Earley.EarleyCell cell = (Earley.EarleyCell) matrix.get(key);
			for (int i = 0; i < cell.size(); i++) {
				Earley.Tuple rule = earley.rules[cell.getRule(i)];
				int pos = cell.getPosition(i);
				// A rule whose dot is already at its end expects nothing more.
				if (pos < rule.size())
					ret.add(rule.content(pos));
			}
		}
		return ret;
	}

	/**
	 * The completions of the text before the caret, for the word it ends with (none when it ends in
	 * a blank or a symbol).
	 */
	public List<SuggestedItem> suggest(String text) {
		List<LexerToken> tokens = LexerToken.parse(text);
		LexerToken word = null;
		if (tokens.size() > 0) {
			LexerToken last = tokens.get(tokens.size() - 1);
			// Only an identifier that ends exactly at the caret is the word being typed. For
			// "select * fro" the word is "fro", the parse covers "select *", and the prefix is
			// "FRO". After "select " there is no word, and every expected item matches.
			if (last.type == Token.IDENTIFIER && last.end == text.length()) {
				word = last;
				tokens = tokens.subList(0, tokens.size() - 1);
			}
		}
		String prefix = word == null ? "" : word.content.toUpperCase();
		SqlEarley earley = SqlEarley.getInstance();
		Matrix matrix = new Matrix(earley);
		earley.parse(tokens, matrix);
		// After the word is dropped, the token count is the position where the word belongs.
		int offset = tokens.size();

		// The TreeSet sorts the items and drops duplicates from keywords and the dictionary.
		Set<SuggestedItem> items = new TreeSet<SuggestedItem>();
		// All expected keywords go here, including those that do not match the prefix, because the
		// history lookup gets the whole set.
		Set<String> keywords = new HashSet<String>();
		for (Substr s : predict(offset, earley, matrix)) {
			keywords.add(s.toString());
			// Only keywords starting with a letter are offered, so punctuation such as "(" is
			// never suggested.
			if (s.toString().startsWith(prefix) && Character.isLetter(s.toString().charAt(0)))
				items.add(new SuggestedItem("KEYWORD", null, s.toString())); //$NON-NLS-1$
		}
		// The dictionary is queried only when a connection exists and a table may follow the
		// caret.
		if (connectionName != null && expected(offset, earley, matrix).contains(earley.table_reference)) {
			InsightableOracleDatabase db = new InsightableOracleDatabase(connectionName, true);
			db.prepareUserTables();
			try {
				for (SuggestedItem item : db.fetch()) {
					// The name is matched without its schema, so "EMP" matches HR.EMPLOYEES.
					String name = item.toString().substring(item.toString().lastIndexOf('.') + 1);
					if (name.toUpperCase().startsWith(prefix))
						items.add(item);
				}
			} catch (Exception e) {
				// A dictionary failure is logged, and the keywords are still offered.
				logger.warning(e.getMessage());
			}
		}
		List<SuggestedItem> ret = new ArrayList<SuggestedItem>(items);
		// History templates are added only while a word is being typed.
		if (word != null)
			ret.addAll(SqlHistory.addTemplates(keywords, text, word, matrix, offset));
		return ret;
	}

	private void complete() {
		final BasicEditorPane editor = pane;
		final int caret = editor.getCaretPosition();
		String text;
		try {
			// Only the text before the caret is parsed. What follows the caret has no effect on
			// the suggestions.
			text = editor.getDocument().getText(0, caret);
		} catch (BadLocationException e) {
			return;
		}
		List<SuggestedItem> items = suggest(text);
		if (items.isEmpty()) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		int start = caret;
		// Walks back over the letters, digits, _, $ and # before the caret. With "emp_n" before
		// the caret, the chosen item replaces all of "emp_n".
		while (start > 0 && (Character.isLetterOrDigit(text.charAt(start - 1)) || "_$#".indexOf(text.charAt(start - 1)) >= 0))
			start--;
		final int from = start;
		JPopupMenu popup = new JPopupMenu();
		for (final SuggestedItem item : items) {
			JMenuItem mi = new JMenuItem(item.toString());
			mi.addActionListener(e -> {
				// Replaces the partial word between its start and the caret with the chosen item.
				editor.select(from, caret);
				editor.replaceSelection(item.toString());
			});
			popup.add(mi);
		}
		try {
			// The popup opens just below the caret's line. If the caret has no view position, no
			// popup is shown.
			Rectangle r = editor.modelToView(caret);
			popup.show(editor, r.x, r.y + r.height);
		} catch (BadLocationException e) {
		}
	}
}
