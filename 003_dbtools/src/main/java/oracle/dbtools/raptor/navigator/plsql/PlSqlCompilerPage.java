package oracle.dbtools.raptor.navigator.plsql;

import oracle.dbtools.raptor.navigator.DatabaseNavigatorResources;
import oracle.ide.layout.ViewId;
import oracle.ide.log.DefaultLogPage;
import oracle.ide.log.LogPage;

/**
 * The log page listing the errors and warnings of the last PL/SQL compile.
 */
public class PlSqlCompilerPage extends DefaultLogPage {
	/**
	 * One page shared by every compile; made on first request.
	 */
	private static PlSqlCompilerPage errorLog;

	private PlSqlCompilerPage() {
		super(new ViewId("PlSqlCompilerPage", DatabaseNavigatorResources.getString("PLSQL_COMPILER_LOG")), null, true);
	}

	/**
	 * Synchronized so threads asking at the same moment get the same page.
	 */
	public static synchronized LogPage getErrorLog() {
		if (errorLog == null)
			errorLog = new PlSqlCompilerPage();
		return errorLog;
	}
}
