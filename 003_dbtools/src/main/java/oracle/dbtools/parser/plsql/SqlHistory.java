/*
 * Keeps a static store of earlier SQL statements as completion templates and turns them into
 * history suggestions for the editor. generateTemplate records each statement under the parser's
 * current sql_statements id, with its timestamp. addTemplates loads the history database by
 * reflection while the store is empty. It then matches keywords against the stored templates,
 * falls back to the parser's predictions for an identifier token, and wraps the matches as
 * SuggestedItem rows.
 */
package oracle.dbtools.parser.plsql;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.Matrix;
import oracle.dbtools.parser.Token;
import oracle.dbtools.raptor.insight.CompletionInsight;

public class SqlHistory {

	public static final int minSuggestions = 3;
	public static final int maxSuggestions = 20;
	/**
	 * Mutable limit passed to every listSuggestions call; it starts at minSuggestions, and the
	 * "..." row below only appears while it still equals that value.
	 */
	public static int suggestions = minSuggestions;

	// Store the history templates grouped by the parsed statement id (sql_statements)
	private static Map<Integer, Set<Substr>> templates = new HashMap<Integer, Set<Substr>>();

	// Call to get possible completions for the text
	public static List<SuggestedItem> addTemplates(Set<String> keywords, String text, LexerToken token, Matrix matrix, int offset) {
		// While the map stays empty, every call retries the reflective load.
		if (templates.size() == 0)
			initHistoryDB();
		// possible new suggestions
		Set<Substr> found = new HashSet<Substr>();

		Substr.listSuggestions(keywords, text, null, getTemplates(), found, suggestions);

		// fall back to the parser's predictions for the current identifier
		if (found.size() < suggestions && token !=null && token.type == Token.IDENTIFIER) {

			Set<Substr> predictTemplates = CompletionInsight.predict(offset, SqlEarley.getInstance(), matrix);
			// The identifier's text is the match prefix, and the lower-cased full text is passed
			// alongside it.
			Substr.listSuggestions(predictTemplates, token.content, text.toLowerCase(), getTemplates(), found, suggestions);
		}

		List<SuggestedItem> history = SuggestedItem.addSuggestions(found, "HISTORY");
		// if minSuggestions hint that there are more
		if (history.size() == minSuggestions)
			if (suggestions == minSuggestions) {
					history.add(new SuggestedItem("HISTORY", null, "..."));
			}
		return history;
	}

	private static void initHistoryDB() {
		try {
			// Loaded by name, so this class has no compile-time reference to HistoryDB; any
			// failure only prints a message.
			Class<?> historyClass = Class.forName("oracle.dbtools.worksheet.sqlhistory.db.HistoryDB");
			historyClass.getDeclaredMethod("getInstance").invoke(null);
		} catch (Exception e) {
			System.err.println("Failed to init SQL History");
		}
	}

	public static Map<Integer, Set<Substr>> getTemplates() {
		return templates;
	}

	/**
	 * Month/day/two-digit-year and 12-hour time with an AM/PM marker; dateText must match this or
	 * parse throws.
	 */
	static final SimpleDateFormat formatter = new SimpleDateFormat("M/d/yy h:mm a"); 

	public static void generateTemplate(String sql, String dateText) {
		try {
			long time = formatter.parse(dateText).getTime();
			int sql_statements = SqlEarley.getInstance().sql_statements;
			Set<Substr> templateSet = templates.get(sql_statements);
			if (templateSet == null) {
				templateSet = new HashSet<Substr>();
				templates.put(sql_statements, templateSet);
			}
			// The template spans the whole statement, from 0 to its length, and carries the parsed
			// time in milliseconds.
			Substr.add(templateSet, new Substr(0, sql.length(), sql, time, null));
		} catch (Throwable e) {
		//	Consume history errors
		}
	}

}
