package oracle.dbtools.parser.plsql;

import java.util.Comparator;
import java.util.Map;
import java.util.Set;

import oracle.dbtools.parser.ParseNode;

/**
 * A piece of text [from, to) kept as a completion template, with the time it was last used and,
 * when known, the parse node it stands for. Templates are equal when their texts are.
 */
public class Substr {
	public final int from;
	public final int to;
	public final String text;
	public final long time;
	public final ParseNode node;

	/**
	 * When times are equal, the text decides, so a TreeSet keeps templates of different text
	 * apart.
	 */
	static final Comparator<Substr> NEWEST_FIRST = new Comparator<Substr>() {
		public int compare(Substr a, Substr b) {
			int c = Long.compare(b.time, a.time);
			return c != 0 ? c : a.toString().compareTo(b.toString());
		}
	};

	public Substr(int from, int to, String text, long time, ParseNode node) {
		this.from = from;
		this.to = to;
		this.text = text;
		this.time = time;
		this.node = node;
	}

	/**
	 * Adds the template, keeping the later use time when the same text is there already.
	 */
	public static void add(Set<Substr> templates, Substr s) {
		// This is a linear scan; equality is by text, so an entry with the same text is found
		// whatever its time or range.
		for (Substr t : templates)
			if (t.equals(s)) {
				// The stored entry is as new or newer, so it stays and s is dropped.
				if (t.time >= s.time)
					return;
				templates.remove(t);
				// The loop stops right after the remove, so the iterator is never used on the
				// changed set.
				break;
			}
		templates.add(s);
	}

	/**
	 * Collects into found, up to limit templates, those whose text holds the prefix and every key
	 * (words, or the texts of other templates), ignoring case; the text being typed itself is not
	 * offered.
	 * 
	 * @param typed the whole text being typed, in lower case, or null
	 */
	public static void listSuggestions(Set<?> keys, String prefix, String typed, Map<Integer, Set<Substr>> templates,
			Set<Substr> found, int limit) {
		String p = prefix == null ? "" : prefix.toLowerCase();
		for (Set<Substr> group : templates.values())
			for (Substr t : group) {
				// The search stops as soon as found holds limit items, so which templates get in
				// depends on the iteration order of the map and sets.
				if (found.size() >= limit)
					return;
				String s = t.toString().toLowerCase();
				// A null or empty prefix matches every template. A template equal to the typed
				// text is skipped.
				if (!s.contains(p) || s.equals(typed))
					continue;
				boolean all = true;
				if (keys != null)
					for (Object k : keys)
						if (!s.contains(k.toString().toLowerCase())) {
							all = false;
							break;
						}
				if (all)
					found.add(t);
			}
	}

	@Override
	public boolean equals(Object o) {
		// Equality and hash use only the text between from and to; time, node and range are
		// ignored.
		return o instanceof Substr && toString().equals(o.toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	/**
	 * The template's text.
	 */
	@Override
	public String toString() {
		// This is cut on every call, so from and to must lie within text.
		return text.substring(from, to);
	}
}
