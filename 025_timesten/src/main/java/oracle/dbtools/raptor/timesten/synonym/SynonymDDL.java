/*
 * Produces a synonym's DDL by delegating to SynonymSQLTab.getSchema with a null first argument;
 * the version string is ignored.
 */
package oracle.dbtools.raptor.timesten.synonym;

import oracle.dbtools.raptor.timesten.editors.SynonymSQLTab;
import oracle.dbtools.raptor.timesten.plsql.PlSqlDDL;
import oracle.dbtools.raptor.utils.DBObject;

public class SynonymDDL extends PlSqlDDL {
	
	public String getDDL(DBObject dboSelected, String strVersion) throws Exception {
		return SynonymSQLTab.getSchema(null, dboSelected);
		
	}
	
}
