/*
 * A single shared instance scans the SQL text one character at a time, jumps over literals, quoted
 * identifiers and comments, and collects the names that follow colons; getBinds wraps each name in
 * a Bind with only the name set.
 */
package oracle.dbtools.raptor.query;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the bind variables (:name, :1, :"Name") of a statement, outside its literals, quoted names
 * and comments. ":=" and "::" are not binds.
 */
public class Parser {
	private static final Parser INSTANCE = new Parser();

	private Parser() {
	}

	public static Parser getInstance() {
		return INSTANCE;
	}

	public ArrayList<Bind> getBinds(String sql) {
		return getBinds(sql, false);
	}

	/**
	 * @param all true gives every occurrence in text order, false each name once
	 */
	public ArrayList<Bind> getBinds(String sql, boolean all) {
		ArrayList<Bind> binds = new ArrayList<Bind>();
		for (String name : getBindNames(sql, all)) {
			binds.add(new Bind(name, null, null, null, null));
		}
		return binds;
	}

	public List<String> getBindNames(String sql) {
		return getBindNames(sql, false);
	}

	public List<String> getBindNames(String sql, boolean all) {
		List<String> names = new ArrayList<String>();
		if (sql == null) {
			return names;
		}
		int n = sql.length();
		int i = 0;
		while (i < n) {
			char c = sql.charAt(i);
			// An unterminated literal or quoted name runs to the end of the text, so nothing after
			// it counts as a bind; a doubled quote is read as two literals in a row.
			if (c == '\'' || c == '"') {
				int end = sql.indexOf(c, i + 1);
				i = end < 0 ? n : end + 1;
			} else if (c == '-' && i + 1 < n && sql.charAt(i + 1) == '-') {
				int end = sql.indexOf('\n', i);
				i = end < 0 ? n : end + 1;
			} else if (c == '/' && i + 1 < n && sql.charAt(i + 1) == '*') {
				int end = sql.indexOf("*/", i + 2);
				i = end < 0 ? n : end + 2;
			} else if (c == ':' && i + 1 < n && (i == 0 || sql.charAt(i - 1) != ':')) {
				char next = sql.charAt(i + 1);
				String name = null;
				int end = i + 1;
				if (next == '"') {
					end = sql.indexOf('"', i + 2);
					if (end > 0) {
						name = sql.substring(i + 2, end);
						end++;
					} else {
						end = n;
					}
				} else if (Character.isLetterOrDigit(next) || next == '_') {
					// A name starts with a letter, digit or underscore and may go on with $ and #,
					// e.g. ":a$1 ||" gives "a$1".
					while (end < n && (Character.isLetterOrDigit(sql.charAt(end)) || "_$#".indexOf(sql.charAt(end)) >= 0)) {
						end++;
					}
					name = sql.substring(i + 1, end);
				}
				// With all false, "x = :a or y = :a" gives [a]; with all true it gives [a, a].
				if (name != null && (all || !names.contains(name))) {
					names.add(name);
				}
				i = end;
			} else {
				i++;
			}
		}
		return names;
	}
}
