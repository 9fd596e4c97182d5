package oracle.dbtools.crest.util.exceptions;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.DDLException;

/**
 * The DDL exceptions (errors to be ignored) kept for the DDL generation; an entry is held once.
 */
public class DDLExceptionList {

	private List<DDLException> ddlExceptions = new ArrayList<DDLException>();

	/**
	 * The live list: entries added to it directly skip the null and duplicate checks of
	 * addDDLException.
	 */
	public List<DDLException> getDDLExceptions() {
		return ddlExceptions;
	}

	/**
	 * @return false when an equal exception is already in the list
	 */
	public boolean addDDLException(DDLException exception) {
		// Duplicates are found by DDLException.equals; null is refused the same way.
		if (exception == null || ddlExceptions.contains(exception)) {
			return false;
		}
		return ddlExceptions.add(exception);
	}

	public void removeDDLException(DDLException exception) {
		// Removes the first equal entry. Entries added through addDDLException hold each value
		// only once.
		ddlExceptions.remove(exception);
	}
}
