package oracle.dbtools.raptor.navigator.plsql;

import java.util.Comparator;

/**
 * Orders outline members by name ignoring case; overloads of one name by their place in the
 * source.
 */
public class NameComparator implements Comparator<Member> {
	public int compare(Member a, Member b) {
		int c = a.name.compareToIgnoreCase(b.name);
		// Members with the same name and offset compare as equal.
		return c != 0 ? c : a.codeOffset - b.codeOffset;
	}
}
