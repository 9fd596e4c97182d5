package oracle.dbtools.parser.plsql;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * One completion offered to the user: its kind (TABLE, COLUMN, HISTORY ...), the owner and the
 * text. Items sort by kind, then by column position where one is given, then by text.
 */
public class SuggestedItem implements Comparable<SuggestedItem> {
	private final String type;
	private final String owner;
	private final String name;
	private final Integer position;
	/**
	 * The data type of a COLUMN item, when known.
	 */
	public String columnType;

	public SuggestedItem(String type, String owner, String name) {
		this(type, owner, name, null);
	}

	public SuggestedItem(String type, String owner, String name, Integer position) {
		this.type = type;
		this.owner = owner;
		this.name = name;
		this.position = position;
	}

	public String getType() {
		return type;
	}

	/**
	 * The templates as items of the given kind, the most recently used first.
	 */
	public static List<SuggestedItem> addSuggestions(Set<Substr> templates, String type) {
		// Templates are ordered by NEWEST_FIRST: most recent use first, with ties broken by text.
		Set<Substr> byTime = new TreeSet<Substr>(Substr.NEWEST_FIRST);
		byTime.addAll(templates);
		List<SuggestedItem> ret = new ArrayList<SuggestedItem>();
		for (Substr s : byTime)
			ret.add(new SuggestedItem(type, null, s.toString()));
		return ret;
	}

	public int compareTo(SuggestedItem o) {
		int c = type.compareTo(o.type);
		if (c != 0)
			return c;
		// Position orders items only when both have one; otherwise the name decides.
		if (position != null && o.position != null) {
			c = position.compareTo(o.position);
			if (c != 0)
				return c;
		}
		c = compare(name, o.name);
		// Owner breaks the last tie, and null sorts before any value.
		return c != 0 ? c : compare(owner, o.owner);
	}

	private static int compare(String a, String b) {
		if (a == null)
			return b == null ? 0 : -1;
		return b == null ? 1 : a.compareTo(b);
	}

	@Override
	public boolean equals(Object o) {
		// Items are equal exactly when compareTo gives 0, so sorted and hashed collections agree.
		return o instanceof SuggestedItem && compareTo((SuggestedItem) o) == 0;
	}

	@Override
	public int hashCode() {
		// Items equal by compareTo have the same type and name, so hashing only those keeps equal
		// items in the same bucket.
		return type.hashCode() * 31 + (name == null ? 0 : name.hashCode());
	}

	@Override
	public String toString() {
		// An owned item shows qualified, e.g. "HR.EMPLOYEES".
		return owner == null ? name : owner + "." + name;
	}
}
