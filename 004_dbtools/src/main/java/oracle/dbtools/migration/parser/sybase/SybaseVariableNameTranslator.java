package oracle.dbtools.migration.parser.sybase;

import oracle.dbtools.migration.parser.tsql.TSQLVariableNameTranslator;

/**
 * 
 *         Handles the translation of Sybase variable names to PLSQL.
 * 
 */
public class SybaseVariableNameTranslator extends TSQLVariableNameTranslator {

	/**
	 * Emulation package name used for the Sybase dialect.
	 */
	public String getEmulationPackageName() {
		return "utils";
	}

	
}
