package oracle.dbtools.raptor.navigator.plsql;

import java.util.Comparator;

/**
 * The order of the members of a PL/SQL outline.
 */
public class PlSqlArguments {
	/** in the order they stand in the source */
	public static final Comparator<Member> sort = new Comparator<Member>() {
		public int compare(Member a, Member b) {
			// Members at one offset compare equal; a sorted set would keep only one.
			return a.codeOffset - b.codeOffset;
		}
	};
}
