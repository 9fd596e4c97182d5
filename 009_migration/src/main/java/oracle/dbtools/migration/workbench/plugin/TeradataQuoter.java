/*
 * Wraps a name in double quotes unless it already starts with one. For example, abc becomes "abc".
 */
package oracle.dbtools.migration.workbench.plugin;

import oracle.dbtools.migration.workbench.core.Quoter;

public class TeradataQuoter implements Quoter {

	public String quoteIdentifier(String name) {
		if (!name.startsWith("\"")) {  //$NON-NLS-1$
			return '"'+name+'"';
		} 
		return name;
	}
}
