/*
 * Holds translated DB2 text: the primary object goes to the base class with no secondary objects,
 * and getFullDdlScript returns the stored text.
 */
package oracle.dbtools.migration.parser.db2;

import oracle.dbtools.migration.translation.api.TranslationResult;
import oracle.dbtools.migration.translation.api.objects.TranslationDBObject;

public class Db2TranslationResult extends TranslationResult {
	
	private String m_result = null;
	
	public Db2TranslationResult(String result, TranslationDBObject primary) {
		super(primary, null,null);
		m_result = result;
	}

	@Override
	public String getFullDdlScript() {
		return m_result;
	}

}
