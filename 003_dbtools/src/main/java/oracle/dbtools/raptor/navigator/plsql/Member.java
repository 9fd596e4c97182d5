package oracle.dbtools.raptor.navigator.plsql;

/**
 * An entry of a PL/SQL outline: a procedure or function, or a declared type, cursor, exception or
 * variable, with where it starts in the source.
 */
public class Member {
	public String name;
	/** PROCEDURE, FUNCTION, TYPE, CURSOR, EXCEPTION, or a variable's data type */
	public String type;
	/** character offset of the name in the source */
	public int codeOffset;
	/** the declaration's text, shown as the entry's tooltip */
	public String tooltip;
	/** token range [from, to) of the declaration */
	public int from;
	public int to;
	/** 1-based among members of the same name and type, null when the name is unique */
	public Integer overload;
	/** set for a body's subprogram that its spec does not declare */
	public boolean isPrivate = false;

	/**
	 * The token range, overload and isPrivate are left for the parser to fill in afterwards.
	 */
	public Member(String name, String type, int codeOffset, String tooltip) {
		this.name = name;
		this.type = type;
		this.codeOffset = codeOffset;
		this.tooltip = tooltip;
	}

	/** Everything but procedures and functions is data. */
	public boolean isData() {
		// The match is exact and case-sensitive; a null type also counts as data.
		return !"PROCEDURE".equals(type) && !"FUNCTION".equals(type);
	}

	public String toString() {
		// Lists and tooltips show the declaration text through this method.
		return tooltip;
	}
}
